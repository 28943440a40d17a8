/*
 * Mutable bean the game fills in before calling payFixed or payUnFixed. It carries the item, the
 * amount as SGMoney, the game's order and callback data, and the callback that receives the
 * payment result.
 */
package com.pelritec.game.model;

import com.pelritec.game.interf.SGPayCallBackInf;

/**
 * 游戏发起支付时填写的参数
 */
public class SGPayParam {
    private SGPayCallBackInf payCallback;
    private String itemId;
    private String itemName;
    private int itemCount;
    /**
     * Amount in yuan; valueOfRMBFen gives it in fen, the unit used by PelriTecPayInfo's money.
     */
    private SGMoney money;
    /**
     * The game's own order id; the matching PelriTecPayInfo field is sent to the server as
     * cpOrderId.
     */
    private String orderId;
    /**
     * Sent with the order request as callbackUrl and callbackInfo through the matching
     * PelriTecPayInfo fields.
     */
    private String callbackUrl;
    private String callbackInfo;

    public SGPayCallBackInf getPayCallback() { return payCallback; }
    public void setPayCallback(SGPayCallBackInf payCallback) { this.payCallback = payCallback; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public int getItemCount() { return itemCount; }
    public void setItemCount(int itemCount) { this.itemCount = itemCount; }
    public SGMoney getMoney() { return money; }
    public void setMoney(SGMoney money) { this.money = money; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getCallbackInfo() { return callbackInfo; }
    public void setCallbackInfo(String callbackInfo) { this.callbackInfo = callbackInfo; }
}
