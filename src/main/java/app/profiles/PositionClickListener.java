/*
 * Forwards a click to one of EntryListAdapter's two callbacks, passing the row position boxed as
 * an Integer rather than an entry.
 */
package app.profiles;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final EntryListAdapter adapter;
    public final int kind;
    /**
     * Captured once when the listener is created; the click reports this value, not a fresh
     * lookup.
     */
    public final int position;

    public PositionClickListener(EntryListAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.adapter.primaryCallback.invoke(Integer.valueOf(this.position));
                return;
            default:
                this.adapter.secondaryCallback.invoke(Integer.valueOf(this.position));
                return;
        }
    }
}
