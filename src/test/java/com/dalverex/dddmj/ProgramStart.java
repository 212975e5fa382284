package com.dalverex.dddmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.dalverex.dddmj.sdk.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric, not part of the test run: the platform server stand-in,
 * the launcher activity, then each activity the program starts; the game asks for its channel and
 * login at its start as its Unity scripts do, and on the login page it plays as a guest. It prints
 * each activity started and each message sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void run() throws Exception {
        Device device = new Device();
        System.out.println("started " + device.launch().getClass().getName());
        for (int i = 0; i < 2; i++) {
            final Intent[] started = new Intent[1];
            Device.waitFor(() -> (started[0] = shadowOf(Device.app()).getNextStartedActivity()) != null);
            Activity activity = device.start(started[0]);
            System.out.println("started " + activity.getClass().getName());
            if (i == 0) {
                SdkManager.getPasstype("{}");
                SdkManager.login("{}");
            } else {
                ((Button) activity.findViewById(MDResourceUtil.getId("btn_tryplay"))).performClick();
                device.awaitLoginDone();
                System.out.println("played as a guest");
            }
        }
        for (String message : Device.unityMessages()) {
            System.out.println("to Unity: " + message);
        }
        device.close();
    }
}
