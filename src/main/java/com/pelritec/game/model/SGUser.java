/*
 * Mutable holder for the signed-in player's uid, open id and third-party user name. SGVar.meUser
 * starts as an empty instance, so its fields, not the object, are null until set.
 */
package com.pelritec.game.model;

/**
 * 当前登录用户，游戏服务器校验登录串后由游戏设置到 SGVar.meUser
 */
public class SGUser {
    private String uid;
    private String openId;
    private String thirdPartyUserName;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getThirdPartyUserName() { return thirdPartyUserName; }
    public void setThirdPartyUserName(String thirdPartyUserName) { this.thirdPartyUserName = thirdPartyUserName; }
}
