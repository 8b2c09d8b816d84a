/*
 * Click handler whose type chooses among three storage and settings actions on untyped captured
 * objects. Type 0 encrypts a pending login's password with AES-GCM, stores it with its origin and
 * username in the passwords table and closes the save sheet. Type 1 saves the chosen start
 * wallpaper, refreshes its label and closes the picker dialog. Any other type saves the proxy
 * form, checks support and validity, sets the enabled flag and hands the outcome to
 * applyProxyOverride. Failures, checked ones included, pass out of onClick unchanged.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebViewFeature;
import app.browser.storage.BrowserDatabase;
import app.browser.storage.DatabaseHolder;
import app.browser.storage.ProxyType;
import app.browser.storage.StorageUtils;
import app.profiles.ToggleResultHandler;
import app.widget.SwitchHolder;
import autofill.PasswordBridge;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.R;
import databinding.SettingsActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.settings.AppPreferences;

import java.util.Arrays;

import javax.crypto.Cipher;

public final class MultiClickListener implements View.OnClickListener {
    /**
     * 0 is the password save, 1 the wallpaper choice, anything else the proxy form; target, data
     * and extra change meaning with it.
     */
    public final int type;
    public final Object extra;
    public final Object data;
    public final Object target;


    public MultiClickListener(Object target, Object data, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (this.type) {
                case 0:
                    PendingLogin pendingLogin = (PendingLogin) this.target;
                    DatabaseHolder passwordStore = pendingLogin.store;
                    String origin = pendingLogin.origin;
                    String username = pendingLogin.username;
                    String secret = pendingLogin.password;
                    
                    // init without parameters lets the provider pick a fresh IV for each save, so
                    // the IV is read back only after init.
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, StorageUtils.getSecretKey());
                    byte[] iv = cipher.getIV();
                    Intrinsics.checkNotNullExpressionValue(iv, "getIV(...)");
                    // doFinal returns the ciphertext with the GCM tag appended; for example, with
                    // a 12-byte IV and a 16-byte tag, a 5-byte password gives a 33-byte combined
                    // array, which is 44 Base64 characters.
                    byte[] encryptedBytes = cipher.doFinal(secret.getBytes(Charsets.UTF_8));
                    Intrinsics.checkNotNullExpressionValue(encryptedBytes, "doFinal(...)");
                    // Stored value is the IV followed by the ciphertext
                    byte[] combined = Arrays.copyOf(iv, iv.length + encryptedBytes.length);
                    // Copies the ciphertext right after the IV; copyOf already padded the array
                    // with zeros to the full length.
                    System.arraycopy(encryptedBytes, 0, combined, iv.length, encryptedBytes.length);
                    Intrinsics.checkNotNull(combined);
                    // With Base64.NO_WRAP, the stored text contains no line breaks.
                    String encoded = Base64.encodeToString(combined, Base64.NO_WRAP);
                    Intrinsics.checkNotNullExpressionValue(encoded, "encodeToString(...)");
                    BrowserDatabase database = passwordStore.database;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("origin", origin);
                    contentValues.put("username", username);
                    contentValues.put("secret", encoded);
                    // updated_at in milliseconds provides the order that the newest-first lookups
                    // by origin sort on.
                    contentValues.put("updated_at", Long.valueOf(System.currentTimeMillis()));
                    // With CONFLICT_REPLACE, a row that clashes with a unique constraint is
                    // replaced instead of failing the insert.
                    database.getWritableDatabase().insertWithOnConflict("passwords", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    PasswordBridge bridge = (PasswordBridge) this.data;
                    // The toast and dismiss run only after the insert returns, so an exception
                    // from the cipher leaves the sheet open and propagates.
                    Toast.makeText(bridge.activity, R.string.saved_password_stored, Toast.LENGTH_SHORT).show();
                    ((BottomSheetDialog) this.extra).dismiss();
                    return;
                case 1:
                    // Type 1: target is the settings activity, data the wallpaper value, extra a
                    // reference holding the picker dialog.
                    SettingsActivity settingsActivity = (SettingsActivity) this.target;
                    AppPreferences prefs = settingsActivity.prefs;
                    // If prefs is unset, the Kotlin helper throws naming the property, so the
                    // throw null after it is never reached.
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String wallpaper = (String) this.data;
                    Intrinsics.checkNotNullParameter(wallpaper, "v");
                    // The wallpaper key is written before the label reads currentWallpaperName;
                    // apply updates the in-memory value at once and writes to disk in the
                    // background.
                    prefs.preferences.edit().putString("start_wallpaper", wallpaper).apply();
                    SettingsActivityBinding settingsActivityBinding = settingsActivity.binding;
                    if (settingsActivityBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    settingsActivityBinding.wallpaperValue.setText(settingsActivity.currentWallpaperName());
                    Toast.makeText(settingsActivity, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
                    // The dialog sits in a shared reference and may still be null; then only the
                    // preference, label and toast take effect.
                    AlertDialog dialog = (AlertDialog) ((Ref.ObjectRef) this.extra).element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                default:
                    // Here data is the activity, target the form holder and extra the proxy dialog
                    // itself rather than a reference.
                    SettingsActivity activity = (SettingsActivity) this.data;
                    AppPreferences typePrefs = activity.prefs;
                    if (typePrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    SwitchHolder switchHolder = (SwitchHolder) this.target;
                    RadioGroup radioGroup = (RadioGroup) switchHolder.typeGroup;
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    // Any checked id other than the HTTP or SOCKS buttons, including -1 for no
                    // selection, leaves the type NONE.
                    ProxyType proxyType = ProxyType.NONE;
                    if (checkedId == R.id.radio_http) {
                        proxyType = ProxyType.HTTP;
                    } else if (checkedId == R.id.radio_socks) {
                        proxyType = ProxyType.SOCKS5;
                    }
                    // Stores the enum constant name, e.g. SOCKS5, under proxy_type.
                    typePrefs.preferences.edit().putString("proxy_type", proxyType.name()).apply();
                    AppPreferences hostPrefs = activity.prefs;
                    if (hostPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Each field is trimmed before saving, e.g. " 8080 " is stored as 8080, and
                    // each key is written with its own apply.
                    String host = StringsKt.trim((CharSequence) ((EditText) switchHolder.hostInput).getText().toString()).toString();
                    Intrinsics.checkNotNullParameter(host, "v");
                    hostPrefs.preferences.edit().putString("proxy_host", host).apply();
                    AppPreferences portPrefs = activity.prefs;
                    if (portPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String port = StringsKt.trim((CharSequence) ((EditText) switchHolder.portInput).getText().toString()).toString();
                    Intrinsics.checkNotNullParameter(port, "v");
                    portPrefs.preferences.edit().putString("proxy_port", port).apply();
                    AppPreferences userPrefs = activity.prefs;
                    if (userPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String user = StringsKt.trim((CharSequence) ((EditText) switchHolder.userInput).getText().toString()).toString();
                    Intrinsics.checkNotNullParameter(user, "v");
                    userPrefs.preferences.edit().putString("proxy_user", user).apply();
                    AppPreferences passPrefs = activity.prefs;
                    if (passPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String pass = StringsKt.trim((CharSequence) ((EditText) switchHolder.passwordInput).getText().toString()).toString();
                    Intrinsics.checkNotNullParameter(pass, "v");
                    passPrefs.preferences.edit().putString("proxy_pass", pass).apply();
                    // Without proxy override support, nothing is applied; a long toast is the only
                    // feedback, and the switch keeps its state.
                    if (!WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                        // Neither early exit dismisses the dialog, and both run after the form
                        // values were already saved.
                        Toast.makeText(activity, R.string.use_proxy_unsupported, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // For HTTP or SOCKS5, a null getProxyConfig stops here with a toast, before
                    // the enabled flag or the switch changes.
                    if (proxyType != ProxyType.NONE) {
                        AppPreferences configPrefs = activity.prefs;
                        if (configPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        if (configPrefs.getProxyConfig() == null) {
                            Toast.makeText(activity, R.string.proxy_invalid, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    AppPreferences enablePrefs = activity.prefs;
                    if (enablePrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Enabled means any type but NONE, so picking NONE turns the proxy off.
                    enablePrefs.setProxyEnabled(proxyType != ProxyType.NONE);
                    AppPreferences statePrefs = activity.prefs;
                    if (statePrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The switch shows the flag as read back from prefs, not the local choice.
                    boolean enabled = statePrefs.isProxyEnabled();
                    ((MaterialSwitch) switchHolder.proxySwitch).setChecked(enabled);
                    // Every path that reaches here calls applyProxyOverride, including turning the
                    // proxy off with NONE.
                    FileCacheUtils.applyProxyOverride(activity, new ToggleResultHandler(activity, proxyType, (AlertDialog) this.extra, switchHolder));
                    return;
            }
        } catch (Throwable th) {
            // Exceptions such as those from Cipher leave onClick as themselves, unwrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
