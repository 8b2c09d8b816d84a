package app.profiles

import android.content.Intent
import com.ixtavan.browser.ui.MainActivity
import com.ixtavan.browser.ui.PaywallActivity
import license.LicenseManager

/** Checks the license and opens the paywall once if the license is not valid. */
class MainLicenseGate(private val activity: MainActivity) {

    suspend fun run() {
        val state = LicenseManager.checkLicense(activity, forceRefresh = false)
        // isStopped is set before the launch, so a later invalid result does not open a second
        // paywall.
        if (!state.isValid && !activity.isStopped) {
            activity.isStopped = true
            activity.startActivity(Intent(activity, PaywallActivity::class.java))
        }
    }
}
