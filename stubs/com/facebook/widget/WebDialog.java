/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (feed and requests dialogs). Facebook is not
 * rebuilt: showing the dialog completes it at once, with a new post or request id.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final String idKey;
	private final OnCompleteListener listener;

	private WebDialog(String idKey, OnCompleteListener listener) {
		this.idKey = idKey;
		this.listener = listener;
	}

	public void show() {
		Bundle values = new Bundle();
		values.putString(idKey, UUID.randomUUID().toString());
		listener.onComplete(values, null);
	}

	@SuppressWarnings("unchecked")
	public static class BuilderBase<T extends BuilderBase<T>> {
		private final String idKey;
		private OnCompleteListener listener;

		BuilderBase(String idKey) {
			this.idKey = idKey;
		}

		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(idKey, listener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super("post_id");
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super("request");
		}
	}
}
