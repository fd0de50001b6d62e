/*
 * Exercises the game's start-up and AtlasGameSDKApi on the Robolectric host: configuration read at
 * launch, lifecycle logging, remembered-account auto login, login by auth code, and the share and
 * invite callbacks. Results reach the test through SDKCallback objects made by record, which store
 * each callback's map under a name together with its code. Tests whose callback comes back from a
 * server request wait with await. The share and invite checks read results right away, so those
 * callbacks must have run before their call returns.
 */
package com.qualevel.gamesdk.crop.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.business.BussinessCallsUtils;
import com.qualevel.gamesdk.crop.business.LoginCallBack;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.SdkTestCase;

public class AtlasGameSDKApiTest extends SdkTestCase {
    /**
     * Keyed by the name given to record, so a later callback under the same name replaces the
     * earlier entry.
     */
    private final Map<String, Map<String, String>> results = new HashMap<String, Map<String, String>>();

    /**
     * Writes the code into the callback's own map under "code", so the map passed in must be
     * non-null and accept put. A login with code 1 is stored as its map plus code=1 under "login".
     */
    private SDKCallback record(final String name) {
        return new SDKCallback() {
            @Override
            public void callback(int code, Map<String, String> info) {
                info.put("code", String.valueOf(code));
                results.put(name, info);
            }
        };
    }

    @Test
    public void startInitialisesTheSdkFromTheLaunchIntent() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=mail"));
        // setup runs the game through create, start and resume with the deep-link intent, and the
        // checks below read what that start-up stored.
        ActivityController<Cocos2dxActivity> game = game(launch).setup();
        UserInformation user = UserInformation.getInstance();
        assertEquals("googlePlay", user.getPublishPlatform());
        assertEquals("googlePlay", AtlasGameSDK.PUBLISHPLATFORM);
        assertEquals("12", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
        // An unknown config field name yields an empty string rather than an exception.
        assertEquals("", AtlasGameSDK.reflectValueSDKConfigValue("NO_SUCH_FIELD"));
        // The deep link is kept as the full URI, and both getDPLinkFlag and getFirstFlag read "1"
        // after this launch.
        assertEquals("game://open?from=mail", user.getDeepLinkURL());
        assertEquals("1", user.getDPLinkFlag());
        assertEquals("1", user.getFirstFlag());
        assertEquals(ApplicationPrefUtils.getGoogleAdveriseId(game.get()), user.getGpid());
        // Start-up writes exactly one log line under the AdWordsConversion tag.
        assertEquals(1, ShadowLog.getLogsForTag("AdWordsConversion").size());
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        // Runs the game through its whole lifecycle. Each of the four calls must leave a log line
        // of dashes followed by its name under the activity's tag, which is how the test sees that
        // the call was forwarded.
        game(null).setup().pause().stop().destroy();
        String logs = ShadowLog.getLogsForTag(Cocos2dxActivity.class.getSimpleName()).toString();
        for (String call : new String[] { "onResume", "onPause", "onStop", "onDestroy" }) {
            assertTrue(call, logs.contains("--------------" + call));
        }
    }

    @Test
    public void autoLoginLogsTheRememberedAccountIn() {
        Activity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        AtlasGameSDKApi api = new AtlasGameSDKApi(activity);
        // Before any login there is no remembered account, so auto login is refused.
        assertFalse(api.sqSDKWhetherCanAutoLogin(activity));
        logIn("amy");
        String userId = UserInformation.getInstance().getUserId();
        // initUserInformation clears the in-memory user, yet auto login must still be allowed
        // afterwards, so it depends on what logIn stored outside the singleton.
        UserInformation.getInstance().initUserInformation();
        assertTrue(api.sqSDKWhetherCanAutoLogin(activity));

        SDKCallbackInstance.getInstance().setUjoyCallback(SDKCallbackType.LOGIN_TYPE, record("login"));
        api.sqSDKAutoLogin(activity);
        // Auto login reports through the LOGIN_TYPE callback with code 1 and the same user id the
        // earlier login had.
        await(() -> results.containsKey("login"));
        assertEquals("1", results.get("login").get("code"));
        assertEquals(userId, results.get("login").get("userId"));
        assertTrue(UserInformation.getInstance().getLoginStatus());
    }

    @Test
    public void googleLoginSendsTheAuthCode() {
        SDKCallbackInstance.getInstance().setUjoyCallback(SDKCallbackType.LOGIN_TYPE, record("login"));
        Activity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        // Calls the login action directly with GOOGLE_TYPE. The auth code must reach /google
        // unchanged as code, and the callback must report GOOGLE_TYPE.
        BussinessCallsUtils.doLoginAction(activity, UserType.GOOGLE_TYPE, "auth-code-1", null, new LoginCallBack(activity, ""));
        await(() -> results.containsKey("login"));
        assertEquals("GOOGLE_TYPE", results.get("login").get("userType"));
        assertEquals("auth-code-1", server.lastParams("/google").get("code"));
    }

    @Test
    public void facebookShareAndInviteReachTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtlasGameSDKApi api = new AtlasGameSDKApi(activity);
        // Results are read without waiting, so the share callback must fire before this call
        // returns; a code of 1 comes with a postId.
        api.sqSDKFacebookShareWithoutPermissionWithText("name", "caption", "text", "http://game.example", "", record("share"));
        assertEquals("1", results.get("share").get("code"));
        assertTrue(results.get("share").containsKey("postId"));

        // The invite callback is set through its own API setter, and starting an invite also shows
        // the begin_to_invite_friends toast.
        api.sqwSDKSetHWInviteSuccessCallback(record("invite"));
        api.sqSDKPresentFacebookInviteView("come", "title", "1", "2", "3", "4", "5", "http://game.example");
        assertEquals("1", results.get("invite").get("code"));
        assertTrue(results.get("invite").containsKey("requestId"));
        assertEquals(activity.getString(com.qualevel.gamesdk.crop.utils.ResourceMan.getStringId(activity, "begin_to_invite_friends")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interactionViewShowsItsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The interaction view only shows a fixed toast, and the callback passed to it is not
        // checked.
        new AtlasGameSDKApi(activity).sqSDKPresentInteractionView(activity, record("interaction"));
        assertEquals("该功能正在迁移整理当中", ShadowToast.getTextOfLatestToast());
    }
}
