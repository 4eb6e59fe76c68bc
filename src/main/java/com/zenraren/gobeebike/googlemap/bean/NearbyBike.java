/*
 * Extends the bike's number and coordinates with a whole-number distance.
 */
package com.zenraren.gobeebike.googlemap.bean;

/**
 * 附近的车辆, distance 为到当前位置的米数
 */
public class NearbyBike extends BikeVo {
    private int distance;

    public int getDistance() {
        return distance;
    }
}
