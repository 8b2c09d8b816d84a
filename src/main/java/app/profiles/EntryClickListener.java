package app.profiles;

import android.view.View;

import app.browser.storage.HistoryEntry;
import kotlin.jvm.functions.Function1;

/**
 * Sends the bound HistoryEntry itself, not a position, to primaryCallback for kind 0 and to
 * secondaryCallback otherwise.
 */
public final class EntryClickListener implements View.OnClickListener {
    public final HistoryEntry entry;
    public final SiteSettingsListAdapter adapter;
    public final int kind;

    public EntryClickListener(SiteSettingsListAdapter siteSettingsListAdapter, HistoryEntry historyEntry, int kind) {
        this.kind = kind;
        this.adapter = siteSettingsListAdapter;
        this.entry = historyEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Function1) this.adapter.primaryCallback).invoke(this.entry);
                return;
            default:
                ((Function1) this.adapter.secondaryCallback).invoke(this.entry);
                return;
        }
    }
}
