// Stand-in for Play Billing's internal helper in com.google.android.gms.internal.play_billing (its
// class and member names are obfuscated in the library, so it is named here by what it does): the
// warning log and the BillingResult read from a returned Intent that ProxyBillingActivityV2 uses.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;

public final class BillingInternals {
    private BillingInternals() {
    }

    public static void logWarn(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }

    /** A missing Intent reads as ERROR (6); a missing RESPONSE_CODE as OK (0). */
    public static BillingResult billingResultFromIntent(Intent intent, String tag) {
        if (intent == null) {
            logWarn(tag, "Got null intent!");
            return BillingResult.newBuilder().setResponseCode(6).setDebugMessage("An internal error occurred.").build();
        }
        Bundle extras = intent.getExtras();
        int code = extras == null ? 0 : extras.getInt("RESPONSE_CODE", 0);
        String message = extras == null ? "" : extras.getString("DEBUG_MESSAGE", "");
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
