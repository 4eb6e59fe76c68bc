/*
 * Serializable pair of a coupon record and a trade record with plain getters and setters. toString
 * calls toString on both, so both must be set before it is used.
 */
package com.zenraren.gobeebike.googlemap.bean;

import java.io.Serializable;

/**
 * 更新车辆的使用状态
 */


public class FinishBikeState implements Serializable{
    private FinishCouponVo couponVo;
    private FinishTradeVo tradeVo;

    public FinishCouponVo getCouponVo() {
        return couponVo;
    }

    public void setCouponVo(FinishCouponVo couponVo) {
        this.couponVo = couponVo;
    }

    public FinishTradeVo getTradeVo() {
        return tradeVo;
    }

    public void setTradeVo(FinishTradeVo tradeVo) {
        this.tradeVo = tradeVo;
    }

    @Override
    public String toString() {
        return "FinishBikeState{" +
                "couponVo=" + couponVo.toString() +
                ",tradeVo=" + tradeVo.toString()
                ;
    }
}
