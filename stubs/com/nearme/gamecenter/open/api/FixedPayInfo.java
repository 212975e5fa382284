package com.nearme.gamecenter.open.api;

/** Stand-in for the Oppo game centre SDK: a fixed-price order (amount in fen). */
public class FixedPayInfo {
    public final String order;
    public final String attach;
    public final int amount;
    public String productDesc;
    public String productName;
    public int goodsCount;
    public String callbackUrl;

    public FixedPayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
