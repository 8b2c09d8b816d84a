/*
 * Handles every clickable row of the settings screen in one click listener, picking the behaviour
 * by the action code fixed at construction. Simple codes start another activity or finish this
 * one. Others build dialogs in code, such as the wallpaper grid, the clear-data form and the
 * user-agent list, or inflate the proxy dialog and wire it to ProxySwitchListener and a
 * MultiClickListener. Dialog buttons go to separate listener classes together with the views and
 * data they need, so choices are applied when the user confirms rather than here. Most branches
 * read the activity's lateinit prefs field and throw if it is not set yet.
 */
package app.profiles;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.LegalActivity;
import com.ixtavan.browser.ui.PasswordsActivity;
import com.ixtavan.browser.ui.PaywallActivity;
import com.ixtavan.browser.ui.SettingsActivity;
import com.ixtavan.browser.ui.SiteSettingsActivity;
import com.ixtavan.browser.R;

import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.UserAgentPreset;
import app.browser.storage.StorageUtils;
import app.browser.ui.MultiClickListener;
import app.browser.ui.TimeRange;
import app.browser.ui.ThemeCatalog;
import app.browser.ui.ThemeItem;
import app.parcel.ParcelException;
import app.settings.AppPreferences;
import app.widget.SwitchHolder;
import diagnostics.UpdateCheck;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SettingsItemClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 12 each select a branch; any other value opens the contact link.
     */
    public final int action;
    public final SettingsActivity activity;

    public SettingsItemClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) PaywallActivity.class));
                return;
            case 1:
                // With an email on the active profile, the click asks to sign out; without one, it
                // opens the sign-in page in the main browser screen.
                Profile activeProfile = ProfileStore.getActive(settingsActivity);
                if (activeProfile.hasEmail()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity);
                    dialogBuilder.setTitle(R.string.logout_title);
                    String email = activeProfile.email;
                    // A null email is shown as an empty string so the formatted message still
                    // builds.
                    if (email == null) {
                        email = "";
                    }
                    String message = settingsActivity.getString(R.string.logout_message, email);
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    // DialogClickListener with action 3 handles the confirmation and receives the
                    // same profile named in the message.
                    dialogBuilder.setPositiveButton(R.string.cta_sign_out, new DialogClickListener(settingsActivity, activeProfile, 3));
                    dialogBuilder.show();
                    return;
                }
                settingsActivity.launchMainWithUrl("https://accounts.google.com/ServiceLogin?continue=https%3A%2F%2Fwww.google.com%2F");
                return;
            case 2: {
                // Builds a three-column grid of wallpaper tiles sized from the screen width. It
                // starts with a none tile that has an empty id and no image.
                float density = settingsActivity.getResources().getDisplayMetrics().density;
                final int color = ContextCompat.getColor(settingsActivity, R.color.blue);
                GridLayout gridLayout = new GridLayout(settingsActivity);
                gridLayout.setColumnCount(3);
                int horizontalPadding = (int) (12 * density);
                int verticalPadding = (int) (8 * density);
                gridLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                // Tiles are created before the dialog exists, so they share this holder, and a
                // tile handler has to read its element at click time to reach the dialog.
                final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                int screenWidth = settingsActivity.getResources().getDisplayMetrics().widthPixels;
                // Example: a 1080 px wide screen at density 2.625 gives (1080 - 210) / 3 = 290 px
                // per tile, and a height of 290 × 1.8 = 522 px.
                final int tileWidth = (int) ((screenWidth - (density * 80)) / 3);
                String noneLabel = settingsActivity.getString(R.string.wallpaper_none);
                Intrinsics.checkNotNullExpressionValue(noneLabel, "getString(...)");
                FrameLayout noneTile = SettingsActivity.createWallpaperTile(settingsActivity, density, color, dialogRef, "", noneLabel, null);
                GridLayout.LayoutParams noneParams = new GridLayout.LayoutParams();
                noneParams.width = tileWidth;
                int tileHeight = (int) (tileWidth * 1.8f);
                noneParams.height = tileHeight;
                // 4 dp on every side; at density 2.625 the cast truncates 10.5 to 10 px.
                int tileMargin = (int) (4 * density);
                noneParams.setMargins(tileMargin, tileMargin, tileMargin, tileMargin);
                gridLayout.addView(noneTile, noneParams);
                for (ThemeItem wallpaper : (List<ThemeItem>) ThemeCatalog.themes) {
                    String wallpaperId = wallpaper.id;
                    Bitmap bitmap;
                    // Themes the catalog does not report as present get a tile with no thumbnail,
                    // and no asset is opened for them.
                    if (!ThemeCatalog.hasTheme(wallpaperId)) {
                        bitmap = null;
                    } else {
                        // A thumbnail that fails to load leaves the tile without a bitmap.
                        Object result;
                        try {
                            InputStream thumbStream = settingsActivity.getAssets().open("wallpapers/thumb_" + wallpaperId + ".jpg");
                            try {
                                result = BitmapFactory.decodeStream(thumbStream);
                            } catch (Throwable th) {
                                // closeFinally closes the stream even when decoding throws, then
                                // the error is rethrown to the outer catch, which turns it into a
                                // Failure.
                                CloseableKt.closeFinally(thumbStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(thumbStream, null);
                        } catch (Throwable th2) {
                            result = ResultKt.createFailure(th2);
                        }
                        // decodeStream can also return null for data it cannot decode, and that
                        // null reaches the tile the same way.
                        if (result instanceof Result.Failure) {
                            result = null;
                        }
                        bitmap = (Bitmap) result;
                    }
                    FrameLayout tile = SettingsActivity.createWallpaperTile(settingsActivity, density, color, dialogRef, wallpaperId, wallpaper.label, bitmap);
                    GridLayout.LayoutParams tileParams = new GridLayout.LayoutParams();
                    tileParams.width = tileWidth;
                    tileParams.height = tileHeight;
                    tileParams.setMargins(tileMargin, tileMargin, tileMargin, tileMargin);
                    gridLayout.addView(tile, tileParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle(R.string.manage_wallpaper_title);
                ScrollView scrollView = new ScrollView(settingsActivity);
                scrollView.addView(gridLayout);
                builder.setView(scrollView);
                builder.setNegativeButton(R.string.cancel, null);
                // Set only here, after show(), so dialogRef holds the live dialog once the user
                // can tap a tile.
                dialogRef.element = builder.show();
                return;
            }
            case 3:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) PasswordsActivity.class));
                return;
            case 4:
                try {
                    // Asks the system to make this app the autofill service. A device without that
                    // screen throws, so the code falls back to the general settings page, and then
                    // to a toast if that cannot start either.
                    settingsActivity.startActivity(new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE").setData(Uri.parse("package:" + settingsActivity.getPackageName())));
                    return;
                } catch (Exception unused) {
                    try {
                        settingsActivity.startActivity(new Intent("android.settings.SETTINGS"));
                        return;
                    } catch (Exception unused2) {
                        Toast.makeText(settingsActivity, R.string.autofill_settings_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            case 5:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) SiteSettingsActivity.class));
                return;
            case 6: {
                // Builds the clear-data form in code: a range spinner and four checkboxes, placed
                // in a scroll view so the form can scroll when it is taller than the dialog.
                float density = settingsActivity.getResources().getDisplayMetrics().density;
                int sidePadding = (int) (20 * density);
                LinearLayout form = new LinearLayout(settingsActivity);
                form.setOrientation(LinearLayout.VERTICAL);
                form.setPadding(sidePadding, (int) (8 * density), sidePadding, 0);
                TextView rangeLabel = new TextView(settingsActivity);
                rangeLabel.setText(R.string.data_range);
                form.addView(rangeLabel);
                String[] rangeLabels = settingsActivity.getResources().getStringArray(R.array.clear_data_ranges);
                Intrinsics.checkNotNullExpressionValue(rangeLabels, "getStringArray(...)");
                Spinner spinner = new Spinner(settingsActivity);
                spinner.setAdapter(new ArrayAdapter(settingsActivity, android.R.layout.simple_spinner_dropdown_item, rangeLabels));
                TimeRange timeRange = TimeRange.DAY;
                EnumEntries timeRanges = TimeRange.ENTRIES;
                // Preselects DAY by its position in TimeRange.ENTRIES, which lands on the matching
                // label only if the string array lists ranges in enum order.
                spinner.setSelection(timeRanges.indexOf(timeRange));
                form.addView(spinner);
                final CheckBox historyBox = SettingsActivity.addCheckBoxWithHint(settingsActivity, form, density, R.string.data_kind_history, R.string.data_kind_history_hint, true);
                final CheckBox cookiesBox = SettingsActivity.addCheckBoxWithHint(settingsActivity, form, density, R.string.data_kind_cookies, R.string.data_kind_cookies_hint, true);
                final CheckBox cacheBox = SettingsActivity.addCheckBoxWithHint(settingsActivity, form, density, R.string.data_kind_cache, R.string.data_kind_cache_hint, true);
                // The last argument is true for history, cookies and cache and false for
                // passwords.
                final CheckBox passwordsBox = SettingsActivity.addCheckBoxWithHint(settingsActivity, form, density, R.string.data_kind_passwords, R.string.data_kind_passwords_hint, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle(R.string.manage_data_title);
                ScrollView scrollView = new ScrollView(settingsActivity);
                scrollView.addView(form);
                builder.setView(scrollView);
                builder.setNegativeButton(R.string.cancel, null);
                // The checkboxes, spinner and entries are passed as views, not values, so the
                // listener sees what the user set when the button is pressed.
                builder.setPositiveButton(R.string.data_clear, new ClearDataDialogListener(historyBox, cookiesBox, cacheBox, passwordsBox, settingsActivity, timeRanges, spinner));
                builder.show();
                return;
            }
            case 7:
                settingsActivity.finish();
                return;
            case 8: {
                // Inflated without a parent; the root is later cast to ScrollView and becomes the
                // whole dialog content.
                View dialogView = settingsActivity.getLayoutInflater().inflate(R.layout.dialog_proxy, null, false);
                // Lookups run in a fixed order and stop at the first null, so only the first
                // absent view is reported even if several are missing.
                int missingId = R.id.btn_save_proxy;
                MaterialButton saveButton = (MaterialButton) StorageUtils.findChildViewById(dialogView, R.id.btn_save_proxy);
                if (saveButton != null) {
                    missingId = R.id.et_proxy_host;
                    EditText hostInput = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_proxy_host);
                    if (hostInput != null) {
                        missingId = R.id.et_proxy_pass;
                        EditText passwordInput = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_proxy_pass);
                        if (passwordInput != null) {
                            missingId = R.id.et_proxy_port;
                            EditText portInput = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_proxy_port);
                            if (portInput != null) {
                                missingId = R.id.et_proxy_user;
                                EditText userInput = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_proxy_user);
                                if (userInput != null) {
                                    missingId = R.id.radio_http;
                                    RadioButton httpButton = (RadioButton) StorageUtils.findChildViewById(dialogView, R.id.radio_http);
                                    if (httpButton != null) {
                                        missingId = R.id.radio_none;
                                        RadioButton noneButton = (RadioButton) StorageUtils.findChildViewById(dialogView, R.id.radio_none);
                                        if (noneButton != null) {
                                            missingId = R.id.radio_socks;
                                            RadioButton socksButton = (RadioButton) StorageUtils.findChildViewById(dialogView, R.id.radio_socks);
                                            if (socksButton != null) {
                                                missingId = R.id.radio_type;
                                                RadioGroup typeGroup = (RadioGroup) StorageUtils.findChildViewById(dialogView, R.id.radio_type);
                                                if (typeGroup != null) {
                                                    missingId = R.id.sw_use_proxy;
                                                    MaterialSwitch proxySwitch = (MaterialSwitch) StorageUtils.findChildViewById(dialogView, R.id.sw_use_proxy);
                                                    if (proxySwitch != null) {
                                                        ScrollView root = (ScrollView) dialogView;
                                                        // The holder gathers the views that both the switch
                                                        // listener and the save button handler work on.
                                                        SwitchHolder switchHolder = new SwitchHolder();
                                                        switchHolder.hostInput = hostInput;
                                                        switchHolder.passwordInput = passwordInput;
                                                        switchHolder.portInput = portInput;
                                                        switchHolder.userInput = userInput;
                                                        switchHolder.typeGroup = typeGroup;
                                                        switchHolder.proxySwitch = proxySwitch;
                                                        AppPreferences appPreferences2 = settingsActivity.prefs;
                                                        if (appPreferences2 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        // Ordinal 0 checks the none button, 1 HTTP and 2
                                                        // SOCKS; any other ordinal throws ParcelException,
                                                        // so a new proxy type needs a branch here.
                                                        int ordinal = appPreferences2.getProxyType().ordinal();
                                                        if (ordinal == 0) {
                                                            noneButton.setChecked(true);
                                                        } else if (ordinal == 1) {
                                                            httpButton.setChecked(true);
                                                        } else {
                                                            if (ordinal != 2) {
                                                                throw new ParcelException();
                                                            }
                                                            socksButton.setChecked(true);
                                                        }
                                                        AppPreferences appPreferences3 = settingsActivity.prefs;
                                                        if (appPreferences3 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        // Each field reads its key straight from the shared
                                                        // preferences with an empty default, and a null
                                                        // result is shown as empty text.
                                                        String proxyHost = appPreferences3.preferences.getString("proxy_host", "");
                                                        hostInput.setText(proxyHost == null ? "" : proxyHost);
                                                        AppPreferences appPreferences4 = settingsActivity.prefs;
                                                        if (appPreferences4 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyPort = appPreferences4.preferences.getString("proxy_port", "");
                                                        portInput.setText(proxyPort == null ? "" : proxyPort);
                                                        AppPreferences appPreferences5 = settingsActivity.prefs;
                                                        if (appPreferences5 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyUser = appPreferences5.preferences.getString("proxy_user", "");
                                                        userInput.setText(proxyUser == null ? "" : proxyUser);
                                                        AppPreferences appPreferences6 = settingsActivity.prefs;
                                                        if (appPreferences6 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyPass = appPreferences6.preferences.getString("proxy_pass", "");
                                                        passwordInput.setText(proxyPass != null ? proxyPass : "");
                                                        AppPreferences appPreferences7 = settingsActivity.prefs;
                                                        if (appPreferences7 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        // The switch is set before its listener is attached
                                                        // below, so restoring the saved state does not run
                                                        // ProxySwitchListener or reapply the proxy.
                                                        proxySwitch.setChecked(appPreferences7.isProxyEnabled());
                                                        // Without WebView proxy override support, the switch
                                                        // still shows the saved state but cannot be changed.
                                                        if (!WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                                                            proxySwitch.setEnabled(false);
                                                        }
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                                                        builder.setView(root);
                                                        builder.setNegativeButton(R.string.cancel, null);
                                                        // create() rather than show(), so the save handler
                                                        // can be given the dialog object before it is
                                                        // displayed.
                                                        final Dialog dialog = builder.create();
                                                        proxySwitch.setOnCheckedChangeListener(new ProxySwitchListener(settingsActivity, switchHolder));
                                                        // MultiClickListener with action 2 is the save
                                                        // button handler and receives the holder, activity
                                                        // and dialog.
                                                        saveButton.setOnClickListener(new MultiClickListener(switchHolder, settingsActivity, dialog, 2));
                                                        dialog.show();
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
                // Reached only when a required view is missing. missingId then holds that view's id.
                String resourceName = dialogView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 9: {
                UserAgentPreset[] emptyPresets = new UserAgentPreset[0];
                EnumEntries presetEntries = UserAgentPreset.ENTRIES;
                // Labels follow UserAgentPreset.ENTRIES order, and the item listener gets the same
                // array, so a clicked position maps straight back to its engine.
                UserAgentPreset[] presets = (UserAgentPreset[]) presetEntries.toArray(emptyPresets);
                ArrayList labelList = new ArrayList(presets.length);
                for (UserAgentPreset preset : presets) {
                    labelList.add(preset.label);
                }
                String[] labels = (String[]) labelList.toArray(new String[0]);
                AppPreferences prefs = settingsActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int checkedItem = ArraysKt.indexOf(presets, prefs.userAgentPreset());
                // A stored preset missing from the array gives -1, so the first entry is checked
                // instead and the list always has one checked item.
                if (checkedItem < 0) {
                    checkedItem = 0;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle(R.string.action_user_agent);
                builder.setSingleChoiceItems(labels, checkedItem, new DialogClickListener(settingsActivity, presets, 2));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            case 10:
                // The toast comes first, so the user sees a response before UpdateCheck.run is
                // handed the activity and its callback.
                Toast.makeText(settingsActivity, R.string.update_checking, Toast.LENGTH_SHORT).show();
                UpdateCheck.run(settingsActivity, true, new ActivityCallbacks(2, settingsActivity));
                return;
            case 11:
                // LegalActivity learns which document to show from the doc extra: terms here,
                // privacy for code 12.
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) LegalActivity.class).putExtra("doc", "terms"));
                return;
            case 12:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) LegalActivity.class).putExtra("doc", "privacy"));
                return;
            default:
                // Tries the messaging app's own link scheme first. If no app handles it,
                // ActivityNotFoundException switches to the web link, and a failure of that second
                // intent is not caught.
                Uri appUri = Uri.parse("tg://resolve?domain=sample_contact");
                Intent intent = new Intent("android.intent.action.VIEW", appUri);
                try {
                    settingsActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused3) {
                    Uri webUri = Uri.parse("https://t.me/sample_contact");
                    settingsActivity.startActivity(new Intent("android.intent.action.VIEW", webUri));
                    return;
                }
        }
    }
}
