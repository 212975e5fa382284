/*
 * Registers this Unity-based activity with SdkManager under the Hiyou type and runs the SDK's
 * setup. It then passes resume, pause and destroy on to SdkManager, each after the superclass has
 * handled it.
 */
package com.dalverex.dddmj;

import android.os.Bundle;

import com.dalverex.dddmj.hiyou.UnityPlayerActivity;
import com.dalverex.dddmj.sdk.SdkManager;
import com.dalverex.dddmj.sdk.SdkType;

/**
 * The game's activity: it picks the Hiyou channel and forwards its life cycle to SdkManager.
 */
public class dddmjActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.setActivity(this, SdkType.SDK_TYPE_HIYOU);
        SdkManager.initSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AccountTest finds these forwarded calls reporting status to the server only after the
        // toolbar has started.
        SdkManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.onDestroy();
    }
}
