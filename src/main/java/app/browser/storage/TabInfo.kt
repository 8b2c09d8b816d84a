package app.browser.storage

/**
 * An open tab. statePath names the saved state file it was restored from, until its WebView is
 * created.
 */
class TabInfo(
    @JvmField val id: Long,
    @JvmField var title: String,
    @JvmField var url: String,
    @JvmField var desktopMode: Boolean = false,
    @JvmField var statePath: String? = null,
    @JvmField val isPrivate: Boolean = false,
)
