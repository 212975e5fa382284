package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class UcSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final UcSdkManager INSTANCE = new UcSdkManager();
    }

    public static UcSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
