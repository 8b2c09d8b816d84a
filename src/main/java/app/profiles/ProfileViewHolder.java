/*
 * Holds the four views of one profile row, looked up by id once when the holder is created so that
 * binding doesn't search the view tree again. Each lookup passes through
 * checkNotNullExpressionValue, so a row layout missing any of these ids fails at creation with a
 * NullPointerException.
 */
package app.profiles;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavan.browser.ui.AvatarView;
import com.ixtavan.browser.R;
import kotlin.jvm.internal.Intrinsics;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public final AvatarView avatar;
    public final android.widget.ImageButton deleteButton;
    public final TextView subtitle;
    public final TextView title;

    public ProfileViewHolder(android.view.View view) {
        super(view);
        android.view.View avatarView = view.findViewById(R.id.avatar);
        Intrinsics.checkNotNullExpressionValue(avatarView, "findViewById(...)");
        // The casts assume the view types used in the layout; a view of another type throws
        // ClassCastException.
        this.avatar = (AvatarView) avatarView;
        android.view.View titleView = view.findViewById(R.id.profile_name);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        android.view.View subtitleView = view.findViewById(R.id.profile_subtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitle = (TextView) subtitleView;
        android.view.View deleteView = view.findViewById(R.id.btn_delete_profile);
        Intrinsics.checkNotNullExpressionValue(deleteView, "findViewById(...)");
        this.deleteButton = (android.widget.ImageButton) deleteView;
    }
}
