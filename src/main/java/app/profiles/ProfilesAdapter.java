package app.profiles;

import app.browser.storage.Profile;
import app.browser.ui.LazyLoader;
import app.browser.ui.PasswordClickListener;
import app.util.UrlPathHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ProfilesAdapter extends j0.B_2 {
    public final u2.V_2 clickListener;
    public final u2.V_2 longClickListener;
    public final u2.V_2 menuListener;
    public final ArrayList items;
    public final LazyLoader selection;

    public ProfilesAdapter(ArrayList items, LazyLoader selection, u2.V_2 clickListener, u2.V_2 longClickListener, u2.V_2 menuListener) {
        super();
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.selection = selection;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.menuListener = menuListener;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void d(j0.Z_2 holder, int i) {
        j0.Z_2 baseHolder = holder;
        Profile profile = (Profile) this.items.get(i);
        // The row counts as active when its id equals the value from selection.load(). areEqual
        // tolerates null on either side.
        boolean isActive = Intrinsics.areEqual(profile.id, this.selection.load());
        ProfileViewHolder profileViewHolder = (ProfileViewHolder) baseHolder;
        profileViewHolder.avatar.setProfile(profile);
        profileViewHolder.title.setText(profile.name);
        android.view.View view = profileViewHolder.a;
        android.content.Context context = view.getContext();
        String text = profile.email;
        // An active row shows the active label with " · email" appended, or with an empty suffix
        // when there is no email. Other rows show the email, or a fallback string when the email
        // is null.
        if (isActive) {
            String string = context.getString(2131886209);
            String suffix = text;
            if (text == null || (suffix = " \u00b7 ".concat(text)) == null) {
                suffix = "";
            }
            text = UrlPathHelper.format(string, suffix);
        } else if (text == null) {
            text = context.getString(2131886480);
            Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        }
        profileViewHolder.subtitle.setText(text);
        // The active flag is fixed at bind time, so clicks stay ignored on this row until it is
        // bound again.
        view.setOnClickListener(new ProfileItemClickListener(isActive, this, profile));
        view.setOnLongClickListener(new ItemLongClickListener(this, profile, 1));
        PasswordClickListener passwordClickListener = new PasswordClickListener(this, 2, profile);
        profileViewHolder.menuButton.setOnClickListener(passwordClickListener);
    }

    @Override
    public final j0.Z_2 e(android.view.ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false, so the parent only supplies layout params here.
        android.view.View view = android.view.LayoutInflater.from(parent.getContext()).inflate(2131492928, parent, false);
        Intrinsics.checkNotNull(view);
        return new ProfileViewHolder(view);
    }
}
