package app.profiles

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.ixtavan.browser.ui.PaywallActivity
import kotlinx.coroutines.launch
import license.ActiveLicense
import license.LicenseManager

/** Processes the given purchases, re-checks the license and closes the paywall if it is active. */
class RestorePurchasesCoroutine(
    private val purchases: List<Purchase>?,
    private val activity: PaywallActivity,
) {

    /** Launches run() in the activity's lifecycle scope (the Java callers start it so). */
    fun start() = activity.lifecycleScope.launch { run() }

    suspend fun run() {
        // Purchases are processed before the forced check, so the check can see them. A null list
        // goes straight to the check.
        purchases?.forEach { activity.billing.processPurchase(it) }
        val state = LicenseManager.checkLicense(activity, forceRefresh = true)
        PaywallActivity.showState(activity, state)
        // The paywall stays open for every state except ActiveLicense, trials included.
        if (state is ActiveLicense) activity.finish()
    }
}
