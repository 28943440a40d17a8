package com.pelritec.game;

import com.pelritec.game.interf.SGChargerInf;

/**
 * 渠道支付的公共父类
 */
public abstract class SGChargerCommon implements SGChargerInf {
}
