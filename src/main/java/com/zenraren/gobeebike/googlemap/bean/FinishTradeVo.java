/*
 * Bundles an order's amount and status, both strings, with its ride; status has no numeric form,
 * so it is compared as text.
 */
package com.zenraren.gobeebike.googlemap.bean;

import java.io.Serializable;

/**
 * 行程的订单: 金额, 状态 ("0" 未付款, "1" 已付款) 和骑行信息
 */
public class FinishTradeVo implements Serializable {
    private String amount;
    private String status;
    private BikeUseVo bikeUseVo;

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public BikeUseVo getBikeUseVo() {
        return bikeUseVo;
    }
}
