/*
 * Drives the start path on a fresh Device for each test: launching the app, expecting
 * dddmjActivity and then BelreLinLoginActivity to be started in that order, and checking that the
 * first request the server received carried a version key. It then checks that getPasstype reports
 * channel 11 to Unity through SdkCenter.onCallbackMessage, with the callback's data held as an
 * escaped JSON string inside the outer JSON.
 */
package com.dalverex.dddmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrelin.android.belrelin.gamesdk.ui.BelreLinLoginActivity;
import com.belrelin.android.belrelin.gamesdk.util.MDMobileUtil;
import com.dalverex.dddmj.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void splashChecksVersionThenGameOpensLoginPageOnHiyouChannel() {
        device.launch();
        device.next(dddmjActivity.class);
        device.next(BelreLinLoginActivity.class);
        assertTrue(device.server.requests.get(0).containsKey("version"));
        assertEquals("0.0.1", MDMobileUtil.getStringVersionCode());

        SdkManager.getPasstype("");
        assertEquals("SdkCenter.onCallbackMessage {\"callbackType\":\"getPasstype\",\"data\":\"{\\\"channel\\\":\\\"11\\\"}\"}",
                Device.unityMessages().get(0));
    }
}
