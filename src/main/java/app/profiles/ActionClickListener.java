package app.profiles;

import android.view.View;

import app.browser.storage.DownloadItem;
import kotlin.jvm.functions.Function1;

/**
 * Download action tap. Kind 0 calls primaryAction and any other kind calls secondaryAction, each
 * with the tapped item.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final SiteSettingsListAdapter owner;
    public final DownloadItem item;

    public ActionClickListener(SiteSettingsListAdapter binding, DownloadItem item, int kind) {
        this.kind = kind;
        this.owner = binding;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Function1) this.owner.primaryCallback).invoke(this.item);
                return;
            default:
                ((Function1) this.owner.secondaryCallback).invoke(this.item);
                return;
        }
    }
}
