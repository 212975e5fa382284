package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class XiaomiSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final XiaomiSdkManager INSTANCE = new XiaomiSdkManager();
    }

    public static XiaomiSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
