/*
 * Presents the subscription paywall and reacts to the current licence state. onCreate finds the
 * views, stores them in a SwitchHolder, creates a BillingHelper and calls loadProducts, which
 * shows the spinner and starts a PaywallLicenseLoader. showState stores the given LicenseState and
 * reads the price from productDetails. For each state it picks a title, a body and up to two
 * actions, and showContent puts them on screen. launchPurchase starts a purchase of the first
 * subscription offer, and onDestroy closes the billing helper.
 */
package com.ixtavan.browser.ui;

import app.actions.PaywallAction;

import app.listeners.ClickListener;

import app.profiles.ActivityCallbacks;
import app.profiles.PaywallClickAction;
import app.profiles.PaywallLicenseLoader;
import app.profiles.PurchaseCallbacks;

import app.widget.SwitchHolder;

import license.ActiveLicense;
import license.BillingHelper;
import license.DeviceMismatchLicense;
import license.ExpiredLicense;
import license.LicenseState;
import license.NoLicense;
import license.TrialLicense;
import license.UnconfiguredLicense;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.button.MaterialButton;
import com.ixtavan.browser.R;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class PaywallActivity extends AppCompatActivity {
    /**
     * Holds the views by slot: first is the primary button, second the secondary text, third the
     * progress bar, fourth the body, fifth the price and sixth the title. The methods below cast
     * each slot back to that type, so the assignment order in onCreate must be kept.
     */
    public SwitchHolder binding;
    public BillingHelper billing;
    /**
     * Stays null until product details are supplied. While it is null, launchPurchase refuses to
     * start and showState shows the missing-price text.
     */
    public ProductDetails productDetails;
    /**
     * Starts as NoLicense and is replaced by each showState call.
     */
    public LicenseState state = NoLicense.INSTANCE;

    public static final void showState(PaywallActivity activity, LicenseState request) {
        activity.state = request;
        // Only the spinner is hidden here. The buttons stay hidden until showContent decides what
        // to show, or until finish closes the screen in the unconfigured case.
        activity.setLoading(false);
        ProductDetails details = activity.productDetails;
        ProductDetails.SubscriptionOfferDetails offer = details != null && details.getSubscriptionOfferDetails() != null ? (ProductDetails.SubscriptionOfferDetails) CollectionsKt.firstOrNull(details.getSubscriptionOfferDetails()) : null;
        List phases = offer != null && offer.getPricingPhases() != null ? offer.getPricingPhases().getPricingPhaseList() : null;
        // The price comes from the last pricing phase of the first offer. For example, with an
        // introductory phase followed by a regular phase, the regular price is shown. A missing
        // offer, a missing phase list or an empty list leaves cost null.
        ProductDetails.PricingPhase last = phases != null && !phases.isEmpty() ? (ProductDetails.PricingPhase) phases.get(phases.size() - 1) : null;
        String cost = last != null ? last.getFormattedPrice() : null;
        ((TextView) activity.binding.fifth).setText(cost != null
                ? activity.getString(R.string.paywall_price_value, cost)
                : activity.getString(R.string.paywall_price_missing));
        // The subscribe button includes the price when one is known, otherwise it uses the plain
        // label.
        String subscribeLabel = cost != null ? activity.getString(R.string.paywall_btn_subscribe_price, cost)
                : activity.getString(R.string.paywall_btn_subscribe);
        // The unconfigured state (no licence server in this build) closes the paywall instead of
        // showing content.
        if (Objects.equals(request, UnconfiguredLicense.INSTANCE)) {
            activity.finish();
        } else if (request instanceof TrialLicense) {
            // daysLeft is passed as the format argument of the trial title.
            int days = ((TrialLicense) request).daysLeft;
            activity.showContent(activity.getString(R.string.paywall_trial_title, Integer.valueOf(days)),
                    activity.getString(R.string.paywall_trial_body),
                    new PaywallAction(subscribeLabel, new PaywallClickAction(0, activity, PaywallActivity.class,
                            "subscribe", "subscribe()V", 1)),
                    new PaywallAction(
                            activity.getString(R.string.paywall_btn_later), new PaywallClickAction(0, activity, PaywallActivity.class,
                                    "finish", "finish()V", 2)));
        } else if (request instanceof ActiveLicense) {
            ActiveLicense license = (ActiveLicense) request;
            String activeTitle = activity.getString(R.string.paywall_active_title);
            String activeBody;
            // expiresAt holds epoch milliseconds and is shown in the device's medium date format.
            // Without it, the generic text is used.
            if (license.expiresAt != null) {
                activeBody = activity.getString(R.string.paywall_active_body_date,
                        DateFormat.getMediumDateFormat(activity).format(new Date(license.expiresAt.longValue())));
                if (activeBody == null)
                    activeBody = activity.getString(R.string.paywall_active_body);
            } else
                activeBody = activity.getString(R.string.paywall_active_body);
            // An active licence gets a manage action and a close action instead of a subscribe
            // action.
            PaywallAction manageAction = new PaywallAction(activity.getString(R.string.paywall_btn_manage),
                    new PaywallClickAction(0, activity, PaywallActivity.class,
                            "openPlaySubscriptions", "openPlaySubscriptions()V", 3));
            String closeLabel = activity.getString(R.string.paywall_btn_close);
            activity.showContent(activeTitle, activeBody, manageAction,
                    new PaywallAction(
                            closeLabel, new PaywallClickAction(0, activity, PaywallActivity.class,
                                    "finish", "finish()V", 4)));
        } else if (Objects.equals(request, ExpiredLicense.INSTANCE)) {
            activity.showContent(activity.getString(R.string.paywall_expired_title),
                    activity.getString(R.string.paywall_expired_body),
                    new PaywallAction(subscribeLabel, new PaywallClickAction(0, activity, PaywallActivity.class,
                            "subscribe", "subscribe()V", 5)),
                    new PaywallAction(
                            activity.getString(R.string.paywall_btn_reload), new PaywallClickAction(0, activity, PaywallActivity.class,
                                    "reload", "reload()V", 6)));
        } else if (request instanceof DeviceMismatchLicense) {
            DeviceMismatchLicense mismatch = (DeviceMismatchLicense) request;
            // While canTransferAt is still in the future, the message shows that date and no
            // transfer action is offered. Once it has passed, transfer becomes the primary action.
            boolean due = mismatch.canTransferAt > System.currentTimeMillis();
            // primary stays null while the transfer date is still ahead, and showContent then
            // hides the primary button.
            PaywallAction primary = null;
            String heading = activity.getString(R.string.paywall_mismatch_title);
            String message = due
                    ? activity.getString(R.string.paywall_mismatch_wait,
                            DateFormat.getMediumDateFormat(activity).format(new Date(mismatch.canTransferAt)))
                    : activity.getString(R.string.paywall_mismatch_body);
            if (!due) {
                primary = new PaywallAction(
                        activity.getString(R.string.paywall_btn_transfer), new PaywallClickAction(0, activity, PaywallActivity.class,
                                "transfer", "transfer()V", 7));
            }
            activity.showContent(heading, message,
                    primary,
                    new PaywallAction(
                            activity.getString(R.string.paywall_btn_reload), new PaywallClickAction(0, activity, PaywallActivity.class,
                                    "reload", "reload()V", 8)));
        } else if (Objects.equals(request, NoLicense.INSTANCE)) {
            // No licence has only a retry action; the null secondary hides that view.
            activity.showContent(activity.getString(R.string.paywall_unavailable_title),
                    activity.getString(R.string.paywall_unavailable_body),
                    new PaywallAction(
                            activity.getString(R.string.paywall_btn_retry), new PaywallClickAction(0, activity, PaywallActivity.class,
                                    "reload", "reload()V", 0)), null);
        } else {
            // Any other LicenseState type is not handled and fails here, so a new state needs its
            // own branch above.
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final void launchPurchase(PaywallActivity activity) {
        ProductDetails details = activity.productDetails;
        // Without loaded product details no billing flow can be built, so the user only gets a
        // toast.
        if (details == null) {
            Toast.makeText(activity, R.string.paywall_billing_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        BillingHelper billing = activity.billing;
        BillingResult result;
        List offers = details.getSubscriptionOfferDetails();
        ProductDetails.SubscriptionOfferDetails current;
        String token;
        // Only the first offer is used; a missing offer list, an empty list or a null token falls
        // to the else branch.
        if (offers != null && (current = (ProductDetails.SubscriptionOfferDetails) CollectionsKt.firstOrNull(offers)) != null && (token = current.getOfferToken()) != null) {
            // Build the billing flow parameters for the first subscription offer. setOfferToken
            // rejects the empty string; exactly one product is purchased.
            BillingFlowParams.ProductDetailsParams param = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .setOfferToken(token)
                    .build();
            BillingFlowParams flow = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(CollectionsKt.listOf(param))
                    .build();
            // The returned result only says whether the purchase screen could be opened; the
            // outcome of the purchase itself is not handled in this method.
            result = billing.client.launchBillingFlow(activity, flow);
        } else {
            BillingResult.Builder fallback = BillingResult.newBuilder();
            // A non-zero code is built locally so the missing-offer case ends in the same failure
            // toast as a rejected launch.
            fallback.setResponseCode(4);
            result = fallback.build();
        }
        // Zero is treated as success; any other code shows the purchase-failed toast.
        if (result.getResponseCode() != 0)
            Toast.makeText(activity, R.string.paywall_purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        View view = getLayoutInflater().inflate(R.layout.activity_paywall, null, false);
        int id = R.id.btn_primary;
        // Look up the layout's views; the first missing one is reported by its id.
        lookup: {
            MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (primaryButton == null) break lookup;
            id = R.id.btn_secondary;
            TextView secondaryText = (TextView) ViewBindings.findChildViewById(view, id);
            if (secondaryText == null) break lookup;
            id = R.id.features;
            // The features view must exist but is not stored in the holder.
            if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break lookup;
            id = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progress == null) break lookup;
            id = R.id.tv_body;
            TextView bodyText = (TextView) ViewBindings.findChildViewById(view, id);
            if (bodyText == null) break lookup;
            id = R.id.tv_price;
            TextView priceText = (TextView) ViewBindings.findChildViewById(view, id);
            if (priceText == null) break lookup;
            id = R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) break lookup;

            FrameLayout root = (FrameLayout) view;
            SwitchHolder holder = new SwitchHolder();
            holder.first = primaryButton;
            holder.second = secondaryText;
            holder.third = progress;
            holder.fourth = bodyText;
            holder.fifth = priceText;
            holder.sixth = titleText;
            binding = holder;
            setContentView(root);
            Context app = getApplicationContext();
            // The billing helper is built on the application context, with a PurchaseCallbacks
            // that holds this activity.
            billing = new BillingHelper(app, new PurchaseCallbacks(0, this));
            OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, new ActivityCallbacks(1, this));
            // Runs last because setLoading reads the binding, which is only complete at this
            // point.
            loadProducts();
            return;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        // Releases the billing helper created in onCreate before the activity is torn down.
        billing.close();
        super.onDestroy();
    }

    public final void loadProducts() {
        // The spinner shows and both action views hide until a later showContent call restores
        // them.
        setLoading(true);
        new PaywallLicenseLoader(this).start();
    }

    public final void setLoading(boolean loading) {
        ((ProgressBar) binding.third).setVisibility(loading ? View.VISIBLE : View.GONE);
        // Turning loading off does not bring the buttons back; showContent decides their
        // visibility from the actions it gets.
        if (loading) {
            ((MaterialButton) binding.first).setVisibility(View.GONE);
            ((TextView) binding.second).setVisibility(View.GONE);
        }
    }

    public final void showContent(String title, String body, PaywallAction primaryAction,
            PaywallAction secondaryAction) {
        ((TextView) binding.sixth).setText(title);
        ((TextView) binding.fourth).setText(body);
        MaterialButton primary = (MaterialButton) binding.first;
        // A null action hides its button, as the NoLicense state does for the secondary and a
        // pending device transfer does for the primary.
        if (primaryAction == null) {
            primary.setVisibility(View.GONE);
        } else {
            primary.setText(primaryAction.label);
            primary.setVisibility(View.VISIBLE);
            // Each click goes to a ClickListener built around the given action. setOnClickListener
            // replaces any earlier listener, so showing the state again after a reload never
            // leaves an old action attached.
            primary.setOnClickListener(new ClickListener(9, primaryAction));
        }
        TextView secondary = (TextView) binding.second;
        if (secondaryAction == null) {
            secondary.setVisibility(View.GONE);
        } else {
            secondary.setText(secondaryAction.label);
            secondary.setVisibility(View.VISIBLE);
            secondary.setOnClickListener(new ClickListener(9, secondaryAction));
        }
    }
}
