package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class VivoSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final VivoSdkManager INSTANCE = new VivoSdkManager();
    }

    public static VivoSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
