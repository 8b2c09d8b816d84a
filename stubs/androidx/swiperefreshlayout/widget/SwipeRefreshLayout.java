// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (AndroidX swiperefreshlayout): a
// frame around one scrolling child. Pulling down past the refresh distance while the child cannot
// scroll up (asked through the OnChildScrollUpCallback, else the child itself) sets refreshing and
// calls the OnRefreshListener; setRefreshing alone never calls it. No spinner is drawn.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener listener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialDownY;
    private final int touchSlop;
    private final float totalDragDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        totalDragDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean canChildScrollUp() {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp(this, target);
        }
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getY reads only the first pointer here; the library follows its active pointer
                // across ACTION_POINTER_UP.
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Measured from the down point, so at density 2 (128 px) a pull beyond 256 px
                // refreshes; the library measures from where the drag passed touch slop, so it
                // needs slop pixels more.
                if (beingDragged && (ev.getY() - initialDownY) * DRAG_RATE > totalDragDistance) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                beingDragged = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                return false;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }
}
