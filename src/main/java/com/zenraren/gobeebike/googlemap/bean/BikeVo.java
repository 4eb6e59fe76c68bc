/*
 * Carries a bike's number and its coordinates as doubles; toString prints all three, for example
 * BikeVo{number=7,lat=1.5,lng=2.0}.
 */
package com.zenraren.gobeebike.googlemap.bean;

/**
 * 车辆: 编号和位置
 */
public class BikeVo {
    private String number;
    private double lat;
    private double lng;

    public String getNumber() {
        return number;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "BikeVo{number=" + number + ",lat=" + lat + ",lng=" + lng + "}";
    }
}
