// Stand-in for Stripe's Android SDK (a billing service): see Stripe.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
