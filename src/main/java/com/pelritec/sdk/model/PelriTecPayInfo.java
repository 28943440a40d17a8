/*
 * Serializable so it can travel in an Intent extra to PelriTecPayActivity. PelriTecCore.getOrder
 * sends its fields as goodsId, goodsName, count, money, cpOrderId, callbackUrl and callbackInfo.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;

/**
 * 订单信息，金额以分为单位
 */
public class PelriTecPayInfo implements Serializable {
    private String goodsId;
    private String goodsName;
    private int count;
    /**
     * An int number of fen, for example 600 for 6 yuan. There is no range check, so zero or
     * negative amounts are passed through unchanged.
     */
    private int money;
    private String orderId;
    private String callbackUrl;
    private String callbackInfo;

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getCallbackInfo() { return callbackInfo; }
    public void setCallbackInfo(String callbackInfo) { this.callbackInfo = callbackInfo; }
}
