/*
 * A WebView that turns on JavaScript, DOM storage and zoom, shows a ProgressDialog while pages
 * load, keeps link navigation inside itself and makes the back key step through page history. Both
 * constructors create the dialog first and then run init, because init shows the dialog at once
 * and the progress callback later shows or dismisses it. The dialog is dismissed again when the
 * view is detached from its window.
 */
package com.qualevel.gamesdk.crop.widget;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PBDWebView extends WebView {

    private ProgressDialog mDialog;

    private void initDialog(Context context) {
        mDialog = new ProgressDialog(context);

    }

    public PBDWebView(Context context) {
        super(context);
        // This must run before init, which calls mDialog.show() and would otherwise hit a null
        // field.
        initDialog(context);
        init(context);
    }

    public PBDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDialog(context);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        initSetting();
        mDialog.show();
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 100 hides the dialog. Any lower value reopens it if hidden, so each
                // later page load shows it again.
                if (newProgress == 100) {
                    mDialog.dismiss();
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        setWebChromeClient(chromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every link inside this view
                // instead of passing it to another app.
                loadUrl(url);
                return true;
            }
        };
        setWebViewClient(webViewClient);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here stops the dialog from staying on screen after the view is gone.
        mDialog.dismiss();
        super.onDetachedFromWindow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initSetting() {
        WebSettings settings = this.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // 滚动条的样式：滚动条不占空间，直接覆盖在网页上
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // 设置滚动条的显示区域
        this.setVerticalScrollbarOverlay(true);
        // 返回键在网页内后退
        this.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key press with page history is consumed. Otherwise false is
                // returned, so the host still gets the back key, for example to close its screen.
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (canGoBack()) {
                            goBack();
                            ret = true;
                        }
                    }
                }
                return ret;
            }
        });
    }
}
