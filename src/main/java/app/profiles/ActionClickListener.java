package app.profiles;

import android.view.View;

import app.browser.storage.DownloadItem;

/**
 * Download action tap. Kind 0 calls primaryCallback and any other kind calls secondaryCallback, each
 * with the tapped item.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final EntryListAdapter adapter;
    public final DownloadItem item;

    public ActionClickListener(EntryListAdapter adapter, DownloadItem item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.primaryCallback.invoke(this.item);
                return;
            default:
                this.adapter.secondaryCallback.invoke(this.item);
                return;
        }
    }
}
