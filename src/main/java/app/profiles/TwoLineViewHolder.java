package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up the title, subtitle and menu button once. A missing id fails the null check, and a
 * wrong view type fails the cast.
 */
public final class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton menuButton;
    public final TextView subtitleView;
    public final TextView titleView;

    public TwoLineViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(2131296529);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(2131296528);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(2131296373);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.menuButton = (ImageButton) findViewById3;
    }
}
