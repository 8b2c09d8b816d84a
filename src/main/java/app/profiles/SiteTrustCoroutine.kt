package app.profiles

import app.browser.ui.ProfileHelper
import com.ixtavan.browser.ui.MainActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.ContinuationInterceptor

/** After a delay, checks the URL and refreshes the activity if it is still the session's URL. */
class SiteTrustCoroutine(private val activity: MainActivity, private val url: String) {

    suspend fun run() {
        // Waits until the dispatcher's delay handler resumes this coroutine.
        suspendCancellableCoroutine<Unit> { continuation ->
            val delayHandler = continuation.context[ContinuationInterceptor] as? u2.y_2
            (delayHandler ?: u2.x_2.a).c(continuation)
        }
        val trusted = ProfileHelper.checkSessionCookies(activity, url)
        // The URL is compared again after the wait, because the session may have navigated
        // elsewhere in the meantime.
        if (trusted && activity.session.url == url) {
            activity.updateWidgets()
        }
    }
}
