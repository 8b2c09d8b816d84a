/*
 * Runs the browser's main screen: it binds the layout by hand, keeps one ProfileState per profile
 * id, and sends tab creation, selection, closing and saving through that state. Typed text,
 * switcher taps and incoming intents end in newTab, selectTab or loadUrl on the current WebView.
 * createWebView builds each tab's WebView on first need, sets it up for the tab's profile and
 * privacy, and then restores saved state or loads a URL or a generated start page. onCreate must
 * reach loadSession before any tab method runs, because tabs, webViews and currentIndex all read
 * the lateinit session. onStop hands regular tabs to a background save, and loadSession reads them
 * back from the profile's index.json.
 */
package com.ixtavan.browser.ui

import app.launcher.ResultCallback
import app.worker.TaskRunnable
import autofill.PasswordBridge
import credentials.PasswordBridgeListener
import app.session.SessionSaveTask
import app.session.SiteSettingsBinding
import app.session.StartupTask
import app.listeners.ClickListener
import app.listeners.AddressFocusListener
import app.settings.AppPreferences
import app.browser.ui.FileCacheUtils
import app.browser.ui.ThemeCatalog
import app.browser.ui.ProfileHelper
import app.browser.ui.HtmlRenderer
import app.browser.ui.Tile
import app.browser.ui.Section
import app.browser.ui.UrlUtils
import app.browser.storage.BrowserDatabase
import app.browser.storage.HostCounter
import app.browser.storage.ProfileStore
import app.browser.storage.UserAgentPreset
import app.browser.storage.TabInfo
import app.browser.storage.TabState
import app.browser.storage.StorageUtils
import app.browser.databinding.MainBinding
import app.profiles.BackPressCallback
import app.profiles.BrowserChromeClient
import app.profiles.BrowserWebViewClient
import app.profiles.DownloadStartListener
import app.profiles.FindResultListener
import app.profiles.MainActivityCallback
import app.profiles.MainLicenseGate
import app.profiles.MainMenuListener
import app.profiles.MultiTextWatcher
import app.profiles.ProfileState
import app.profiles.SearchEditorActionListener
import app.profiles.EntryListAdapter
import app.profiles.SiteTrustCoroutine
import app.profiles.WebPageIconLoader
import diagnostics.UpdateCheck
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import androidx.appcompat.app.AlertDialog
import androidx.webkit.ScriptHandler
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixtavan.browser.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.browser.storage.SavedSession

