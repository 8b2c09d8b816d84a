/*
 * Forwards a click on a list row to one of EntryListAdapter's two callbacks, passing the
 * HistoryEntry captured when the listener was built.
 */
package app.profiles;

import android.view.View;

import app.browser.storage.HistoryEntry;

public final class EntryClickListener implements View.OnClickListener {
    public final HistoryEntry entry;
    public final EntryListAdapter adapter;
    public final int kind;

    public EntryClickListener(EntryListAdapter adapter, HistoryEntry entry, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 calls primaryCallback; every other value calls secondaryCallback.
        switch (this.kind) {
            case 0:
                this.adapter.primaryCallback.invoke(this.entry);
                return;
            default:
                this.adapter.secondaryCallback.invoke(this.entry);
                return;
        }
    }
}
