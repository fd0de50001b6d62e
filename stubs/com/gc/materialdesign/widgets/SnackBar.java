/*
 * Replacement for MaterialDesign's SnackBar, which no registry serves: the message is shown over the
 * bottom of the activity for a few seconds.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SnackBar {
	private static final int DURATION = 3000;
	private final Activity activity;
	private final String text;

	public SnackBar(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void show() {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		final TextView bar = new TextView(activity);
		bar.setText(text);
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(Color.DKGRAY);
		bar.setPadding(32, 24, 32, 24);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bar.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(bar);
			}
		}, DURATION);
	}
}
