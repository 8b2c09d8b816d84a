/*
 * Routes taps on the main screen and on the overflow menu sheet to actions on the owning
 * MainActivity, choosing the branch by the integer code fixed at construction. One branch inflates
 * the menu sheet and fills its rows from the current tab, WebView and preferences. It attaches a
 * new MainMenuListener to each item, so a later tap re-enters onClick with that item's code; back,
 * forward and reload get a NavigationClickListener instead. The sheet is stored in the activity's
 * dialog field when it is built, and each branch for codes 11 and up calls dismissDialog. All
 * shared state lives on the activity, its preferences and its database; this class holds only the
 * code and the activity.
 */
package app.profiles;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.webkit.WebViewFeature;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.R;
import com.ixtavan.browser.ui.AvatarView;
import com.ixtavan.browser.ui.BookmarksActivity;
import com.ixtavan.browser.ui.DownloadsActivity;
import com.ixtavan.browser.ui.HistoryActivity;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.PasswordsActivity;
import com.ixtavan.browser.ui.ProfilesActivity;
import com.ixtavan.browser.ui.SettingsActivity;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.ProfileStore;
import app.browser.storage.UserAgentPreset;
import app.browser.storage.TabInfo;
import app.browser.storage.ThemeMode;
import app.browser.storage.StorageUtils;
import app.ui.bridge.TaggedDispatcher;

import app.browser.ui.FileCacheUtils;
import app.browser.ui.PasswordClickListener;
import app.browser.ui.ProfileHelper;
import app.browser.ui.UrlUtils;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Single click handler for the main screen's controls and the menu sheet's items; the action code
 * picks the branch. Codes 0 to 25 and 27 have their own case, and every other code, including the
 * 26 given to the passwords row, opens the passwords screen.
 */
public final class MainMenuListener implements View.OnClickListener {

