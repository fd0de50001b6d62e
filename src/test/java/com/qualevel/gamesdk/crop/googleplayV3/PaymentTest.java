/*
 * Covers paying from the game: the pay platform call, Google Play purchases through
 * GooglePlayV3Activity and InAppBillingManager, the choice between Google Play and third-party
 * recharge, and the account upgrade asked of an unbound guest. pay() wraps whatever callback the
 * SDK has registered for INAPPBILLING_TYPE with recorder, so each result is logged as code:value
 * and then passed on. IabHelper.setPaid decides whether a purchase completes. An unpaid purchase
 * reports a failure code, while a paid one reports 1 with the orderId that was sent to
 * /google_play/callback.
 */
package com.qualevel.gamesdk.crop.googleplayV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.crop.business.BussinessCallsUtils;
import com.qualevel.gamesdk.crop.business.LoginCallBack;
import com.qualevel.gamesdk.crop.business.ThirdPaymentCallBack;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.framework.SDKCallback;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.SDKCallbackType;
import com.qualevel.gamesdk.crop.iab.util.IabHelper;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.widget.CustomDialog;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import testsupport.SdkTestCase;

public class PaymentTest extends SdkTestCase {
    /** Price at index 7, the game's order at 9 and the product at 14. */
    private static final String PAY = "pay|a|b|c|d|e|f|1.99|h|cp-9|j|k|l|m|gem60";
    /**
     * Results in arrival order, each one written as code:value by recorder.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * Records first and then calls the wrapped callback, so the SDK's own handling still runs. For
     * code 1 the value is the map's productId entry; otherwise it is msg, or null for a null map.
     */
    private SDKCallback recorder(final SDKCallback next) {
        return new SDKCallback() {
            @Override
            public void callback(int code, Map<String, String> map) {
                results.add(code + ":" + (map == null ? null : map.get(code == 1 ? "productId" : "msg")));
                next.callback(code, map);
            }
        };
    }

    /** Pays from the game's platform call, recording what reaches the platform's pay callback. */
    private void pay() {
        Cocos2dxActivity.callPlatform(PAY);
        SDKCallbackInstance callbacks = SDKCallbackInstance.getInstance();
        // The wrap happens after the platform call and picks up whatever callback that call left
        // registered.
        callbacks.setUjoyCallback(SDKCallbackType.INAPPBILLING_TYPE, recorder(callbacks.getInappbillingCallBack()));
    }

