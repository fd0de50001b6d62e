/*
 * Drives Cocos2dxActivity through its static callPlatform entry, which takes a command and its
 * arguments joined by "|" and returns a string. The tests check that return value and also what
 * reaches the Lua side through luaCallbacks, what reaches the stub server, and the activity's own
 * state. Each test starts the activity first with startGame.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SdkTestCase;

public class Cocos2dxActivityTest extends SdkTestCase {

    @Test
    public void initSDKReachesTheGameAsInitComplete() {
        startGame();
        assertEquals("", Cocos2dxActivity.callPlatform("initSDK"));
        // initSDK returns an empty string and hands the scripts INITCOMPLETE with empty data,
        // which luaCallbacks shows as "type|".
        assertEquals(Cocos2dxActivity.INITCOMPLETE + "|", luaCallbacks().get(0));
    }

    @Test
    public void enterGameServerSendsTheServerChoice() {
        startGame();
        server.addAccount("player1", "pw");
        // The arguments are server id 27, then "u1" and "nick". The request is asynchronous, so
        // the test waits until the server has seen /add_server.
        Cocos2dxActivity.callPlatform("sendData|enterGameServer|27|u1|nick");
        await(() -> server.lastParams("/add_server") != null);
        assertEquals("27", server.lastParams("/add_server").get("gameServerId"));
    }

    @Test
    public void platformCallsWithAndWithoutParameters() {
        startGame();
        assertEquals("127.0.0.1", Cocos2dxActivity.callPlatform("chgHostToIP|localhost"));
        assertEquals("106", Cocos2dxActivity.callPlatform("getSDKId"));
        assertEquals("true", Cocos2dxActivity.callPlatform("hasUserCenter"));
        assertEquals("hero", Cocos2dxActivity.callPlatform("confirmUserName|hero"));
        // An unknown command is expected to give an empty string, not an exception.
        assertEquals("", Cocos2dxActivity.callPlatform("noSuchCall"));
    }

    @Test
    public void showConfirmOkHandsTheActionBack() {
        startGame();
        Cocos2dxActivity.showConfirm("quit?", "exit");
        // The dialog is expected to appear only after the main looper runs, so the test awaits it
        // before pressing the positive button.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !luaCallbacks().isEmpty());
        assertEquals(Cocos2dxActivity.CONFIRM + "|exit", luaCallbacks().get(0));
    }

    @Test
    public void doExitFinishesTheActivity() {
        Cocos2dxActivity activity = startGame();
        Cocos2dxActivity.callPlatform("doExit");
        // Checked without idling the looper, so doExit must start finishing before callPlatform
        // returns.
        assertTrue(activity.isFinishing());
    }
}
