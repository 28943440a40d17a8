/*
 * Immutable amount in yuan, kept as a BigDecimal so that converting to fen is exact. For example,
 * 6.50 yuan gives 650.00.
 */
package com.pelritec.game.model;

import java.math.BigDecimal;

/**
 * 人民币金额，以元为单位保存
 */
public class SGMoney {
    private final BigDecimal yuan;

    /**
     * A null yuan is stored as is, and valueOfRMBFen then throws NullPointerException.
     */
    public SGMoney(BigDecimal yuan) {
        this.yuan = yuan;
    }

    /** 以分为单位，例如 6 元为 600 */
    public BigDecimal valueOfRMBFen() {
        return yuan.multiply(BigDecimal.valueOf(100));
    }
}
