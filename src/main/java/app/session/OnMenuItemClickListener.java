/*
 * Serves two callers through one object. As GuardedWork, execute hands back the result of
 * EventStore.cleanUp. As a toolbar listener, a menu click wipes the history table and refreshes
 * the history screen. Which role is valid depends on the object held in target.
 */
package app.session;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.events.EventStore;
import app.sync.GuardedWork;

import com.ixtavan.browser.ui.HistoryActivity;

/**
 * Chosen by kind: 1 is the clean-up step SessionSaveTask kind 0 runs under the event store's guard
 * (target is the EventStore); 11 is the history screen's menu (menu_history), whose item clears all
 * history and shows the emptied list.
 */
public final class OnMenuItemClickListener implements Toolbar.OnMenuItemClickListener, GuardedWork {
    public final int kind;
    public final Object target;

    public OnMenuItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object execute() {
        // Here target must be an EventStore. The cleanUp result passes unchanged back through
        // Guard.runGuarded.
        return ((EventStore) this.target).cleanUp();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HistoryActivity activity = (HistoryActivity) this.target;
        // Passing null for both the where clause and its arguments deletes every row of the
        // history table.
        activity.db.getWritableDatabase().delete("history", null, null);
        activity.reloadEntries();
        // Returning true marks the click as handled.
        return true;
    }
}
