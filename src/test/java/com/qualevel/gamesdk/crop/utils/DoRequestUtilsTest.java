/*
 * Tests that DoRequestUtils.doRequest answers asynchronously: the success callback runs on the
 * main looper only after doRequest has returned, and both an HTTP error status and an unreachable
 * server reach callbackError. The shared events list records, in order, the "returned" marker that
 * send adds and each callback's outcome, so the tests can assert ordering by index.
 */
package com.qualevel.gamesdk.crop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.qualevel.gamesdk.crop.data.RequestModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.SdkTestCase;

public class DoRequestUtilsTest extends SdkTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    private void send(String url, HashMap<String, Object> params) {
        DoRequestUtils.doRequest(context, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                // Records whether the callback ran on the main looper, then the LOGIN_ACCOUNT
                // inside the reply's data object, so "true:amy" means main thread and the account
                // the server answered with.
                events.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + reply.optJSONObject("data").optString("LOGIN_ACCOUNT"));
            }

            @Override
            public void callbackError(String error) {
                events.add("error:" + error);
            }
        }, new RequestModel(url, context, params));
        // Added after doRequest returns; a callback run synchronously inside doRequest would land
        // at index 0, ahead of this marker.
        events.add("returned");
    }

    @Test
    public void replyReachesTheMainThreadAfterDoRequestReturned() {
        server.addAccount("amy", "pw");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", "amy");
        params.put("loginPwd", "pw");
        send("https://passport.example/login?lang=zh", params);
        // The reply is posted to the main looper, which await idles until both entries are
        // present.
        await(() -> events.size() == 2);
        assertEquals("returned", events.get(0));
        assertEquals("true:amy", events.get(1));
        // The url names another host, yet the test expects the stub server to see the request
        // under /login with its query kept; the server address comes from SERVER_PROPERTY, set in
        // SdkTestCase.
        assertEquals("zh", server.lastParams("/login").get("lang"));
    }

    @Test
    public void failedRequestsReachCallbackError() throws Exception {
        // An unknown path falls to PublisherServer's default branch, which answers 404 with an
        // empty body; the error text is expected to carry that status.
        send("http://passport.example/no_such_path", new HashMap<String, Object>());
        await(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).startsWith("error:") && events.get(1).contains("404"));

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket right away leaves a port that
        // nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the address set by startServer for the rest of this test; stopServer clears it
        // afterwards.
        System.setProperty(DoRequestUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        send("http://passport.example/login", new HashMap<String, Object>());
        // Four entries: "returned" and the 404 error from the first send, then "returned" and this
        // error from the second.
        await(() -> events.size() == 4);
        assertTrue(events.get(3), events.get(3).startsWith("error:"));
    }
}
