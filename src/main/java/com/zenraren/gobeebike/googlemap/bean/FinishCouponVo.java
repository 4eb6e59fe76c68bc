package com.zenraren.gobeebike.googlemap.bean;

import java.io.Serializable;

/**
 * 行程结束时的优惠券
 */
public class FinishCouponVo implements Serializable {
}
