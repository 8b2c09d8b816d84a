package app.profiles

import androidx.lifecycle.lifecycleScope
import com.ixtavan.browser.ui.PaywallActivity
import kotlinx.coroutines.launch
import license.LicenseManager

/** Checks the license, loads the product details and then renders the paywall. */
class PaywallLicenseLoader(private val activity: PaywallActivity) {

    /** Launches run() in the activity's lifecycle scope (the Java callers start it so). */
    fun start() = activity.lifecycleScope.launch { run() }

    suspend fun run() {
        // A forced refresh bypasses the one-minute cache, so the paywall reflects the current
        // state.
        val state = LicenseManager.checkLicense(activity, forceRefresh = true)
        activity.productDetails = activity.billing.loadProductDetails()
        PaywallActivity.showState(activity, state)
    }
}
