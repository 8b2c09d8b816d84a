/*
 * Downloads an account avatar and saves it as a PNG under the app's files directory, keyed by user
 * ID. It accepts only an HTTPS URL on one of two allowed host suffixes and rewrites any size
 * suffix to request a 256px cropped image. It returns the relative path it wrote, or null on any
 * failure.
 */
package app.browser.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

/**
 * Fetches a Google-hosted avatar at 256px and stores it as `avatars/<userId>.png` in the
 * app's files directory. Returns that relative path, or null on failure.
 */
class AvatarDownloader(
    private val uri: Uri?,
    private val userId: String,
    private val context: Context,
) {

    fun download(): String? {
        try {
            val uri = uri ?: return null
            val rawUrl = uri.toString()
            val host = uri.host ?: return null
            // Anything other than https on a host ending in one of the two suffixes returns null
            // before any network access.
            if (uri.scheme != "https" || (!host.endsWith(".googleusercontent.com") && !host.endsWith(".ggpht.com"))) {
                return null
            }
            // For example, a URL ending "=s96-c" or "=s64" becomes "=s256-c"; a URL without a
            // trailing size suffix is requested unchanged.
            val highResUrl = Pattern.compile("=s\\d+(-c)?$").matcher(rawUrl).replaceAll("=s256-c")
            val connection = URL(highResUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            val remoteBitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()
            if (remoteBitmap == null) return null
            // The path stays relative to filesDir, and that relative form is what callers receive.
            val avatarPath = "avatars/$userId.png"
            val file = File(context.filesDir, avatarPath)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { out ->
                remoteBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            return avatarPath
        } catch (e: Exception) {
            // Network, timeout and file errors all collapse to null, so callers treat them as
            // having no local avatar.
            return null
        }
    }
}
