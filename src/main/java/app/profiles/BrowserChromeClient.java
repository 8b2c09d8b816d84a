/*
 * Handles one tab's WebChromeClient events for MainActivity, checking its site preferences before
 * popups, location, camera or microphone are allowed. When a runtime permission or a file pick is
 * still needed, it stores the page's pending request on the activity (geoOrigin and geoCallback,
 * permissionRequest, fileCallback) and starts the matching activity launcher. The stored request
 * can then be answered when the launcher's result comes back. It also updates the progress bar,
 * caches favicons and keeps the tab title current.
 */
package app.profiles;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.TabInfo;
import app.browser.ui.FileCacheUtils;
import app.browser.ui.ProfileHelper;
import app.browser.ui.UrlUtils;
import app.worker.TaskRunnable;

import app.settings.AppPreferences;

import app.browser.databinding.MainBinding;

import com.ixtavan.browser.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BrowserChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final TabInfo tab;

    public BrowserChromeClient(MainActivity activity, TabInfo tab) {
        this.activity = activity;
        this.tab = tab;
    }

    /**
     * Returning false tells WebView no window was created. Returning true means the popup was
     * handed back through the message's transport.
     */
    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        MainActivity mainActivity = this.activity;
        AppPreferences appPreferences = mainActivity.prefs;
        if (appPreferences == null) {
            // prefs is a late-initialized field: reading it before the activity sets it throws
            // rather than yielding null. The same pattern guards session, binding and db below.
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        } else if (appPreferences.preferences.getBoolean("site_popups_blocked", true)) {
            return false;
        } else {
            WebView popup = new WebView(mainActivity);
            ProfileState session = mainActivity.session;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            // The popup gets the same profile id and private flag as the tab that opened it.
            ProfileHelper.bindWebViewToProfile(popup, session.profileId, this.tab.isPrivate);
            popup.setWebViewClient(new BrowserWebViewClient(this.activity, this.tab, 1));
            // The new WebView only reaches the page if message.obj is a WebViewTransport. The
            // message is sent even when it is not, so the caller is still answered.
            Object payload = message != null ? message.obj : null;
            WebView.WebViewTransport transport = payload instanceof WebView.WebViewTransport ? (WebView.WebViewTransport) payload : null;
            if (transport != null) {
                transport.setWebView(popup);
            }
            if (message != null) {
                message.sendToTarget();
            }
            return true;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        MainActivity mainActivity = this.activity;
        AppPreferences appPreferences = mainActivity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        } else if (!appPreferences.preferences.getBoolean("site_location", false)) {
            if (callback != null) {
                callback.invoke(origin, false, false);
            }
        } else {
            // A granted location permission answers at once, still without retaining the decision.
            boolean granted = ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                if (callback != null) {
                    callback.invoke(origin, true, false);
                    return;
                }
                return;
            }
            // The origin and callback are kept on the activity before the permission launcher
            // starts, so the prompt can still be answered after the system dialog. A newer prompt
            // overwrites them.
            mainActivity.geoOrigin = origin;
            mainActivity.geoCallback = callback;
            mainActivity.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest != null) {
            String[] resources = permissionRequest.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
            ArrayList allowedResources = new ArrayList();
            boolean granted = false;
            // Video capture is allowed only if site_camera is true and audio capture only if
            // site_mic is true. Every other resource is refused.
            for (String resource : resources) {
                if (Intrinsics.areEqual(resource, "android.webkit.resource.VIDEO_CAPTURE")) {
                    MainActivity mainActivity = this.activity;
                    AppPreferences appPreferences = mainActivity.prefs;
                    if (appPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    granted = appPreferences.preferences.getBoolean("site_camera", false);
                } else if (Intrinsics.areEqual(resource, "android.webkit.resource.AUDIO_CAPTURE")) {
                    MainActivity mainActivity = this.activity;
                    AppPreferences appPreferences = mainActivity.prefs;
                    if (appPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    granted = appPreferences.preferences.getBoolean("site_mic", false);
                } else {
                    granted = false;
                }
                if (granted) {
                    allowedResources.add(resource);
                }
            }
            // When nothing is allowed, the whole request is denied; a partial request never
            // reaches the system dialog.
            if (allowedResources.isEmpty()) {
                permissionRequest.deny();
                return;
            }
            // Each allowed resource maps to a runtime permission, for example VIDEO_CAPTURE to
            // CAMERA. With site_camera on and site_mic off, a request for both yields allowed
            // [VIDEO_CAPTURE] and permissions [CAMERA].
            ArrayList permissions = new ArrayList();
            for (Object resource : allowedResources) {
                Intrinsics.checkNotNull(resource);
                String permission = resource.equals("android.webkit.resource.VIDEO_CAPTURE") ? "android.permission.CAMERA" : resource.equals("android.webkit.resource.AUDIO_CAPTURE") ? "android.permission.RECORD_AUDIO" : null;
                if (permission != null) {
                    permissions.add(permission);
                }
            }
            if (!permissions.isEmpty()) {
                // Stops at the first permission not yet held, so granted ends true only if every
                // mapped permission is already granted.
                Iterator it = permissions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        granted = true;
                        break;
                    }
                    String permission = (String) it.next();
                    MainActivity mainActivity = this.activity;
                    if (ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            } else {
                granted = true;
            }
            if (granted) {
                // Only the allowed subset is granted, never the page's full resource list.
                permissionRequest.grant((String[]) allowedResources.toArray(new String[0]));
                return;
            }
            this.activity.permissionRequest = permissionRequest;
            // The launcher receives every mapped permission, including ones already held. The
            // request waits on the activity until the result arrives.
            Object[] permissionArray = permissions.toArray(new String[0]);
            this.activity.mediaPermissionLauncher.launch(permissionArray);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        MainActivity mainActivity = this.activity;
        TabInfo tabInfo = this.tab;
        // Only the tab on screen moves the shared progress bar; background tabs are ignored.
        if (MainActivity.isCurrentTab(mainActivity, tabInfo)) {
            MainBinding mainBinding = mainActivity.binding;
            if (mainBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            mainBinding.progressBar.setProgress(i);
            MainBinding mainBinding2 = mainActivity.binding;
            if (mainBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            View progressBar = mainBinding2.progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            // The bar shows only for progress 1 to 99. For example, 0 and 100 both hide it, and i
            // is reused to hold the visibility constant.
            if (1 > i || i >= 100) {
                i = View.GONE;
            } else {
                i = View.VISIBLE;
            }
            progressBar.setVisibility(i);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        String url;
        super.onReceivedIcon(webView, bitmap);
        if (webView != null) {
            url = webView.getUrl();
        } else {
            url = null;
        }
        // Private tabs, start URLs and events missing a bitmap or URL never cache an icon.
        if (bitmap != null && url != null && !this.tab.isPrivate && !UrlUtils.isStartUrl(url)) {
            MainActivity mainActivity = this.activity;
            Context applicationContext = mainActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            File iconFile = FileCacheUtils.faviconCacheFile(applicationContext, url);
            // Icons smaller than 16 pixels on either side are skipped, as are URLs for which no
            // cache file is given.
            if (iconFile != null && bitmap.getWidth() >= 16 && bitmap.getHeight() >= 16) {
                // An immutable ARGB_8888 copy is passed to the database executor, so the write
                // uses its own bitmap and not the one WebView supplied.
                Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (bitmapCopy != null) {
                    BrowserDatabase.dbExecutor.execute(new TaskRunnable(iconFile, 3, bitmapCopy));
                }
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        TabInfo tabInfo = this.tab;
        // A null title keeps the tab's previous title instead of clearing it.
        if (title == null) {
            title = tabInfo.title;
        }
        tabInfo.title = title;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        ValueCallback<Uri[]> pendingCallback = mainActivity.fileCallback;
        // A chooser still pending from an earlier call is completed with null before the new
        // callback replaces it, so that page is not left waiting.
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        mainActivity.fileCallback = filePathCallback;
        List typeList = null;
        String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        if (acceptTypes != null) {
            // Blank accept types are dropped before a MIME type is picked.
            ArrayList nonBlankTypes = new ArrayList();
            for (String type : acceptTypes) {
                Intrinsics.checkNotNull(type);
                if (!StringsKt.isBlank(type)) {
                    nonBlankTypes.add(type);
                }
            }
            typeList = nonBlankTypes;
        }
        // First accept type that looks like a MIME type, or any type.
        String mimeType;
        if (typeList != null) {
            Iterator it = typeList.iterator();
            Object next;
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                String candidate = (String) next;
                Intrinsics.checkNotNull(candidate);
                if (candidate.indexOf('/', 0) >= 0) {
                    break;
                }
            }
            mimeType = (String) next;
            if (mimeType == null) {
                mimeType = "*/*";
            }
        } else {
            mimeType = "*/*";
        }
        try {
            mainActivity.fileChooserLauncher.launch(mimeType);
            return true;
        } catch (Exception unused) {
            // If the launcher throws, the stored callback is cleared and false is returned, so the
            // activity holds no request that will never be answered.
            mainActivity.fileCallback = null;
            return false;
        }
    }
}
