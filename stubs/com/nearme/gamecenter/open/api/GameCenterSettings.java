package com.nearme.gamecenter.open.api;

/** Stand-in for the Oppo game centre SDK: its settings. */
public abstract class GameCenterSettings {
    public static boolean isDebugModel;
    public static boolean isOritationPort;
    public static boolean proInnerSwitcher;

    public GameCenterSettings(String appKey, String appSecret) {
    }

    public abstract void onForceReLogin();

    public abstract void onForceUpgradeCancel();
}
