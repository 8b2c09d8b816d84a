/*
 * Runs one-argument callbacks whose behaviour is chosen by kind, and casts target to the type that
 * branch expects. Kinds 0 and 1 handle the back press for OnboardingActivity and PaywallActivity.
 * Kind 2 shows an update-check result in SettingsActivity. Any other kind formats one element for
 * a collection's string form.
 */
package app.profiles;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import app.browser.storage.StorageUtils;
import app.parcel.ParcelException;

import com.ixtavan.browser.ui.OnboardingActivity;
import com.ixtavan.browser.ui.PaywallActivity;
import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.R;

import app.browser.results.UpdateCheckResult;
import app.browser.results.UpdateCheckStatus;
import app.browser.results.UpdateAvailable;

import kotlin.Unit;

import kotlin.collections.AbstractCollection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCallbacks implements Function1 {
    public final int kind;
    public final Object target;

    public ActivityCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                OnBackPressedCallback onboardingBack = (OnBackPressedCallback) arg;
                // The callback receiver must be non-null; a null argument throws before the
                // activity is touched.
                Intrinsics.checkNotNullParameter(onboardingBack, "$this$addCallback");
                ((OnboardingActivity) this.target).finishAffinity();
                return Unit.INSTANCE;
            case 1:
                OnBackPressedCallback paywallBack = (OnBackPressedCallback) arg;
                Intrinsics.checkNotNullParameter(paywallBack, "$this$addCallback");
                PaywallActivity paywallActivity = (PaywallActivity) this.target;
                // When the paywall state allows it, only the paywall closes. Otherwise
                // finishAffinity also closes the activities below it in the task that share its
                // affinity.
                if (paywallActivity.state.canFinish()) {
                    paywallActivity.finish();
                } else {
                    paywallActivity.finishAffinity();
                }
                return Unit.INSTANCE;
            case 2:
                UpdateCheckResult result = (UpdateCheckResult) arg;
                Intrinsics.checkNotNullParameter(result, "result");
                Activity activity = (SettingsActivity) this.target;
                // A result that arrives while the settings screen is finishing or already
                // destroyed is dropped without any UI.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // UpdateAvailable goes to StorageUtils.showUpdateAvailable, SHORT_MESSAGE
                    // gives a short update_latest toast and LONG_MESSAGE a long
                    // update_check_failed toast. Any other result throws ParcelException.
                    if (result instanceof UpdateAvailable) {
                        StorageUtils.showUpdateAvailable(activity, (UpdateAvailable) result);
                    } else if (result.equals(UpdateCheckStatus.SHORT_MESSAGE)) {
                        Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!result.equals(UpdateCheckStatus.LONG_MESSAGE)) {
                            throw new ParcelException();
                        }
                        Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_LONG).show();
                    }
                }
                return Unit.INSTANCE;
            default:
                Object collection = this.target;
                // Elements are compared by identity, so a collection that contains itself prints
                // "(this Collection)" instead of recursing; a null element becomes "null".
                return arg == ((AbstractCollection) collection) ? "(this Collection)" : String.valueOf(arg);
        }
    }
}
