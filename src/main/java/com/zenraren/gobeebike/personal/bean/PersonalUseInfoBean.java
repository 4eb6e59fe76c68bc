/*
 * Holds ride totals as three strings, distance, duration and calorie, each readable through a
 * getter only.
 */
package com.zenraren.gobeebike.personal.bean;

/**
 * 骑行信息: 公里数, 时长, 卡路里
 */
public class PersonalUseInfoBean {
    private String distance;
    private String duration;
    private String calorie;

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getCalorie() {
        return calorie;
    }
}
