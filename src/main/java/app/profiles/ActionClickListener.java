package app.profiles;

import android.view.View;

import app.browser.storage.DownloadItem;

/**
 * Download action tap. Kind 0 calls primaryAction and any other kind calls secondaryAction, each
 * with the tapped item. Both must hold u2.V_2 callbacks.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final DialogInputBinding owner;
    public final DownloadItem item;

    public ActionClickListener(DialogInputBinding binding, DownloadItem item, int kind) {
        this.kind = kind;
        this.owner = binding;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((u2.V_2) this.owner.primaryAction).g(this.item);
                return;
            default:
                ((u2.V_2) this.owner.secondaryAction).g(this.item);
                return;
        }
    }
}
