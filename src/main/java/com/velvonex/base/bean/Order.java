/*
 * Mutable bean holding one payment order: the game's own fields plus the SDK's order id and pay
 * type, all set through setters. toString renders the whole object as JSON.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

/**
 * 订单信息。
 * money is in fen (1/100 yuan). cpOrderId is the game's order number, velvonexOrderId the SDK's,
 * given by the server when the order is placed.
 */
public class Order {

    private String cpOrderId;
    private String velvonexOrderId;
    /**
     * As an int of fen, the largest amount it can hold is 2147483647 fen, about 21.47 million
     * yuan.
     */
    private int money;
    private String productId;
    private String productName;
    private int productCount;
    private String productDescription;
    /**
     * 游戏服务器的支付回调地址
     */
    private String notifyUrl;
    /**
     * 透传参数
     */
    private String payExtraData;
    private String payType;
    /**
     * 补单查询的次数
     */
    private int retryTime;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * There is no getter, so retryTime leaves this object only through the JSON made by toString.
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public String toString() {
        // Gson reads the fields by reflection, so the JSON keys are the field names (cpOrderId,
        // money, retryTime and so on), and renaming a field changes the output. Null fields are
        // left out under Gson's defaults.
        return new Gson().toJson(this);
    }
}
