/*
 * Click handler whose type picks one of three actions: type 0 adds the pending login's origin to
 * the password_never table and closes the sheet, type 1 toggles desktop mode on the current tab
 * and syncs the switch, and any other type passes a profile to the adapter's delete listener.
 */
package app.browser.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.Profile;
import app.browser.storage.TabInfo;
import app.profiles.ProfilesAdapter;
import app.ui.bridge.TaggedDispatcher;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.ui.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordClickListener implements View.OnClickListener {
    public final int type;
    public final Object extra;
    public final Object target;

    public PasswordClickListener(Object target, int type, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                PendingLogin pendingLogin = (PendingLogin) this.target;
                BrowserDatabase database = pendingLogin.store.database;
                String origin = pendingLogin.origin;
                Intrinsics.checkNotNullParameter(origin, "origin");
                ContentValues contentValues = new ContentValues();
                contentValues.put("origin", origin);
                // With CONFLICT_IGNORE, choosing never again for an already listed origin keeps the
                // existing row.
                database.getWritableDatabase().insertWithOnConflict("password_never", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                ((BottomSheetDialog) this.extra).dismiss();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                // getOrNull yields null when the current index is out of range, e.g. -1 with no
                // tabs, so the toggle is skipped.
                TabInfo tab = CollectionsKt.getOrNull(mainActivity.getTabs(), mainActivity.getCurrentIndex());
                if (tab != null) {
                    WebView webView = mainActivity.getWebViews().get(tab.id);
                    if (webView != null) {
                        // The flag flips only when the tab has a WebView, and the user agent and
                        // viewport script are applied before reload so the reloaded page uses
                        // them.
                        tab.desktopMode = !tab.desktopMode;
                        mainActivity.applyUserAgent(webView, tab);
                        mainActivity.applyViewportScript(webView, tab);
                        webView.reload();
                    }
                }
                MaterialSwitch materialSwitch = (MaterialSwitch) ((TaggedDispatcher) this.extra).target;
                // The tab is looked up again, so the switch shows the tab's actual flag, or off
                // when there is no current tab.
                TabInfo tabNow = CollectionsKt.getOrNull(mainActivity.getTabs(), mainActivity.getCurrentIndex());
                materialSwitch.setChecked(tabNow != null && tabNow.desktopMode);
                return;
            default:
                ((ProfilesAdapter) this.target).deleteListener.invoke((Profile) this.extra);
                return;
        }
    }
}
