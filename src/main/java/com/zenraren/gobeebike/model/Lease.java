/*
 * Holds only four byte constants for lease status, numbered 0 to 3.
 */
package com.zenraren.gobeebike.model;

public class Lease {

    public static final byte STATUS_FREE = 0x0;
    public static final byte STATUS_USING = 0x1;
    public static final byte STATUS_RESERVED = 0x2;
    public static final byte STATUS_UNLOCK_ING = 0x3;

}
