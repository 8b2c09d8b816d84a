/*
 * Hands a WebView download to the system DownloadManager. It guesses a file name, fills in a MIME
 * type when the page sent none or a generic one, passes along the page's cookies and user agent,
 * and saves the file into the public Downloads folder. Notifications follow the active profile's
 * "download_notifications" setting, which defaults to on. Any exception while the request is built
 * or queued is shown as a toast in place of the started message.
 */
package app.profiles

import android.app.DownloadManager
import android.content.Context
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.net.toUri
import app.browser.storage.ProfileStore
import com.ixtavan.browser.R
import com.ixtavan.browser.ui.MainActivity

class DownloadStartListener(private val activity: MainActivity) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        try {
            val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val request = DownloadManager.Request(url.toUri())

            var mime = mimetype
            // A blank or generic type is replaced by the type that matches the guessed file's
            // extension, so "report.pdf" gives "application/pdf". An unknown extension keeps
            // "application/octet-stream".
            if (mime.isNullOrBlank() || mime == "application/octet-stream") {
                val ext = MimeTypeMap.getFileExtensionFromUrl(filename)
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
            }

            request.setMimeType(mime)
            // Sends the WebView's cookies for this URL with the request, so the download carries
            // the same session as the page.
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription(filename)
            request.setTitle(filename)

            // The prefs file name includes the active profile id, so each profile keeps its own
            // setting.
            val prefs = activity.applicationContext.getSharedPreferences("rapid_prefs_" + ProfileStore.getActiveProfileId(activity), Context.MODE_PRIVATE)
            val notifEnabled = prefs.getBoolean("download_notifications", true)
            request.setNotificationVisibility(
                if (notifEnabled) DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                else DownloadManager.Request.VISIBILITY_HIDDEN
            )

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
            request.setAllowedOverMetered(true)
            request.setAllowedOverRoaming(true)

            val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)

            Toast.makeText(activity, R.string.download_started, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, e.message ?: "Download failed", Toast.LENGTH_SHORT).show()
        }
    }
}
