package com.ixtavan.browser.ui;

import app.listeners.ClickListener;

import app.browser.storage.StorageUtils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;

import com.ixtavan.browser.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Shows the bundled terms or privacy page from assets, coloured for the current night mode, with
 * JavaScript, file and content access turned off.
 */
public final class LegalActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        boolean isPrivacy = false;
        boolean isNight = false;
        // Checked exceptions from here, such as an IOException from assets.open, are rethrown
        // unchecked by the outer catch.
        try {
            super.onCreate(bundle);
            View view = getLayoutInflater().inflate(R.layout.activity_legal, null, false);
            int missingId = R.id.legal_webview;
            WebView webView = (WebView) StorageUtils.findChildViewById(view, R.id.legal_webview);
            if (webView != null) {
                missingId = R.id.toolbar;
                Toolbar toolbar = (MaterialToolbar) StorageUtils.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    setContentView((LinearLayout) view);
                    toolbar.setNavigationOnClickListener(new ClickListener(6, this));
                    // Only the exact extra "privacy" selects the privacy page. A missing or
                    // different value shows the terms.
                    if (Intrinsics.areEqual(getIntent().getStringExtra("doc"), "privacy")) {
                        isPrivacy = true;
                    }
                    toolbar.setTitle(isPrivacy ? R.string.legal_privacy_title : R.string.legal_terms_title);

                    if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        isNight = true;
                    }
                    String background = isNight ? "#000000" : "#FFFFFF";
                    String foreground = isNight ? "#F2F2F7" : "#0A0A0A";
                    AssetManager assets = getAssets();
                    StringBuilder sb = new StringBuilder();
                    sb.append("legal/");
                    sb.append(isPrivacy ? "privacy" : "terms");
                    sb.append(".html");
                    // Opens legal/privacy.html or legal/terms.html. A missing asset throws
                    // IOException.
                    InputStream stream = assets.open(sb.toString());
                    Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                    // Read as UTF-8 through an 8192-character buffer.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                    String html;
                    try {
                        html = TextStreamsKt.readText(bufferedReader);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(bufferedReader, e);
                        }
                    }
                    // Closed here after a successful read. On failure the exception propagates
                    // from the catch above.
                    bufferedReader.close();
                    // The colours are injected into the body tag so the page matches the WebView
                    // background set below.
                    String styledHtml = StringsKt.replace(html, "<body>", "<body style=\"background:" + background + ";color:" + foreground + "\">", false);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(false);
                    settings.setAllowFileAccess(false);
                    settings.setAllowContentAccess(false);
                    // Same colour as the injected body background.
                    webView.setBackgroundColor(Color.parseColor(background));
                    // With a null base URL the HTML is loaded as data, decoded as utf-8.
                    webView.loadDataWithBaseURL(null, styledHtml, "text/html", "utf-8", null);
                    return;
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } catch (Throwable e) {
            // Rethrows the original throwable unchanged; it is not wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked and does nothing at run time, so the
        // original throwable propagates as is.
        throw (T) thrown;
    }
}
