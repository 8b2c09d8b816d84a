/*
 * Robolectric tests that drive PaywallActivity through the licence states it is handed, the
 * buttons each screen offers and the billing results it receives. open builds the activity from
 * the intent Settings uses and idles the main looper. The state that load produces here is
 * UnconfiguredLicense, which closes the screen. openWith therefore clears that finishing mark and
 * then pushes a state through the static showState, so assertions see that state's screen.
 * BillingClient.setAnswersForTest seeds the product details and purchases the billing client
 * answers with, and the @After hook resets both to null so no test inherits another's answers.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import app.profiles.PurchaseCallbacks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixtavan.browser.R;

import java.util.Collections;
import java.util.Date;

import license.ActiveLicense;
import license.DeviceMismatchLicense;
import license.ExpiredLicense;
import license.LicenseState;
import license.NoLicense;
import license.TrialLicense;
import license.UnconfiguredLicense;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaywallActivityTest {
    /**
     * JSON for one subscription product; %s receives comma-separated subscriptionOfferDetails
     * objects. For example, product("{\"offerIdToken\":\"t1\",...}") yields a product with the
     * single offer t1.
     */
    private static final String OFFER = "{\"productId\":\"subscription\",\"type\":\"subs\",\"subscriptionOfferDetails\":[%s]}";

    /** Robolectric's finish and finishAffinity both only mark the activity finishing; this counts the latter. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Static, so it survives across activity instances; the back-press test sets it to 0
         * before counting.
         */
        static int affinity;

        @Implementation
        protected void finishAffinity() {
            affinity++;
            // Calling super keeps the finishing mark, so isFinishing still reports true after an
            // affinity finish.
            super.finishAffinity();
        }
    }

    @After
    public void unpaid() {
        // Both answers set to null, so the next test starts with no products and no purchases.
        BillingClient.setAnswersForTest(null, null);
    }

    /** Starts the paywall with the intent the licence row of Settings builds. */
    private static PaywallActivity open() {
        PaywallActivity activity = Robolectric.buildActivity(PaywallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaywallActivity.class)).setup().get();
        // Runs the work the activity posted during setup, so the licence load has already
        // delivered its state when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the paywall, clears the finish this build's state asked for, and hands it a state. */
    private static PaywallActivity openWith(LicenseState state) {
        PaywallActivity activity = open();
        // Without this, assertScreen's isFinishing check would fail, because the load during open
        // already finished the screen.
        shadowOf(activity).resetIsFinishing();
        PaywallActivity.showState(activity, state);
        return activity;
    }

    private static void click(PaywallActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The click can post its follow-up (toasts, state changes) to the main looper; idling runs
        // it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The label of a shown action button, or null when it is hidden. */
    private static String action(PaywallActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Both GONE and INVISIBLE count as hidden and give null, which assertScreen compares
        // against a 0 resource id.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void assertScreen(PaywallActivity a, String title, int body, int primary, int secondary) {
        // Resolves the body resource to text and delegates, so both overloads share the same
        // checks.
        assertScreen(a, title, a.getString(body), primary, secondary);
    }

    private static void assertScreen(PaywallActivity a, String title, String body, int primary, int secondary) {
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(body, ((TextView) a.findViewById(R.id.tv_body)).getText().toString());
        // A 0 id means the button must be hidden; otherwise its label must equal that string.
        assertEquals(primary == 0 ? null : a.getString(primary), action(a, R.id.btn_primary));
        assertEquals(secondary == 0 ? null : a.getString(secondary), action(a, R.id.btn_secondary));
        // Every screen check also requires the spinner gone and the activity still open, so a
        // state that closes the paywall cannot pass as a shown screen.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertFalse(a.isFinishing());
    }

    private static ProductDetails product(String offers) throws Exception {
        return new ProductDetails(String.format(OFFER, offers));
    }

    private static Purchase purchase(int jsonState) throws Exception {
        // The purchaseState number is spliced in as given; the tests use 0 and 4, and 4 is the
        // value paired with the pending toast below.
        return new Purchase("{\"productId\":\"subscription\",\"purchaseToken\":\"tok\",\"purchaseState\":"
                + jsonState + ",\"acknowledged\":false}", "sig");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void loadsTheStateOfThisBuildWhichClosesThePaywall() {
        PaywallActivity a = open();

        // With no products seeded, the price line falls back to paywall_price_missing; the closing
        // state also hides both buttons.
        assertSame(UnconfiguredLicense.INSTANCE, a.state);
        assertEquals(a.getString(R.string.paywall_price_missing), ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertNull(action(a, R.id.btn_primary));
        assertNull(action(a, R.id.btn_secondary));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsEachStateItIsHanded() {
        // The trial title is formatted with the day count, here 5.
        PaywallActivity a = openWith(new TrialLicense(5));
        assertScreen(a, a.getString(R.string.paywall_trial_title, 5), R.string.paywall_trial_body,
                R.string.paywall_btn_subscribe, R.string.paywall_btn_later);

        // 30 days in milliseconds is 2,592,000,000, past Integer.MAX_VALUE, so the long literal
        // 30L keeps the product from overflowing.
        long until = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
        // Formats the date the same way the assertions expect the screen to show it, with the
        // activity's medium date format.
        String date = DateFormat.getMediumDateFormat(a).format(new Date(until));
        PaywallActivity.showState(a, new ActiveLicense(until));
        assertScreen(a, a.getString(R.string.paywall_active_title), a.getString(R.string.paywall_active_body_date, date),
                R.string.paywall_btn_manage, R.string.paywall_btn_close);
        // With a null end date the active screen drops the date and uses the plain body.
        PaywallActivity.showState(a, new ActiveLicense(null));
        assertScreen(a, a.getString(R.string.paywall_active_title), R.string.paywall_active_body,
                R.string.paywall_btn_manage, R.string.paywall_btn_close);

        PaywallActivity.showState(a, ExpiredLicense.INSTANCE);
        assertScreen(a, a.getString(R.string.paywall_expired_title), R.string.paywall_expired_body,
                R.string.paywall_btn_subscribe, R.string.paywall_btn_reload);

        // A mismatch carrying a future time shows a wait message with that date and no primary
        // button; with 0 it offers a transfer instead.
        PaywallActivity.showState(a, new DeviceMismatchLicense(until));
        assertScreen(a, a.getString(R.string.paywall_mismatch_title), a.getString(R.string.paywall_mismatch_wait, date),
                0, R.string.paywall_btn_reload);
        PaywallActivity.showState(a, new DeviceMismatchLicense(0));
        assertScreen(a, a.getString(R.string.paywall_mismatch_title), R.string.paywall_mismatch_body,
                R.string.paywall_btn_transfer, R.string.paywall_btn_reload);

        // NoLicense offers only retry; its secondary button is hidden.
        PaywallActivity.showState(a, NoLicense.INSTANCE);
        assertScreen(a, a.getString(R.string.paywall_unavailable_title), R.string.paywall_unavailable_body,
                R.string.paywall_btn_retry, 0);

        // Handing in the unconfigured state later still closes the screen, not only at load.
        PaywallActivity.showState(a, UnconfiguredLicense.INSTANCE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void subscribeAnswersWithAToastAndNeverReachesAnActiveLicence() throws Exception {
        // With no billing answers seeded, subscribe reports billing as unavailable and leaves the
        // state and screen alone.
        PaywallActivity a = openWith(ExpiredLicense.INSTANCE);
        click(a, R.id.btn_primary);
        assertEquals(a.getString(R.string.paywall_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertSame(ExpiredLicense.INSTANCE, a.state);
        assertFalse(a.isFinishing());

        // A product is answered but no purchase, so the flow ends in purchase_failed and the trial
        // state stays.
        BillingClient.setAnswersForTest(Collections.singletonList(
                product("{\"offerIdToken\":\"t1\",\"pricingPhases\":[{\"formattedPrice\":\"$3\"}]}")), null);
        PaywallActivity b = openWith(new TrialLicense(3));
        click(b, R.id.btn_primary);
        assertEquals(b.getString(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(new TrialLicense(3), b.state);
        assertFalse(b.isFinishing());
    }

    @Test
    public void reloadChecksTheLicenceAgain() {
        PaywallActivity a = openWith(ExpiredLicense.INSTANCE);
        // On the expired screen the secondary button reloads; the recheck answers
        // UnconfiguredLicense, which hides the buttons and closes.
        click(a, R.id.btn_secondary);

        assertSame(UnconfiguredLicense.INSTANCE, a.state);
        assertNull(action(a, R.id.btn_primary));
        assertNull(action(a, R.id.btn_secondary));
        assertTrue(a.isFinishing());
    }

    @Test
    public void transferAsksLicenseManagerAndShowsItsAnswer() {
        PaywallActivity a = openWith(new DeviceMismatchLicense(0));
        // Primary on a mismatch with 0 is transfer; its answer is shown through the same path,
        // here the closing state.
        click(a, R.id.btn_primary);

        assertSame(UnconfiguredLicense.INSTANCE, a.state);
        assertNull(action(a, R.id.btn_secondary));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = AffinityShadow.class)
    public void backFinishesForAValidStateAndLeavesTheAppOtherwise() {
        AffinityShadow.affinity = 0;
        PaywallActivity trial = openWith(new TrialLicense(2));
        // A trial is a valid state, so back only finishes this screen and finishAffinity is not
        // called.
        trial.onBackPressed();
        assertTrue(trial.isFinishing());
        assertEquals(0, AffinityShadow.affinity);

        PaywallActivity expired = openWith(ExpiredLicense.INSTANCE);
        // An expired licence makes back leave the app, so finishAffinity is counted once.
        expired.onBackPressed();
        assertTrue(expired.isFinishing());
        assertEquals(1, AffinityShadow.affinity);
    }

    @Test
    public void reportedPurchaseIsProcessedAndTheLicenceCheckedAgain() throws Exception {
        // The stand-in's flow reports the purchase to the listener the paywall gave its client. The
        // check answers with this build's state, which closes the paywall through showState; the
        // restore's own close (ActiveLicense only) cannot be reached without a licence server.
        BillingClient.setAnswersForTest(Collections.singletonList(
                product("{\"offerIdToken\":\"t1\",\"pricingPhases\":[{\"formattedPrice\":\"$3\"}]}")),
                Collections.singletonList(purchase(0)));
        PaywallActivity a = openWith(new TrialLicense(3));
        click(a, R.id.btn_primary);

        // The success path shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        assertSame(UnconfiguredLicense.INSTANCE, a.state);
        assertNull(action(a, R.id.btn_primary));
        assertTrue(a.isFinishing());
    }

    @Test
    public void priceComesFromTheLastPhaseOfTheFirstOfferAndAnOfferWithoutTokenFails() throws Exception {
        // Offer t1 has two phases, "Free" then "$3", and offer t2 has "$9". The price is the last
        // phase of the first offer, "$3", so t2 is ignored.
        BillingClient.setAnswersForTest(Collections.singletonList(product(
                "{\"offerIdToken\":\"t1\",\"pricingPhases\":[{\"formattedPrice\":\"Free\"},{\"formattedPrice\":\"$3\"}]},"
                        + "{\"offerIdToken\":\"t2\",\"pricingPhases\":[{\"formattedPrice\":\"$9\"}]}")), null);
        PaywallActivity a = openWith(ExpiredLicense.INSTANCE);
        assertEquals(a.getString(R.string.paywall_price_value, "$3"), ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(a.getString(R.string.paywall_btn_subscribe_price, "$3"), action(a, R.id.btn_primary));

        // Without an offer token the billing flow is not started, so Play's purchase is not reported.
        BillingClient.setAnswersForTest(Collections.singletonList(product("{\"pricingPhases\":[]}")),
                Collections.singletonList(purchase(0)));
        PaywallActivity b = openWith(ExpiredLicense.INSTANCE);
        assertEquals(b.getString(R.string.paywall_price_missing), ((TextView) b.findViewById(R.id.tv_price)).getText().toString());
        click(b, R.id.btn_primary);
        assertEquals(b.getString(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertSame(ExpiredLicense.INSTANCE, b.state);
        assertFalse(b.isFinishing());
    }

    @Test
    public void purchaseResultsOtherThanOkSkipTheRestoreAndPendingOnesAreStillRestored() throws Exception {
        PaywallActivity a = openWith(new TrialLicense(3));
        // The same listener the paywall registers with its billing client.
        PurchaseCallbacks listener = new PurchaseCallbacks(0, a);

        // A user cancel is silent: no toast and no state change.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(new TrialLicense(3), a.state);

        // Any other non-OK code shows purchase_failed and skips the restore.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.paywall_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(new TrialLicense(3), a.state);
        assertFalse(a.isFinishing());

        // OK with a purchase whose state is 4 shows the pending toast, yet the licence is still
        // checked again, which yields the unconfigured state.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.paywall_purchase_pending), ShadowToast.getTextOfLatestToast());
        assertSame(UnconfiguredLicense.INSTANCE, a.state);
    }

    @Test
    public void activeLicenceOffersPlaySubscriptionsAndClose() {
        PaywallActivity a = openWith(new ActiveLicense(null));
        click(a, R.id.btn_primary);
        // Manage opens the store's subscriptions page with ACTION_VIEW and keeps the paywall open;
        // close then finishes it.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", play.getDataString());
        assertFalse(a.isFinishing());

        click(a, R.id.btn_secondary);
        assertTrue(a.isFinishing());
    }
}
