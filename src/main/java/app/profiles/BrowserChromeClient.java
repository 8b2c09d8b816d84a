package app.profiles;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * One instance per tab. It routes WebView page events to the owning activity, using this tab's
 * privacy flag and current-tab status.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final TabInfo tab;

    public BrowserChromeClient(MainActivity mainActivity, TabInfo tabInfo) {
        this.activity = mainActivity;
        this.tab = tabInfo;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        MainActivity mainActivity = this.activity;
        AppPreferences appPreferences = mainActivity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        } else if (((SharedPreferences) appPreferences.preferences).getBoolean("site_popups_blocked", true)) {
            return false;
        } else {
            // The popup WebView gets the same profile and privacy mode as the tab that opened it,
            // and is attached before the transport hands it over.
            WebView webView2 = new WebView(mainActivity);
            ProfileState session = mainActivity.session;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            ProfileHelper.bindWebViewToProfile(webView2, session.profileId, this.tab.isPrivate);
            webView2.setWebViewClient(new BrowserWebViewClient(this.activity, this.tab, 1));
            Object obj = message != null ? message.obj : null;
            // The transport is filled only when the message carries one. The message is still sent
            // so WebView can continue.
            WebView.WebViewTransport webViewTransport = obj instanceof WebView.WebViewTransport ? (WebView.WebViewTransport) obj : null;
            if (webViewTransport != null) {
                webViewTransport.setWebView(webView2);
            }
            if (message != null) {
                message.sendToTarget();
            }
            return true;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        MainActivity mainActivity = this.activity;
        AppPreferences appPreferences = mainActivity.prefs;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        } else if (!((SharedPreferences) appPreferences.preferences).getBoolean("site_location", false)) {
            if (callback != null) {
                callback.invoke(str, false, false);
            }
        } else {
            // If the runtime permission is already held, this origin is granted without being
            // retained. Otherwise the origin and callback are parked on the activity so the
            // permission result can answer later.
            boolean z = ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") == 0;
            if (z) {
                if (callback != null) {
                    callback.invoke(str, true, false);
                    return;
                }
                return;
            }
            mainActivity.geoOrigin = str;
            mainActivity.geoCallback = callback;
            mainActivity.locationPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest != null) {
            String[] resources = permissionRequest.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
            ArrayList arrayList = new ArrayList();
            boolean z = false;
            // A resource is kept only if its own site setting allows it. Any resource other than
            // camera or microphone is always dropped.
            for (String str : resources) {
                if (Intrinsics.areEqual(str, "android.webkit.resource.VIDEO_CAPTURE")) {
                    MainActivity mainActivity = this.activity;
                    AppPreferences appPreferences = mainActivity.prefs;
                    if (appPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    z = ((SharedPreferences) appPreferences.preferences).getBoolean("site_camera", false);
                } else if (Intrinsics.areEqual(str, "android.webkit.resource.AUDIO_CAPTURE")) {
                    MainActivity mainActivity2 = this.activity;
                    AppPreferences appPreferences2 = mainActivity2.prefs;
                    if (appPreferences2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    z = ((SharedPreferences) appPreferences2.preferences).getBoolean("site_mic", false);
                } else {
                    z = false;
                }
                if (z) {
                    arrayList.add(str);
                }
            }
            // Nothing allowed means the whole request is denied. There is no partial prompt.
            if (arrayList.isEmpty()) {
                permissionRequest.deny();
                return;
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : arrayList) {
                Intrinsics.checkNotNull(obj);
                MainActivity mainActivity3 = this.activity;
                mainActivity3.getClass();
                String permission = obj.equals("android.webkit.resource.VIDEO_CAPTURE") ? "android.permission.CAMERA" : obj.equals("android.webkit.resource.AUDIO_CAPTURE") ? "android.permission.RECORD_AUDIO" : null;
                if (permission != null) {
                    arrayList2.add(permission);
                }
            }
            // Grant immediately only when every mapped runtime permission is already held. An
            // empty mapping counts as all held.
            if (!arrayList2.isEmpty()) {
                Iterator it = arrayList2.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        z = true;
                        break;
                    }
                    String str2 = (String) it.next();
                    MainActivity mainActivity4 = this.activity;
                    mainActivity4.getClass();
                    if (ContextCompat.checkSelfPermission(mainActivity4, str2) != 0) {
                        z = false;
                        break;
                    }
                }
            } else {
                z = true;
            }
            if (z) {
                // Only the filtered resources are granted, never the full original list.
                permissionRequest.grant((String[]) arrayList.toArray(new String[0]));
                return;
            }
            // The request waits on the activity while all mapped permissions, not just the missing
            // ones, are requested.
            this.activity.permissionRequest = permissionRequest;
            Object[] array = arrayList2.toArray(new String[0]);
            this.activity.mediaPermissionLauncher.launch(array);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        MainActivity mainActivity = this.activity;
        TabInfo tabInfo = this.tab;
        // Only the tab in front drives the shared progress bar. Background tabs are ignored.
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
            // The bar shows only for progress 1 to 99. For example, 45 shows it, while 0 and 100
            // hide it as GONE.
            if (1 > i || i >= 100) {
                i = 8;
            } else {
                i = 0;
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
        // No icon is cached for private tabs, special URLs, or a missing URL or bitmap.
        if (bitmap != null && url != null && !this.tab.isPrivate && !UrlUtils.isStartUrl(url)) {
            MainActivity mainActivity = this.activity;
            Context applicationContext = mainActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            File iconFile = FileCacheUtils.faviconCacheFile(applicationContext, url);
            // Icons smaller than 16 pixels on either side are skipped.
            if (iconFile != null && bitmap.getWidth() >= 16 && bitmap.getHeight() >= 16) {
                // An immutable ARGB_8888 copy goes to the database executor, so the write runs off
                // this thread on a bitmap of its own.
                Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (bitmapCopy != null) {
                    BrowserDatabase.dbExecutor.execute(new TaskRunnable(iconFile, 3, bitmapCopy));
                }
            }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        TabInfo tabInfo = this.tab;
        // A null title keeps the previous title instead of clearing it.
        if (str == null) {
            str = tabInfo.title;
        }
        tabInfo.title = str;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        ValueCallback<Uri[]> valueCallback2 = mainActivity.fileCallback;
        // A chooser still pending is answered with null before it is replaced, so that request is
        // not left open.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.fileCallback = valueCallback;
        List typeList = null;
        String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        if (acceptTypes != null) {
            ArrayList arrayList = new ArrayList();
            for (String str : acceptTypes) {
                Intrinsics.checkNotNull(str);
                // Blank accept types are dropped before a type is chosen.
                if (!StringsKt.isBlank(str)) {
                    arrayList.add(str);
                }
            }
            typeList = arrayList;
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
            mainActivity.fileCallback = null;
            return false;
        }
    }
}
