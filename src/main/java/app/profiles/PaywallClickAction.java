/*
 * Wraps one bound receiver as a no-argument Kotlin function and picks its action by kind when
 * invoked. Kinds 0 to 8 treat the receiver as a PaywallActivity and either reload products, launch
 * a purchase, finish the activity, open the store's subscription page, or refresh with a loading
 * state. Kind 9 and any other value treat it as an OnBackPressedDispatcher and update its enabled
 * callbacks. Each branch returns Unit, and a receiver whose type doesn't suit the kind makes the
 * cast throw ClassCastException.
 */
package app.profiles;

import com.ixtavan.browser.ui.PaywallActivity;

public final class PaywallClickAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses the branch in invoke and is fixed at construction, so one instance always performs
     * the same action.
     */
    public final int kind;

    public PaywallClickAction(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        // The flags argument to the superclass is always 0 here, and the receiver it stores is
        // read back in invoke.
        super(arity, receiver, owner, name, signature, 0);
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                PaywallActivity activity = (PaywallActivity) receiver;
                activity.loadProducts();
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                PaywallActivity.launchPurchase((PaywallActivity) receiver);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                ((PaywallActivity) receiver).finish();
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                PaywallActivity context = (PaywallActivity) receiver;
                context.getClass();
                // Sends an ACTION_VIEW intent for the subscription page; startActivity throws
                // ActivityNotFoundException when nothing on the device handles it.
                context.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://play.google.com/store/account/subscriptions")));
                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                ((PaywallActivity) receiver).finish();
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                PaywallActivity.launchPurchase((PaywallActivity) receiver);
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                PaywallActivity activity = (PaywallActivity) receiver;
                activity.loadProducts();
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                PaywallActivity activity = (PaywallActivity) receiver;
                activity.setLoading(true);
                // setLoading(true) runs before the refresh coroutine is started, so the activity
                // is already in its loading state when the coroutine begins.
                new PaywallRefreshCoroutine(activity).start();
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                PaywallActivity activity = (PaywallActivity) receiver;
                activity.loadProducts();
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                ((androidx.activity.OnBackPressedDispatcher) receiver).updateEnabledCallbacks();
                return kotlin.Unit.INSTANCE;
            }
            // Any kind outside 0 to 9 falls through to here and acts like kind 9.
            default: {
                ((androidx.activity.OnBackPressedDispatcher) receiver).updateEnabledCallbacks();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
