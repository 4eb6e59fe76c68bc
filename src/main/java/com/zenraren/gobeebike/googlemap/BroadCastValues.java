/*
 * Two string constants marked as broadcast names, each equal to its own name in lowercase.
 */
package com.zenraren.gobeebike.googlemap;

public class BroadCastValues {
    /**
     * Broadcast
     */
    public static final String MAP_INIT_GET_BIKE = "map_init_get_bike";
    public static final String UNLOCKING_SUCCESS = "unlocking_success";
}
