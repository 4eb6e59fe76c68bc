/*
 * An empty class with no fields, methods or explicit constructor.
 */
package com.zenraren.gobeebike.net.model;

public class AutoLogin {
}
