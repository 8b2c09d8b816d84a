package app.profiles

import androidx.lifecycle.lifecycleScope
import com.ixtavan.browser.ui.PaywallActivity
import kotlinx.coroutines.launch
import license.LicenseManager

/** Asks the server to transfer the licence to the current device and applies the result. */
class PaywallRefreshCoroutine(private val hostActivity: PaywallActivity) {

    /** Launches run() in the activity's lifecycle scope (the Java callers start it so). */
    fun start() = hostActivity.lifecycleScope.launch { run() }

    suspend fun run() {
        // The result is applied as-is, including the unchanged cached state when no transfer
        // happened.
        val state = LicenseManager.transferLicense(hostActivity)
        PaywallActivity.showState(hostActivity, state)
    }
}
