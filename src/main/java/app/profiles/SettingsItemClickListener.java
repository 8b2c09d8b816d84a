package app.profiles;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * One click handler serves many rows of the settings screen, and the row is chosen by the action
 * code given at construction. Codes 0 to 12 each have a branch; any other code opens the contact
 * link.
 */
public final class SettingsItemClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsItemClickListener(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) PaywallActivity.class));
                return;
            case 1:
                Profile activeProfile = ProfileStore.getActive(settingsActivity);
                // With an email on the active profile, a confirmation dialog opens. Without one,
                // the main screen loads the sign-in page, which continues to the search home page
                // afterwards.
                if (activeProfile.hasEmail()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity);
                    dialogBuilder.setTitle(R.string.logout_title);
                    String str = activeProfile.email;
                    // A null email is shown as an empty string, so the formatted message never
                    // contains the word null.
                    if (str == null) {
                        str = "";
                    }
                    String string = settingsActivity.getString(R.string.logout_message, str);
                    dialogBuilder.setMessage(string);
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.setPositiveButton(R.string.cta_sign_out, new DialogClickListener(settingsActivity, activeProfile, 3));
                    dialogBuilder.show();
                    return;
                }
                settingsActivity.launchMainWithUrl("https://accounts.google.com/ServiceLogin?continue=https%3A%2F%2Fwww.google.com%2F");
                return;
            case 2:
                final SettingsActivity settingsActivity2 = this.activity;
                // Sizes below are dp values scaled by density and truncated to whole pixels.
                float f = settingsActivity2.getResources().getDisplayMetrics().density;
                final int color = ContextCompat.getColor(settingsActivity2, R.color.blue);
                GridLayout gridLayout = new GridLayout(settingsActivity2);
                gridLayout.setColumnCount(3);
                int i3 = (int) (12 * f);
                int i4 = (int) (8 * f);
                gridLayout.setPadding(i3, i4, i3, i4);
                // Every tile gets this holder before the dialog exists. Its dialog field is filled
                // only after show() returns, so a tile cannot reach the dialog any earlier.
                final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                int i5 = settingsActivity2.getResources().getDisplayMetrics().widthPixels;
                // Tile width takes 80dp off the screen width and splits the rest over three
                // columns. On a 1080px screen at density 2.625 that is (1080 - 210) / 3 = 290px
                // wide, 290 * 1.8 = 522px tall, with 10px margins.
                final int i6 = (int) ((i5 - (f * 80)) / 3);
                String string2 = settingsActivity2.getString(R.string.wallpaper_none);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                // The leading tile has an empty id and no thumbnail, and it always comes before
                // the catalog entries.
                FrameLayout createWallpaperTile = SettingsActivity.createWallpaperTile(settingsActivity2, f, color, dialogRef, "", string2, null);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = i6;
                int i7 = (int) (i6 * 1.8f);
                layoutParams.height = i7;
                int i8 = (int) (4 * f);
                layoutParams.setMargins(i8, i8, i8, i8);
                gridLayout.addView(createWallpaperTile, layoutParams);
                for (ThemeItem wallpaper : (List<ThemeItem>) ThemeCatalog.themes) {
                    String str2 = wallpaper.id;
                    Bitmap bitmap;
                    // Only wallpapers with a bundled asset try to load a thumbnail. The rest get a
                    // tile with no bitmap.
                    if (!ThemeCatalog.hasTheme(str2)) {
                        bitmap = null;
                    } else {
                        // A thumbnail that fails to load leaves the tile without a bitmap.
                        Object result;
                        // Any Throwable from opening or decoding becomes a Failure and then null,
                        // so one bad file never stops the grid from being built. decodeStream can
                        // also return null by itself.
                        try {
                            InputStream open = settingsActivity2.getAssets().open("wallpapers/thumb_" + str2 + ".jpg");
                            try {
                                result = BitmapFactory.decodeStream(open);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(open, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(open, null);
                        } catch (Throwable th2) {
                            result = ResultKt.createFailure(th2);
                        }
                        if (result instanceof Result.Failure) {
                            result = null;
                        }
                        bitmap = (Bitmap) result;
                    }
                    FrameLayout createWallpaperTile2 = SettingsActivity.createWallpaperTile(settingsActivity2, f, color, dialogRef, str2, wallpaper.label, bitmap);
                    GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
                    layoutParams2.width = i6;
                    layoutParams2.height = i7;
                    layoutParams2.setMargins(i8, i8, i8, i8);
                    gridLayout.addView(createWallpaperTile2, layoutParams2);
                }
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(settingsActivity2);
                dialogBuilder2.setTitle(R.string.manage_wallpaper_title);
                ScrollView scrollView = new ScrollView(settingsActivity2);
                // The grid is wrapped in a ScrollView because the tiles can be taller than the
                // dialog.
                scrollView.addView(gridLayout);
                dialogBuilder2.setView(scrollView);
                dialogBuilder2.setNegativeButton(R.string.cancel, null);
                dialogRef.element = dialogBuilder2.show();
                return;
            case 3:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) PasswordsActivity.class));
                return;
            case 4:
                settingsActivity.getClass();
                try {
                    // This asks the system to choose an autofill service for this package. Devices
                    // without that screen fall back to general settings. If neither can be opened,
                    // a toast appears.
                    settingsActivity.startActivity(new Intent("android.settings.REQUEST_SET_AUTOFILL_SERVICE").setData(Uri.parse("package:" + settingsActivity.getPackageName())));
                    return;
                } catch (Exception unused) {
                    try {
                        settingsActivity.startActivity(new Intent("android.settings.SETTINGS"));
                        return;
                    } catch (Exception unused2) {
                        Toast.makeText(settingsActivity, R.string.autofill_settings_unavailable, 0).show();
                        return;
                    }
                }
            case 5:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) SiteSettingsActivity.class));
                return;
            case 6:
                SettingsActivity settingsActivity3 = this.activity;
                float f2 = settingsActivity3.getResources().getDisplayMetrics().density;
                int i13 = (int) (20 * f2);
                LinearLayout linearLayout = new LinearLayout(settingsActivity3);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(i13, (int) (8 * f2), i13, 0);
                TextView textView = new TextView(settingsActivity3);
                textView.setText(R.string.data_range);
                linearLayout.addView(textView);
                // These labels must stay in TimeRange.ENTRIES order, because the starting row is
                // found by entry index. That row is DAY.
                String[] stringArray = settingsActivity3.getResources().getStringArray(R.array.clear_data_ranges);
                Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
                Spinner spinner = new Spinner(settingsActivity3);
                spinner.setAdapter(new ArrayAdapter(settingsActivity3, android.R.layout.simple_spinner_dropdown_item, stringArray));
                TimeRange timeRange = TimeRange.DAY;
                EnumEntries timeRanges = TimeRange.ENTRIES;
                spinner.setSelection(timeRanges.indexOf(timeRange));
                linearLayout.addView(spinner);
                // The first three options start checked and the fourth starts unchecked. The
                // positive button gets them in this order, together with the spinner and the
                // entries used to read the chosen range.
                final CheckBox addCheckBoxWithHint = SettingsActivity.addCheckBoxWithHint(settingsActivity3, linearLayout, f2, R.string.data_kind_history, R.string.data_kind_history_hint, true);
                final CheckBox addCheckBoxWithHint2 = SettingsActivity.addCheckBoxWithHint(settingsActivity3, linearLayout, f2, R.string.data_kind_cookies, R.string.data_kind_cookies_hint, true);
                final CheckBox addCheckBoxWithHint3 = SettingsActivity.addCheckBoxWithHint(settingsActivity3, linearLayout, f2, R.string.data_kind_cache, R.string.data_kind_cache_hint, true);
                final CheckBox addCheckBoxWithHint4 = SettingsActivity.addCheckBoxWithHint(settingsActivity3, linearLayout, f2, R.string.data_kind_passwords, R.string.data_kind_passwords_hint, false);
                AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(settingsActivity3);
                dialogBuilder3.setTitle(R.string.manage_data_title);
                ScrollView scrollView2 = new ScrollView(settingsActivity3);
                scrollView2.addView(linearLayout);
                dialogBuilder3.setView(scrollView2);
                dialogBuilder3.setNegativeButton(R.string.cancel, null);
                dialogBuilder3.setPositiveButton(R.string.data_clear, new ClearDataDialogListener(addCheckBoxWithHint, addCheckBoxWithHint2, addCheckBoxWithHint3, addCheckBoxWithHint4, settingsActivity3, timeRanges, spinner));
                dialogBuilder3.show();
                return;
            case 7:
                settingsActivity.finish();
                return;
            case 8:
                SettingsActivity settingsActivity4 = this.activity;
                View inflate = settingsActivity4.getLayoutInflater().inflate(R.layout.dialog_proxy, null, false);
                // Holds the id being looked up, so the exception at the end names the first view
                // that was not found.
                int i16 = R.id.btn_save_proxy;
                MaterialButton materialButton = (MaterialButton) StorageUtils.findChildViewById(inflate, R.id.btn_save_proxy);
                if (materialButton != null) {
                    i16 = R.id.et_proxy_host;
                    EditText editText = (EditText) StorageUtils.findChildViewById(inflate, R.id.et_proxy_host);
                    if (editText != null) {
                        i16 = R.id.et_proxy_pass;
                        EditText editText2 = (EditText) StorageUtils.findChildViewById(inflate, R.id.et_proxy_pass);
                        if (editText2 != null) {
                            i16 = R.id.et_proxy_port;
                            EditText editText3 = (EditText) StorageUtils.findChildViewById(inflate, R.id.et_proxy_port);
                            if (editText3 != null) {
                                i16 = R.id.et_proxy_user;
                                EditText editText4 = (EditText) StorageUtils.findChildViewById(inflate, R.id.et_proxy_user);
                                if (editText4 != null) {
                                    i16 = R.id.radio_http;
                                    RadioButton radioButton = (RadioButton) StorageUtils.findChildViewById(inflate, R.id.radio_http);
                                    if (radioButton != null) {
                                        i16 = R.id.radio_none;
                                        RadioButton radioButton2 = (RadioButton) StorageUtils.findChildViewById(inflate, R.id.radio_none);
                                        if (radioButton2 != null) {
                                            i16 = R.id.radio_socks;
                                            RadioButton radioButton3 = (RadioButton) StorageUtils.findChildViewById(inflate, R.id.radio_socks);
                                            if (radioButton3 != null) {
                                                i16 = R.id.radio_type;
                                                RadioGroup radioGroup = (RadioGroup) StorageUtils.findChildViewById(inflate, R.id.radio_type);
                                                if (radioGroup != null) {
                                                    i16 = R.id.sw_use_proxy;
                                                    MaterialSwitch materialSwitch = (MaterialSwitch) StorageUtils.findChildViewById(inflate, R.id.sw_use_proxy);
                                                    if (materialSwitch != null) {
                                                        // The layout root is this ScrollView, and it becomes
                                                        // the dialog content.
                                                        ScrollView scrollView3 = (ScrollView) inflate;
                                                        SwitchHolder switchHolder = new SwitchHolder();
                                                        switchHolder.hostInput = editText;
                                                        switchHolder.passwordInput = editText2;
                                                        switchHolder.portInput = editText3;
                                                        switchHolder.userInput = editText4;
                                                        switchHolder.typeGroup = radioGroup;
                                                        switchHolder.proxySwitch = materialSwitch;
                                                        // prefs is set late. Reading it before then throws
                                                        // rather than continuing with null.
                                                        AppPreferences appPreferences2 = settingsActivity4.prefs;
                                                        if (appPreferences2 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        // Stored types do not follow button order: ordinal 0
                                                        // checks the second button, 1 the first, and 2 the
                                                        // third. Any other ordinal throws.
                                                        int ordinal = appPreferences2.getProxyType().ordinal();
                                                        if (ordinal == 0) {
                                                            radioButton2.setChecked(true);
                                                        } else if (ordinal == 1) {
                                                            radioButton.setChecked(true);
                                                        } else {
                                                            if (ordinal != 2) {
                                                                throw new ParcelException();
                                                            }
                                                            radioButton3.setChecked(true);
                                                        }
                                                        AppPreferences appPreferences3 = settingsActivity4.prefs;
                                                        if (appPreferences3 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        // Stored values that are missing show as empty
                                                        // fields.
                                                        String proxyHost = ((SharedPreferences) appPreferences3.preferences).getString("proxy_host", "");
                                                        editText.setText(proxyHost == null ? "" : proxyHost);
                                                        AppPreferences appPreferences4 = settingsActivity4.prefs;
                                                        if (appPreferences4 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyPort = ((SharedPreferences) appPreferences4.preferences).getString("proxy_port", "");
                                                        editText3.setText(proxyPort == null ? "" : proxyPort);
                                                        AppPreferences appPreferences5 = settingsActivity4.prefs;
                                                        if (appPreferences5 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyUser = ((SharedPreferences) appPreferences5.preferences).getString("proxy_user", "");
                                                        editText4.setText(proxyUser == null ? "" : proxyUser);
                                                        AppPreferences appPreferences6 = settingsActivity4.prefs;
                                                        if (appPreferences6 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        String proxyPass = ((SharedPreferences) appPreferences6.preferences).getString("proxy_pass", "");
                                                        editText2.setText(proxyPass != null ? proxyPass : "");
                                                        AppPreferences appPreferences7 = settingsActivity4.prefs;
                                                        if (appPreferences7 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                            throw null;
                                                        }
                                                        materialSwitch.setChecked(appPreferences7.isProxyEnabled());
                                                        // With the flag off, the switch still shows the
                                                        // stored state but cannot be toggled.
                                                        if (!WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                                                            materialSwitch.setEnabled(false);
                                                        }
                                                        AlertDialog.Builder dialogBuilder4 = new AlertDialog.Builder(settingsActivity4);
                                                        dialogBuilder4.setView(scrollView3);
                                                        dialogBuilder4.setNegativeButton(R.string.cancel, null);
                                                        // The dialog is created but not yet shown, so the
                                                        // save button's listener can hold it.
                                                        final Dialog create = dialogBuilder4.create();
                                                        // This is attached after setChecked above, so
                                                        // filling in the stored state does not run the
                                                        // switch listener and reapply proxy settings.
                                                        materialSwitch.setOnCheckedChangeListener(new ProxySwitchListener(settingsActivity4, switchHolder));
                                                        materialButton.setOnClickListener(new MultiClickListener(switchHolder, settingsActivity4, create, 2));
                                                        create.show();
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
                // Reached only when a required view is missing. i16 then holds that view's id.
                String resourceName = inflate.getResources().getResourceName(i16);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            case 9:
                UserAgentPreset[] emptyEngines = new UserAgentPreset[0];
                EnumEntries engineEntries = UserAgentPreset.ENTRIES;
                // Labels follow UserAgentPreset.ENTRIES order, and the item listener gets the same
                // array, so a clicked position maps straight back to its engine.
                UserAgentPreset[] searchEngineArr = (UserAgentPreset[]) engineEntries.toArray(emptyEngines);
                ArrayList arrayList = new ArrayList(searchEngineArr.length);
                for (UserAgentPreset searchEngine : searchEngineArr) {
                    arrayList.add(searchEngine.label);
                }
                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                SettingsActivity settingsActivity5 = this.activity;
                AppPreferences appPreferences8 = settingsActivity5.prefs;
                if (appPreferences8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int indexOf = ArraysKt.indexOf(searchEngineArr, appPreferences8.userAgentPreset());
                // If the saved engine is not in the list, the first engine is preselected instead
                // of none.
                if (indexOf < 0) {
                    indexOf = 0;
                }
                AlertDialog.Builder dialogBuilder5 = new AlertDialog.Builder(settingsActivity5);
                dialogBuilder5.setTitle(R.string.action_user_agent);
                dialogBuilder5.setSingleChoiceItems(strArr, indexOf, new DialogClickListener(settingsActivity5, searchEngineArr, 2));
                dialogBuilder5.setNegativeButton(R.string.cancel, null);
                dialogBuilder5.show();
                return;
            case 10:
                // The toast appears before diagnostics start.
                Toast.makeText(settingsActivity, R.string.update_checking, 0).show();
                UpdateCheck.run(settingsActivity, true, new ActivityCallbacks(2, settingsActivity));
                return;
            case 11:
                // The "doc" extra picks which text LegalActivity shows, here terms or privacy.
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) LegalActivity.class).putExtra("doc", "terms"));
                return;
            case 12:
                settingsActivity.startActivity(new Intent(settingsActivity, (Class<?>) LegalActivity.class).putExtra("doc", "privacy"));
                return;
            default:
                // Opens the contact through the messaging app's own scheme. When no app handles
                // that scheme, the same contact opens as a web link.
                Uri parse = Uri.parse("tg://resolve?domain=sample_contact");
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                try {
                    settingsActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused3) {
                    Uri parse2 = Uri.parse("https://t.me/sample_contact");
                    settingsActivity.startActivity(new Intent("android.intent.action.VIEW", parse2));
                    return;
                }
        }
    }
}
