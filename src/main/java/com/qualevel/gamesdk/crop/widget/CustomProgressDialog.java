/*
 * A dialog that can't be cancelled and holds only a spinner, styled by the "dialog_style" resource
 * looked up by name.
 */
package com.qualevel.gamesdk.crop.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.qualevel.gamesdk.crop.utils.ResourceMan;

/**
 * 网络请求进行中显示的等待对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, ResourceMan.getStyleId(context, "dialog_style"));
		setContentView(new ProgressBar(context));
		// Back and outside touches cannot close it, so whoever shows it must also dismiss it.
		setCancelable(false);
	}
}
