package app.profiles;

import android.view.View;

import u2.V_2;

/**
 * Sends the stored index, boxed as an Integer, to the adapter's primaryCallback for kind 0 and to
 * secondaryCallback for any other kind.
 */
public final class PositionClickListener implements View.OnClickListener {
    public final SiteSettingsListAdapter adapter;
    public final int kind;
    public final int position;

    /**
     * The arguments come in the order position then kind.
     */
    public PositionClickListener(SiteSettingsListAdapter siteSettingsListAdapter, int position, int kind) {
        this.kind = kind;
        this.adapter = siteSettingsListAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((V_2) this.adapter.primaryCallback).g(Integer.valueOf(this.position));
                return;
            default:
                ((V_2) this.adapter.secondaryCallback).g(Integer.valueOf(this.position));
                return;
        }
    }
}
