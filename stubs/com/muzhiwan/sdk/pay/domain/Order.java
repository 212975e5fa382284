package com.muzhiwan.sdk.pay.domain;

/** Stand-in for the Muzhiwan SDK: an order. */
public class Order {
    public String extern;
    public int money;
    public String productdesc;
    public String productid;
    public String productname;

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductname() {
        return productname;
    }
}
