/*
 * BaseBean subclass carrying two date strings and a BikeVo. toString calls bikeVo.toString(), so
 * bikeVo must be non-null when printed, while the date fields may be null.
 */
package com.zenraren.gobeebike.googlemap.bean;

import com.zenraren.gobeebike.net.BaseBean;

/**
 * 车辆的预订状态
 */

public class OrderBikeState extends BaseBean{
    private String date;
    private String out_date;
    private BikeVo bikeVo;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOut_date() {
        return out_date;
    }

    public void setOut_date(String out_date) {
        this.out_date = out_date;
    }

    public BikeVo getBikeVo() {
        return bikeVo;
    }

    public void setBikeVo(BikeVo bikeVo) {
        this.bikeVo = bikeVo;
    }

    @Override
    public String toString() {
        return "OrderBikeState{" +
                "date=" + date +
                "out_date=" + out_date +
                ",bikeVo=" +bikeVo.toString() + "}"
                ;
    }
}
