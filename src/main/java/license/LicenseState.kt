/*
 * A sealed set of licence answers. Each subtype fixes isValid through its constructor, so only
 * TrialLicense and ActiveLicense let the browser run, and canFinish just mirrors isValid.
 */
package license

/**
 * A licence answer. isValid: the browser may be used; canFinish: back on the paywall may close it
 * and return to the browser, otherwise it leaves the app.
 */
sealed class LicenseState(val isValid: Boolean) {
    fun canFinish(): Boolean = isValid
}

/** No licence, or no answer that names one. */
object NoLicense : LicenseState(false)

object ExpiredLicense : LicenseState(false)

/** The licence server's address is not set in this build, so no check is made. */
object UnconfiguredLicense : LicenseState(false)

/**
 * daysLeft is kept exactly as given; nothing here limits its range.
 */
data class TrialLicense(@JvmField val daysLeft: Int) : LicenseState(true)

/** expiresAt is in epoch milliseconds; null means no end date. */
data class ActiveLicense(@JvmField val expiresAt: Long?) : LicenseState(true)

/** The licence is bound to another device; canTransferAt (epoch ms, 0 if unknown) is when it may move. */
data class DeviceMismatchLicense(@JvmField val canTransferAt: Long) : LicenseState(false)
