// Stand-in for Stripe's Android SDK (a billing service): a key that cannot be used.
package com.stripe.android.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
