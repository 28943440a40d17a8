/*
 * SDK login, order and QR-code endpoints, built when the class loads from SGConfig.BASE_URL, so
 * they use the same pelritec.server value.
 */
package com.pelritec.sdk;

import com.pelritec.game.config.SGConfig;

/**
 * SDK 服务器地址，与 SGConfig 同一根地址
 */
public class PelriTecConstant {
    public static final String LY_LOGIN_URL = SGConfig.BASE_URL + "/sdk/login";
    public static final String LY_ORDER_URL = SGConfig.BASE_URL + "/sdk/order";
    public static final String LY_ZFB_QR_URL = SGConfig.BASE_URL + "/sdk/qrcode";
}
