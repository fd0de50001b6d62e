/*
 * Drives the login screen the way a player would. Most tests start the game, ask it for the login
 * page through Cocos2dxActivity.callPlatform, fill fields and click buttons looked up by resource
 * name, and then check three things: the first Lua callback the game received, what the server was
 * sent, and whether the screen finished. Views are resolved through ResourceMan at run time, so a
 * renamed layout id only shows up when these tests run. A successful login is recognised by a
 * callback that starts with Cocos2dxActivity.SDKLOGINSUCCESS, so a change to that message format
 * shows up here first.
 */
package com.qualevel.gamesdk.crop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.qualevel.gamesdk.crop.business.LoginCallBack;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.widget.RegisterDialog;
import com.qualevel.gamesdk.crop.widget.WelcomeToast;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testsupport.SdkTestCase;

public class SDKLoginActivityTest extends SdkTestCase {

    /**
     * Goes through the game's own platform call rather than building SDKLoginActivity directly, so
     * each test that uses it also checks that showLoginPage opens this screen.
     */
    private SDKLoginActivity openLoginFromGame() {
        startGame();
        Cocos2dxActivity.callPlatform("showLoginPage");
        return launchStarted(SDKLoginActivity.class);
    }

    /**
     * Resolves the id name through ResourceMan against the activity, so ids are only checked when
     * the test runs, and the view found must be an EditText for the cast to hold.
     */
    private static void type(android.app.Activity activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceMan.getResourceId(activity, id))).setText(text);
    }

    /**
     * Waits until the game has at least one Lua callback and then inspects only the first one, so
     * any earlier callback in the same test would make this check fail. The expected prefix is the
     * SDKLOGINSUCCESS code, a fixed platform segment and then uid=. Callers then look for further
     * key=value pairs, such as userType, inside the returned string.
     */
    private static String loginSuccess() {
        await(() -> !luaCallbacks().isEmpty());
        String callback = luaCallbacks().get(0);
        assertTrue(callback, callback.startsWith(Cocos2dxActivity.SDKLOGINSUCCESS + "|gm99|uid="));
        return callback;
    }

    @Test
    public void accountLoginReachesTheGame() {
        // The account has to exist on the server before the screen sends its login request with
        // these credentials.
        server.addAccount("amy", "secret");
        SDKLoginActivity login = openLoginFromGame();
        type(login, "etAccount", "amy");
        type(login, "etPassword", "secret");
        click(login, "btnLogin");
        // Matching with & on both sides requires channelId and userType to sit between other
        // fields rather than at the end of the callback string.
        assertTrue(loginSuccess().contains("&channelId=googlePlay&userType=NORMAL_TYPE&"));
        // A successful account login shows a WelcomeToast and closes the login screen.
        assertTrue(ShadowToast.getLatestToast() instanceof WelcomeToast);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.addAccount("amy", "secret");
        SDKLoginActivity login = openLoginFromGame();
        type(login, "etAccount", "amy");
        type(login, "etPassword", "wrong");
        click(login, "btnLogin");
        // The refusal arrives asynchronously, so the test waits until the server's message text
        // appears anywhere in the screen's view tree.
        await(() -> showsText(login.getWindow().getDecorView(), "帳號或密碼錯誤"));
        // Whatever dialog the request opened must be dismissed once the error is shown, and the
        // screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aProfileWithoutItsIdIsRefused() throws Exception {
        SDKLoginActivity login = openLoginFromGame();
        // Feeds LoginCallBack a result of 1 directly, without any request. Its data holds only
        // LOGIN_ACCOUNT, IS_BINDING and TIMESTAMP, which checks that the callback itself rejects
        // such a profile.
        new LoginCallBack(login, "pw").callbackSuccess(new JSONObject()
                .put("result", 1).put("data", new JSONObject().put("LOGIN_ACCOUNT", "amy").put("IS_BINDING", 0).put("TIMESTAMP", "1")));
        // The rejection must leave the user logged out, show the format error on screen and send
        // nothing to the game.
        assertFalse(UserInformation.getInstance().getLoginStatus());
        assertTrue(showsText(login.getWindow().getDecorView(), "返回数据格式错误"));
        assertTrue(luaCallbacks().isEmpty());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws InterruptedException {
        SDKLoginActivity login = openLoginFromGame();
        // Only the account field is filled in, so the password is left empty.
        type(login, "etAccount", "amy");
        click(login, "btnLogin");
        // The sleep and the looper idle give any background request time to run and post back, so
        // the null checks below mean nothing was sent rather than not sent yet.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastParams("/login"));
        // No dialog was opened at all, so the empty field is caught before any request or progress
        // UI starts.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void guestLogin() {
        // A guest login needs no typed data, and its callback must carry userType=ANYNOMOUS_TYPE.
        click(openLoginFromGame(), "btnGuest");
        assertTrue(loginSuccess().contains("&userType=ANYNOMOUS_TYPE&"));
    }

    @Test
    public void facebookLogin() {
        click(openLoginFromGame(), "btnFacebook");
        assertTrue(loginSuccess().contains("&userType=FACEBOOK_TYPE&"));
        // Ties two parameters of the same /facebook request together: for a loginId of 123, the
        // businessToken must be biz123.
        assertEquals("biz" + server.lastParams("/facebook").get("loginId"), server.lastParams("/facebook").get("businessToken"));
    }

    @Test
    public void registerRefusesAMismatchAndAnUntickedAgreementThenLogsIn() {
        SDKLoginActivity login = openLoginFromGame();
        // Registering opens a RegisterDialog over the login screen. Its fields live in the
        // dialog's decor view, not in the activity, which is why the second type overload exists.
        click(login, "tvRegister");
        RegisterDialog dialog = (RegisterDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        type(dialog, view, "etRegisterAccount", "newbie");
        type(dialog, view, "etRegisterPassword", "pw1");
        type(dialog, view, "etConfirmPassword", "pw2");
        // Passwords pw1 and pw2 differ, so the attempt must be refused with the sdk_error_cpasswd
        // text as a toast while the dialog stays open.
        view.findViewById(ResourceMan.getResourceId(login, "btnRegister")).performClick();
        assertEquals(login.getString(ResourceMan.getStringId(login, "sdk_error_cpasswd")), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        type(dialog, view, "etConfirmPassword", "pw1");
        // One click on ivAgree leaves the agreement unticked, so the next attempt is refused with
        // the agreement text and no /register request is sent.
        view.findViewById(ResourceMan.getResourceId(login, "ivAgree")).performClick();
        view.findViewById(ResourceMan.getResourceId(login, "btnRegister")).performClick();
        assertEquals(login.getString(ResourceMan.getStringId(login, "dialog_agreement_text")), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("/register"));

        // A second click ticks the agreement again. Registration then goes through, logs the new
        // account in as NORMAL_TYPE and closes the login screen.
        view.findViewById(ResourceMan.getResourceId(login, "ivAgree")).performClick();
        view.findViewById(ResourceMan.getResourceId(login, "btnRegister")).performClick();
        assertTrue(loginSuccess().contains("&userType=NORMAL_TYPE&"));
        assertEquals("newbie", server.lastParams("/register").get("loginName"));
        assertTrue(login.isFinishing());
    }

    /**
     * Overload for fields inside the dialog: the id is resolved against the dialog's context and
     * searched for in its decor view.
     */
    private static void type(RegisterDialog dialog, View view, String id, String text) {
        ((EditText) view.findViewById(ResourceMan.getResourceId(dialog.getContext(), id))).setText(text);
    }

    @Test
    public void savedAccountIsPickedAndDeleted() {
        // Both accounts are remembered before the screen is created, and the test relies on amy
        // being shown at row 0 and bob at row 1.
        for (String name : new String[] { "amy", "bob" }) {
            ApplicationPrefUtils.setRememberUserData(RuntimeEnvironment.getApplication(), name);
            ApplicationPrefUtils.setRememberPwdData(RuntimeEnvironment.getApplication(), name + "-pw");
        }
        // Built directly with Robolectric rather than through the game, since only the
        // remembered-account list is under test.
        SDKLoginActivity login = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        ListView list = login.findViewById(ResourceMan.getResourceId(login, "lvAccounts"));
        // populateItems lays out the adapter's rows, so performItemClick and getChildAt have real
        // child views to act on.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        assertEquals("bob", ((EditText) login.findViewById(ResourceMan.getResourceId(login, "etAccount"))).getText().toString());
        assertEquals("bob-pw", ((EditText) login.findViewById(ResourceMan.getResourceId(login, "etPassword"))).getText().toString());

        // Deletes the row at position 0. The stored account data is then expected to have length
        // 2, and length 0 after the second deletion.
        list.getChildAt(0).findViewById(ResourceMan.getResourceId(login, "ivDelete")).performClick();
        assertEquals(2, ApplicationPrefUtils.getAccountInfo(login).length);
        // Rows are laid out again after the change so that row 0 now holds the remaining account.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(ResourceMan.getResourceId(login, "ivDelete")).performClick();
        assertEquals(0, ApplicationPrefUtils.getAccountInfo(login).length);
        // With nothing left, the whole list is hidden.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void forgotPasswordOpensTheRetrievePageDirectly() {
        // Forgot password goes straight to a WebViewActivity loading the retrieve page, and the
        // URL must carry origin=sdk.
        click(openLoginFromGame(), "tvForgot");
        WebViewActivity page = launchStarted(WebViewActivity.class);
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(ResourceMan.getResourceId(page, "webview_content")));
        String url = webView.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://passport.gameportal.example/center/m_forgot_pwd?"));
        assertTrue(url, url.contains("origin=sdk"));
    }

    @Test
    public void loginOutShowsTheLoginScreenAgain() {
        startGame();
        // There is no assertion of its own: the test passes when launchStarted finds a login
        // screen started by the loginOut call.
        Cocos2dxActivity.callPlatform("loginOut");
        launchStarted(SDKLoginActivity.class);
    }
}
