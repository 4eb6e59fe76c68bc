/*
 * Holds one trip summary: an int id and duration, a long start_time, and number and total as
 * strings, each read through a getter that mirrors the field name.
 */
package com.zenraren.gobeebike.net.model;

/**
 * 行程列表的一项; duration and start_time in seconds
 */
public class TripItem {
    private int id;
    private String number;
    private int duration;
    private long start_time;
    private String total;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getDuration() {
        return duration;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTotal() {
        return total;
    }
}
