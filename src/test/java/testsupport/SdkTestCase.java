/*
 * Base for the Robolectric SDK tests. Before each test it starts a fresh PublisherServer, points
 * DoRequestUtils at it through a system property, and resets the user singleton and the billing
 * stub's paid flag; after each test it clears the property and stops the server. Helpers start the
 * game activity with a package signature, log in through the login screen, poll the main looper
 * for asynchronous replies, read what the Lua bridge stub logged, and find or click views. Replies
 * land on the main looper, which runs only when idled, so tests call await instead of asserting
 * right after a request.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.business.BussinessCallsUtils;
import com.qualevel.gamesdk.crop.business.LoginCallBack;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.iab.util.IabHelper;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import publisher.PublisherServer;

/**
 * Starts the publisher's server stand-in for each test and points the SDK at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * A new instance per test, so accounts, orders and recorded parameters never carry over from
     * one test to the next.
     */
    protected PublisherServer server;

    @Before
    public void startServer() throws Exception {
        server = new PublisherServer();
        System.setProperty(DoRequestUtils.SERVER_PROPERTY, server.getUrl());
        // UserInformation and the IabHelper paid flag are static and would otherwise keep state
        // from an earlier test in the same JVM.
        UserInformation.getInstance().initUserInformation();
        IabHelper.setPaid(false);
    }

    @After
    public void stopServer() {
        System.clearProperty(DoRequestUtils.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies come back from the server. */
    public static void await(BooleanSupplier condition) {
        // A 10000 ms deadline, measured from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything posted to the main looper so far; a reply posted from another thread
            // after this point is picked up on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still succeeds; fail throws and so ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short pause gives the server and request threads time to post their replies
                // before the looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The game's activity; like a device, the host gives the package a signing certificate. */
    public static ActivityController<Cocos2dxActivity> game(Intent launch) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The signature is set before buildActivity, so the package info already carries it when
        // the activity is created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).signatures = new Signature[] { new Signature("3082") };
        // launch may be null, as startGame passes. The controller is returned before any lifecycle
        // step, so callers choose how far to drive it.
        return Robolectric.buildActivity(Cocos2dxActivity.class, launch);
    }

    public static Cocos2dxActivity startGame() {
        // setup drives the activity through creation to a resumed, visible state before it is
        // returned.
        return game(null).setup().get();
    }

    /** What the game's scripts were handed, as "type|data". */
    public static List<String> luaCallbacks() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // The bridge stub logs "function(value)". Cutting the LUA_CALLBACK name and its "("
            // from the front and the ")" from the end leaves the value; for example "F(1|a)" gives
            // "1|a" when LUA_CALLBACK is "F". This assumes every entry under the tag was logged
            // for LUA_CALLBACK.
            calls.add(item.msg.substring(Cocos2dxActivity.LUA_CALLBACK.length() + 1, item.msg.length() - 1));
        }
        return calls;
    }

    /** Logs a registered account in through the login screen's own callback. */
    public void logIn(String name) {
        server.addAccount(name, "pw");
        SDKLoginActivity screen = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        // The login goes over HTTP to the stub server, so the method waits below for the login
        // status instead of returning here.
        BussinessCallsUtils.doLoginAction(screen, UserType.NORMAL_TYPE, name, "pw", new LoginCallBack(screen, "pw"));
        await(() -> UserInformation.getInstance().getLoginStatus());
        // Drops the activities the login started, so a later launchStarted sees only those the
        // test itself causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Whether a view under root shows this text. */
    public static boolean showsText(View root, String text) {
        // Only an exact match of the whole text counts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Searches depth first and returns at the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void click(Activity activity, String id) {
        // id is a resource name resolved at run time; if no such view exists, findViewById gives
        // null and performClick throws a NullPointerException.
        activity.findViewById(ResourceMan.getResourceId(activity, id)).performClick();
    }

    /** Launches the activity that was started last, if it is of this class. */
    public static <T extends Activity> T launchStarted(Class<T> cls) {
        // getNextStartedActivity consumes the intent it returns, so the same start cannot be
        // launched twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            // fail throws, so the activity below is built only for a matching intent.
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
