package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class AmigoSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final AmigoSdkManager INSTANCE = new AmigoSdkManager();
    }

    public static AmigoSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
