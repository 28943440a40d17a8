/*
 * Immutable uid and token pair that PelriTecGameSDK creates after a successful login; its uid is
 * sent in order requests.
 */
package com.pelritec.sdk.model;

public class PelriTecUser {
    private final String uid;
    private final String token;

    public PelriTecUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
}
