/*
 * Checks that the legal screen chooses its page from the doc extra: privacy selects the privacy
 * page, and any other value, or none at all, selects the terms. For each page, the toolbar title
 * must match, and the WebView must have JavaScript and file access turned off. The HTML passed to
 * loadDataWithBaseURL must carry a body tag with a background style and the asset's first line of
 * body text.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    private static LegalActivity open(String doc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegalActivity.class);
        // A null doc leaves the extra out entirely, so the missing-extra path is tested rather
        // than a particular value.
        if (doc != null) {
            intent.putExtra("doc", doc);
        }
        return Robolectric.buildActivity(LegalActivity.class, intent).setup().get();
    }

    private static void assertShows(LegalActivity activity, int title, String asset) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(title), toolbar.getTitle().toString());
        WebView webView = activity.findViewById(R.id.legal_webview);
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getAllowFileAccess());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        String html = new String(activity.getAssets().open(asset).readAllBytes(), "UTF-8");
        // Takes the text after the asset's first body tag (six characters long), trims it, and
        // keeps it up to the first newline. The shown page is not the raw asset, since its body
        // tag carries a style, so only this line is compared against the asset.
        String firstLine = html.substring(html.indexOf("<body>") + 6).trim().split("\n")[0];
        assertTrue(page.data.contains("<body style=\"background:"));
        assertTrue(page.data.contains(firstLine));
    }

    @Test
    public void privacyExtraShowsThePrivacyPage() throws Exception {
        assertShows(open("privacy"), R.string.legal_privacy_title, "legal/privacy.html");
    }

    @Test
    public void anyOtherExtraShowsTheTerms() throws Exception {
        assertShows(open("terms"), R.string.legal_terms_title, "legal/terms.html");
        assertShows(open(null), R.string.legal_terms_title, "legal/terms.html");
    }
}
