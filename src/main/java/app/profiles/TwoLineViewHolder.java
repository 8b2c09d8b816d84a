package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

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
        View findViewById = view.findViewById(R.id.history_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.history_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.btn_delete_history);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.menuButton = (ImageButton) findViewById3;
    }
}
