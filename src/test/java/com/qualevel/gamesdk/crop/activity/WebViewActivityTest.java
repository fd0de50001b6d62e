/*
 * Checks how the SDK opens web pages: through a platform call or AtlasGameSDKApi into a
 * WebViewActivity, whose loaded URL is read back from the Robolectric shadow of its WebView. Two
 * tests go further into the page, calling its JavaScript interface and clicking through the
 * server's notice in a TipDialog. The last test checks the parameter map that WebViewUtils builds
 * for each WebType. UserInformation is a shared singleton, so a user id set in one step stays
 * visible to later calls in the same test.
 */
package com.qualevel.gamesdk.crop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDKApi;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.utils.WebViewUtils;
import com.qualevel.gamesdk.crop.utils.WebViewUtils.WebType;
import com.qualevel.gamesdk.crop.widget.TipDialog;

import org.cocos2dx.lua.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import testsupport.SdkTestCase;

public class WebViewActivityTest extends SdkTestCase {

    /**
     * Every page check goes through this lookup, so the layout must keep the id name
     * webview_content.
     */
    private static WebView webView(WebViewActivity page) {
        return page.findViewById(ResourceMan.getResourceId(page, "webview_content"));
    }

    @Test
    public void userCenterOpensThroughTheSessionRedirect() {
        startGame();
        // The user center needs a logged-in user, because that user's name, token and timestamp go
        // into the redirect.
        logIn("amy");
        Cocos2dxActivity.callPlatform("enterSNSCenter");
        String url = shadowOf(webView(launchStarted(WebViewActivity.class))).getLastLoadedUrl();
        // The page is not opened directly. It goes through the dirLogin session redirect, with the
        // real target passed URL-encoded in forward, here the center/mobile page.
        assertTrue(url, url.startsWith("https://passport.sdkvendor.example/login/dirLogin?"));
        assertTrue(url, url.contains("loginName=amy") && url.contains("token=") && url.contains("timeStamp="));
        assertTrue(url, url.contains("forward=https%3A%2F%2Fpassport.gameportal.example%2Fcenter%2Fmobile"));
    }

    @Test
    public void pageByUrlLoadsItAndItsScriptsCloseItAndOpenUrls() throws Exception {
        // A bare Activity is enough as the host, since showing a page by URL needs no game start
        // or login.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A page given by URL is loaded unchanged, without the session redirect used for the user
        // center.
        new AtlasGameSDKApi(game).sqSDKPresentWebviewWithUrl("http://news.example/today");
        WebViewActivity page = launchStarted(WebViewActivity.class);
        assertEquals("http://news.example/today", shadowOf(webView(page)).getLastLoadedUrl());

        // Page scripts reach the SDK through the interface registered under the name sdk, and the
        // test calls its methods the way a script would.
        WebViewActivity.WebViewJavaScriptInterface sdk =
                (WebViewActivity.WebViewJavaScriptInterface) shadowOf(webView(page)).getJavascriptInterface("sdk");
        sdk.openURL("http://shop.example/");
        // openURL and closeSDK only take effect once the main looper runs, which is why each is
        // followed by idle(). openURL hands the address to an ACTION_VIEW intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/", view.getDataString());
        sdk.closeSDK();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noticeDialogShowsTheNoticeAndOpensItsPage() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice content holds HTML, and the dialog must show it as plain text, so <b>v2</b>
        // is out appears as v2 is out.
        server.setNotice(new JSONObject().put("title", "Update").put("content", "<b>v2</b> is out")
                .put("leftBtnText", "Later").put("rightBtnText", "Read").put("url", "http://news.example/v2"));
        new AtlasGameSDKApi(game).sqSDKPresentTipDialog();
        // The wait requires both a TipDialog and its tvTitle view before any text is read.
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                && ShadowDialog.getLatestDialog().findViewById(ResourceMan.getResourceId(game, "tvTitle")) != null);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", text(dialog, "tvTitle"));
        assertEquals("v2 is out", text(dialog, "tvContent"));
        assertEquals("Later", text(dialog, "btnClose"));
        assertEquals("Read", text(dialog, "btnCheck"));
        // When the notice has a url, btnCheck opens that url in a WebViewActivity.
        dialog.findViewById(ResourceMan.getResourceId(game, "btnCheck")).performClick();
        assertEquals("http://news.example/v2", shadowOf(webView(launchStarted(WebViewActivity.class))).getLastLoadedUrl());

        server.setNotice(new JSONObject().put("title", "Rate us").put("isMarketUrl", true));
        new AtlasGameSDKApi(game).sqSDKPresentTipDialog();
        // Comparing against the previous dialog keeps the old one from being mistaken for the new
        // one.
        await(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(ResourceMan.getResourceId(game, "btnCheck")) != null);
        ShadowDialog.getLatestDialog().findViewById(ResourceMan.getResourceId(game, "btnCheck")).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());

        Dialog rateUs = ShadowDialog.getLatestDialog();
        // An empty notice still creates a new dialog, but that dialog must not be showing; the
        // test ends once this holds.
        server.setNotice(new JSONObject());
        new AtlasGameSDKApi(game).sqSDKPresentTipDialog();
        await(() -> ShadowDialog.getLatestDialog() != rateUs && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Resolves the id against the dialog's own context and reads the view's current text as a
     * plain string.
     */
    private static String text(TipDialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceMan.getResourceId(dialog.getContext(), id))).getText().toString();
    }

    @Test
    public void paramsMapGivesEachPageItsParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getParamsMap reads the user id from the singleton at call time, so setting it first
        // decides the userId entry.
        UserInformation.getInstance().setUserId("10001");
        Map<String, String> contact = WebViewUtils.getParamsMap(activity, WebType.CONTACT);
        assertEquals("https://sdkpassport.gameportal.example/toService.do", contact.get("url"));
        assertEquals("contact", contact.get("includeName"));
        assertEquals("10001", contact.get("userId"));
        // Only the sign's length of 32 characters is checked, not its value.
        assertEquals(32, contact.get("sign").length());
        assertEquals("submit", WebViewUtils.getParamsMap(activity, WebType.SUBMIT).get("includeName"));
        assertEquals("results", WebViewUtils.getParamsMap(activity, WebType.RESULTS).get("includeName"));

        // With no user id, the userId entry comes back null.
        UserInformation.getInstance().setUserId(null);
        assertNull(WebViewUtils.getParamsMap(activity, WebType.CONTACT).get("userId"));

        // RECHARGE takes serverId from the UpgradeAppBillingCache preferences. commit writes the
        // value synchronously, before the map is built.
        activity.getSharedPreferences("UpgradeAppBillingCache", 0).edit().putString("serverId", "7").commit();
        Map<String, String> recharge = WebViewUtils.getParamsMap(activity, WebType.RECHARGE);
        assertEquals("https://store.gameportal.example/mobile/", recharge.get("url"));
        assertEquals("7", recharge.get("serverId"));
        assertEquals("0", WebViewUtils.getParamsMap(activity, WebType.RETRIEVE).get("redirectFlag"));
        assertEquals("https://passport.gameportal.example/center/mobile", WebViewUtils.getParamsMap(activity, WebType.CENTER).get("url"));
        assertEquals("https://passport.gameportal.example/bind/view", WebViewUtils.getParamsMap(activity, WebType.UPGRADE).get("url"));
        // CUSTOM has no preset parameters and yields null instead of a map.
        assertNull(WebViewUtils.getParamsMap(activity, WebType.CUSTOM));
    }
}
