package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class YoukuSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final YoukuSdkManager INSTANCE = new YoukuSdkManager();
    }

    public static YoukuSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
