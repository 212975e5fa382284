package com.dalverex.dddmj.sdk;

/**
 * No SDK of this channel is in the project, so it does what SdkCommon does.
 */
public class BaiduSdkManager extends SdkCommon {
    private static class SingletonHolder {
        static final BaiduSdkManager INSTANCE = new BaiduSdkManager();
    }

    public static BaiduSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
