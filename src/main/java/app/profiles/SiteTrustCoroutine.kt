package app.profiles

import app.browser.ui.ProfileHelper
import com.ixtavan.browser.ui.MainActivity
import kotlinx.coroutines.delay

/**
 * After a delay, checks the profile's account and refreshes the activity if the session is still
 * on that profile.
 */
class SiteTrustCoroutine(private val activity: MainActivity, private val profileId: String) {

    suspend fun run() {
        // Waits on the dispatcher's delay handler before the check.
        delay(1000L)
        val trusted = ProfileHelper.checkSessionCookies(activity, profileId)
        // The profile is compared again after the wait, because the session may have switched to
        // another profile in the meantime.
        if (trusted && activity.session.profileId == profileId) {
            activity.updateAvatar()
        }
    }
}