    private static String loadedUrl(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(ResourceMan.getResourceId(page, "webview_content"))).getLastLoadedUrl();
    }

    @Test
    public void payBeforeLoginShowsTheToast() {
        Cocos2dxActivity game = startGame();
        Cocos2dxActivity.callPlatform(PAY);
        // Without a login, the pay call stops at the toast_login_info toast and opens no activity.
        assertEquals(game.getString(ResourceMan.getStringId(game, "toast_login_info")), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void googlePlayPurchaseUnpaidThenPaid() {
        startGame();
        logIn("amy");
        pay();
        launchStarted(GooglePlayV3Activity.class);
        // While purchases are unpaid, the purchase screen reports 10009 with the failure text. By
        // then the order has been submitted with the game's order cp-9 from PAY.
        await(() -> results.size() == 1);
        assertEquals("10009:Google支付失敗", results.get(0));
        assertEquals("cp-9", server.lastParams("/google_play/submit").get("cpOrderId"));

        // From here on purchases complete. The second pay records 1: followed by the order id sent
        // to /google_play/callback, which starts with GP.
        IabHelper.setPaid(true);
        pay();
        launchStarted(GooglePlayV3Activity.class);
        await(() -> results.size() == 2);
        String orderId = server.lastParams("/google_play/callback").get("orderId");
        assertTrue(orderId.startsWith("GP"));
        assertEquals("1:" + orderId, results.get(1));
    }

    @Test
    public void choiceDialogOffersGooglePlayOrThirdPartyRecharge() {
        Context app = RuntimeEnvironment.getApplication();
        // A connected LTE mobile network is set before the game starts. The first pay then leads
        // to THIRDPARTPAYMENTKEY being stored in UpgradeAppBillingCache, which the test waits for.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        startGame();
        logIn("amy");
        pay();
        await(() -> app.getSharedPreferences("UpgradeAppBillingCache", 0).getBoolean(ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false));
        // Drops activities opened by that first pay, so the later launchStarted calls find the
        // ones started by the dialog choices.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        pay();
        // With the flag stored, pay shows a CustomDialog, and choosing layout_google_play starts
        // GooglePlayV3Activity for gem60 from PAY.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceMan.getResourceId(app, "layout_google_play")).performClick();
        assertEquals("gem60", launchStarted(GooglePlayV3Activity.class).getIntent().getStringExtra("productId"));

        pay();
        // layout_third_payment instead opens a page through the dirLogin redirect that points at
        // the store site.
        ShadowDialog.getLatestDialog().findViewById(ResourceMan.getResourceId(app, "layout_third_payment")).performClick();
        String url = loadedUrl(launchStarted(WebViewActivity.class));
        assertTrue(url, url.startsWith("https://passport.sdkvendor.example/login/dirLogin?") && url.contains("store.gameportal.example"));
    }

    @Test
    public void unboundGuestIsAskedToUpgradeAndThePurchaseIsReplayed() {
        startGame();
        SDKLoginActivity screen = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        // Logs in as a guest by calling the login action directly with ANYNOMOUS_TYPE, then waits
        // until the login status turns true.
        BussinessCallsUtils.doLoginAction(screen, UserType.ANYNOMOUS_TYPE, null, "", new LoginCallBack(screen, ""));
        await(() -> UserInformation.getInstance().getLoginStatus());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        pay();
        // For this unbound guest, pay shows a CustomDialog titled with dialog_upgrade_account
        // instead of starting the purchase.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(ResourceMan.getStringId(screen, "dialog_upgrade_account")),
                ((TextView) dialog.findViewById(ResourceMan.getResourceId(screen, "title"))).getText().toString());
        // positiveButton opens the bind/view page, which appears URL-encoded inside the loaded
        // URL.
        dialog.findViewById(ResourceMan.getResourceId(screen, "positiveButton")).performClick();
        assertTrue(loadedUrl(launchStarted(WebViewActivity.class)).contains("bind%2Fview"));

        // the account was upgraded on that page: the parked purchase is replayed
        UserInformation.getInstance().setBind(true);
        // The user is marked bound before the upgrade callback fires with code 1. The purchase
        // started then carries gem60 and cp-9 from PAY in its intent.
        SDKCallbackInstance.getInstance().getUpgradeBillCallBack().callback(1, null);
        GooglePlayV3Activity purchase = launchStarted(GooglePlayV3Activity.class);
        assertEquals("gem60", purchase.getIntent().getStringExtra("productId"));
        assertEquals("cp-9", purchase.getIntent().getStringExtra("cpOrderId"));
    }

    @Test
    public void inAppBillingManagerBuysOneAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorder wraps a callback that does nothing, so only the recording happens here.
        SDKCallbackInstance.getInstance().setUjoyCallback(SDKCallbackType.INAPPBILLING_TYPE, recorder(new SDKCallback() {
            @Override
            public void callback(int code, Map<String, String> map) {
            }
        }));
        InAppBillingManager manager = InAppBillingManager.getInstance();
        // gem60 is registered as the only product before any buy.
        manager.initialize(activity, Arrays.asList("gem60"), "key");
        manager.buy("gem60", 188, "1.99", "3", "hero", "r1", "10", "60", "cp-1", "");
        manager.buy("gem60", 188, "1.99", "3", "hero", "r1", "10", "60", "cp-2", "");
        // When the first result arrives, the last order submitted is still cp-1, so the second buy
        // has not reached the server.
        await(() -> results.size() == 1);
        // An unpaid purchase through the manager gives code 0 and a null msg, not the 10009 seen
        // through the purchase screen.
        assertEquals("0:null", results.get(0));
        assertEquals("cp-1", server.lastParams("/google_play/submit").get("cpOrderId"));

        IabHelper.setPaid(true);
        // Once purchases complete, a further buy produces the second result: 1: followed by the
        // order id sent to /google_play/callback.
        manager.buy("gem60", 188, "1.99", "3", "hero", "r1", "10", "60", "cp-3", "");
        await(() -> results.size() == 2);
        assertEquals("1:" + server.lastParams("/google_play/callback").get("orderId"), results.get(1));
    }
}
