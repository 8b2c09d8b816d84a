package app.profiles

import com.ixtavan.browser.ui.PaywallActivity
import license.LicenseManager

/** Checks the license, loads the product details and then renders the paywall. */
class PaywallLicenseLoader(private val activity: PaywallActivity) {

    suspend fun run() {
        // A forced refresh bypasses the one-minute cache, so the paywall reflects the current
        // state.
        val state = LicenseManager.checkLicense(activity, forceRefresh = true)
        activity.productDetails = activity.billing.loadProductDetails()
        PaywallActivity.applyState(activity, state)
    }
}
