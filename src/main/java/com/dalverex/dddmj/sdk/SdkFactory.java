/*
 * Maps a channel type from SdkType to that channel's manager through its getInstance. SdkManager
 * calls this on every request, so the channel chosen depends only on the stored type. Any value
 * without a case falls to the SdkCommon no-op manager.
 */
package com.dalverex.dddmj.sdk;

public class SdkFactory {
    public static SdkBase getSdk(int sdkType)
    {
        SdkBase instance = null;
        switch (sdkType)
        {
            case SdkType.SDK_TYPE_UC:
                instance = UcSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_OPPO:
                instance = OppoSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_360:
                instance = QihuSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_XIAOMI:
                instance = XiaomiSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_BAIDU:
                instance = BaiduSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_MEIZU:
                instance = MeizuSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_HUAWEI:
                instance = HuaweiSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_VIVO:
                instance = VivoSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_AMIGO:
                instance = AmigoSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_HIYOU:
                instance = HiyouSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_MUZHIWAN:
                instance = MuzhiwanSdkManager.getInstance();
                break;
            case SdkType.SDK_TYPE_YOUKU:
                instance = YoukuSdkManager.getInstance();
                break;
            // For example type 0, before SdkManager.setActivity has run, or type 8, which SdkType
            // leaves out, lands here.
            default:
                instance = SdkCommon.getInstance();
                break;
        }
        return instance;
    }
}
