/*
 * Mutable settings passed to PelriTecGameSDK.init. gameId is sent as game in every request,
 * signKey is appended to the data before md5 signing, and supportLogout decides whether logout
 * succeeds. All fields stay null, 0 or false until set.
 */
package com.pelritec.sdk.model;

public class PelriTecGameSetting {
    private String gameId;
    private String signKey;
    private String partner;
    private int orientation;
    private boolean supportLogout;

    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getSignKey() { return signKey; }
    public void setSignKey(String signKey) { this.signKey = signKey; }
    public String getPartner() { return partner; }
    public void setPartner(String partner) { this.partner = partner; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public boolean isSupportLogout() { return supportLogout; }
    public void setSupportLogout(boolean supportLogout) { this.supportLogout = supportLogout; }
}
