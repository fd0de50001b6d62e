/*
 * Login screen for the SDK, with an account form, guest and Facebook buttons, a register dialog, a
 * forgot-password web page and a list of remembered accounts. onCreate looks up every view by
 * resource name through ResourceMan and sends all five clickable views to one onClick. It builds
 * the shared progress dialog before the account list is set up. Each login path goes through
 * login, which shows that dialog and hands it to a LoginCallBack before
 * BussinessCallsUtils.doLoginAction starts. Remembered accounts come from ApplicationPrefUtils as
 * a flat name,password array, and list positions index into it in pairs.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;
import com.gc.materialdesign.widgets.SnackBar;
import com.qualevel.gamesdk.crop.business.BussinessCallsUtils;
import com.qualevel.gamesdk.crop.business.LoginCallBack;
import com.qualevel.gamesdk.crop.business.RegisterCallBack;
import com.qualevel.gamesdk.crop.data.AccountListAdapter;
import com.qualevel.gamesdk.crop.data.SerializableMap;
import com.qualevel.gamesdk.crop.data.UserType;
import com.qualevel.gamesdk.crop.utils.ApplicationPrefUtils;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.utils.WebViewUtils;
import com.qualevel.gamesdk.crop.widget.CustomProgressDialog;
import com.qualevel.gamesdk.crop.widget.RegisterDialog;

/**
 * SDK登录界面：账号登录、游客登录、Facebook登录、注册、找回密码与记住的账号
 */
public class SDKLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * These pages open in WebViewActivity from the register dialog's terms and privacy links.
	 */
	private static final String SERVICE_URL = "http://passport.gameportal.example/center/m_service";
	private static final String PRIVACY_URL = "http://passport.gameportal.example/center/m_privacy";

	private EditText etAccount, etPassword;
	private ListView lvAccounts;
	/**
	 * Created once in onCreate, then shared by every login call and passed to the register dialog.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceMan.getLayoutId(this, "sdk_activity_login"));
		etAccount = (EditText) findView("etAccount");
		etPassword = (EditText) findView("etPassword");
		lvAccounts = (ListView) findView("lvAccounts");
		// These views share one listener, so onClick tells them apart by comparing ids that it
		// resolves by name again.
		for (String name : new String[] { "btnLogin", "btnGuest", "btnFacebook", "tvRegister", "tvForgot" }) {
			findView(name).setOnClickListener(this);
		}
		// Built before initAccountList and before any click can reach login, which shows it.
		progressDialog = new CustomProgressDialog(this);
		initAccountList();
	}

	/**
	 * 把结果交给Facebook会话，完成从登录界面发起的Facebook登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		// With no active session, the result goes only to super.
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Resolves a view id from its name in the app package at run time, so the layout only needs
	 * matching id names.
	 */
	private View findView(String name) {
		return findViewById(ResourceMan.getResourceId(this, name));
	}

	/**
	 * 记住的账号列表：选中填入账号密码，删光后隐藏
	 */
	private void initAccountList() {
		String[] accountInfo = ApplicationPrefUtils.getAccountInfo(this);
		// An empty store hides the list from the start; the adapter's empty callback hides it
		// later, when the last entry is deleted.
		lvAccounts.setVisibility(accountInfo.length == 0 ? View.GONE : View.VISIBLE);
		lvAccounts.setAdapter(new AccountListAdapter(this, accountInfo, new AccountListAdapter.Callback() {
			@Override
			public void empty() {
				lvAccounts.setVisibility(View.GONE);
			}
		}));
		lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the store again on each tap, so positions map to what is stored now. For
				// example, position 1 fills the fields from info[2] and info[3].
				String[] info = ApplicationPrefUtils.getAccountInfo(SDKLoginActivity.this);
				etAccount.setText(info[position * 2]);
				etPassword.setText(info[position * 2 + 1]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch resolves its id by name and compares it in turn; an unmatched id does
		// nothing.
		if (id == ResourceMan.getResourceId(this, "btnLogin")) {
			String name = etAccount.getText().toString().trim();
			String passwd = etPassword.getText().toString().trim();
			// If either field is empty after trimming, the method returns without a message or a
			// request.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(passwd)) {
				return;
			}
			login(UserType.NORMAL_TYPE, name, passwd);
		} else if (id == ResourceMan.getResourceId(this, "btnGuest")) {
			// Guest and Facebook logins send a null name and an empty password, and the same empty
			// password goes to LoginCallBack.
			login(UserType.ANYNOMOUS_TYPE, null, "");
		} else if (id == ResourceMan.getResourceId(this, "btnFacebook")) {
			login(UserType.FACEBOOK_TYPE, null, "");
		} else if (id == ResourceMan.getResourceId(this, "tvRegister")) {
			showRegisterDialog();
		} else if (id == ResourceMan.getResourceId(this, "tvForgot")) {
			// The forgot-password page gets its parameters as a map wrapped in SerializableMap,
			// carried in the "requestData" extra.
			SerializableMap requestData = new SerializableMap();
			requestData.setMap(WebViewUtils.getParamsMap(this, WebViewUtils.WebType.RETRIEVE));
			startActivity(new Intent(this, WebViewActivity.class).putExtra("requestData", requestData));
		}
	}

	private void login(UserType type, String name, String passwd) {
		// The callback gets the typed password and the same progress dialog that is shown before
		// the request starts.
		LoginCallBack callBack = new LoginCallBack(this, passwd);
		callBack.setDialog(progressDialog);
		progressDialog.show();
		BussinessCallsUtils.doLoginAction(this, type, name, passwd, callBack);
	}

	private void showRegisterDialog() {
		// The register dialog receives the shared progress dialog and calls back here for the
		// terms link, the privacy link and submit.
		new RegisterDialog(this, progressDialog, new RegisterDialog.IRegisterDialogAction() {
			@Override
			public void showServiceAction() {
				openPage(SERVICE_URL);
			}

			@Override
			public void showPrivacyAction() {
				openPage(PRIVACY_URL);
			}

			@Override
			public void doRegisterAction(String name, String password) {
				// Registration passes an empty string as the fourth argument. On success the login
				// screen closes; on error the message shows in a SnackBar and the screen stays
				// open.
				BussinessCallsUtils.doRegisterAction(SDKLoginActivity.this, name, password, "",
						new RegisterCallBack(SDKLoginActivity.this, password, new RegisterCallBack.IRegisterCallback() {
							@Override
							public void RegisterCallbackSuccess(String success) {
								finish();
							}

							@Override
							public void RegisterCallbackError(String error) {
								new SnackBar(SDKLoginActivity.this, error).show();
							}
						}));
			}
		}).show();
	}

	private void openPage(String url) {
		// Plain pages pass only a "url" extra, while the forgot-password page passes
		// "requestData".
		startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
	}
}
