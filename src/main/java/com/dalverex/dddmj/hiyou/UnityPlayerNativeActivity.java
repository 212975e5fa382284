/*
 * Creates a UnityPlayer bound to this activity and makes it the whole content view; subclasses
 * reach it through mUnityPlayer, which is null before onCreate.
 */
package com.dalverex.dddmj.hiyou;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player's view.
 */
public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
