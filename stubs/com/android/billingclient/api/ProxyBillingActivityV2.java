// Stand-in for com.android.billingclient.api.ProxyBillingActivityV2 (Play Billing): the library's
// activity for its external-offer flow, which hands the flow's result to a ResultReceiver. Its field
// is obfuscated in the library and named here by what it holds.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
    public ResultReceiver externalOfferDialogResultReceiver;
}
