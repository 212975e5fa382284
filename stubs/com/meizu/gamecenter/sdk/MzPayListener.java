package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game centre SDK: the pay result. */
public interface MzPayListener {
    void onPayResult(int code, MzBuyInfo buyInfo, String msg);
}