/**
 * Every tab operation goes through the active ProfileState, so tab indexes belong to one profile,
 * and a currentIndex of -1 means no tab is selected.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned partway through onCreate. onDestroy, onNewIntent, onResume and onStop check
     * isInitialized, because onCreate can return before this point when onboarding is not done.
     */
    lateinit var binding: MainBinding

    /**
     * Built again in onResume, so settings changed on other screens are read afresh.
     * submitAddressBar, loadStartPage, applyUserAgent and createWebView all read through it.
     */
    lateinit var prefs: AppPreferences

    lateinit var db: BrowserDatabase

    /**
     * One instance serves every regular tab. createWebView registers a message listener and a
     * document-start script built from it for each non-private WebView.
     */
    lateinit var passwords: PasswordBridge

    /**
     * Keyed by profile id. loadSession reuses an entry that already exists, so going back to a
     * profile keeps its tabs and WebViews in memory. onDestroy walks every entry, not only the one
     * on screen.
     */
    @JvmField
    val sessions = LinkedHashMap<String, ProfileState>()

    /**
     * The state shown on screen. currentIndex, tabs and webViews delegate to it, so they throw
     * until loadSession assigns it.
     */
    lateinit var session: ProfileState

    /**
     * Picks which half of the tab switcher is listed; refreshSwitcher keeps only tabs whose
     * isPrivate equals it. newTab takes its own privacy argument and does not read this field.
     */
    @JvmField
    var isPrivateMode = false

    /**
     * An index into tabOrder, or -1 when no tab is selected. Inside this class, only
     * setCurrentIndex writes it.
     */
    val currentIndex: Int
        get() = session.currentIndex

    /**
     * Private and regular tabs share this one ordered list. The switcher and saveTabStates filter
     * it by isPrivate.
     */
    val tabs: ArrayList<TabInfo>
        get() = session.tabOrder

    /**
     * Keyed by tab id, not position, so removing a tab from tabs does not disturb the other
     * entries.
     */
    val webViews: LinkedHashMap<Long, WebView>
        get() = session.webViews

    /**
     * This is null when the index is outside tabOrder, for example -1, or when the tab's WebView
     * has not been created yet.
     */
    val currentWebView: WebView?
        get() = tabs.getOrNull(currentIndex)?.let { webViews[it.id] }
    /**
     * Holds switcherItems directly, which is why refreshSwitcher refills that same list in place
     * and then calls notifyDataSetChanged.
     */
    lateinit var switcherAdapter: EntryListAdapter

    /**
     * Each pair holds the tab's position in tabOrder and the tab itself, so a tap can be mapped
     * back even though the other mode's tabs are filtered out. For example, tabs [A, P(private),
     * B] in regular mode give [(0, A), (2, B)].
     */
    val switcherItems = arrayListOf<Pair<Int, TabInfo>>()

    // Document-start script handles per tab id
    val scriptHandles = mutableMapOf<Long, ScriptHandler>()
    /**
     * The bottom sheet that is open, if any. dismissDialog closes it and clears the field.
     */
    @JvmField
    var dialog: BottomSheetDialog? = null
    /**
     * Set back to false each time onResume gets past its binding check.
     */
    @JvmField
    var isStopped = false
    /**
     * setAddressText raises it only around its own setText call and lowers it straight after. It
     * is a public field, so listeners attached to the address bar can read it during that change.
     */
    @JvmField
    var suppressTextChange = false
    // The origin of a pending geolocation request, answered by MainActivityCallback kind 3.
    @JvmField
    var geoOrigin: String? = null

    /**
     * Kept with geoOrigin in public fields, so a callback built with this activity can answer the
     * request once the permission result arrives.
     */
    @JvmField
    var geoCallback: GeolocationPermissions.Callback? = null
    /**
     * Held in a public field so a callback built with this activity can grant or deny it once the
     * media permission result arrives.
     */
    @JvmField
    var permissionRequest: PermissionRequest? = null
    /**
     * The pending file chooser callback, kept until fileChooserLauncher returns its result.
     */
    @JvmField
    var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * While this dialog is showing, onResume does not start UpdateCheck.run.
     */
    @JvmField
    var promptDialog: AlertDialog? = null

    /**
     * The launchers are registered while the activity is being constructed, since
     * registerForActivityResult must be called before the activity is STARTED. Each one gets a
     * MainActivityCallback with this activity and its own kind number: 0 here and 3 to 7 below.
     * Kinds 1 and 2 go to the swipe-refresh listeners in onCreate.
     */
    @JvmField
    val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents(), MainActivityCallback(this, 0))

    /**
     * Launched only from onCreate, on API 33 and above, when notifications_enabled is true.
     */
    @JvmField
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultCallback(5))

    @JvmField
    val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityCallback(this, 3))

    @JvmField
    val mediaPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MainActivityCallback(this, 4))

    @JvmField
    val historyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 5))

    @JvmField
    val bookmarkLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 6))

    @JvmField
    val profilesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallback(this, 7))

    /**
     * reloadSessionData cancels this job before it launches the next one, so at most one
     * SiteTrustCoroutine run started here is active at a time.
     */
    var loadJob: Job? = null

    /**
     * lazy computes the value on its first read in loadStartPage and reuses it for every later
     * start page. The reader casts it to String?, and null means no logo tag is written.
     */
    val logoSupplier =
        lazy(WebPageIconLoader(this, 2))

    companion object {
        fun normalizeHost(url: String): String {
            return url
                .removePrefix("https://")
                .removePrefix("http://")
                .removePrefix("www.")
                .substringBefore('/')
                .lowercase(Locale.ROOT)
        }

        @JvmStatic
        fun isCurrentTab(activity: MainActivity, tab: TabInfo): Boolean {
            val current = activity.tabs.getOrNull(activity.currentIndex)
            return current != null && current.id == tab.id
        }
    }


    /**
     * Empties the input and clears the match highlights on the current tab only. Other tabs keep
     * any highlights they had.
     */
    fun hideFindBar() {
        binding.findBar.visibility = View.GONE
        binding.findInput.setText("")
        currentWebView?.clearMatches()

        hideKeyboard()
    }

    // Opened from the menu sheet's find row; the bar's input, next, previous and close have their
    // own handlers.
    fun showFindBar() {
        binding.findBar.visibility = View.VISIBLE
        binding.findInput.requestFocus()
    }

    /**
     * Works from whichever view holds focus. If nothing is focused, the keyboard is left as it is.
     */
    fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Removes the rows as well as hiding the card. addSuggestion only appends, so the next set of
     * suggestions starts from an empty card.
     */
    fun hideSuggestions() {
        binding.suggestionsCard.visibility = View.GONE
        binding.suggestionsCard.removeAllViews()
    }

    fun submitAddressBar() {
        var input = binding.addressInput.text.toString().trim()
        if (input.isEmpty()) return
        hideSuggestions()
        val url = when {
            input.startsWith("http://") || input.startsWith("https://") -> input
            Patterns.WEB_URL.matcher(input).matches() -> "https://$input"
            else -> {
                // The fallback engine is applied twice: once as the getString default, and again
                // if the stored value comes back null.
                val engine = prefs.preferences
                    .getString("search_engine", "https://www.google.com/search?q=")
                    ?: "https://www.google.com/search?q="
                engine + Uri.encode(input)
            }
        }
        // If the current tab has no WebView yet, nothing loads, but focus and the keyboard are
        // still cleared below.
        currentWebView?.loadUrl(url)
        binding.addressInput.clearFocus()
        hideKeyboard()
    }

    fun updateAvatar() {
        binding.avatarView.setProfile(ProfileStore.getActive(this))
    }

    /**
     * Rebuilds the whole list instead of working out changes, so every cell rebinds. The empty
     * label is shown only when no tab matches the mode, and its text follows the mode.
     */
    fun refreshSwitcher() {
        switcherItems.clear()
        tabs.forEachIndexed { index, tab ->
            if (tab.isPrivate == isPrivateMode) {
                switcherItems.add(Pair(index, tab))
            }
        }
        switcherAdapter.notifyDataSetChanged()

        val empty = binding.tabSwitcherInclude.switcherEmpty
        empty.visibility =
            if (switcherItems.isNotEmpty()) View.GONE else View.VISIBLE
        empty.text = getString(if (isPrivateMode) R.string.switcher_empty_private else R.string.switcher_empty_regular)
    }

    /**
     * Private tabs are never persisted. If every tab is private, an empty session is saved, so
     * closed tabs do not come back.
     */
    fun saveTabStates(state: ProfileState) {
        // Private tabs are dropped before the selected index is worked out, which is why that
        // index is found by tab id below.
        val saved = state.tabOrder.filter { !it.isPrivate }

        val tabStates = saved.mapTo(ArrayList()) { tab ->
            val webView = state.webViews[tab.id]
            // A tab's saved state comes from one of three places. A blank URL gets none, so the
            // tab reopens on the start page. A live WebView gives its saveState output, and an
            // empty bundle becomes null. A tab whose WebView was never built in this run gets its
            // state file read back from statePath.
            val bundle = when {

                tab.url.isBlank() -> null

                webView != null ->
                    Bundle().also { webView.saveState(it) }
                        .takeIf { !it.isEmpty }

                else -> tab.statePath?.let { StorageUtils.readBundle(it) }
            }
            TabState(tab.id, tab.title, tab.url, tab.desktopMode, bundle)
        }

        // The index is counted within the saved list, not within tabOrder. For example, tabs [A,
        // P(private), B] with currentIndex 2 save [A, B] with index 1. A current private tab gives -1,
        // which becomes 0.
        val selected = saved.indexOfFirst {
            it.id == state.tabOrder.getOrNull(state.currentIndex)?.id
        }.coerceAtLeast(0)

        // saveState has to run on the main thread, like other WebView calls. So tabStates and
        // selected are built here, and the executor task receives only these finished values, the
        // state and the application context.
        val appContext = applicationContext
        BrowserDatabase.dbExecutor.execute(
            SessionSaveTask(appContext, state, tabStates, selected)
        )
    }

    fun reloadSessionData() {

        // Returns early when called before loadSession has assigned session.
        if (!this::session.isInitialized) return
        val profile = session.profileId
        // Cancelling first means a quick run of resumes leaves only the latest run active. The job
        // belongs to lifecycleScope, so it is also cancelled when the activity is destroyed.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            SiteTrustCoroutine(
                this@MainActivity,
                profile
            ).run()
        }
    }

    /**
     * Hides and pauses the old tab's WebView, builds the new one if needed, shows and resumes it,
     * then updates the address bar, the privacy icon and FLAG_SECURE. An index outside tabs is
     * ignored. Choosing the tab that is already current hides it and then shows it again.
     */
    fun selectTab(index: Int) {
        if (index < 0 || index >= tabs.size) return
        val oldTab = tabs.getOrNull(currentIndex)
        if (oldTab != null) {
            webViews[oldTab.id]?.let {
                it.visibility = View.GONE
                it.onPause()
            }
        }
        // The index is stored before createWebView runs, so isCurrentTab is already true for this
        // tab while its WebView is built and starts loading.
        setCurrentIndex(index)
        val newTab = tabs[index]
        // createWebView returns the existing WebView when there is one. Otherwise it builds one
        // with a null url, so the new WebView restores its saved state, loads tab.url or shows the
        // start page.
        val webView = createWebView(newTab, null)
        webView.visibility = View.VISIBLE
        webView.onResume()

        // setAddressText raises suppressTextChange around this programmatic change.
        setAddressText(newTab.url)
        hideSuggestions()
        binding.privacyIcon.setImageResource(
            if (newTab.isPrivate) R.drawable.ic_tab_incognito else R.drawable.ic_tab_normal
        )
        // FLAG_SECURE blocks screenshots and previews in the recent-apps screen while a private
        // tab is shown. Selecting a regular tab clears it again.
        if (newTab.isPrivate) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    // The switcher reports indexes into tabOrder (see refreshSwitcher).
    fun onSwitcherSelect(index: Int) {
        selectTab(index)
        hideOverlay()
    }

    /**
     * Removes the tab from tabOrder, drops its script handle, detaches and destroys its WebView,
     * then adjusts currentIndex so the selection stays on the same tab or a neighbour. An index
     * outside tabs is ignored.
     */
    fun onSwitcherClose(index: Int) {
        if (index < 0 || index >= tabs.size) return
        val tab = tabs.removeAt(index)
        // Only the map entry is dropped here. The WebView that holds the script is destroyed just
        // below.
        scriptHandles.remove(tab.id)
        webViews.remove(tab.id)?.let {
            binding.webContainer.removeView(it)
            it.destroy()
        }
        when {
            // The last tab closed: a fresh one takes its place.
            tabs.isEmpty() -> {
                // Setting -1 first means the selectTab call inside newTab finds no tab to hide at
                // the old index.
                setCurrentIndex(-1)
                newTab(null, isPrivateMode = false)
            }
            // Closing a tab before the current one moves the current index down by one so it still
            // points at the same tab. For example, with current 2, closing index 0 makes it 1.
            // Closing a tab after the current one needs no change.
            index < currentIndex -> setCurrentIndex(currentIndex - 1)
            // Closing the current tab selects the tab that moved into its place, or the new last
            // tab if it was last. For example, closing index 2 of three tabs selects index 1. The
            // index is set to -1 first, so selectTab does not hide and pause whatever tab now sits
            // at the old index.
            index == currentIndex -> {
                setCurrentIndex(-1)
                selectTab(index.coerceAtMost(tabs.lastIndex))
            }
        }
        refreshSwitcher()
        updateTabCount()
    }

    fun setAddressText(value: String) {
        suppressTextChange = true
        binding.addressInput.setText(value)
        suppressTextChange = false
    }

    /**
     * Writes straight into the session, so each profile keeps its own selection in sessions, and
     * this is the value saveTabStates reads.
     */
    fun setCurrentIndex(index: Int) {
        session.currentIndex = index
    }

    /**
     * Changes the switcher's filter, swaps the two labels' selected state and colours, then
     * rebuilds the list. The current tab and the window flags stay as they are.
     */
    fun setPrivateMode(value: Boolean) {
        isPrivateMode = value
        val switcher = binding.tabSwitcherInclude
        switcher.normalLabel.isSelected = !value
        switcher.privateLabel.isSelected = value
        val unselectedColor = ContextCompat.getColor(this, R.color.textSecondary)
        val selectedColor = ContextCompat.getColor(this, R.color.textPrimary)
        switcher.normalLabel.setTextColor(if (value) unselectedColor else selectedColor)
        switcher.privateLabel.setTextColor(if (value) selectedColor else unselectedColor)
        refreshSwitcher()
    }

    /**
     * Shows an error page built in place, with colours set by night mode and the title, message
     * and URL HTML-escaped. The failed URL is both the base URL and the history URL, so the page
     * takes that address's place, and the retry link simply loads the address again.
     */
    fun loadErrorPage(view: WebView, url: String, title: String, message: String, showRetry: Boolean) {
        // Masks uiMode with UI_MODE_NIGHT_MASK and compares the result with UI_MODE_NIGHT_YES. All
        // three colours below come from this one flag.
        val dark =
            (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        val fg = if (dark) "#fff" else "#0a0a0a"
        val bg = if (dark) "#000" else "#fff"
        val iconBg = if (dark) "#1c1c1e" else "#f2f2f7"
        // The link is added only when showRetry is true; otherwise an empty string goes into the
        // page.
        val retryButton =
            if (showRetry) "<a class=\"btn\" href=\"" +
                FileCacheUtils.escapeHtml(url) +
                "\">Try again</a>" else ""
        val html = """
<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<style>
  body { margin:0; background:$bg; color:$fg; font-family:-apple-system, Roboto, Arial, sans-serif;
         display:flex; min-height:100vh; align-items:center; justify-content:center; padding:24px; box-sizing:border-box; }
  .box { max-width:420px; text-align:center; }
  .icon { width:64px; height:64px; border-radius:20px; background:$iconBg; display:flex; align-items:center;
          justify-content:center; margin:0 auto 22px; font-size:30px; }
  h1 { font-size:22px; margin:0 0 10px; font-weight:600; }
  p { color:#8e8e93; line-height:1.5; font-size:15px; margin:0 0 8px; word-break:break-word; }
  .btn { display:inline-block; margin-top:18px; padding:14px 30px; border-radius:999px; background:$fg; color:$bg;
         text-decoration:none; font-weight:600; font-size:15px; }
</style></head><body><div class="box">
  <div class="icon">!</div>
  <h1>${FileCacheUtils.escapeHtml(title)}</h1>
  <p>${FileCacheUtils.escapeHtml(message)}</p>
  <p>${FileCacheUtils.escapeHtml(url)}</p>
  $retryButton
</div></body></html>
""".trimIndent()
        view.loadDataWithBaseURL(url, html, "text/html", "utf-8", url)
    }

    /**
     * A non-blank homepage preference replaces the built page entirely. Otherwise an HTML page is
     * built: a regular tab gets a most-visited section from history, topped up with bookmarks, and
     * a suggested section from UrlUtils.defaultSites. A private tab gets a notice instead. Both
     * get a logo, clock, date, greeting and a search form built from the search engine URL.
     */
    fun loadStartPage(view: WebView, tab: TabInfo) {
        val homeUrl = (prefs.preferences.getString("homepage", "") ?: "").trim()
        if (homeUrl.isNotEmpty()) {
            view.loadUrl(homeUrl)
            return
        }
        val dark =
            (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        val sections = mutableListOf<Section>()
        if (!tab.isPrivate) {
            // LinkedHashMap keeps the order in which hosts were first seen, and the sort below is
            // stable, so hosts with equal counts stay in history order. Each host's label is the
            // title of the first entry seen for it.
            val byHost = LinkedHashMap<String, HostCounter>()
            db.history.forEach { entry ->
                val host =
                    Regex("^(https?://[^/?#]+)").find(entry.url)
                        ?.groupValues
                        ?.get(1)
                        ?: return@forEach
                val counter = byHost.getOrPut(host) { HostCounter(host, entry.title) }
                counter.count++
            }

            // Keeps at most the eight most-visited hosts.
            var top = byHost.values
                .sortedByDescending { it.count }
                .take(8)
                .map { Pair(it.label, it.host) }
                .toMutableList()

            // Top up thin history with bookmarks whose host is not listed yet
            if (top.size < 4) {

                db.bookmarks.forEach { bookmark ->
                    val alreadyIncluded =
                        top.any { host ->
                            normalizeHost(host.second) == normalizeHost(bookmark.url)
                        }
                    if (!alreadyIncluded && top.size < 8) top.add(Pair(bookmark.title, bookmark.url))
                }
            }
            // Keeps the suggested section from repeating a site that most visited already shows.
            val topHosts = top.map {
                normalizeHost(it.second)
            }.toSet()

            sections.add(Section(
                getString(R.string.start_most_visited),
                top.mapTo(ArrayList()) {
                    // Most-visited tiles use only the cached favicon data URI, which can be null.
                    // Suggested tiles below fall back to googleFaviconUrl.
                    Tile(it.first, it.second, FileCacheUtils.faviconDataUri(this, it.second))
                }
            ))

            sections.add(Section(
                getString(R.string.start_suggested),
                UrlUtils.defaultSites
                    .filterNot {
                        normalizeHost(it.second) in topHosts
                    }
                    .take(8)
                    .mapTo(ArrayList()) {
                        Tile(it.first, it.second, FileCacheUtils.faviconDataUri(this, it.second) ?: FileCacheUtils.googleFaviconUrl(it.second))
                    }
            ))
            // Each time a regular start page is built, the default site URLs go to a TaskRunnable
            // of kind 2 on the database executor.
            BrowserDatabase.dbExecutor.execute(
                TaskRunnable(
                    UrlUtils.defaultSites.map {
                        it.second
                    },
                    2,
                    applicationContext
                )
            )
        }

        val engineUrl = prefs.preferences
            .getString("search_engine", "https://www.google.com/search?q=")
            ?: "https://www.google.com/search?q="
        // Reading the lazy value here is what triggers its one-time computation.
        val logo    = logoSupplier.value as String?
        val wallpaper = (prefs.preferences.getString("start_wallpaper", "") ?: "")
            .takeIf { ThemeCatalog.hasTheme(it) }
        // Only ids that pass ThemeCatalog.hasTheme form a wallpaper path. The path is relative, so
        // it resolves against the base URL given to loadDataWithBaseURL.
        val wallpaperUrl = wallpaper?.let {
            "wallpaper/$it.jpg"
        }
        val now = Date()

        // Splits the search engine URL into a form action and a field name. For example, a prefix
        // ending in "/search?q=" gives the action ending in "/search" and the name "q". The name
        // is the text between '?' and the first '=', so with no '?', or an empty name, it becomes
        // "q". Any later parameters in the prefix are not carried into the form.
        val action = engineUrl.substringBefore('?')
        val paramName = engineUrl.substringAfter('?', "q=")
            .substringBefore('=').ifBlank { "q" }

        val isPrivate = tab.isPrivate
        // Private tabs never show the wallpaper, even when one is set.
        val shownWallpaper       = if (isPrivate) null else wallpaperUrl
        // Dark palette for dark mode, private tabs and wallpapers
        val darkPalette    = dark || isPrivate || shownWallpaper != null
        val fgColor        = if (darkPalette) "#fff" else "#0a0a0a"
        val mutedColor     = "#8e8e93"
        val bgColor        = if (darkPalette) "#000"      else "#fff"
        val cardColor      = if (darkPalette) "rgba(255,255,255,.07)" else "rgba(0,0,0,.045)"
        val borderColor    = if (darkPalette) "rgba(255,255,255,.14)" else "rgba(0,0,0,.09)"
        val accentColor    = "#ff6b00"

        // When a wallpaper is shown, it covers the html background, the body becomes transparent,
        // the animated orbs are hidden, and a gradient scrim defined here is placed above the
        // wallpaper, under the content.
        val wallpaperCss = shownWallpaper?.let {
            "html { background:#000 url(\"${UrlUtils.escapeHtml(it)}\") center/cover no-repeat fixed; }" +
            " body { background:transparent; }" +
            " .orb { display:none; }" +
            " .scrim { position:fixed; inset:0; background:linear-gradient(rgba(0,0,0,.28), rgba(0,0,0,.5)); z-index:0; pointer-events:none; }"
        } ?: ""

        // Both texts are formatted once so the first paint shows them. The page's script then
        // replaces them every 15 seconds using the WebView's own clock and locale.
        val timeText = SimpleDateFormat("HH:mm", Locale.getDefault())
            .format(now)

        val dateText = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault())
            .format(now)

        val body = if (isPrivate) {
            """
            <div class="private">
              <h2>Private tab</h2>
              <p>Pages you visit here aren't saved to history, and their cookies and site data are cleared when you close your private tabs.</p>
              <p class="fine">Your school, employer, or internet provider can still see your activity.</p>
            </div>
            """
        } else {
            // Empty sections are dropped. A regular tab with no history, no bookmarks and no
            // remaining suggestions therefore shows only the header and the search box.
            sections.filter { section ->
                section.tiles.isNotEmpty()
            }.joinToString("", transform = HtmlRenderer(0) as (Section) -> CharSequence)
        }
        val logoTag = logo?.let {
            "<img class=\"logo\" src=\"${UrlUtils.escapeHtml(it)}\" alt=\"\">"
        } ?: ""
        val calendar = Calendar.getInstance().apply {
            time = now
        }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        // Hour ranges are 5–11 morning, 12–17 afternoon, 18–21 evening, and 22–4 night. For
        // example, 21:59 is still evening and 22:00 is night. The page script updates only the
        // clock and date, so the greeting stays until the page is built again.
        val greeting = when {
            hour in 5..
                11 -> "Good morning"
            hour in 12..
                17 -> "Good afternoon"
            hour in 18..
                21 -> "Good evening"
            else -> "Good night"
        }
        // The form action, field name, logo source and wallpaper path go through
        // UrlUtils.escapeHtml before they are placed in the page.
        val html = ("""
<!doctype html>
<html lang="en">
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<meta name="color-scheme" content="${if (darkPalette) "dark" else "light"}">
<title>Rapid+</title>
<style>
  :root { --bg:$bgColor; --fg:$fgColor;
          --muted:$mutedColor; --card:$cardColor;
          --line:$borderColor; --accent:$accentColor; }
  * { box-sizing:border-box; -webkit-tap-highlight-color:transparent; }
  html, body { margin:0; background:var(--bg); color:var(--fg);
               font-family:-apple-system, "SF Pro Text", Roboto, "Helvetica Neue", Arial, sans-serif; }
  $wallpaperCss
  .orb { position:fixed; border-radius:50%; filter:blur(70px); opacity:${if (darkPalette) ".40" else ".30"}; z-index:0;
         pointer-events:none; will-change:transform; }
  .o1 { width:300px; height:300px; background:#ff8a00; top:-90px; right:-70px; animation:drift1 16s ease-in-out infinite alternate; }
  .o2 { width:260px; height:260px; background:${if (darkPalette) "#5b2bff" else "#ffb36b"}; bottom:-90px; left:-80px; animation:drift2 20s ease-in-out infinite alternate; }
  @keyframes drift1 { to { transform:translate(-50px, 90px) scale(1.15); } }
  @keyframes drift2 { to { transform:translate(70px, -70px) scale(1.2); } }
  main { position:relative; z-index:1; min-height:100vh; display:flex; flex-direction:column; align-items:center;
         padding:9vh 22px 44px; }
  .logo { width:64px; height:64px; margin-bottom:6px; animation:float 5s ease-in-out infinite; }
  @keyframes float { 50% { transform:translateY(-5px); } }
  .brand { font-size:34px; font-weight:700; letter-spacing:-1.2px; line-height:1; }
  .brand b { font-weight:300; color:var(--accent); }
  .clock { margin-top:26px; font-size:56px; font-weight:200; letter-spacing:-2px; line-height:1;
           font-variant-numeric:tabular-nums; }
  .date { margin:8px 0 0; color:var(--muted); font-size:15px; }
  .hello { margin:2px 0 26px; color:var(--muted); font-size:14px; }
  form { width:100%; max-width:520px; }
  .search { display:flex; align-items:center; gap:12px; background:var(--card);
            -webkit-backdrop-filter:blur(18px); backdrop-filter:blur(18px);
            border:1px solid var(--line); border-radius:999px; padding:0 20px; height:54px; }
  .search svg { color:var(--muted); flex:none; }
  .search input { flex:1; min-width:0; height:100%; border:0; outline:0; background:transparent;
                  color:var(--fg); font-size:16px; font-family:inherit; }
  .search input::placeholder { color:var(--muted); }
  section { width:100%; max-width:520px; margin-top:34px; }
  h3 { margin:0 0 14px 4px; font-size:12px; font-weight:600; letter-spacing:.9px; text-transform:uppercase; color:var(--muted); }
  .grid { display:grid; grid-template-columns:repeat(4, 1fr); gap:20px 6px; }
  .tile { display:flex; flex-direction:column; align-items:center; gap:9px; text-decoration:none; color:var(--fg); min-width:0; }
  .ico { position:relative; width:58px; height:58px; border-radius:19px; background:var(--card);
         border:1px solid var(--line); display:flex; align-items:center; justify-content:center; overflow:hidden;
         transition:transform .15s ease; }
  .ico b { font-size:22px; font-weight:600; }
  .ico img { position:absolute; inset:0; margin:auto; width:34px; height:34px; border-radius:8px; background:var(--bg); object-fit:contain; }
  .tile:active .ico { transform:scale(.92); }
  .lbl { font-size:12px; color:var(--muted); max-width:100%; overflow:hidden; text-overflow:ellipsis; white-space:nowrap; }
  .private { max-width:420px; margin-top:44px; text-align:center; }
  .private h2 { margin:0 0 10px; font-size:20px; font-weight:600; }
  .private p { margin:0 0 10px; color:var(--muted); font-size:14px; line-height:1.5; }
  .private .fine { font-size:12px; opacity:.8; }
  @media (prefers-reduced-motion: reduce) { .orb, .logo { animation:none; } }
</style>
</head>
<body>
<div class="orb o1"></div><div class="orb o2"></div>${if (shownWallpaper != null) "<div class=\"scrim\"></div>" else ""}
<main>
  $logoTag
  <div class="brand">Rapid<b>+</b></div>
  <div class="clock" id="clock">$timeText</div>
  <p class="date" id="date">$dateText</p>
  <div class="hello">$greeting</div>
  <form action="${UrlUtils.escapeHtml(action)}" method="get">
    <label class="search">
      <svg width="20" height="20" viewBox="0 0 24 24" aria-hidden="true"><path fill="currentColor" d="M15.5 14h-.79l-.28-.27A6.47 6.47 0 0 0 16 9.5 6.5 6.5 0 1 0 9.5 16c1.61 0 3.09-.59 4.23-1.57l.27.28v.79l5 4.99L20.49 19l-4.99-5zm-6 0C7.01 14 5 11.99 5 9.5S7.01 5 9.5 5 14 7.01 14 9.5 11.99 14 9.5 14z"/></svg>
      <input type="search" name="${UrlUtils.escapeHtml(paramName)}" placeholder="Search the web" autocomplete="off" autocapitalize="off" enterkeyhint="search">
    </label>
  </form>
  $body
</main>
<script>
  (function () {
    var c = document.getElementById('clock'), d = document.getElementById('date');
    function tick() {
      var n = new Date();
      c.textContent = ('0' + n.getHours()).slice(-2) + ':' + ('0' + n.getMinutes()).slice(-2);
      try { d.textContent = n.toLocaleDateString(undefined, { weekday: 'long', day: 'numeric', month: 'long' }); } catch (e) {}
    }
    tick(); setInterval(tick, 15000);
  })();
</script>
</body>
</html>
""").trimIndent()
        // A fixed https base URL gives the page an origin to resolve the relative wallpaper path
        // against. The same URL is passed as the history URL.
        view.loadDataWithBaseURL("https://start.browser.example/", html, "text/html", "utf-8", "https://start.browser.example/")
    }

    /**
     * Removes any earlier document-start script for this tab first. This way, turning desktop mode
     * off takes effect on the next page load, and turning it on never stacks two scripts. The
     * script sets a viewport width of 1280, reapplies it on every DOM change, and stops watching
     * at DOMContentLoaded.
     */
    fun applyViewportScript(view: WebView, tab: TabInfo) {
        scriptHandles.remove(tab.id)?.remove()
        // Without DOCUMENT_START_SCRIPT support, a desktop tab gets only the user agent change
        // from applyUserAgent.
        if (!tab.desktopMode || !WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) return
        // Forces a desktop-width viewport before the page's own scripts run
        val js = """
            (function () {
              function apply() {
                var m = document.querySelector('meta[name=viewport]');
                if (!m) {
                  m = document.createElement('meta');
                  m.name = 'viewport';
                  (document.head || document.documentElement).appendChild(m);
                }
                m.setAttribute('content', 'width=1280');
              }
              apply();
              var obs = new MutationObserver(apply);
              obs.observe(document.documentElement, { childList: true, subtree: true });
              document.addEventListener('DOMContentLoaded', function () { apply(); obs.disconnect(); });
            })();
        """
        // The handle is stored by tab id so the next call or onSwitcherClose can find it. The "*"
        // rule runs the script on every origin.
        scriptHandles[tab.id] =
            WebViewCompat.addDocumentStartJavaScript(
                view,
                js,
                setOf(
                    "*"
                )
            )
    }

    /**
     * Counts every tab in the session, private and regular together.
     */
    fun updateTabCount() {
        binding.tabCount.text = tabs.size.toString()
    }

    /**
     * Sends the user to OnboardingActivity unless onboarding is complete, passing along any
     * incoming URL. Otherwise it binds the views by hand, wires the listeners, may ask for
     * notification permission, and loads the active profile's session with the launch intent's
     * URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Onboarding counts as done only when legal_version is at least 1 and account_step_done is
        // true. Their defaults, 0 and false, both fail this test, so a fresh install goes to
        // onboarding.
        val onboarded = applicationContext.getSharedPreferences(
            "rapid_app",
            Context.MODE_PRIVATE
        ).getInt("legal_version", 0) >= 1 &&
            applicationContext.getSharedPreferences("rapid_app", Context.MODE_PRIVATE)
                .getBoolean("account_step_done", false)
        if (!onboarded) {
            startActivity(
                Intent(this, OnboardingActivity::class.java).apply {
                    // An incoming data URI is copied onto the onboarding intent as a VIEW action,
                    // so the link is not lost.
                    this@MainActivity.intent?.data?.let {
                        data = it
                        action = "android.intent.action.VIEW"
                    }
                }
            )
            // finish() followed by return leaves binding, prefs and session unassigned, which is
            // why the later lifecycle methods check isInitialized.
            finish()
            return
        }
        // Bind the main layout; a missing view aborts with its resource name
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each lookup throws with the missing view's resource name, so a layout that lacks any of
        // these ids fails here with that name instead of failing later.
        val findCloseButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.btn_find_close) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.btn_find_close)
        )
        val findNextButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.btn_find_next) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.btn_find_next)
        )
        val findPrevButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.btn_find_prev) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.btn_find_prev)
        )
        val homeButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.btn_home) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.btn_home)
        )
        val menuSheetButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.btn_menu) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.btn_menu)
        )
        val addressInput = ViewBindings.findChildViewById<EditText>(root, R.id.et_address) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.et_address)
        )
        val findInput = ViewBindings.findChildViewById<EditText>(root, R.id.et_find) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.et_find)
        )
        val findBar = ViewBindings.findChildViewById<LinearLayout>(root, R.id.find_bar) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.find_bar)
        )
        val findCount = ViewBindings.findChildViewById<TextView>(root, R.id.find_count) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.find_count)
        )
        val mainContent = ViewBindings.findChildViewById<LinearLayout>(root, R.id.main_content) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.main_content)
        )
        val privacyIcon = ViewBindings.findChildViewById<ImageView>(root, R.id.privacy_icon) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.privacy_icon)
        )
        val avatarView = ViewBindings.findChildViewById<AvatarView>(root, R.id.profile_avatar) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.profile_avatar)
        )
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, R.id.progress_page) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.progress_page)
        )
        val suggestionsCard = ViewBindings.findChildViewById<LinearLayout>(root, R.id.suggestions) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.suggestions)
        )
        val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(root, R.id.swipe_refresh) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.swipe_refresh)
        )
        val tabCountView = ViewBindings.findChildViewById<TextView>(root, R.id.tab_count) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.tab_count)
        )
        val switcherLayout = ViewBindings.findChildViewById<View>(root, R.id.tab_switcher) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.tab_switcher)
        )
        val switcherClose = ViewBindings.findChildViewById<ImageButton>(switcherLayout, R.id.btn_close_switcher) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.btn_close_switcher)
        )
        val switcherNewTab = ViewBindings.findChildViewById<ImageButton>(switcherLayout, R.id.btn_new_tab) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.btn_new_tab)
        )
        val privateLabel = ViewBindings.findChildViewById<TextView>(switcherLayout, R.id.segment_tabs_private) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.segment_tabs_private)
        )
        val normalLabel = ViewBindings.findChildViewById<TextView>(switcherLayout, R.id.segment_tabs_regular) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.segment_tabs_regular)
        )
        val switcherEmpty = ViewBindings.findChildViewById<TextView>(switcherLayout, R.id.switcher_empty) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.switcher_empty)
        )
        val switcherList = ViewBindings.findChildViewById<RecyclerView>(switcherLayout, R.id.tab_switcher_list) ?: throw NullPointerException("Missing required view with ID: " +
            switcherLayout.resources.getResourceName(R.id.tab_switcher_list)
        )
        // The switcher's views are collected into a holder filled in field by field. Its container
        // cast needs the tab_switcher view to be a FrameLayout; otherwise a ClassCastException is
        // thrown here.
        val tabSwitcherInclude =
            SiteSettingsBinding()
        tabSwitcherInclude.closeButton = switcherClose
        tabSwitcherInclude.newTabButton = switcherNewTab
        tabSwitcherInclude.privateLabel = privateLabel
        tabSwitcherInclude.normalLabel = normalLabel
        tabSwitcherInclude.switcherEmpty = switcherEmpty
        tabSwitcherInclude.switcherList = switcherList
        tabSwitcherInclude.container = switcherLayout as FrameLayout
        val webContainer = ViewBindings.findChildViewById<FrameLayout>(root, R.id.web_container) ?: throw NullPointerException("Missing required view with ID: " +
            root.resources.getResourceName(R.id.web_container)
        )
        // The cast requires the inflated root of activity_main to be a FrameLayout.
        binding = MainBinding(
            root = root as FrameLayout,
            findCloseButton = findCloseButton,
            findNextButton = findNextButton,
            findPrevButton = findPrevButton,
            homeButton = homeButton,
            menuButton = menuSheetButton,
            addressInput = addressInput,
            findInput = findInput,
            findBar = findBar,
            findCount = findCount,
            mainContent = mainContent,
            privacyIcon = privacyIcon,
            avatarView = avatarView,
            progressBar = progressBar,
            suggestionsCard = suggestionsCard,
            swipeRefresh = swipeRefresh,
            tabCount = tabCountView,
            tabSwitcherInclude = tabSwitcherInclude,
            webContainer = webContainer
        )
        setContentView(root)
        prefs = AppPreferences(this, 7)
        FileCacheUtils.applyNightMode(prefs)
        db = BrowserDatabase(this)
        passwords = PasswordBridge(this, WebPageIconLoader(this, 0))
        // Backed by switcherItems, with onSwitcherSelect and onSwitcherClose as bound method
        // references. The grid below shows two columns.
        switcherAdapter = EntryListAdapter(
            switcherItems,
            ::onSwitcherSelect,
            ::onSwitcherClose,
            0.toChar()
        )
        binding.tabSwitcherInclude.switcherList.apply {
            layoutManager = GridLayoutManager(this@MainActivity, 2)
            adapter = switcherAdapter
        }

        // Each switcher, toolbar and find-bar control gets a MainMenuListener with this activity
        // and its own kind number, from 0 to 10 across this method.
        binding.tabSwitcherInclude.closeButton.setOnClickListener(
            MainMenuListener(
                this,
                0
            )
        )
        binding.tabSwitcherInclude.newTabButton.setOnClickListener(
            MainMenuListener(
                this,
                1
            )
        )
        binding.tabSwitcherInclude.normalLabel.setOnClickListener(
            MainMenuListener(
                this,
                2
            )
        )
        binding.tabSwitcherInclude.privateLabel.setOnClickListener(
            MainMenuListener(
                this,
                3
            )
        )
        binding.homeButton.setOnClickListener(
            MainMenuListener(
                this,
                4
            )
        )
        binding.tabCount.setOnClickListener(
            MainMenuListener(
                this,
                5
            )
        )
        binding.menuButton.setOnClickListener(
            MainMenuListener(
                this,
                6
            )
        )
        binding.avatarView.setOnClickListener(
            MainMenuListener(
                this,
                7
            )
        )
        binding.addressInput.setOnEditorActionListener(
            SearchEditorActionListener(
                this
            )
        )

        binding.swipeRefresh.setOnRefreshListener(
            MainActivityCallback(
                this,
                1
            )
        )
        // SwipeRefreshLayout starts a refresh only when this callback reports that the content
        // cannot scroll further up.
        binding.swipeRefresh.setOnChildScrollUpCallback(
            MainActivityCallback(
                this,
                2
            )
        )
        binding.findCloseButton.setOnClickListener(
            MainMenuListener(
                this,
                8
            )
        )
        binding.findNextButton.setOnClickListener(
            MainMenuListener(
                this,
                9
            )
        )
        binding.findPrevButton.setOnClickListener(
            MainMenuListener(
                this,
                10
            )
        )
        // The find input and the address bar each get a MultiTextWatcher with their own kind
        // number: 0 here, wrapping a BackPressCallback of kind 2, and 1 below, with this activity.
        binding.findInput.addTextChangedListener(MultiTextWatcher(0, BackPressCallback(this, 2)))

        binding.addressInput.addTextChangedListener(MultiTextWatcher(1, this))
        binding.addressInput.setOnFocusChangeListener(
            AddressFocusListener(2, this)
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33 && prefs.preferences.getBoolean("notifications_enabled", true)) {
            notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        }
        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this, 0))
        // This runs after every view and listener is set up, because loading the session creates
        // and selects tabs, and that touches the bindings.
        loadSession(
            ProfileStore.getActiveProfileId(this),
            intent?.dataString
        )

        updateAvatar()
    }



    /**
     * Appends one row to parent and forwards taps to onClick. The URL line is hidden when url is
     * empty, so rows with only a title take one line.
     */
    fun addSuggestion(
        parent: ViewGroup,
        iconRes: Int,
        title: String,
        url: String,
        onClick: () -> Unit
    ) {
        val view = LayoutInflater.from(this)
            .inflate(
                R.layout.item_suggestion,
                parent,
                false
            )
        view.findViewById<ImageView>(R.id.suggestion_icon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.suggestion_title).text = title
        view.findViewById<TextView>(R.id.suggestion_url).apply {
            text = url
            visibility = if (url.isNotEmpty()) View.VISIBLE else View.GONE
        }

        view.setOnClickListener(
            ClickListener(
                7,
                onClick
            )
        )
        parent.addView(view)
    }

    /**
     * Destroys the WebViews of every loaded profile, not only the one on screen, and detaches each
     * from its parent first. This is skipped when onCreate returned before binding was assigned.
     */
    override fun onDestroy() {
        if (this::binding.isInitialized) {
            sessions.values.forEach { state ->
                state.webViews.values.forEach { webView ->
                    (webView.parent as? ViewGroup)?.removeView(webView)
                    webView.destroy()
                }
            }
        }
        super.onDestroy()
    }

    /**
     * A URL delivered to the running activity opens in a new regular tab of the session on screen,
     * even while the switcher is in private mode.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (this::binding.isInitialized) {
            intent.dataString?.let { newTab(it, isPrivateMode = false) }
        }
    }

    /**
     * Reads the preferences again so settings changed elsewhere take effect. Only the current
     * tab's user agent is reapplied; other tabs get the new settings when their WebView is next
     * built.
     */
    override fun onResume() {
        super.onResume()
        if (!this::binding.isInitialized) return
        isStopped = false
        prefs = AppPreferences(this, 7)
        FileCacheUtils.applyProxyOverride(this, null)
        currentWebView?.let { applyUserAgent(it, tabs.getOrNull(currentIndex)) }
        updateAvatar()
        reloadSessionData()
        // Always empty in this build, so the license check never starts
        val purchased = ""
        if (purchased.isNotBlank()) {
            lifecycleScope.launch {
                MainLicenseGate(
                    this@MainActivity
                ).run()
            }
        }
        // The update check is skipped while promptDialog is showing.
        if (promptDialog?.isShowing != true) {
            UpdateCheck.run(this, false, BackPressCallback(this, 1))
        }
    }

    override fun onStop() {
        super.onStop()
        if (!this::binding.isInitialized) return
        // Saves only when both binding and session exist, so an activity that stopped before
        // loadSession writes nothing.
        if (this::session.isInitialized) saveTabStates(session)
    }

    /**
     * Takes the next id from the session counter, appends the tab to the end of tabOrder, builds
     * its WebView, selects it and refreshes the count. A null url leaves tab.url empty, which
     * later leads to the start page.
     */
    fun newTab(url: String? = null, isPrivateMode: Boolean = false) {
        val id = session.nextTabId++
        val tab = TabInfo(
            id = id,
            title = getString(R.string.new_tab),
            url = url ?: "",
            isPrivate = isPrivateMode
        )
        tabs.add(tab)
        // Built here with the url so the first load uses it. selectTab's own createWebView call
        // then finds this WebView and returns it unchanged.
        createWebView(tab, url)
        selectTab(tabs.size - 1)
        updateTabCount()
    }

    /**
     * A desktop tab gets a fixed desktop user agent unless the preset is CHROME, MOZILLA or
     * SAFARI, which take priority even in desktop mode. Any other case uses the preset's string.
     * When that string is null, the WebView default is used with "; wv)" shortened to ")" and
     * every "Version/" token, dotted numbers and leading spaces, removed.
     */
    fun applyUserAgent(view: WebView, tab: TabInfo?) {
        val preset = prefs.userAgentPreset()
        val userAgent =
            if (tab != null && tab.desktopMode &&
                preset != UserAgentPreset.CHROME &&
                preset != UserAgentPreset.MOZILLA &&
                preset != UserAgentPreset.SAFARI
            ) {
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) " +
                    "Chrome/128.0.0.0 Safari/537.36"
            } else {
                preset.userAgent
            }
        view.settings.userAgentString =
            userAgent ?: WebSettings.getDefaultUserAgent(this)
                .replace("; wv)", ")")
                .replace(
                    Regex("\\s*Version/\\d+(\\.\\d+)*"),
                    ""
                )
    }

    /**
     * Hides the tab switcher and, on API 31 and above, clears the main content's render effect;
     * setRenderEffect exists only from API 31.
     */
    fun hideOverlay() {
        binding.tabSwitcherInclude.container.visibility = View.GONE
        val mainContent = binding.mainContent
        if (Build.VERSION.SDK_INT >= 31) {
            mainContent.setRenderEffect(null)
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Returns the existing WebView for the tab id when there is one. Otherwise it builds a WebView
     * for the session's profile and the tab's privacy, sets its settings, cookies and user agent,
     * attaches clients and listeners, and adds it, hidden, to webContainer. It then restores saved
     * state if possible; failing that it loads url, then tab.url, then the start page.
     */
    fun createWebView(tab: TabInfo, url: String?): WebView {
        val existing = webViews[tab.id]
        if (existing != null) return existing

        val webView = WebView(this)

        val profileId = session.profileId

        // Binding to the profile comes first, before any settings or loads, so everything below
        // applies to the WebView already tied to that profile.
        ProfileHelper.bindWebViewToProfile(
            webView,
            profileId,
            tab.isPrivate
        )

        webView.settings.apply {
            javaScriptEnabled =
                prefs.preferences.getBoolean("site_js", true)
            // Both popup settings read site_popups_blocked, which defaults to true, so scripted
            // windows stay off unless the user unblocks popups.
            javaScriptCanOpenWindowsAutomatically =
                !prefs.preferences.getBoolean("site_popups_blocked", true)
            setSupportMultipleWindows(
                !prefs.preferences.getBoolean("site_popups_blocked", true)
            )
            domStorageEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Private tabs skip the HTTP cache; regular tabs use the default cache behaviour.
            cacheMode = if (tab.isPrivate) {
                WebSettings.LOAD_NO_CACHE
            } else {
                WebSettings.LOAD_DEFAULT
            }
            mediaPlaybackRequiresUserGesture = false

            // File and content URL access are both turned off, including file-to-file and
            // universal access from file URLs.
            @Suppress("DEPRECATION")
            allowFileAccess = false
            allowContentAccess = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
            setSafeBrowsingEnabled(true)

            if (WebViewFeature
                    .isFeatureSupported(
                        "REQUESTED_WITH_HEADER_ALLOW_LIST"
                    )
            ) {
                // An empty allow list means the X-Requested-With header is sent to no origin.
                WebSettingsCompat.setRequestedWithHeaderOriginAllowList(
                    webView.settings,
                    emptySet()
                )
            }
        }

        val cookies =
            ProfileHelper.getCookieManager(
                session.profileId,
                tab.isPrivate
            )
        // Third-party cookies are accepted unless site_third_party_cookies_blocked is true; it
        // defaults to false.
        cookies.setAcceptThirdPartyCookies(
            webView,
            !prefs.preferences.getBoolean("site_third_party_cookies_blocked", false)
        )

        applyUserAgent(
            webView,
            tab
        )

        val assistant = passwords
        // Only regular tabs get the password bridge, and only when both WebView features are
        // supported. The listener is exposed to every origin as passwordBridge, and the bridge
        // script runs at document start on every origin. If either call throws, a warning is
        // logged and the tab works without the bridge. A listener added before the script call
        // fails stays registered.
        if (WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT") &&
            WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER") &&
            !tab.isPrivate
        ) {
            try {
                WebViewCompat.addWebMessageListener(
                    webView,
                    "passwordBridge",
                    setOf(
                        "*"
                    ),
                    PasswordBridgeListener(
                        assistant,
                        webView,
                        tab,
                        4
                    )
                )
                WebViewCompat.addDocumentStartJavaScript(
                    webView,
                    assistant.bridgeScript.value,
                    setOf(
                        "*"
                    )
                )
            } catch (exception: Exception) {
                Log.w(
                    "PasswordAssistant",
                    "Password bridge unavailable",
                    exception
                )
            }
        }

        webView.setFindListener(
            FindResultListener(
                this
            )
        )
        webView.setDownloadListener(
            DownloadStartListener(
                this
            )
        )
        webView.webViewClient = BrowserWebViewClient(
            this,
            tab,
            0
        )
        webView.webChromeClient = BrowserChromeClient(
            this,
            tab
        )

        // The WebView is registered and attached, hidden, before any load starts, so callbacks
        // during restore or the first load can find it in webViews. selectTab makes it visible.
        webViews[tab.id] = webView
        webView.visibility = View.GONE

        binding.webContainer.addView(
            webView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        if (tab.desktopMode) {
            applyViewportScript(
                webView,
                tab
            )
        }

        // statePath is cleared straight after reading, so the state file is used only once. From
        // now on, saveTabStates takes the state from this live WebView.
        val restoredBundle = tab.statePath
            ?.let { StorageUtils.readBundle(it) }
        tab.statePath = null

        // restoreState returns null when the bundle cannot be restored, and that case falls
        // through to loading by URL, just as when there is no bundle.
        val restored =
            restoredBundle?.let { webView.restoreState(it) }

        if (restored == null) {
            when {
                url != null -> webView.loadUrl(url)
                tab.url.isNotBlank() -> webView.loadUrl(tab.url)
                else -> loadStartPage(
                    webView,
                    tab
                )
            }
        }

        return webView
    }

    /**
     * Makes profileId the active profile and switches the screen to its ProfileState, creating one
     * on first use. A new, empty state is filled from the saved session on disk, or gets one new
     * tab when none can be read. A state already in memory simply reselects its index. In both
     * cases a non-null initialUrl then opens as an extra regular tab.
     */
    fun loadSession(profileId: String, initialUrl: String?) {
        // The profile whose tabs the screen shows is the active one for every other screen too.
        ProfileStore.setActiveProfileId(this, profileId)
        session = sessions.getOrPut(profileId) { ProfileState(profileId) }
        val tabOrder = session.tabOrder
        if (tabOrder.isEmpty()) {
            // Waits up to two seconds for a StartupTask of kind 1 on the database executor. A
            // timeout or an exception is swallowed by runCatching, and loading goes on.
            runCatching {
                BrowserDatabase.dbExecutor
                    .submit(
                        StartupTask(
                            1
                        )
                    )
                    .get(2, TimeUnit.SECONDS)
            }
            // Each profile's session has its own directory under filesDir. index.json lists the
            // tabs, and each tab's state file, named by its id, sits beside it.
            val sessionDir =
                File(
                    filesDir,
                    "sessions/${session.profileId}"
                )
            val indexFile =
                File(
                    sessionDir,
                    "index.json"
                )
            val savedSession =
                readSavedSession(
                    sessionDir,
                    indexFile
                )
            if (savedSession == null) {
                newTab(
                    null,
                    isPrivateMode = false
                )
            } else {
                tabOrder.addAll(
                    savedSession.tabs
                )
                // readSavedSession never returns an empty tab list, so first() always has an
                // element.
                var maxId =
                    savedSession.tabs.first().id
                savedSession.tabs.forEach { tab ->
                    if (maxId < tab.id) {
                        maxId = tab.id
                    }
                }
                // New ids continue from the highest restored id. For example, saved ids 3, 9 and 5
                // give nextTabId 10, so a new tab never reuses a saved id.
                session.nextTabId =
                    maxId +
                        1L
                // The index is set to -1 first so that selectTab finds no old tab to hide and
                // pause, even if the index held a stale value.
                setCurrentIndex(
                    -1
                )
                // readSavedSession has already capped the saved index at the last tab.
                selectTab(
                    savedSession.index
                )
            }
            if (initialUrl != null) {
                newTab(
                    initialUrl,
                    isPrivateMode = false
                )
            }
        } else {
            // This keeps a reused index inside tabOrder after tabs have been removed.
            setCurrentIndex(
                currentIndex.coerceAtMost(
                    tabOrder.lastIndex
                )
            )
            // Reselecting the stored index hides and pauses that WebView, then shows and resumes
            // it. This also refreshes the address bar, privacy icon and window flags for this
            // profile. An index of -1 is passed through unchanged, and selectTab ignores it.
            selectTab(
                currentIndex
            )
            if (initialUrl != null) {
                newTab(
                    initialUrl,
                    isPrivateMode = false
                )
            }
        }
        updateTabCount()
    }

    /**
     * Parses index.json into tabs. A missing file, any parse error, or a tab without a numeric id
     * makes the whole result null, and so does an empty tabs array. Missing title and url become
     * empty strings, and a missing desktop or state flag counts as false.
     */
    fun readSavedSession(dir: File, indexFile: File): SavedSession? {
        if (!indexFile.exists()) return null
        return try {
            val json =
                JSONObject(
                    indexFile.readText()
                )
            val items = json.getJSONArray("tabs")
            val tabs = ArrayList<TabInfo>(items.length())
            for (index in 0 until items.length()) {
                val tab = items.getJSONObject(index)
                val id = tab.getLong("id")
                tabs.add(
                    TabInfo(
                        id = id,
                        title = tab.optString("title"),
                        url = tab.optString("url"),
                        desktopMode = tab.optBoolean("desktop"),
                        statePath = if (tab.optBoolean("state")) {
                            File(
                                dir,
                                "$id.state"
                            ).path
                        } else {
                            null
                        }
                    )
                )
            }
            if (tabs.isEmpty()) {
                null
            } else {
                // A missing current value reads as 0. Larger values are capped at the last tab;
                // for example, current 7 with three tabs gives 2.
                SavedSession(
                    json.optInt("current").coerceAtMost(
                        tabs.size -
                            1
                    ),
                    tabs
                )
            }
        } catch (e: Exception) {
            null
        }
    }
}
