/*
 * Keeps the app's license state in a singleton. It derives a device id that stays the same across
 * calls, turns a server JSON reply into a LicenseState, and stores that reply with a timestamp in
 * the "rapid_license" prefs. saveResponse writes the "response" and "checkedAt" keys that
 * readCachedState reads back. readCachedState then applies an offline grace period and expiry
 * dates before it returns a state.
 */
package license

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID
import kotlinx.coroutines.Dispatchers

object LicenseManager {

    private const val PREFS_NAME = "rapid_license"
    private const val CHECK_INTERVAL_MS = 60_000L
    /**
     * Three days in milliseconds: 3 × 86,400,000 = 259,200,000.
     */
    private const val OFFLINE_GRACE_MS = 3 * 24 * 60 * 60 * 1000L

    @Volatile
    var cachedState: LicenseState = NoLicense

    @Volatile
    var lastCheckMillis: Long = 0

    fun deviceId(context: Context): String {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // A null or blank ANDROID_ID, or the one listed value, is not used as the device id.
        if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") return androidId

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var id = prefs.getString("fallbackDeviceId", null)
        // The random UUID is made only once and saved, so later calls return the same fallback id.
        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("fallbackDeviceId", id).apply()
        }
        return id
    }

    suspend fun checkLicense(context: Context, forceRefresh: Boolean): LicenseState {
        // Always true here, so no server check is made.
        if ("".isBlank()) return UnconfiguredLicense

        val now = System.currentTimeMillis()
        if (!forceRefresh && now - lastCheckMillis < CHECK_INTERVAL_MS && cachedState != NoLicense) {
            return cachedState
        }

        val appCtx = context.applicationContext

        var token: String? = null
        BillingHelper(appCtx, null).use { store ->
            token = store.fetchPurchaseToken()
        }

        val body = JSONObject().apply {
            put("deviceId", deviceId(appCtx))
            if (token != null) put("purchaseToken", token)
        }

        val result = withContext(Dispatchers.IO) { ItemOwner("/v1/status", body).run() }

        val newState: LicenseState = when (result) {
            is ApiSuccess -> {
                val state = parseState(result.json)
                saveResponse(appCtx, result.json)
                state
            }
            ApiUnreachable -> readCachedState(appCtx, allowGrace = true) ?: NoLicense

            is ApiError -> NoLicense
        }

        cachedState = newState
        lastCheckMillis = now
        return newState
    }

    suspend fun transferLicense(context: Context): LicenseState {
        // Always true here, so no server request is made.
        if ("".isBlank()) return UnconfiguredLicense
        val appCtx = context.applicationContext
        var token: String? = null
        BillingHelper(appCtx, null).use { store ->
            token = store.fetchPurchaseToken()
        }
        val tok = token ?: return cachedState

        val body = JSONObject().apply {
            put("deviceId", deviceId(appCtx))
            put("purchaseToken", tok)
        }

        val result = withContext(Dispatchers.IO) { ItemOwner("/v1/transfer", body).run() }

        val newState: LicenseState = when (result) {
            is ApiSuccess -> {
                val state = parseState(result.json)
                saveResponse(appCtx, result.json)
                state
            }
            is ApiError -> {
                if (result.code == 429) {
                    DeviceMismatchLicense(result.body.optLong("canTransferAt", 0))
                } else {
                    cachedState
                }
            }
            ApiUnreachable -> cachedState
        }

        cachedState = newState
        return newState
    }

    /**
     * A missing "status" reads as an empty string and gives NoLicense. A missing or JSON-null
     * "expiresAt" gives null. A missing "trialDaysLeft" or "canTransferAt" falls back to 0.
     */
    fun parseState(json: JSONObject): LicenseState = when (json.optString("status")) {
        "active" -> ActiveLicense(
            expiresAt = if (json.has("expiresAt") && !json.isNull("expiresAt")) json.getLong("expiresAt") else null
        )
        "trial" -> TrialLicense(daysLeft = json.optInt("trialDaysLeft", 0))
        "expired" -> ExpiredLicense
        "device_mismatch" -> DeviceMismatchLicense(canTransferAt = json.optLong("canTransferAt", 0))
        else -> NoLicense
    }

    /**
     * Stamps the reply with the current time. readCachedState measures both the grace period and
     * the trial length from this stamp.
     */
    fun saveResponse(context: Context, json: JSONObject) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString("response", json.toString())
            .putLong("checkedAt", System.currentTimeMillis())
            .apply()
    }

    @JvmStatic
    fun readCachedState(context: Context, allowGrace: Boolean): LicenseState? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // No stored reply, or one that is not valid JSON, gives null instead of a state.
        val raw = prefs.getString("response", null) ?: return null
        val checkedAt = prefs.getLong("checkedAt", 0L)
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val now = System.currentTimeMillis()

        // A cached trial or subscription whose end has passed counts as expired.
        fun isExpired(state: LicenseState): Boolean {
            // Trial length counts from checkedAt, so daysLeft 2 ends 2 × 86,400,000 = 172,800,000
            // ms after it. The 24L keeps the product in Long. An ActiveLicense without expiresAt
            // never counts as expired here.
            return when (state) {
                is TrialLicense -> now > checkedAt + state.daysLeft * 24L * 60 * 60 * 1000
                is ActiveLicense -> state.expiresAt?.let { now > it } ?: false
                else -> false
            }
        }

        val state = parseState(json)
        // NoLicense is reported as null, so callers handle a single absent case.
        if (state is NoLicense) return null
        // A valid cached state is only trusted for the offline grace period.
        if (allowGrace && state.isValid && now - checkedAt > OFFLINE_GRACE_MS) return null
        // The grace check runs before the expiry test, so a valid state checked 4 days ago with
        // allowGrace true gives null, not ExpiredLicense. With allowGrace false, only the expiry
        // test applies.
        return if (isExpired(state)) ExpiredLicense else state
    }
}
