// Stand-in for Stripe's Android SDK, a billing service that cannot be had here. It answers unpaid:
// createToken calls onError, unless a test's own call to letTokensThrough lets a token through.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private static boolean tokensThrough;

    public Stripe(Context context, String publishableKey) throws AuthenticationException {
        if (publishableKey == null || publishableKey.isEmpty()) {
            throw new AuthenticationException("Invalid publishable key");
        }
    }

    /** For tests only: whether createToken hands out tokens. */
    public static void letTokensThrough(boolean through) {
        tokensThrough = through;
    }

    public void createToken(Card card, TokenCallback callback) {
        if (!tokensThrough) {
            callback.onError(new Exception("Payment is not available"));
        } else if (!card.validateCard()) {
            callback.onError(new Exception("Invalid card"));
        } else {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
        }
    }
}
