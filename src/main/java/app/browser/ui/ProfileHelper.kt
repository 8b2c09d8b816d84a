/*
 * Binds WebViews, cookies and web storage to per-profile WebView profiles when multi-profile
 * support exists, and keeps each stored profile's account details in step with its signed-in
 * session. checkSessionCookies reads the profile's cookies for the accounts host, clears the
 * stored account when no session cookie or account remains, and otherwise fetches the account list
 * on the IO dispatcher. When email, name or photo differ, it calls refreshAccount, which downloads
 * the avatar, saves the updated profile and may rename it. The same profile-name mapping in the
 * binding, cookie and storage helpers makes a profile's WebView share its cookie jar and storage.
 */
package app.browser.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.webkit.ProfileStore as WebViewProfileStore
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.browser.storage.Profile
import app.browser.storage.ProfileFieldsUpdater
import app.browser.storage.ProfileStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

object ProfileHelper {

    /**
     * Suspends while the avatar downloads on Dispatchers.IO; a failed download leaves localPath
     * null, and that null goes to the updater.
     */
    suspend fun refreshAccount(context: Context, userId: String, profile: UserProfile) {
        val avatarUrl = profile.photo
        val localPath = withContext(Dispatchers.IO) {
            AvatarDownloader(avatarUrl, userId, context).download()
        }

        // The stored name is read before the save below, so the rename check sees the name before
        // this update.
        val existing = ProfileStore.findProfile(context, userId)
        val email = profile.email
        val name = profile.name
        val update = ProfileFieldsUpdater(email, name, localPath)
        val profiles = ProfileStore.load(context)
        // When no loaded profile has this id, nothing is saved.
        val index = profiles.indexOfFirst { it.id == userId }
        if (index >= 0) {
            profiles[index] = update.invoke(profiles[index]) as Profile
            ProfileStore.save(context, profiles)
        }

        // First word of the account name replaces a generated "Person " profile name.
        val firstName = name.trim().substringBefore(' ')

        // For example, an account name "Jo Example" on a profile called "Person 2" renames it to
        // "Jo"; a blank name or an already renamed profile is left unchanged.
        if (existing != null && existing.name.startsWith("Person ") && !firstName.isBlank()) {
            ProfileStore.rename(context, userId, firstName)
        }
    }

    @JvmStatic
    fun bindWebViewToProfile(view: WebView, profileId: String, incognito: Boolean) {
        // Without the feature, nothing is bound and the view keeps the default WebView profile.
        if (WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            try {
                // Incognito takes precedence over the id, "default" maps to "Default", and any
                // other id such as "7" becomes "u_7". This must match the other helpers so data
                // lands in the same profile.
                val profileName = if (incognito) "Incognito" else if (profileId == "default") "Default" else "u_$profileId"
                WebViewCompat.setProfile(view, profileName)
            } catch (e: Exception) {
                // A binding failure is only logged, and the view stays on its current profile.
                Log.w("ProfileWeb", "Could not bind WebView to profile", e)
            }
        }
    }

    @JvmStatic
    fun getCookieManager(profileId: String, incognito: Boolean): CookieManager {
        if (WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            val profileName = if (incognito) "Incognito" else if (profileId == "default") "Default" else "u_$profileId"
            // getOrCreateProfile creates the named profile on first use, so a new profile id needs
            // no setup step.
            return WebViewProfileStore.getInstance().getOrCreateProfile(profileName).cookieManager
        }
        // The fallback is the process-wide cookie manager, which every profile, incognito
        // included, shares.
        return CookieManager.getInstance()
    }

    /**
     * Parses a "gaia.l.a.r" account list into the entries that carry an e-mail address;
     * returns null when the response cannot be parsed.
     */
    @JvmStatic
    fun parseAccounts(response: String?): ArrayList<Account>? {
        try {
            // A null response throws at the !! and, like malformed JSON, falls through to null.
            val parsed = JSONArray(response!!.trim())
            // Any other first element also yields null, while a missing or empty data array yields
            // an empty list.
            if (parsed.optString(0) == "gaia.l.a.r") {
                val data = parsed.optJSONArray(1) ?: JSONArray()
                val rows = ArrayList<Account>()
                for (index in 0 until data.length()) {
                    val item = data.optJSONArray(index) ?: continue
                    val email = item.optString(3)
                    // A row is skipped when index 3 has no '@' or when index 14 exists and equals
                    // 1; a blank name at index 2 falls back to the email.
                    val flag = item.length() > 14 && item.optInt(14, 0) == 1
                    if (email.indexOf('@') < 0 || flag) continue
                    val rawName = item.optString(2)
                    val name = if (rawName.isBlank()) email else rawName
                    // The image URL is kept only when it starts with https, otherwise null.
                    val imageUrl = item.optString(4).takeIf { it.startsWith("https://") }
                    rows.add(Account(name, email, imageUrl))
                }
                return rows
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun getWebStorage(profileId: String): WebStorage {
        if (WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            // There is no incognito case here, so every id maps to "Default" or a "u_" profile.
            val profileName = if (profileId == "default") "Default" else "u_$profileId"
            return WebViewProfileStore.getInstance().getOrCreateProfile(profileName).webStorage
        }
        return WebStorage.getInstance()
    }

    suspend fun checkSessionCookies(context: Context, userId: String): Boolean {
        val manager = getCookieManager(userId, false)
        // A missing cookie string becomes empty, which matches no session name.
        val cookies = manager.getCookie("https://accounts.google.com/") ?: ""
        // An unknown profile returns false before any network work.
        val existing = ProfileStore.findProfile(context, userId) ?: return false

        // Only these cookies count as a signed-in Google session.
        val sessionNames = setOf("SID", "__Secure-1PSID", "__Secure-3PSID", "LSID", "__Host-GAPS")
        // For example, "NID=1; SID=abc" matches on "SID", but "XSID=abc" does not, because only
        // the exact name before '=' is compared.
        val hasSession = cookies.split(';').any { pair ->
            val trimmed = pair.trim()
            trimmed.substringBefore('=') in sessionNames
        }

        // The return value means the stored profile changed; clearing an existing account counts
        // as a change.
        if (!hasSession) {
            if (!existing.hasEmail()) {
                return false
            }
            ProfileStore.clearAccount(context, userId)
            return true
        }

        val loadedAccounts = withContext(Dispatchers.IO) {
            AccountListFetcher(cookies).fetch()
        }

        // A failed fetch returns false and leaves the stored account alone, unlike an empty list,
        // which clears it.
        if (loadedAccounts == null) {
            return false
        }

        // Only the first listed account is used.
        val account = loadedAccounts.firstOrNull()
        if (account == null) {
            if (!existing.hasEmail()) {
                return false
            }
            ProfileStore.clearAccount(context, userId)
            return true
        }

        // A refresh also runs when no photo file is stored yet, so a previously failed avatar
        // download is retried.
        if (
            existing.email != account.email ||
            existing.displayName != account.name ||
            existing.photoFile == null
        ) {
            refreshAccount(
                context,
                userId,
                UserProfile(
                    account.email,
                    account.name,
                    account.photo?.let { Uri.parse(it) },
                ),
            )
            return true
        }

        // false here means the stored account already matches.
        return false
    }
}
