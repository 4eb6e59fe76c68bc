package com.zenraren.gobeebike.net.model.route;

public class Bounds {
    private Position northeast;//东北角
}
