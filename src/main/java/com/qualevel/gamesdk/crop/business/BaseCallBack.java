/*
 * Base for network-reply handlers: it holds the context and an optional progress dialog, and
 * requires subclasses to supply success and failed hooks. Both show helpers forward to
 * showDilalogWithCallBackAndMsg, which has an empty body, passing null for whichever of data or
 * msg they lack.
 */
package com.qualevel.gamesdk.crop.business;

import android.content.Context;

import com.qualevel.gamesdk.crop.widget.CustomProgressDialog;

import java.util.Map;

/**
 * 数据回调处理类
 */
public abstract class BaseCallBack {
	protected Context mContext;

	protected CustomProgressDialog dialog;
	public BaseCallBack(Context context) {
		mContext = context;
	}

	public void setDialog(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 成功数据回调
	 * @param data 需要传递的数据
	 */
	abstract void success(Map<String, String> data);
	
	/**
	 * 失败或其他状态时的数据处理
	 */
	abstract void failed();
	
	protected void dialogDismiss() {
		// Does nothing when no dialog was set or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void showDilalogWithCallBack(boolean isShowfirst, Map<String, String> data) {
		showDilalogWithCallBackAndMsg(isShowfirst, data, null);
	}
	
	public void showDialogMsgOnly(boolean isShowfirst, String msg) {
		showDilalogWithCallBackAndMsg(isShowfirst, null, msg);
	}
	
	public void showDilalogWithCallBackAndMsg(boolean isShowfirst, Map<String, String> data, String msg) {
	}
}
