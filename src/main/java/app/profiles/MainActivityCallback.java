/*
 * Routes activity results and pull-to-refresh events back into MainActivity. Several launches
 * leave a pending object on the activity (fileCallback, geoCallback with geoOrigin,
 * permissionRequest), and the matching onActivityResult branch consumes it and clears the field so
 * it answers at most once. Kinds 5 and 6 open a returned URL in a new tab. The default branch
 * applies a profile screen's result: it may swap the active session together with prefs, db and
 * passwords, then tears down each profile listed as deleted.
 */
package app.profiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewFeature;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.ProfileStore;
import app.browser.storage.TabInfo;
import app.browser.ui.FileCacheUtils;
import app.settings.AppPreferences;
import app.worker.TaskRunnable;
import autofill.PasswordBridge;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One class serves several result callbacks, and kind picks the handling in onActivityResult. Any
 * value above 6 falls to the default branch, which expects an ActivityResult carrying profile
 * extras. Kinds 1 and 2 are the pull-to-refresh listener and its child-scroll callback.
 */
public final class MainActivityCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    // Kind 1: pull-to-refresh reloads the current page; its onPageFinished stops the spinner.
    @Override
    public void onRefresh() {
        WebView webView = this.activity.getCurrentWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    // Kind 2: the refresh gesture only starts while the current page cannot scroll further up.
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        WebView webView = this.activity.getCurrentWebView();
        return webView != null && webView.canScrollVertically(-1);
    }

    @Override
    public void onActivityResult(Object result) {
        MainActivity mainActivity = this.activity;
        // Loop counter for the deleted-profile ids; only the default branch uses it.
        int index = 0;
        switch (this.kind) {
            case 0: {
                // Kind 0: result is the picked Uri list, turned into the Uri[] a WebView
                // file-chooser ValueCallback takes; an empty list still delivers an empty array.
                Collection uris = (List) result;
                Intrinsics.checkNotNullParameter(uris, "uris");
                ValueCallback pendingCallback = mainActivity.fileCallback;
                if (pendingCallback != null) {
                    pendingCallback.onReceiveValue(uris.toArray(new Uri[0]));
                }
                // Cleared even when no callback was pending, so a stale callback can never receive
                // a later pick.
                mainActivity.fileCallback = null;
                return;
            }
            case 3: {
                boolean granted = ((Boolean) result).booleanValue();
                AppPreferences appPreferences = mainActivity.prefs;
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Writes the same site_location key as the location switch in
                // SiteSettingsSwitchListener, so this answer and that switch share one stored
                // value.
                appPreferences.preferences.edit().putBoolean("site_location", granted).apply();
                GeolocationPermissions.Callback callback = mainActivity.geoCallback;
                if (callback != null) {
                    // The false retain flag asks WebView not to remember the decision for the
                    // origin, so the next geolocation request comes through this path again.
                    callback.invoke(mainActivity.geoOrigin, granted, false);
                }
                // Both fields reset after answering; with no pending callback the preference is
                // still stored.
                mainActivity.geoOrigin = null;
                mainActivity.geoCallback = null;
                return;
            }
            case 4: {
                Map results = (Map) result;
                Intrinsics.checkNotNullParameter(results, "results");
                PermissionRequest permissionRequest = mainActivity.permissionRequest;
                // The field is cleared before the request is answered, so each PermissionRequest
                // is granted or denied at most once.
                mainActivity.permissionRequest = null;
                if (permissionRequest != null) {
                    String[] resources = permissionRequest.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                    ArrayList grantedResources = new ArrayList();
                    for (String resource : resources) {
                        Intrinsics.checkNotNull(resource);
                        // Only camera and microphone capture map to Android permissions; any other
                        // resource gets null and is never granted. Example: resources
                        // VIDEO_CAPTURE and AUDIO_CAPTURE with results CAMERA=true,
                        // RECORD_AUDIO=false grant only VIDEO_CAPTURE.
                        String permission = resource.equals("android.webkit.resource.VIDEO_CAPTURE") ? "android.permission.CAMERA" : resource.equals("android.webkit.resource.AUDIO_CAPTURE") ? "android.permission.RECORD_AUDIO" : null;
                        if (permission != null && Intrinsics.areEqual(results.get(permission), Boolean.TRUE)) {
                            grantedResources.add(resource);
                        }
                    }
                    // A partial grant passes just the allowed resources; deny is used only when
                    // none were allowed.
                    if (!grantedResources.isEmpty()) {
                        permissionRequest.grant((String[]) grantedResources.toArray(new String[0]));
                        return;
                    } else {
                        permissionRequest.deny();
                        return;
                    }
                }
                return;
            }
            case 5: {
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // Kinds 5 and 6 act the same: with RESULT_OK and a url extra the URL opens through
                // newTab; a cancel, missing data or missing url does nothing.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        String url = intent.getStringExtra("url");
                        if (url != null) {
                            mainActivity.newTab(url, false);
                        }
                    }
                }
                return;
            }
            case 6: {
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        String url = intent.getStringExtra("url");
                        if (url != null) {
                            mainActivity.newTab(url, false);
                        }
                    }
                }
                return;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                Intent intent = activityResult.getData();
                // A null intent or missing "switch_to" extra only refreshes the avatar.
                String switchTo = intent != null ? intent.getStringExtra("switch_to") : null;
                if (switchTo != null) {
                    ProfileState currentSession = mainActivity.session;
                    if (currentSession == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    // Picking the profile already active skips both the switch and the avatar
                    // refresh, but the deletion handling below still runs.
                    if (!switchTo.equals(currentSession.profileId)) {
                        ProfileState oldSession = mainActivity.session;
                        if (oldSession == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        // The outgoing session's tabs are saved before any view or database is
                        // touched.
                        mainActivity.saveTabStates(oldSession);
                        // getOrNull tolerates a currentIndex outside tabOrder, for example an
                        // empty tab list, in which case no WebView is hidden.
                        TabInfo tabInfo = (TabInfo) CollectionsKt.getOrNull(oldSession.tabOrder, oldSession.currentIndex);
                        if (tabInfo != null) {
                            WebView webView = (WebView) oldSession.webViews.get(tabInfo.id);
                            if (webView != null) {
                                // The old tab's WebView is hidden and paused, not destroyed.
                                webView.setVisibility(View.GONE);
                                webView.onPause();
                            }
                        }
                        mainActivity.hideOverlay();
                        mainActivity.hideSuggestions();
                        // Overlay, suggestions and dialog are closed while the old session is
                        // still loaded, so none stays open across the switch.
                        mainActivity.dismissDialog();
                        ProfileStore.setActiveProfileId(mainActivity, switchTo);
                        BrowserDatabase browserDatabase = mainActivity.db;
                        if (browserDatabase == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        // The old database is closed on the shared dbExecutor instead of the main
                        // thread; the field is reassigned two lines later, so later code sees only
                        // the new instance.
                        BrowserDatabase.dbExecutor.execute(browserDatabase::close);
                        mainActivity.prefs = new AppPreferences(mainActivity, 7);
                        mainActivity.db = new BrowserDatabase(mainActivity);
                        // Saved logins follow the profile too: the assistant opens its store on the new db.
                        mainActivity.passwords = new PasswordBridge(mainActivity, new WebPageIconLoader(mainActivity, 0));
                        // New prefs, db and passwords are all assigned before loadSession and
                        // reloadSessionData run for the new id.
                        mainActivity.loadSession(switchTo, null);
                        AppPreferences appPreferences = mainActivity.prefs;
                        if (appPreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Night mode and the proxy override are re-applied from the freshly built
                        // preferences.
                        FileCacheUtils.applyNightMode(appPreferences);
                        FileCacheUtils.applyProxyOverride(mainActivity, null);
                        mainActivity.updateAvatar();
                        mainActivity.reloadSessionData();
                        // ProfileStore.getActive is read after setActiveProfileId, so the toast
                        // names the profile just switched to.
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.profile_switched, ProfileStore.getActive(mainActivity).name), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mainActivity.updateAvatar();
                }
                // Deletion handling runs whether or not a switch happened.
                if (intent != null) {
                    String[] deletedIds = intent.getStringArrayExtra("deleted");
                    if (deletedIds != null) {
                        int length = deletedIds.length;
                        while (index < length) {
                            String profileId = deletedIds[index];
                            Intrinsics.checkNotNull(profileId);
                            // remove returns null for a profile with no loaded session; its
                            // WebViews are then skipped, but the WebView profile and the queued
                            // task below still run.
                            ProfileState removedSession = (ProfileState) mainActivity.sessions.remove(profileId);
                            if (removedSession != null) {
                                Iterator iterator = ((Collection<WebView>) removedSession.webViews.values()).iterator();
                                while (iterator.hasNext()) {
                                    WebView tabView = (WebView) iterator.next();
                                    ViewParent parent = tabView.getParent();
                                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                                    if (viewGroup != null) {
                                        // Each WebView is detached from its parent before destroy,
                                        // since WebView must be removed from the view hierarchy
                                        // first.
                                        viewGroup.removeView(tabView);
                                    }
                                    tabView.destroy();
                                }
                            }
                            // The feature check guards androidx ProfileStore, which is usable only
                            // on WebView builds with multi-profile support; the default profile is
                            // never deleted here.
                            if (WebViewFeature.isFeatureSupported("MULTI_PROFILE") && !profileId.equals("default")) {
                                try {
                                    androidx.webkit.ProfileStore profileStore = androidx.webkit.ProfileStore.getInstance();
                                    // For example id abc maps to the WebView profile name u_abc.
                                    String profileName = profileId.equals("default") ? "Default" : "u_" + profileId;
                                    profileStore.deleteProfile(profileName);
                                } catch (Exception e) {
                                    // A failed deletion is logged and the loop moves on to the
                                    // next id.
                                    Log.w("ProfileWeb", "Could not delete WebView profile", e);
                                }
                            }
                            Context applicationContext = mainActivity.getApplicationContext();
                            // A TaskRunnable for each id is queued on dbExecutor with the
                            // application context rather than the activity.
                            BrowserDatabase.dbExecutor.execute(new TaskRunnable(applicationContext, 5, profileId));
                            index++;
                        }
                    }
                }
                return;
            }
        }
    }
}
