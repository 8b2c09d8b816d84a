package app.profiles;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.ixtavan.browser.R;

/**
 * Looks up the four child views once per holder. The layout must hold these ids with these view
 * types, or construction throws. The adapter puts the initial letter in titleView, the name in
 * subtitleView and the URL in detailView.
 */
public final class ThreeLineViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton actionButton;
    public final TextView subtitleView;
    public final TextView detailView;
    public final TextView titleView;

    public ThreeLineViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.card_avatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.card_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.card_url);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.detailView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.card_close);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.actionButton = (ImageButton) findViewById4;
    }
}
