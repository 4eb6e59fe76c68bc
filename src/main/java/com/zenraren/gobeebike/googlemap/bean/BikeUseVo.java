/*
 * Carries one ride's details, every one of them text, through getters only; nothing in the class
 * assigns a field, so each reads null until it is filled from outside.
 */
package com.zenraren.gobeebike.googlemap.bean;

import java.io.Serializable;

/**
 * 一次骑行: 车辆编号, 时间, 公里数, 时长, 卡路里, 轨迹 (encoded polyline)
 */
public class BikeUseVo implements Serializable {
    private String number;
    private String startTime;
    private String endTime;
    /**
     * Text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String distance;
    private String duration;
    private String calorie;
    private String orbit;

    public String getNumber() {
        return number;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getOrbit() {
        return orbit;
    }
}
