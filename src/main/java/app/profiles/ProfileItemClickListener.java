/*
 * Forwards a row click to the adapter's click callback with the row's profile, but ignores clicks
 * when the row was bound as the active one.
 */
package app.profiles;

import app.browser.storage.Profile;

public final class ProfileItemClickListener implements android.view.View.OnClickListener {
    public final ProfilesAdapter adapter;
    public final Profile profile;
    public final boolean selected;

    public ProfileItemClickListener(boolean selected, ProfilesAdapter adapter, Profile profile) {
        this.selected = selected;
        this.adapter = adapter;
        this.profile = profile;
    }

    @Override
    public final void onClick(android.view.View it) {
        if (!this.selected) {
            this.adapter.clickListener.invoke(this.profile);
        }
    }
}
