/*
 * Exercises the password bridge through the web message listener named passwordBridge that the
 * main activity sets on each normal tab. A submit message holds the login in
 * a.passwords.pendingLogins. When a page finishes, the activity evaluates script on the WebView:
 * an answer of "0" raises the save sheet, while "1" keeps the login waiting or drops it. Save,
 * Never and Not now each settle the pending login, and a focus message offers saved logins and
 * posts a fill message back through the reply proxy. Stored secrets are encrypted with a key kept
 * in password.key in the files directory.
 */
package autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import app.browser.storage.StorageUtils;
import com.ixtavan.browser.R;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.PasswordsActivity;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordBridgeTest {
    static final String LOGIN = "https://example.com/login";

    /**
     * Stands in for the page's reply proxy and keeps every message posted back, in order.
     */
    static class Page extends JavaScriptReplyProxy {
        final List<String> got = new ArrayList<>();
        @Override public void postMessage(String message) { got.add(message); }
    }

    MainActivity a;
    WebView w;
    final Page page = new Page();

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("rapid_app", Context.MODE_PRIVATE).edit()
                .putInt("legal_version", 1).putBoolean("account_step_done", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        w = a.getCurrentWebView();
    }

    /** The page's script posting one message to the listener MainActivity registered for the tab. */
    private void post(WebView view, String url, String json) {
        // Passes isMainFrame as true and sends replies to page; tests that need another frame or a
        // binary message call the listener directly.
        WebViewCompat.getWebMessageListeners(view).get("passwordBridge")
                .onPostMessage(view, new WebMessageCompat(json), Uri.parse(url), true, page);
    }

    private void submit(String url, String user, String pass) throws Exception {
        // The message carries t as submit, the user as u and the password as p.
        post(w, url, new JSONObject().put("t", "submit").put("u", user).put("p", pass).toString());
    }

    /** The next page has finished loading and has no password field left: the save sheet comes up. */
    private Dialog pageDoneWithoutPasswordField() {
        w.getWebViewClient().onPageFinished(w, "https://example.com/home");
        // The evaluated script's result arrives JSON-encoded, hence the quoted "0".
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue("\"0\"");
        return ShadowDialog.getLatestDialog();
    }

    private int rows(String table) {
        return (int) DatabaseUtils.queryNumEntries(a.db.getReadableDatabase(), table);
    }

    private void saveLogin(String user, String pass) throws Exception {
        submit(LOGIN, user, pass);
        // Submits and then saves, leaving exactly one stored login.
        pageDoneWithoutPasswordField().findViewById(R.id.btn_save).performClick();
    }

    // ---- issue 7: the save sheet ----

    @Test
    public void saveStoresTheSubmittedLoginEncrypted() throws Exception {
        submit(LOGIN, "bob", "s3cret");
        Dialog sheet = pageDoneWithoutPasswordField();
        assertTrue(sheet.isShowing());
        assertEquals(a.getString(R.string.saved_password_prompt), ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.btn_save).performClick();
        assertFalse(sheet.isShowing());
        try (Cursor c = a.db.getReadableDatabase().rawQuery(
                "SELECT secret FROM passwords WHERE origin=? AND username=?", new String[]{"https://example.com", "bob"})) {
            assertTrue(c.moveToFirst());
            // The column must hold ciphertext that decrypt turns back into the password.
            assertNotEquals("s3cret", c.getString(0));
            assertEquals("s3cret", StorageUtils.decrypt(c.getString(0)));
        }
    }

    @Test
    public void aChangedPasswordIsOfferedAsAnUpdate() throws Exception {
        saveLogin("bob", "old");
        submit(LOGIN, "bob", "new");
        Dialog sheet = pageDoneWithoutPasswordField();
        // The same user at the same origin with a different password gets the update title, and
        // saving overwrites the row instead of adding one.
        assertEquals(a.getString(R.string.saved_password_update), ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals(1, rows("passwords"));
        // The single stored row decrypts to the new password.
        assertEquals("new", StorageUtils.decrypt(a.db.queryPasswords("", null).get(0).secret));
    }

    @Test
    public void neverRemembersTheOriginAndAsksNoMore() throws Exception {
        submit(LOGIN, "amy", "pw");
        Dialog sheet = pageDoneWithoutPasswordField();
        sheet.findViewById(R.id.btn_never).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1, rows("password_never"));
        assertEquals(0, rows("passwords"));
        // After Never, a new submit at that origin is not held even for another user, while the
        // same login at another origin still is.
        submit(LOGIN, "other", "pw2");
        assertTrue(a.passwords.pendingLogins.isEmpty());
        submit("https://other.example/login", "amy", "pw");
        assertEquals(1, a.passwords.pendingLogins.size());
    }

    @Test
    public void skipDropsTheLogin() throws Exception {
        submit(LOGIN, "bob", "pw");
        Dialog sheet = pageDoneWithoutPasswordField();
        sheet.findViewById(R.id.btn_not_now).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(0, rows("passwords"));
        assertEquals(0, rows("password_never"));
        assertTrue(a.passwords.pendingLogins.isEmpty());
    }

    @Test
    public void emptyOrOverlongPasswordOrPrivateTabRaiseNothing() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        submit(LOGIN, "bob", "");
        // An empty password and a password of 1025 characters are both refused.
        submit(LOGIN, "bob", "x".repeat(1025));
        assertTrue(a.passwords.pendingLogins.isEmpty());
        // Four seconds covers the three-second recheck shown in a later test, so no delayed sheet
        // can still appear.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertSame(before, ShadowDialog.getLatestDialog());
        // A private tab gets no bridge listener at all.
        a.newTab(null, true);
        assertTrue(WebViewCompat.getWebMessageListeners(a.getCurrentWebView()).isEmpty());
    }

    // ---- issue 7: filling ----

    @Test
    public void focusOffersSavedLoginsAndAPickFillsThePage() throws Exception {
        saveLogin("bob", "s3cret");
        post(w, LOGIN, "{\"t\":\"focus\"}");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The chooser's rows are children of the view with id ad, and the first child shows the
        // username.
        ViewGroup list = chooser.findViewById(R.id.ad);
        assertEquals("bob", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // Picking a row posts exactly one fill message, carrying the decrypted password.
        assertEquals(1, page.got.size());
        JSONObject fill = new JSONObject(page.got.get(0));
        assertEquals("fill", fill.getString("t"));
        assertEquals("bob", fill.getString("u"));
        assertEquals("s3cret", fill.getString("p"));
        assertFalse(chooser.isShowing());
    }

    // ---- issue 7: the passwords screen ----

    @Test
    public void passwordsScreenListsCopiesAndDeletesAfterConfirm() throws Exception {
        saveLogin("bob", "s3cret");
        PasswordsActivity p = Robolectric.buildActivity(PasswordsActivity.class).setup().get();
        // The list here, and the view made visible further down, are found by their numeric
        // resource ids.
        RecyclerView list = p.findViewById(2131296571);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // Tapping a row copies the username to the clipboard.
        row.performClick();
        ClipboardManager clipboard = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(p.getString(R.string.username_copied), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btn_delete_password).performClick();
        // Delete asks first, so the row is still stored until the positive button is pressed.
        assertEquals(1, rows("passwords"));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows("passwords"));
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the last login is gone, that view is shown.
        assertEquals(View.VISIBLE, p.findViewById(2131296479).getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void onlyTopLevelHttpsSubmitsOfSomethingNewArePending() throws Exception {
        // A plain http page, a message from a subframe and a binary message are all ignored.
        submit("http://example.com/login", "bob", "pw");
        WebViewCompat.getWebMessageListeners(w).get("passwordBridge")
                .onPostMessage(w, new WebMessageCompat("{\"t\":\"submit\",\"u\":\"bob\",\"p\":\"pw\"}"), Uri.parse(LOGIN), false, page);
        WebViewCompat.getWebMessageListeners(w).get("passwordBridge")
                .onPostMessage(w, new WebMessageCompat(new byte[]{1, 2}), Uri.parse(LOGIN), true, page);
        assertTrue(a.passwords.pendingLogins.isEmpty());
        saveLogin("bob", "pw");
        // A login identical to one already saved is not held again.
        submit(LOGIN, "bob", "pw");
        assertTrue(a.passwords.pendingLogins.isEmpty());
        submit("https://example.com:8443/login", "bob", "pw");
        // The port is part of the origin, so 8443 counts as a new site.
        assertEquals("https://example.com:8443", a.passwords.pendingLogins.values().iterator().next().origin);
    }

    @Test
    public void aPageThatStillAsksForThePasswordGetsNoSheet() throws Exception {
        submit(LOGIN, "bob", "pw");
        // three seconds on, the same page is asked; with its password field still there the login waits
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        assertEquals(1, a.passwords.pendingLogins.size());
        // the page that finished loading still asks (a failed login): the login is dropped
        w.getWebViewClient().onPageFinished(w, LOGIN);
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        assertTrue(a.passwords.pendingLogins.isEmpty());
        // Dropping the login saves nothing.
        assertEquals(0, rows("passwords"));
    }

    @Test
    public void secretsRoundTripOnlyUnderTheKeptKey() throws Exception {
        saveLogin("bob", "s3cret");
        String stored = a.db.queryPasswords("", null).get(0).secret;
        assertEquals("s3cret", StorageUtils.decrypt(stored));
        // The stored secret is Base64 without line wrapping; flipping the lowest bit of its last
        // byte makes decrypt return null instead of altered text.
        byte[] raw = android.util.Base64.decode(stored, android.util.Base64.NO_WRAP);
        raw[raw.length - 1] ^= 1;
        assertNull(StorageUtils.decrypt(android.util.Base64.encodeToString(raw, android.util.Base64.NO_WRAP)));
        // Input that is not a stored secret also gives null.
        assertNull(StorageUtils.decrypt("not a secret"));
        // with the kept key gone the login can't be filled: a toast, and nothing sent to the page
        assertTrue(new java.io.File(a.getFilesDir(), "password.key").delete());
        post(w, LOGIN, "{\"t\":\"focus\"}");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ad)).getChildAt(0).performClick();
        assertTrue(page.got.isEmpty());
        assertEquals(a.getString(R.string.saved_login_fill_failed), ShadowToast.getTextOfLatestToast());
    }
}
