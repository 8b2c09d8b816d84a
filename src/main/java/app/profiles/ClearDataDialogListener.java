/*
 * Handles the confirm button of a clear-browsing-data dialog. It reads four checkboxes and a
 * time-range spinner, deletes the chosen data for the active profile, then shows one toast summing
 * up what was removed. The range gives a cutoff, since, which is now minus the range's duration,
 * or 0 when the duration is null. For any range but ALL, site data is cleared per host, using
 * hosts taken from history visits since the cutoff. Each cookie name is expired and web storage is
 * deleted for both the http and https origin. ALL instead wipes every cookie and all storage.
 * History and password rows are deleted by timestamp, and the cache is cleared through a temporary
 * WebView bound to the profile.
 */
package app.profiles;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.ProfileStore;
import app.browser.ui.ProfileHelper;
import app.browser.ui.TimeRange;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClearDataDialogListener implements DialogInterface.OnClickListener {

    public final CheckBox historyCheckBox;
    public final CheckBox siteDataCheckBox;
    public final CheckBox cacheCheckBox;
    public final CheckBox passwordsCheckBox;
    public final SettingsActivity activity;
    /**
     * The spinner's selected position indexes into these entries, so the spinner's items must be
     * listed in the same order as the TimeRange constants.
     */
    public final EnumEntries ranges;
    public final Spinner rangeSpinner;

    public ClearDataDialogListener(CheckBox historyCheckBox, CheckBox siteDataCheckBox, CheckBox cacheCheckBox, CheckBox passwordsCheckBox, SettingsActivity activity, EnumEntries ranges, Spinner rangeSpinner) {
        this.historyCheckBox = historyCheckBox;
        this.siteDataCheckBox = siteDataCheckBox;
        this.cacheCheckBox = cacheCheckBox;
        this.passwordsCheckBox = passwordsCheckBox;
        this.activity = activity;
        this.ranges = ranges;
        this.rangeSpinner = rangeSpinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CheckBox historyBox = this.historyCheckBox;
        // When no box is checked the click does nothing at all: no database is opened and no toast
        // is shown.
        if (historyBox.isChecked() || this.siteDataCheckBox.isChecked() || this.cacheCheckBox.isChecked() || this.passwordsCheckBox.isChecked()) {
            SettingsActivity activity = this.activity;
            String profileId = ProfileStore.getActiveProfileId(activity);
            BrowserDatabase db = new BrowserDatabase(activity);
            int selected = this.rangeSpinner.getSelectedItemPosition();
            TimeRange range = (TimeRange) this.ranges.get(selected);
            boolean clearHistory = historyBox.isChecked();
            boolean clearSiteData = this.siteDataCheckBox.isChecked();
            boolean clearCache = this.cacheCheckBox.isChecked();
            boolean clearPasswords = this.passwordsCheckBox.isChecked();
            // Example: with now = 10000000 and a durationMillis of 3600000, since = 6400000, and
            // only rows stamped at or after 6400000 are touched. A null duration keeps since at 0,
            // so every row with a non-negative timestamp matches.
            long now = System.currentTimeMillis();
            long since = 0;
            if (range.durationMillis != null) {
                since = now - range.durationMillis.longValue();
            }
            ProfileHelper profileHelper = ProfileHelper.INSTANCE;

            // Site data must be handled before the history delete below, because the hosts come
            // from history rows. Deleting history first would leave this query nothing to find.
            int siteCount = 0;
            if (clearSiteData) {
                if (range != TimeRange.ALL) {
                    // DISTINCT removes repeated URLs, but different pages on one host still yield
                    // that host several times. toSet below collapses those repeats.
                    Cursor cursor = db.getReadableDatabase().rawQuery("SELECT DISTINCT url FROM history WHERE visited_at >= ?", new String[]{String.valueOf(since)});
                    ArrayList urls;
                    try {
                        urls = new ArrayList(10);
                        while (cursor.moveToNext()) {
                            String url = cursor.getString(0);
                            urls.add(url);
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } finally {
                            // On failure the cursor goes to closeFinally together with the error before
                            // the error is rethrown. On success it is closed just below.
                            CloseableKt.closeFinally(cursor, error);
                        }
                    }
                    cursor.close();

                    ArrayList hostList = new ArrayList();

                    for (String url : (List<String>) urls) {
                        Pattern pattern = Pattern.compile("^https?://([^/?#:]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        Matcher matcher = pattern.matcher(url);
                        // find(0) resets the matcher and searches from the start, and the ^ anchor
                        // allows a match only at position 0.
                        String group = matcher.find(0) ? matcher.group(1) : null;
                        String host;
                        if (group != null) {
                            host = group.toLowerCase(Locale.ROOT);
                        } else {
                            host = null;
                        }
                        if (host != null) {
                            hostList.add(host);
                        }
                    }
                    ArrayList nonEmptyHosts = new ArrayList();
                    for (Object host : hostList) {
                        if (((String) host).length() > 0) {
                            nonEmptyHosts.add(host);
                        }
                    }
                    // Hosts are de-duplicated here, and the size of this set becomes siteCount.
                    // The summary therefore counts distinct hosts visited, including hosts that
                    // had no cookies.
                    Set hosts = CollectionsKt.toSet(nonEmptyHosts);

                    CookieManager cookieManager = ProfileHelper.getCookieManager(profileId, false);
                    WebStorage webStorage = profileHelper.getWebStorage(profileId);

                    for (String host : (Set<String>) hosts) {
                        // Each host is processed under both schemes, because cookies limited to
                        // https are not returned for the http origin, and web storage is kept per
                        // origin.
                        for (String scheme : (List<String>) CollectionsKt.listOf(new String[]{"https", "http"})) {
                            String origin = scheme + "://" + host + "/";
                            String cookie = cookieManager.getCookie(origin);
                            if (cookie == null) cookie = "";
                            // A cookie string such as "a=1; b=2" splits into "a=1" and " b=2", and
                            // taking the trimmed text before '=' gives the names a and b. A part
                            // with no '=' keeps its whole trimmed text. A null or empty cookie
                            // gives one empty name, which the length filter then drops.
                            Iterable parts = StringsKt.split(cookie, new char[]{';'}, false, 0);
                            ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));

                            for (String part : (Iterable<String>) parts) {
                                names.add(StringsKt.trim((CharSequence) StringsKt.substringBefore(part, '=', part)).toString());
                            }
                            ArrayList nonEmptyNames = new ArrayList();

                            for (Object name : names) {
                                if (((String) name).length() > 0) {
                                    nonEmptyNames.add(name);
                                }
                            }

                            // distinct makes sure that a name appearing more than once in the
                            // header, for instance from cookies with different paths, gets its
                            // deletions sent only once.
                            for (String name : (List<String>) CollectionsKt.distinct(nonEmptyNames)) {
                                boolean secure = "https".equals(scheme);

                                // Expired copy of the cookie, sent for each path/domain it may have been set with
                                String expired = name + "=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT" + (secure ? "; Secure" : "");

                                List deletions;
                                // A __Host- cookie must carry Path=/ and no Domain attribute, so a
                                // deletion string with a Domain would not match it. Only the
                                // host-only form is sent.
                                if (name.startsWith("__Host-")) {
                                    deletions = CollectionsKt.listOf(expired + "; Path=/");
                                } else {
                                    String bareHost = StringsKt.removePrefix(host, "www.");
                                    String[] variants = new String[]{
                                            expired + "; Path=/",
                                            expired + "; Path=/; Domain=" + host,
                                            expired + "; Path=/; Domain=." + bareHost
                                    };

                                    deletions = CollectionsKt.distinct(CollectionsKt.listOf(variants));
                                }
                                for (String deletion : (List<String>) deletions) {
                                    cookieManager.setCookie(origin, deletion);
                                }
                            }
                            // Storage is deleted by origin, which has no trailing slash, while
                            // cookies above were addressed with a URL that ends in "/".
                            webStorage.deleteOrigin(scheme + "://" + host);
                        }
                    }
                    // flush writes the cookie changes to persistent storage right away, instead of
                    // waiting for the store's own timing.
                    cookieManager.flush();
                    siteCount = hosts.size();
                } else {
                    // Passing null means no callback is wanted for the result. siteCount is set to
                    // -1 as a marker, and the summary turns that into the "all cookies" text
                    // instead of a count.
                    ProfileHelper.getCookieManager(profileId, false).removeAllCookies(null);
                    profileHelper.getWebStorage(profileId).deleteAllData();
                    siteCount = -1;
                }
            }
            int historyCount = 0;
            if (clearHistory) {
                SQLiteDatabase database = db.getWritableDatabase();
                String[] historyArgs = {String.valueOf(since)};
                // delete returns the number of rows removed, and that number feeds the plural form
                // in the summary. When since is 0, every row with a non-negative visited_at is
                // removed.
                historyCount = database.delete("history", "visited_at >= ?", historyArgs);
            }
            int passwordCount = 0;
            if (clearPasswords) {
                SQLiteDatabase database = db.getWritableDatabase();
                String[] passwordArgs = {String.valueOf(since)};
                // Passwords are filtered on updated_at, so an entry first saved before the cutoff
                // but changed after it is removed as well.
                passwordCount = database.delete("passwords", "updated_at >= ?", passwordArgs);
            }
            // The database is closed before the cache step, which does not use it.
            db.close();
            if (clearCache) {
                // A WebView is created only to reach clearCache. It is first bound to the profile
                // so that the profile's cache is cleared, then destroyed right away.
                // clearCache(true) also deletes the cache files on disk.
                WebView webView = new WebView(activity);
                ProfileHelper.bindWebViewToProfile(webView, profileId, false);
                webView.clearCache(true);
                webView.destroy();
            }
            // The summary is assembled in the order history, site data, passwords, cache, whatever
            // order the work above ran in.
            ArrayList summary = new ArrayList();

            if (this.historyCheckBox.isChecked()) {
                Resources historyResources = activity.getResources();
                summary.add(historyResources.getQuantityString(R.plurals.cleared_history, historyCount, Integer.valueOf(historyCount)));
            }

            if (this.siteDataCheckBox.isChecked()) {
                // siteCount can only be negative when the ALL branch ran.
                String siteDataText = siteCount < 0
                        ? activity.getString(R.string.data_summary_cookies_all)
                        : activity.getResources().getQuantityString(R.plurals.cleared_cookies, siteCount, Integer.valueOf(siteCount));
                summary.add(siteDataText);
            }

            if (this.passwordsCheckBox.isChecked()) {
                Resources passwordResources = activity.getResources();
                summary.add(passwordResources.getQuantityString(R.plurals.cleared_passwords, passwordCount, Integer.valueOf(passwordCount)));
            }

            if (clearCache) {
                String cacheStr = activity.getString(R.string.data_summary_cache);
                summary.add(cacheStr);
            }

            // A limit of -1 means the list is never cut short, so the "..." marker is never added.
            // For example, two entries are joined as "first, second".
            CharSequence joined = CollectionsKt.joinToString(summary, ", ", "", "", -1, "...", null);
            String result = activity.getString(R.string.data_summary_result, joined);

            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        }
    }
}
