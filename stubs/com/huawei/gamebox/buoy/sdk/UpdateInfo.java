package com.huawei.gamebox.buoy.sdk;

/** Stand-in for the Huawei buoy SDK: the result of its update check. */
public class UpdateInfo {
    private final String newFeatures;

    public UpdateInfo(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public String getNewFeatures() {
        return newFeatures;
    }
}