    /**
     * Set once in the constructor; the menu sheet builder creates one listener per item with codes
     * 11 to 27.
     */
    public final int action;
    /**
     * Activity whose tabs, views, preferences and database every branch reads or changes; it is
     * also passed on to each listener that the menu sheet creates.
     */
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity a = this.activity;
        int action = this.action;
        switch (action) {
            // Code 0 only hides the overlay and changes nothing else.
            case 0: {
                a.hideOverlay();
                return;
            }
            case 1: {
                // The new tab inherits the activity's current private-mode flag, so a tap while
                // browsing privately opens another private tab; the overlay is hidden after the
                // tab exists.
                a.newTab(null, a.isPrivateMode);
                a.hideOverlay();
                return;
            }
            case 2: {
                // Codes 2 and 3 differ only in the flag passed to setPrivateMode: false for normal
                // mode, true for private mode.
                a.setPrivateMode(false);
                return;
            }
            case 3: {
                a.setPrivateMode(true);
                return;
            }
            case 4: {
                // getOrNull returns null instead of throwing when the current index is outside the
                // tab list, for example -1 or a value equal to its size; in that case code 4 does
                // nothing.
                TabInfo tab = (TabInfo) CollectionsKt.getOrNull(a.getTabs(), a.getCurrentIndex());
                if (tab != null) {
                    // A fresh WebView is created for the tab, and the start page is then loaded
                    // into that new view for the same tab.
                    a.loadStartPage(a.createWebView(tab, null), tab);
                    return;
                }
                return;
            }
            case 5: {
                // Code 5 opens the tab switcher: suggestions are hidden first, then the private
                // flag is taken from the active tab, falling back to normal mode when no tab
                // exists.
                a.hideSuggestions();
                TabInfo active = (TabInfo) CollectionsKt.getOrNull(a.getTabs(), a.getCurrentIndex());
                a.setPrivateMode(active != null && active.isPrivate);
                a.binding.tabSwitcherInclude.container.setVisibility(View.VISIBLE);
                View homeContainer = a.binding.mainContent;
                // RenderEffect exists only from API 31, so older devices show the switcher over
                // unblurred content; here the blur radius is 28 on both axes, with CLAMP repeating
                // the edge pixels.
                if (Build.VERSION.SDK_INT >= 31) {
                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                    homeContainer.setRenderEffect(RenderEffect.createBlurEffect(28.0f, 28.0f, clamp));
                    return;
                } else {
                    return;
                }
            }
            case 6: {
                // Code 6 inflates the menu layout without a parent; its root is attached later
                // when it is passed to the sheet's setContentView.
                View view = a.getLayoutInflater().inflate(R.layout.dialog_main_menu, null, false);
                // id always holds the view id currently being looked up, so a failed lookup leaves
                // the right id for the exception at the end. For example, a missing action_exit
                // stops the chain with id equal to R.id.action_exit.
                int id = R.id.action_backward;
                ImageButton actionBackward = (ImageButton) StorageUtils.findChildViewById(view, R.id.action_backward);
                if (actionBackward != null) {
                    id = R.id.action_bookmarks;
                    LinearLayout actionBookmarks = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_bookmarks);
                    if (actionBookmarks != null) {
                        id = R.id.action_clear_data;
                        LinearLayout actionClearData = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_clear_data);
                        if (actionClearData != null) {
                            id = R.id.action_desktop_site;
                            LinearLayout actionDesktopSite = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_desktop_site);
                            if (actionDesktopSite != null) {
                                id = R.id.action_downloads_list;
                                LinearLayout actionDownloadsList = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_downloads_list);
                                if (actionDownloadsList != null) {
                                    id = R.id.action_downloads;
                                    ImageButton actionDownloads = (ImageButton) StorageUtils.findChildViewById(view, R.id.action_downloads);
                                    if (actionDownloads != null) {
                                        id = R.id.action_exit;
                                        LinearLayout actionExit = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_exit);
                                        if (actionExit != null) {
                                            id = R.id.action_forward;
                                            ImageButton actionForward = (ImageButton) StorageUtils.findChildViewById(view, R.id.action_forward);
                                            if (actionForward != null) {
                                                id = R.id.action_history;
                                                LinearLayout actionHistory = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_history);
                                                if (actionHistory != null) {
                                                    id = R.id.action_incognito;
                                                    LinearLayout actionIncognito = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_incognito);
                                                    if (actionIncognito != null) {
                                                        id = R.id.action_new_tab;
                                                        LinearLayout actionNewTab = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_new_tab);
                                                        if (actionNewTab != null) {
                                                            id = R.id.action_theme;
                                                            LinearLayout actionTheme = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_theme);
                                                            if (actionTheme != null) {
                                                                id = R.id.action_passwords;
                                                                LinearLayout actionPasswords = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_passwords);
                                                                if (actionPasswords != null) {
                                                                    id = R.id.action_profiless;
                                                                    LinearLayout actionProfiless = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_profiless);
                                                                    if (actionProfiless != null) {
                                                                        id = R.id.action_profiles;
                                                                        AvatarView actionProfiles = (AvatarView) StorageUtils.findChildViewById(view, R.id.action_profiles);
                                                                        if (actionProfiles != null) {
                                                                            id = R.id.action_reload;
                                                                            ImageButton actionReload = (ImageButton) StorageUtils.findChildViewById(view, R.id.action_reload);
                                                                            if (actionReload != null) {
                                                                                id = R.id.action_settings;
                                                                                LinearLayout actionSettings = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_settings);
                                                                                if (actionSettings != null) {
                                                                                    id = R.id.action_share;
                                                                                    LinearLayout actionShare = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_share);
                                                                                    if (actionShare != null) {
                                                                                        id = R.id.action_star;
                                                                                        ImageButton actionStar = (ImageButton) StorageUtils.findChildViewById(view, R.id.action_star);
                                                                                        if (actionStar != null) {
                                                                                            id = R.id.action_search_engine;
                                                                                            LinearLayout actionSearchEngine = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_search_engine);
                                                                                            if (actionSearchEngine != null) {
                                                                                                id = R.id.action_use_proxy;
                                                                                                LinearLayout actionUseProxy = (LinearLayout) StorageUtils.findChildViewById(view, R.id.action_use_proxy);
                                                                                                if (actionUseProxy != null) {
                                                                                                    id = R.id.desktopSiteSwitch;
                                                                                                    MaterialSwitch desktopSiteSwitch = (MaterialSwitch) StorageUtils.findChildViewById(view, R.id.desktopSiteSwitch);
                                                                                                    if (desktopSiteSwitch != null) {
                                                                                                        id = R.id.themeLabel;
                                                                                                        TextView themeLabel = (TextView) StorageUtils.findChildViewById(view, R.id.themeLabel);
                                                                                                        if (themeLabel != null) {
                                                                                                            id = R.id.proxyLabel;
                                                                                                            TextView proxyLabel = (TextView) StorageUtils.findChildViewById(view, R.id.proxyLabel);
                                                                                                            if (proxyLabel != null) {
                                                                                                                // Bundles the scroll root and every looked-up view
                                                                                                                // into one holder, which is handed only to the
                                                                                                                // desktop-site row's listener below.
                                                                                                                TaggedDispatcher dialogBinding = new TaggedDispatcher((NestedScrollView) view, actionBackward, actionBookmarks, actionClearData, actionDesktopSite, actionDownloadsList, actionDownloads, actionExit, actionForward, actionHistory, actionIncognito, actionNewTab, actionTheme, actionPasswords, actionProfiless, actionProfiles, actionReload, actionSettings, actionShare, actionStar, actionSearchEngine, actionUseProxy, desktopSiteSwitch, themeLabel, proxyLabel);
                                                                                                                TabInfo currentTab = (TabInfo) CollectionsKt.getOrNull(a.getTabs(), a.getCurrentIndex());
                                                                                                                WebView webView = a.getCurrentWebView();
                                                                                                                // Back and forward stay clickable but are dimmed to
                                                                                                                // 0.4 alpha when there is no WebView or it has no
                                                                                                                // history in that direction.
                                                                                                                actionBackward.setAlpha(webView != null && webView.canGoBack() ? 1.0f : 0.4f);
                                                                                                                actionForward.setAlpha(webView != null && webView.canGoForward() ? 1.0f : 0.4f);
                                                                                                                String url = UrlUtils.sanitizeUrl(webView != null ? webView.getUrl() : null);
                                                                                                                // When the WebView's URL is blank, the
                                                                                                                // tab's stored url is used, with "" when there is no
                                                                                                                // tab or the stored url is null.
                                                                                                                if (StringsKt.isBlank(url)) {
                                                                                                                    if (currentTab != null) {
                                                                                                                        url = currentTab.url;
                                                                                                                        if (url == null) {
                                                                                                                            url = "";
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        url = "";
                                                                                                                    }
                                                                                                                }
                                                                                                                // The star is filled only when the URL is not blank
                                                                                                                // and the database has it bookmarked; every
                                                                                                                // other path keeps the outline.
                                                                                                                int starIcon = R.drawable.ic_star_outline;
                                                                                                                if (!StringsKt.isBlank(url)) {
                                                                                                                    starIcon = a.db.isBookmarked(url) ? R.drawable.ic_star_filled : R.drawable.ic_star_outline;
                                                                                                                }
                                                                                                                actionStar.setImageResource(starIcon);
                                                                                                                // Back, forward and reload capture the WebView that
                                                                                                                // is current at build time, so they keep acting on
                                                                                                                // that view for as long as this sheet stays open.
                                                                                                                actionBackward.setOnClickListener(new NavigationClickListener(webView, a, 0));
                                                                                                                actionForward.setOnClickListener(new NavigationClickListener(webView, a, 1));
                                                                                                                // Item codes: 20 star, 21 and 11 downloads, 22 new
                                                                                                                // tab, 23 incognito, 24 history, 25 bookmarks, 26
                                                                                                                // passwords, 12 theme, 13 search engine, 14 proxy,
                                                                                                                // 15 profiles, 16 settings, 17 clear data, 18 share,
                                                                                                                // 19 exit, 27 find in page.
                                                                                                                actionStar.setOnClickListener(new MainMenuListener(a, 20));
                                                                                                                // Codes 21 and 11 both lead to the downloads screen:
                                                                                                                // 21 from the top icon, 11 from the list row.
                                                                                                                actionDownloads.setOnClickListener(new MainMenuListener(a, 21));
                                                                                                                actionReload.setOnClickListener(new NavigationClickListener(webView, a, 2));
                                                                                                                actionNewTab.setOnClickListener(new MainMenuListener(a, 22));
                                                                                                                actionIncognito.setOnClickListener(new MainMenuListener(a, 23));
                                                                                                                actionHistory.setOnClickListener(new MainMenuListener(a, 24));
                                                                                                                actionBookmarks.setOnClickListener(new MainMenuListener(a, 25));
                                                                                                                actionPasswords.setOnClickListener(new MainMenuListener(a, 26));
                                                                                                                actionDownloadsList.setOnClickListener(new MainMenuListener(a, 11));
                                                                                                                // The find-in-page row is looked up here rather than
                                                                                                                // in the checked chain above, and it gets code 27.
                                                                                                                StorageUtils.findChildViewById(view, R.id.action_find_in_page).setOnClickListener(new MainMenuListener(a, 27));
                                                                                                                // The switch mirrors the current tab's desktopMode
                                                                                                                // and reads false when there is no tab; the row, not
                                                                                                                // the switch, carries the click listener.
                                                                                                                desktopSiteSwitch.setChecked(currentTab != null && currentTab.desktopMode);
                                                                                                                // The desktop-site row gets a PasswordClickListener
                                                                                                                // with code 1 and the full view holder instead of a
                                                                                                                // MainMenuListener.
                                                                                                                actionDesktopSite.setOnClickListener(new PasswordClickListener(a, 1, dialogBinding));
                                                                                                                // The label names the mode a tap would switch to. In
                                                                                                                // DARK it offers light, and in any other mode it
                                                                                                                // offers dark, which matches code 12's toggle.
                                                                                                                themeLabel.setText(a.getString(a.prefs.getThemeMode() == ThemeMode.DARK ? R.string.menu_theme_light : R.string.menu_theme_dark));
                                                                                                                actionTheme.setOnClickListener(new MainMenuListener(a, 12));
                                                                                                                actionSearchEngine.setOnClickListener(new MainMenuListener(a, 13));
                                                                                                                // Unlike the theme label, the proxy label states the
                                                                                                                // current setting: on when the proxy is enabled, off
                                                                                                                // otherwise.
                                                                                                                proxyLabel.setText(a.getString(a.prefs.isProxyEnabled() ? R.string.menu_use_proxy_on : R.string.menu_use_proxy_off));
                                                                                                                actionUseProxy.setOnClickListener(new MainMenuListener(a, 14));
                                                                                                                // The avatar shows the active profile from
                                                                                                                // ProfileStore but gets no listener of its own; the
                                                                                                                // actionProfiless row carries code 15.
                                                                                                                actionProfiles.setProfile(ProfileStore.getActive(a));
                                                                                                                actionProfiless.setOnClickListener(new MainMenuListener(a, 15));
                                                                                                                actionSettings.setOnClickListener(new MainMenuListener(a, 16));
                                                                                                                actionClearData.setOnClickListener(new MainMenuListener(a, 17));
                                                                                                                actionShare.setOnClickListener(new MainMenuListener(a, 18));
                                                                                                                actionExit.setOnClickListener(new MainMenuListener(a, 19));
                                                                                                                BottomSheetDialog sheet = new BottomSheetDialog(a);
                                                                                                                sheet.setContentView((NestedScrollView) view);
                                                                                                                Window window = sheet.getWindow();
                                                                                                                if (window != null) {
                                                                                                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                                                                                                }
                                                                                                                // The sheet opens fully expanded, and
                                                                                                                // setSkipCollapsed makes a downward drag dismiss it
                                                                                                                // instead of stopping at the collapsed peek height.
                                                                                                                sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                                                                                                                sheet.getBehavior().setSkipCollapsed(true);
                                                                                                                // The listener is set before show, so any dismissal,
                                                                                                                // whether by an item, back or an outside tap,
                                                                                                                // reaches it.
                                                                                                                sheet.setOnDismissListener(new BlurClearingDismissListener(a));
                                                                                                                // Stored on the activity so that the item branches
                                                                                                                // can close this sheet through dismissDialog.
                                                                                                                a.dialog = sheet;
                                                                                                                View homeContainer = a.binding.mainContent;
                                                                                                                // The blur is applied before show, so the content is
                                                                                                                // already blurred as the sheet appears; the radius
                                                                                                                // here is 18, against 28 for the tab switcher.
                                                                                                                if (Build.VERSION.SDK_INT >= 31) {
                                                                                                                    Shader.TileMode clamp = Shader.TileMode.CLAMP;
                                                                                                                    homeContainer.setRenderEffect(RenderEffect.createBlurEffect(18.0f, 18.0f, clamp));
                                                                                                                }
                                                                                                                sheet.show();
                                                                                                                return;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup in the chain returned null; the message carries the
                // resource name of the id that was being looked up at that point.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            case 7: {
                // Code 7 opens the profiles screen through the activity's result launcher without
                // touching any sheet; code 15 does the same after dismissing the menu.
                Intent intent = new Intent(a, ProfilesActivity.class);
                a.profilesLauncher.launch(intent);
                return;
            }
            case 8: {
                // Code 8 only hides the find bar; it leaves the WebView's matches untouched.
                a.hideFindBar();
                return;
            }
            case 9: {
                // Codes 9 and 10 step through find-in-page matches, forward with true and backward
                // with false; with no current WebView the tap does nothing.
                WebView currentWebView = a.getCurrentWebView();
                if (currentWebView != null)
                    currentWebView.findNext(true);
                return;
            }
            case 10: {
                WebView currentWebView = a.getCurrentWebView();
                if (currentWebView != null)
                    currentWebView.findNext(false);
                return;
            }
            case 11: {
                // Codes 11 and 21 behave alike: they close the sheet, then open downloads with a
                // plain startActivity, so no result comes back.
                a.dismissDialog();
                a.startActivity(new Intent(a, DownloadsActivity.class));
                return;
            }
            case 12: {
                // DARK becomes LIGHT and any other stored mode becomes DARK; the preference is
                // written before applyNightMode reads it.
                a.prefs.setThemeMode(a.prefs.getThemeMode() == ThemeMode.DARK ? ThemeMode.LIGHT : ThemeMode.DARK);
                a.dismissDialog();
                FileCacheUtils.applyNightMode(a.prefs);
                return;
            }
            case 13: {
                a.dismissDialog();
                // labels[i] is built from values[i], and DialogClickListener receives the same
                // values array, so list positions line up with presets.
                UserAgentPreset[] values = UserAgentPreset.values();
                String[] labels = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    labels[i] = values[i].label;
                }
                // indexOf returns -1 when the stored preset is not in values; the first entry is
                // then shown as checked instead.
                int current = ArraysKt.indexOf(values, a.prefs.userAgentPreset());
                int checkedItem = current >= 0 ? current : 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(a);
                builder.setTitle(R.string.set_search_engine);
                DialogClickListener listener = new DialogClickListener(a, values, 0);
                // Single-choice list of agent presets
                AlertController.AlertParams dialogParams = builder.P;
                dialogParams.mItems = labels;
                dialogParams.mOnClickListener = listener;
                dialogParams.mCheckedItem = checkedItem;
                dialogParams.mIsSingleChoice = true;
                // The close button has a null listener, so pressing it only dismisses the dialog.
                builder.setNegativeButton(R.string.menu_close, null);
                builder.show();
                return;
            }
            case 14: {
                // Example: with the proxy off, targetEnabled is true and both checks below apply;
                // with it on, targetEnabled is false and the code goes straight to saving false.
                boolean proxyEnabled = a.prefs.isProxyEnabled();
                boolean targetEnabled = !proxyEnabled;
                // Turning the proxy on is refused when WebViewFeature rejects "PROXY_OVERRIDE";
                // turning it off never hits this check.
                if (targetEnabled && !WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                    Toast.makeText(a, R.string.proxy_unsupported, Toast.LENGTH_LONG).show();
                    a.dismissDialog();
                    return;
                }
                if (targetEnabled) {
                    // When no proxy configuration is saved, the preference stays unchanged and the
                    // settings screen opens, so a configuration can be entered there.
                    if (a.prefs.getProxyConfig() == null) {
                        Toast.makeText(a, R.string.proxy_no_config, Toast.LENGTH_LONG).show();
                        a.startActivity(new Intent(a, SettingsActivity.class));
                        a.dismissDialog();
                        return;
                    }
                }
                // The preference is written before applyProxyOverride runs; the callback receives
                // the state that was requested.
                a.prefs.setProxyEnabled(targetEnabled);
                ResultCallback resultCallback = new ResultCallback(a, targetEnabled);
                // ResultCallback gets the activity and the requested state; dismissDialog runs as
                // soon as applyProxyOverride returns.
                FileCacheUtils.applyProxyOverride(a, resultCallback);
                a.dismissDialog();
                return;
            }
            case 15: {
                a.dismissDialog();
                Intent intent = new Intent(a, ProfilesActivity.class);
                a.profilesLauncher.launch(intent);
                return;
            }
            case 16: {
                a.dismissDialog();
                a.startActivity(new Intent(a, SettingsActivity.class));
                return;
            }
            case 17: {
                // Code 17 clears cookies and web storage for the session's profile id, then every
                // row of the history table; bookmarks are not touched by this branch.
                ProfileHelper helper = ProfileHelper.INSTANCE;
                String profileId = a.session.profileId;
                CookieManager cookieManager = ProfileHelper.getCookieManager(profileId, false);
                // Passing null means no completion callback, so the toast below does not wait for
                // cookie removal to finish.
                cookieManager.removeAllCookies(null);
                WebStorage storage = helper.getWebStorage(profileId);
                storage.deleteAllData();
                SQLiteDatabase db = a.db.getWritableDatabase();
                // A null where-clause with null arguments deletes every row in the table.
                db.delete("history", null, null);
                Toast.makeText(a, R.string.menu_clear, Toast.LENGTH_SHORT).show();
                a.dismissDialog();
                return;
            }
            case 18: {
                WebView currentWebView = a.getCurrentWebView();
                // Unlike the star icon and code 20, there is no fallback to the tab's stored url,
                // so a blank WebView URL shares nothing.
                String url = UrlUtils.sanitizeUrl(currentWebView != null ? currentWebView.getUrl() : null);
                // Sharing happens only when the URL is not blank; the sheet closes either
                // way.
                if (!StringsKt.isBlank(url)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    // createChooser shows the app picker titled with menu_share, even when a
                    // default handler for ACTION_SEND is set.
                    a.startActivity(Intent.createChooser(intent, a.getString(R.string.menu_share)));
                }
                a.dismissDialog();
                return;
            }
            case 19: {
                a.dismissDialog();
                // finishAffinity finishes this activity and the activities below it in the current
                // task that share its affinity.
                a.finishAffinity();
                return;
            }
            case 20: {
                // Toggles the bookmark for the current page. Nothing is saved when there is no tab
                // or when there is no non-blank URL, but the sheet still closes.
                TabInfo tab = (TabInfo) CollectionsKt.getOrNull(a.getTabs(), a.getCurrentIndex());
                if (tab != null) {
                    WebView currentWebView = a.getCurrentWebView();
                    String url = UrlUtils.sanitizeUrl(currentWebView != null ? currentWebView.getUrl() : null);
                    // Same fallback order as the star icon: the WebView's sanitized URL first,
                    // then the tab's stored url.
                    if (StringsKt.isBlank(url))
                        url = tab.url;
                    if (!StringsKt.isBlank(url)) {
                        BrowserDatabase db = a.db;
                        String title = tab.title;
                        int resId;
                        // Example: a bookmarked page has its rows matching url deleted and shows
                        // bookmark_removed; a page not yet bookmarked gets a new row and shows
                        // bookmark_added.
                        if (db.isBookmarked(url)) {
                            SQLiteDatabase database = db.getWritableDatabase();
                            database.delete("bookmarks", "url=?", new String[]{url});
                            resId = R.string.bookmark_removed;
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("url", url);
                            // Falls back to the URL as the title when the tab's title is blank.
                            values.put("title", StringsKt.isBlank(title) ? url : title);
                            // created_at is wall-clock time in milliseconds since the epoch.
                            values.put("created_at", System.currentTimeMillis());
                            // With CONFLICT_REPLACE, a row that clashes on a
                            // unique constraint is replaced instead of failing the insert.
                            db.getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                            resId = R.string.bookmark_added;
                        }
                        Toast.makeText(a, resId, Toast.LENGTH_SHORT).show();
                    }
                }
                a.dismissDialog();
                return;
            }
            case 21: {
                // Same as code 11; this is the code given to the download icon at the top of the
                // sheet.
                a.dismissDialog();
                a.startActivity(new Intent(a, DownloadsActivity.class));
                return;
            }
            case 22: {
                // Unlike code 1, this always opens a non-private tab.
                a.newTab(null, false);
                a.dismissDialog();
                return;
            }
            case 23: {
                // Code 23 opens a private tab whatever the current mode, the counterpart of code
                // 22.
                a.newTab(null, true);
                a.dismissDialog();
                return;
            }
            case 24: {
                a.dismissDialog();
                Intent intent = new Intent(a, HistoryActivity.class);
                // History and bookmarks go through the activity's result launchers rather than
                // startActivity, so their results return to the callbacks registered with those
                // launchers.
                a.historyLauncher.launch(intent);
                return;
            }
            case 25: {
                a.dismissDialog();
                Intent intent = new Intent(a, BookmarksActivity.class);
                a.bookmarkLauncher.launch(intent);
                return;
            }
            case 27: {
                a.dismissDialog();
                // The sheet is dismissed before the find bar appears, so the bar is not covered.
                a.showFindBar();
                return;
            }
            default: {
                // Like downloads and settings, the passwords screen opens with a plain
                // startActivity, so no result comes back.
                a.dismissDialog();
                a.startActivity(new Intent(a, PasswordsActivity.class));
                return;
            }
        }
    }
}
