import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.SdkTestCase;

/**
 * The start example: launches the game on the Android host with the publisher's server stand-in,
 * sends each call of -Dcalls (comma-separated, each "name|arg|arg") through the game's entry and
 * prints what the game got back. Run only when named: mvn test -Dtest=GameStart -Dcalls=initSDK
 */
public class GameStart extends SdkTestCase {

    @Test
    public void run() throws InterruptedException {
        startGame();
        System.out.println("game started, publisher's server stand-in at " + server.getUrl());
        int callbacks = 0, toasts = 0;
        Dialog dialog = null;
        for (String call : System.getProperty("calls", "initSDK").split(",")) {
            System.out.println("call " + call + " -> \"" + Cocos2dxActivity.callPlatform(call) + "\"");
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            List<String> received = luaCallbacks();
            for (; callbacks < received.size(); callbacks++) {
                System.out.println("  game callback: " + received.get(callbacks));
            }
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  activity opened: " + started.getComponent().getShortClassName());
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("  dialog opened: " + dialog.getClass().getSimpleName());
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
