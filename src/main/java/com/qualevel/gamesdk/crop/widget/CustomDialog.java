/*
 * A Dialog whose content setup and key handling come from an ICustomDialog. showDialog stores the
 * callback, sets the layout and shows the dialog, then lets the callback set up the views on the
 * window.
 */
package com.qualevel.gamesdk.crop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 通用对话框：显示指定布局，由ICustomDialog设置内容并处理按键
 */
public class CustomDialog extends Dialog {

	public interface ICustomDialog {
		/**
		 * 对话框显示后设置窗口中的控件
		 */
		void showWindowDetail(Window window);

		/**
		 * 对话框的按键事件
		 */
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	private ICustomDialog mICustomDialog;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog(int layoutId, ICustomDialog iCustomDialog) {
		mICustomDialog = iCustomDialog;
		setContentView(layoutId);
		show();
		// Called after show so the content view is in place when the callback looks views up in
		// the window.
		iCustomDialog.showWindowDetail(getWindow());
	}

	public void dismissDialog() {
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// showDialog must run first because it sets the callback used here. The callback sees each
		// key first, and returning false falls through to Dialog's default handling.
		return mICustomDialog.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
