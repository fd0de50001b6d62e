/*
 * Hosts a PBDWebView that loads either a plain URL from the launching intent or a URL assembled
 * from a serialized parameter map. When built from the map, the URL may first go through a login
 * redirect that carries a signed token, with the target page as its forward parameter. onCreate
 * reads the intent and builds requestURL, then hands off to getUserSession, which chooses between
 * the direct load and the redirect. Page JavaScript reaches the activity through an object
 * registered as "sdk", whose methods post their work onto mHandler. A confirmation dialog can run
 * the page's jsSdkCloseFun before finishing.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.data.SerializableMap;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.widget.CustomDialog;
import com.qualevel.gamesdk.crop.widget.PBDWebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用自定义WebView实现
 */
public class WebViewActivity extends Activity {
	PBDWebView viewContent = null;
	/**
	 * Full target URL built in onCreate from the map entries; it stays null when the activity is
	 * opened with a plain url extra, so onStart then logs null.
	 */
	private String requestURL = null;
	/**
	 * Created with the no-arg constructor while the activity is constructed, so it posts to that
	 * thread's Looper; the JavaScript bridge methods use it to leave the bridge thread before
	 * touching the activity.
	 */
	private Handler mHandler = new Handler() {
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WebViewActivity", "------------onCreate--------------");
		super.onCreate(savedInstanceState);
		setContentView(ResourceMan.getLayoutId(this, "sdk_activity_webview"));
		viewContent = (PBDWebView) this.findViewById(ResourceMan.getResourceId(this, "webview_content"));
		// Registered before any load so every page shown here can reach closeSDK and openURL
		// through the "sdk" object.
		viewContent.addJavascriptInterface(new WebViewJavaScriptInterface(this), "sdk");
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing "requestData" entry selects the plain-URL path.
		SerializableMap serializableParams = (SerializableMap) getIntent().getExtras().getSerializable("requestData");
		
		if (serializableParams == null) {
			String url = this.getIntent().getStringExtra("url");	
			viewContent.loadUrl(url);
			
		} else {
			
			Map<String, String> params = serializableParams.getMap();
			// An empty map returns without finishing and leaves a blank WebView, whereas a missing
			// url below closes the activity.
			if (params == null || params.isEmpty()) {
				return;
			}
			
			String url = params.get("url");
			if (TextUtils.isEmpty(url)) {
				finish();
				return;
			}
			StringBuffer urlSb = new StringBuffer();
			urlSb.append(url).append("?");
			// Removed so that url and redirectFlag are not emitted as query parameters;
			// redirectFlag is kept aside to choose the session path.
			params.remove("url");
			String sessionRedirectFlag = params.get("redirectFlag");
			params.remove("redirectFlag");
			for (Map.Entry<String, String> keyValue : params.entrySet()) {
				urlSb.append(keyValue.getKey()).append("=").append(Uri.encode(keyValue.getValue())).append("&");
			}
			// Drops the last character: the trailing "&", or the "?" when no other parameters
			// remained, so a map with only url and redirectFlag yields the bare url.
			urlSb.delete(urlSb.length() - 1, urlSb.length());
			
			requestURL = urlSb.toString();
			getUserSession(sessionRedirectFlag);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("WebViewActivity", "get requestURL:" + requestURL);
    }

    @Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * session同步处理
	 * @param sessionRedirectFlag "0"表示不需要做session同步就走原来的流程，否则请求session同步请求
	 */
	private void getUserSession(String sessionRedirectFlag) {
		String encodeRequestURL = null; //用requestURL作为URLEncoder.encode的参数
		StringBuffer sessionRedirectURL = new StringBuffer();
		// Any value other than exactly "0", including null when redirectFlag was absent, takes the
		// redirect path.
		if (!"0".equals(sessionRedirectFlag)) {
			String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
			String time = CommonUtils.getSystemTimeMillis();
			String scretKey = AtlasGameSDK.reflectValueSDKConfigValue("PASSPORTKEY");
			// The token is the MD5 of login account, timestamp and the PASSPORTKEY config value
			// concatenated with no separator; the key itself is not put in params, so only
			// loginName, timeStamp and the hash are sent.
			String token = CommonUtils.getMd5EncryptionStr(loginName + time + scretKey);
			HashMap<String, String> params = new HashMap<String, String>();
			// loginName is Uri-encoded for the query, while the token above hashes the raw
			// account.
			params.put("loginName", Uri.encode(UserInformation.getInstance().getLOGIN_ACCOUNT()));
			params.put("token", token);
			params.put("timeStamp", time);	
			try {
				// The whole target URL is percent-encoded so its own ? and & stay inside the
				// forward value; if encoding throws, encodeRequestURL stays null and is still put.
				encodeRequestURL = URLEncoder.encode(requestURL, "UTF-8");
			} catch (Exception e) {
				Log.d("getUserSession", "URLEncoder.encode[ERROR]:" + requestURL);
			} 
			params.put("forward", encodeRequestURL);
			sessionRedirectURL.append("https://passport.sdkvendor.example/login/dirLogin").append("?");
			for (java.util.Map.Entry<String, String> keyValue : params.entrySet()) {
				// Values are appended without further encoding: loginName and forward were encoded
				// above, and token and timeStamp go in as produced; HashMap order makes parameter
				// order unspecified.
				sessionRedirectURL.append(keyValue.getKey()).append("=").append(keyValue.getValue()).append("&");
			}
			sessionRedirectURL.delete(sessionRedirectURL.length() - 1, sessionRedirectURL.length());
			viewContent.loadUrl(sessionRedirectURL.toString());
			Log.d("getUserSession", "loadUrl:" + sessionRedirectURL.toString());
		} else {
			viewContent.loadUrl(requestURL);
			Log.d("getUserSession !=0", "loadUrl:" + requestURL);
		}
	}
			
	/**
	 * Runs the page's jsSdkCloseFun through a javascript: URL, the same call closeOnlineService
	 * makes.
	 */
	private void unbindOnlineChat() {
		Log.d("unbindOnlineChat", "333:----------------------");
		if (viewContent != null) {
			viewContent.loadUrl("javascript:jsSdkCloseFun()");//关闭客服网页
		}
	}
		
	/**
	 * 确认是否结束服务的对话框
	 */
	private void showChooseRechargeModeDialog() {
		final CustomDialog mCustomDialog = new CustomDialog(this, ResourceMan.getLayoutId(this, "MyDialog"));
		// Reuses a two-button layout and relabels its buttons as confirm and cancel.
		mCustomDialog.showDialog(ResourceMan.getLayoutId(this, "ujoy_charge_dialog"), new CustomDialog.ICustomDialog() {
			
			@Override
			public void showWindowDetail(Window window) {
				((TextView) window.findViewById(ResourceMan.getResourceId(WebViewActivity.this, "title"))).setText("確定結束服務?");
				Button googlePlay = (Button) window.findViewById(ResourceMan.getResourceId(WebViewActivity.this, "googleplay_recharge"));
				googlePlay.setText("確定");
				// Confirm dismisses the dialog, runs jsSdkCloseFun in the page, then finishes the
				// activity.
				googlePlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//关闭客服网页
						mCustomDialog.dismissDialog();
						closeOnlineService();
						finish();
					}	
				});
				
				Button thirdPayment = (Button) window.findViewById(ResourceMan.getResourceId(WebViewActivity.this, "third_payment_recharge"));
				thirdPayment.setText("取消");
				thirdPayment.setOnClickListener(new View.OnClickListener() {//取消
					@Override
					public void onClick(View v) {
						mCustomDialog.dismissDialog();
					}
				});
			}
			
			// Any key dismisses the dialog, and false is returned to the dialog.
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				mCustomDialog.dismissDialog();
				return false;
			}
		});
		
	}
	
	private void closeOnlineService() {
		if (viewContent != null) {
			viewContent.loadUrl("javascript:jsSdkCloseFun()");
		}
	}
	
	/**
	 * js与客户端交互
	 */
	class WebViewJavaScriptInterface {
	    
	    private Context context;

	    /**
	     * 构建
	     * @param context inject Acitivity Context
	     */
	    public WebViewJavaScriptInterface(Context context) {
	        this.context = context;
	    }

	    /**
	     * JavaScript调用此方法关闭页面
	     */
	    @JavascriptInterface
	    public void closeSDK() {
	    	
	    	// Called from JavaScript on the WebView's bridge thread, so finish() is posted to
	    	// mHandler rather than run directly.
	    	mHandler.post(new Runnable() {
	    		 @Override
	    		 public void run() {
	    			 Log.d("addJavascriptInterface", "closeSDK:----------------------");
	    			 finish();
	    		 }
       
	    		}); 
	    }
	    
	    @JavascriptInterface
	    public void openURL(final String url) {
	    	
	    	mHandler.post(new Runnable() {
	    		 @Override
	    		 public void run() {
	    			 Log.d("addJavascriptInterface", "openURL:----" + url);
	    			 // Hands the URL to whichever activity handles ACTION_VIEW, so it opens
	    			 // outside this WebView.
	    			 Intent intent = new Intent();        
	    			 intent.setAction("android.intent.action.VIEW");    
	    			 Uri content_url = Uri.parse(url); 
	    			 intent.setData(content_url);  
	    			 WebViewActivity.this.startActivity(intent);
	    		 }
  
	    		}); 
	    }
	}
}
