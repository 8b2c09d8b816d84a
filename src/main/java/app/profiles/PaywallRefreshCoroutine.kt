package app.profiles

import com.ixtavan.browser.ui.PaywallActivity
import license.LicenseManager

/** Asks the server to transfer the licence to the current device and applies the result. */
class PaywallRefreshCoroutine(private val hostActivity: PaywallActivity) {

    suspend fun run() {
        // The result is applied as-is, including the unchanged cached state when no transfer
        // happened.
        val state = LicenseManager.transferLicense(hostActivity)
        PaywallActivity.applyState(hostActivity, state)
    }
}
