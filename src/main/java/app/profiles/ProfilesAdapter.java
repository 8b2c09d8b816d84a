/*
 * Binds the stored profile list to RecyclerView rows, one row per entry in items. For each row it
 * compares the profile's id with the id of the profile that selection returns to decide whether
 * the row is active. It then fills the avatar, name and subtitle, and attaches click, long-click
 * and delete-button listeners built from this adapter and the profile. Clicks on the active row
 * are dropped by ProfileItemClickListener.
 */
package app.profiles;

import app.browser.storage.Profile;
import app.browser.ui.LazyLoader;
import app.browser.ui.PasswordClickListener;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import com.ixtavan.browser.R;

public final class ProfilesAdapter extends RecyclerView.Adapter {
    public final Function1 clickListener;
    public final Function1 longClickListener;
    public final Function1 deleteListener;
    /**
     * Holds the caller's list itself, not a copy; getItemCount and onBindViewHolder read it
     * directly.
     */
    public final ArrayList items;
    /**
     * Invoked on every bind to get the active profile, and its result is cast to Profile.
     */
    public final LazyLoader selection;

    public ProfilesAdapter(ArrayList items, LazyLoader selection, Function1 clickListener, Function1 longClickListener, Function1 deleteListener) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.selection = selection;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Profile profile = (Profile) this.items.get(position);
        // The row counts as active when its id equals the id of the active profile that selection
        // loads. areEqual tolerates null on either side.
        boolean isActive = Intrinsics.areEqual(profile.id, ((Profile) this.selection.invoke()).id);
        ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
        profileViewHolder.avatar.setProfile(profile);
        profileViewHolder.title.setText(profile.name);
        android.view.View view = profileViewHolder.itemView;
        android.content.Context context = view.getContext();
        String text = profile.email;
        if (isActive) {
            String activeLabel = context.getString(R.string.entry_active);
            String suffix = text;
            // On the active row, the active label is formatted with " · " plus the email when
            // there is one, or with an empty string otherwise; for an email x, the argument is " ·
            // x".
            if (text == null || (suffix = " \u00b7 ".concat(text)) == null) {
                suffix = "";
            }
            text = String.format(activeLabel, suffix);
        } else if (text == null) {
            text = context.getString(R.string.text_not_signed_in);
            Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        }
        profileViewHolder.subtitle.setText(text);
        // Listeners are created fresh on each bind, so a recycled row never keeps the previous
        // profile or its active state.
        view.setOnClickListener(new ProfileItemClickListener(isActive, this, profile));
        view.setOnLongClickListener(new ItemLongClickListener(this, profile, 1));
        PasswordClickListener deleteClick = new PasswordClickListener(this, 2, profile);
        profileViewHolder.deleteButton.setOnClickListener(deleteClick);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so its layout params are applied.
        android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
        Intrinsics.checkNotNull(view);
        return new ProfileViewHolder(view);
    }
}
