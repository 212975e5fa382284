package com.meizu.gamecenter.sdk;

import android.app.Activity;

/** Stand-in for the Meizu game bar (a floating window, not rebuilt): it keeps its life-cycle state. */
public class MzGameBarPlatform {
    public String state = "new";

    public MzGameBarPlatform(Activity activity, int position) {
    }

    public void onActivityCreate() {
        state = "created";
    }

    public void onActivityResume() {
        state = "resumed";
    }

    public void onActivityPause() {
        state = "paused";
    }

    public void onActivityDestroy() {
        state = "destroyed";
    }
}
