/*
 * Stand-in for the Facebook Android SDK 3.x Session. Facebook's sign-in is not rebuilt here: a
 * session opens at once for a local user, with an access token made for it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private final String accessToken = UUID.randomUUID().toString();
	private final String userId = String.valueOf(Math.abs((long) accessToken.hashCode()));

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		callback.call(activeSession, SessionState.OPENED, null);
		return activeSession;
	}

	public boolean isOpened() {
		return true;
	}

	public String getAccessToken() {
		return accessToken;
	}

	String getUserId() {
		return userId;
	}

	/** The stand-in finishes its login at once, so no result is waited for. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
