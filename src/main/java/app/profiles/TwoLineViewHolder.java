package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

/**
 * Looks up the title, subtitle and delete button once. A missing id fails the null check, and a
 * wrong view type fails the cast.
 */
public final class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton deleteButton;
    public final TextView subtitleView;
    public final TextView titleView;

    public TwoLineViewHolder(View view) {
        super(view);
        View titleView = view.findViewById(R.id.history_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.titleView = (TextView) titleView;
        View subtitleView = view.findViewById(R.id.history_subtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitleView = (TextView) subtitleView;
        View deleteView = view.findViewById(R.id.btn_delete_history);
        Intrinsics.checkNotNullExpressionValue(deleteView, "findViewById(...)");
        this.deleteButton = (ImageButton) deleteView;
    }
}
