/*
 * Wraps exactly one order; no code here sets it, so it defaults to null.
 */
package com.zenraren.gobeebike.googlemap.bean;

import java.io.Serializable;

/**
 * 骑行结束 (锁已关闭) 后的订单
 */
public class EndBike implements Serializable {
    private FinishTradeVo tradeVo;

    public FinishTradeVo getTradeVo() {
        return tradeVo;
    }
}
