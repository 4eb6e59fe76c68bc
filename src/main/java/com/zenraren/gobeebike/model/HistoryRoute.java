package com.zenraren.gobeebike.model;

import com.zenraren.gobeebike.googlemap.bean.EndBike;

/**
 * 历史行程: 订单和轨迹, in the form of a ride's end
 */
public class HistoryRoute extends EndBike {
}
