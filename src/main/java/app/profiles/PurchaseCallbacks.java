/*
 * Combines two unrelated two-argument functions chosen by kind, with target cast per branch. Kind
 * 0 is the billing purchase-update handler for PaywallActivity, and onPurchasesUpdated calls it.
 * Any other kind takes a char[] target and finds the next delimiter in a character sequence,
 * returning its index and length 1 or null.
 */
package app.profiles;

import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixtavan.browser.ui.PaywallActivity;
import com.ixtavan.browser.R;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PurchaseCallbacks implements Function2, PurchasesUpdatedListener {
    public final int kind;
    public final Object target;

    /**
     * For kind 0 the target must be a PaywallActivity; for any other kind it must be a char[] of
     * delimiters.
     */
    public PurchaseCallbacks(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                BillingResult result = (BillingResult) p1;
                List list = (List) p2;
                Intrinsics.checkNotNullParameter(result, "result");
                PaywallActivity activity = (PaywallActivity) this.target;
                int responseCode = result.getResponseCode();
                // Code 0 is BillingResponseCode.OK and 1 is USER_CANCELED. Cancelling shows
                // nothing, while any other code shows a long purchase-failed toast and starts no
                // restore.
                if (responseCode != 0) {
                    if (responseCode != 1) {
                        Toast.makeText(activity, R.string.paywall_purchase_failed, 1).show();
                    }
                } else {
                    // A null or empty purchase list on success still reaches the restore below.
                    if (list != null && !list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // At most one toast is shown for a pending purchase, and the restore
                            // still runs.
                            if (((Purchase) iterator.next()).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                Toast.makeText(activity, R.string.paywall_purchase_pending, 1).show();
                                break;
                            }
                        }
                    }
                    // The paywall is put into its loading state before the restore coroutine
                    // starts with the purchase list.
                    activity.setLoading(true);
                    new RestorePurchasesCoroutine(list, activity).start();
                }
                return Unit.INSTANCE;
            default:
                CharSequence charSequence = (CharSequence) p1;
                int index = ((Integer) p2).intValue();
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                char[] delimiters = (char[]) this.target;
                Intrinsics.checkNotNullParameter(charSequence, "<this>");
                // Index of the next delimiter at or after the start index, or -1.
                search:
                {
                    // With exactly one delimiter and a String, String.indexOf does the search. A
                    // negative start is then treated as 0 by Java.
                    if (delimiters.length == 1 && (charSequence instanceof String)) {
                        int length = delimiters.length;
                        if (length == 0) {
                            throw new NoSuchElementException("Array is empty.");
                        }
                        if (length != 1) {
                            throw new IllegalArgumentException("Array has more than one element.");
                        }
                        index = ((String) charSequence).indexOf(delimiters[0], index);
                    } else {
                        // The general path starts at 0 for a negative index and compares each
                        // character against every delimiter. The labelled break leaves with index
                        // on the match.
                        if (index < 0) {
                            index = 0;
                        }
                        int lastIndex = StringsKt.getLastIndex(charSequence);
                        if (index <= lastIndex) {
                            while (true) {
                                char current = charSequence.charAt(index);
                                for (char delimiter : delimiters) {
                                    if (delimiter == current) {
                                        break search;
                                    }
                                }
                                if (index == lastIndex) {
                                    break;
                                }
                                index++;
                            }
                        }
                        // Reached when no character matches or the start lies past the last index,
                        // for example start 9 in "a,b".
                        index = -1;
                    }
                }
                // Example: "a,b;c" with delimiters {',', ';'} and start 2 finds ';' at 3 and
                // returns (3, 1). With start 4 it returns null.
                if (index >= 0) {
                    return new Pair(Integer.valueOf(index), Integer.valueOf(1));
                }
                return null;
        }
    }

    /**
     * The billing client reports a purchase flow's result here; kind 0 handles it.
     */
    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        invoke(billingResult, purchases);
    }
}
