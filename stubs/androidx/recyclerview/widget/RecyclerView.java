// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX recyclerview): a ViewGroup that
// creates and binds one ViewHolder per adapter item and lays the rows out top to bottom, in as many
// columns as a GridLayoutManager has spans (one for a LinearLayoutManager). With no adapter or no
// layout manager it shows nothing. notifyDataSetChanged rebinds the rows, reusing their holders.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        fillRows();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            // The library throws IllegalArgumentException for a layout manager already attached
            // elsewhere; here it is taken over silently.
            layout.recyclerView = this;
        }
        fillRows();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    // Binds every item to its row, creating the missing rows and dropping the ones past the end.
    void fillRows() {
        int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        // Every item gets a bound row, visible or not; the library binds only the rows its layout
        // manager places.
        for (int position = 0; position < count; position++) {
            ViewHolder holder;
            if (position < holders.size()) {
                holder = holders.get(position);
            } else {
                // viewType is always 0 here; the library passes getItemViewType(position).
                holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addView(holder.itemView);
            }
            adapter.onBindViewHolder(holder, position);
        }
        requestLayout();
        invalidate();
    }

    public void dispatchChildDetached(View child) {
        // The library also tells the adapter (onViewDetachedFromWindow) and any child attach-state
        // listeners.
        onChildDetachedFromWindow(child);
    }

    public void onChildDetachedFromWindow(View child) {
    }

    private int columns() {
        return layout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layout).getSpanCount()) : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The library leaves measuring to the layout manager. Here columns share the inner width
        // equally and a row is as tall as its tallest child: exact width 300, no padding, 3 spans
        // and five 40-px children give 100-px columns, rows ending at i 2 and 4, height 80.
        int columns = columns();
        boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int inner = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int columnSpec = widthKnown ? MeasureSpec.makeMeasureSpec(inner / columns, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getPaddingTop() + getPaddingBottom();
        int widest = 0;
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(columnSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(rowSpec, lp.topMargin + lp.bottomMargin, lp.height));
            widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % columns == columns - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        int width = widest * columns + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int columnWidth = Math.max(0, r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int top = getPaddingTop();
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int column = i % columns;
            int left = getPaddingLeft() + column * columnWidth + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (column == columns - 1 || i == count - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Never throws here; the library throws IllegalStateException with no layout manager, else
        // asks it.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Rebinds at once here; the library marks the data changed and rebinds on the next layout
         * pass.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.fillRows();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public int getWidth() {
            return recyclerView == null ? 0 : recyclerView.getWidth();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
