/*
 * Drives one RecyclerView list whose row type is fixed by kind at construction. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it from the item at that
 * position and attaches fresh click listeners. Each listener receives this adapter, the item or
 * stored index, and 0 for a row tap or 1 for the delete or close button. getItemCount reads the
 * shared list directly, so callers that change the list must notify the adapter themselves.
 */
package app.profiles;

import android.app.DownloadManager;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.browser.storage.DownloadItem;
import app.browser.storage.HistoryEntry;
import app.browser.storage.TabInfo;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Locale;
import com.ixtavan.browser.R;

/**
 * Binds one of three row types, chosen by kind: 0 for DownloadItem, 1 for HistoryEntry, anything
 * else for a Pair holding an index and a TabInfo. Items must hold the type that matches kind, or
 * binding throws ClassCastException.
 */
public final class EntryListAdapter extends RecyclerView.Adapter {
    public final int kind;
    /**
     * Raw ArrayList: its element type is checked only by the casts in onBindViewHolder.
     */
    public final ArrayList items;
    /**
     * The two callbacks are not invoked in this class; the click listeners built in
     * onBindViewHolder receive the adapter itself.
     */
    public final Function1 primaryCallback;
    public final Function1 secondaryCallback;

    /**
     * This overload sets kind 0. The list is stored as given, not copied, so callers share it with
     * the adapter.
     */
    public EntryListAdapter(ArrayList items, Function1 primaryCallback, Function1 secondaryCallback) {
        Intrinsics.checkNotNullParameter(items, "items");
        // kind is final, so an adapter never switches row types; a list of another type needs a
        // new adapter.
        this.kind = 0;
        this.items = items;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder cast must match the type that onCreateViewHolder created for the same kind.
        switch (this.kind) {
            case 0: {
                EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
                DownloadItem downloadItem = (DownloadItem) this.items.get(position);
                entryViewHolder.titleView.setText(downloadItem.title);
                View itemView = entryViewHolder.itemView;
                Context context = itemView.getContext();
                int status = downloadItem.status;
                // Each DownloadManager status gets its own string. Any other value, including
                // 0, gets the last string.
                String statusText = status != DownloadManager.STATUS_PENDING
                        ? status != DownloadManager.STATUS_RUNNING
                        ? status != DownloadManager.STATUS_PAUSED
                        ? status != DownloadManager.STATUS_SUCCESSFUL ? status != DownloadManager.STATUS_FAILED ? context.getString(R.string.status_download_unknown) : context.getString(R.string.status_download_failed)
                        : context.getString(R.string.status_download_complete) : context.getString(R.string.status_download_paused)
                        : context.getString(R.string.status_download_running) : context.getString(R.string.status_download_pending);
                // For example, a status of 8, DownloadManager.STATUS_SUCCESSFUL, gives
                // status_download_complete.
                entryViewHolder.subtitleView.setText(statusText);
                // Row taps use ActionClickListener kind 0 and the delete button uses kind 1,
                // both bound to the same item.
                itemView.setOnClickListener(new ActionClickListener(this, downloadItem, 0));
                // Each bind builds new listener objects that replace the old ones, so a recycled
                // row never acts on the item it showed before.
                ActionClickListener actionListener = new ActionClickListener(this, downloadItem, 1);
                entryViewHolder.deleteButton.setOnClickListener(actionListener);
                return;
            }
            case 1: {
                TwoLineViewHolder twoLineViewHolder = (TwoLineViewHolder) holder;
                HistoryEntry historyEntry = (HistoryEntry) this.items.get(position);
                twoLineViewHolder.titleView.setText(historyEntry.title);
                // getRelativeTimeSpanString compares visitedAt, in epoch milliseconds, with the
                // current time at bind, so the text stays as it was until the row is bound again.
                CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(historyEntry.visitedAt);
                // The subtitle is the URL, a middle dot, then the relative time from DateUtils,
                // such as "5 minutes ago".
                String subtitle = historyEntry.url + " \u00b7 " + relativeTime;
                twoLineViewHolder.subtitleView.setText(subtitle);
                // The same 0 and 1 pattern as for downloads: 0 for the row and 1 for its delete
                // button, through EntryClickListener.
                twoLineViewHolder.itemView.setOnClickListener(new EntryClickListener(this, historyEntry, 0));
                twoLineViewHolder.deleteButton.setOnClickListener(new EntryClickListener(this, historyEntry, 1));
                return;
            }
            default: {
                ThreeLineViewHolder threeLineViewHolder = (ThreeLineViewHolder) holder;
                // The Pair's first value is read as a Number with intValue, so either an Integer
                // or a Long index works.
                Pair entry = (Pair) this.items.get(position);
                // Clicks report this stored index, not the row position, so the two may differ.
                int index = ((Number) entry.getFirst()).intValue();
                TabInfo tabInfo = (TabInfo) entry.getSecond();
                String name = tabInfo.title;
                // The name falls back from title to URL, and to a string resource when both are
                // blank.
                if (StringsKt.isBlank(name)) {
                    name = tabInfo.url;
                }
                boolean blank = StringsKt.isBlank(name);
                View itemView = threeLineViewHolder.itemView;
                if (blank) {
                    name = itemView.getContext().getString(R.string.new_tab);
                    Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                }
                // First character of the name as an avatar letter
                String initial = StringsKt.take(StringsKt.trim((CharSequence) name).toString(), 1).toUpperCase(Locale.ROOT);
                // take on the trimmed name gives at most one character, upper-cased with
                // Locale.ROOT so the letter does not depend on the device language.
                Intrinsics.checkNotNullExpressionValue(initial, "toUpperCase(...)");
                // After the fallbacks the name is only blank if the resource string is blank. For
                // example, "  news" gives "N", and "R" covers the blank case.
                String letter = StringsKt.isBlank(initial) ? "R" : initial;
                threeLineViewHolder.letterView.setText(letter);
                threeLineViewHolder.titleView.setText(name);
                // The URL line shows tabInfo.url even when the title line has already fallen back
                // to it.
                threeLineViewHolder.urlView.setText(tabInfo.url);
                // 0 marks the row tap and 1 the close button; both carry the same stored index.
                itemView.setOnClickListener(new PositionClickListener(this, index, 0));
                threeLineViewHolder.closeButton.setOnClickListener(new PositionClickListener(this, index, 1));
                return;
            }
        }
    }

    /**
     * The view is inflated with the parent for layout params but not attached to it. The holder
     * type per kind must match the casts in onBindViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored: every row of one adapter has the same layout, chosen by kind.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(parent, "parent");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
                Intrinsics.checkNotNull(view);
                return new EntryViewHolder(view);
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
                Intrinsics.checkNotNull(view);
                return new TwoLineViewHolder(view);
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
                Intrinsics.checkNotNull(view);
                return new ThreeLineViewHolder(view);
        }
    }

    /**
     * The byte and char parameters only select the overload, and their values are never read. This
     * overload sets kind 1.
     */
    public EntryListAdapter(ArrayList items, Function1 primaryCallback, Function1 secondaryCallback, byte variant) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.kind = 1;
        this.items = items;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }

    /**
     * This overload sets kind 2, the TabInfo rows.
     */
    public EntryListAdapter(ArrayList items, Function1 primaryCallback, Function1 secondaryCallback, char variant) {
        Intrinsics.checkNotNullParameter(items, "entries");
        // Kind 2 is served by the default branches, which any kind other than 0 or 1 would also
        // reach.
        this.kind = 2;
        this.items = items;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }
}
