/*
 * Checks that a request entity built from a Bundle keeps the caller's values over its defaults,
 * turns a null string into an empty one and still fills fields the caller left out. It also checks
 * that LoginData carries the login name and adds the SDK version when built for sending.
 */
package com.qualevel.gamesdk.crop.data;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestEntityTest {

    @Test
    public void callerValuesOverrideTheDefaults() {
        Bundle bundle = new Bundle();
        bundle.putString(HttpRequestEntity.CHANNELID, "amazon");
        bundle.putString("roleLevel", null);
        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        assertEquals("amazon", entity.get(HttpRequestEntity.CHANNELID));
        assertEquals("", entity.get("roleLevel"));
        assertEquals("android", entity.get(HttpRequestEntity.DEVICEPLATE));
        assertEquals("gm99", entity.get(HttpRequestEntity.PTCODE));

        LoginData login = new LoginData("amy", "pw", "1", "sig");
        assertEquals("amy", login.get(HttpRequestEntity.LOGINNAME));
        assertEquals("2.1", login.buildRequestEntityForSend().get(HttpRequestEntity.SDKVERSION));
    }
}
