package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game centre SDK: an order. */
public class MzBuyInfo {
    public int buyCount;
    public String cpUserInfo;
    public String orderAmount;
    public String orderId;
    public String perPrice;
    public String productBody;
    public String productId;
    public String productSubject;
    public String productUnit;
    public String sign;
    public String signType;
    public long createTime;
    public String appid;
    public String userUid;
    public int payType;

    public MzBuyInfo setBuyCount(int buyCount) { this.buyCount = buyCount; return this; }
    public MzBuyInfo setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; return this; }
    public MzBuyInfo setOrderAmount(String orderAmount) { this.orderAmount = orderAmount; return this; }
    public MzBuyInfo setOrderId(String orderId) { this.orderId = orderId; return this; }
    public MzBuyInfo setPerPrice(String perPrice) { this.perPrice = perPrice; return this; }
    public MzBuyInfo setProductBody(String productBody) { this.productBody = productBody; return this; }
    public MzBuyInfo setProductId(String productId) { this.productId = productId; return this; }
    public MzBuyInfo setProductSubject(String productSubject) { this.productSubject = productSubject; return this; }
    public MzBuyInfo setProductUnit(String productUnit) { this.productUnit = productUnit; return this; }
    public MzBuyInfo setSign(String sign) { this.sign = sign; return this; }
    public MzBuyInfo setSignType(String signType) { this.signType = signType; return this; }
    public MzBuyInfo setCreateTime(long createTime) { this.createTime = createTime; return this; }
    public MzBuyInfo setAppid(String appid) { this.appid = appid; return this; }
    public MzBuyInfo setUserUid(String userUid) { this.userUid = userUid; return this; }
    public MzBuyInfo setPayType(int payType) { this.payType = payType; return this; }

    public String getOrderId() {
        return orderId;
    }
}
