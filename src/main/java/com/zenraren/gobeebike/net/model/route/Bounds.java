/*
 * Holds the northeast and southwest corners of a bounding box, exposed through getters only.
 */
package com.zenraren.gobeebike.net.model.route;

public class Bounds {
    private Position northeast;//东北角
    private Position southwest;//西南角

    public Position getNortheast() {
        return northeast;
    }

    public Position getSouthwest() {
        return southwest;
    }
}
