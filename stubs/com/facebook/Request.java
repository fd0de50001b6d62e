/*
 * Stand-in for the Facebook Android SDK 3.x Request: the "me" request answers with the stand-in
 * session's user, its id and its token for business.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		final String id = session.getUserId();
		callback.onCompleted(new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return "fb" + id;
			}

			public Object getProperty(String name) {
				return "token_for_business".equals(name) ? "biz" + id : null;
			}
		}, new Response());
	}
}
