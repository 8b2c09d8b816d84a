/*
 * Packs three jobs into one Runnable whose three untyped slots mean different things per kind.
 * Kind 3 builds up to six address suggestions on the calling thread, then posts the rendering to
 * the UI thread. Kind 5 inserts one history row. Every other kind turns the proxy switch off and
 * shows a toast. Apart from kind 3's UI post, run never changes threads, so the caller must start
 * each kind on the right thread.
 */
package app.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixtavan.browser.R;
import com.ixtavan.browser.ui.MainActivity;

import app.browser.databinding.MainBinding;
import app.browser.storage.Bookmark;
import app.browser.storage.BrowserDatabase;
import app.browser.storage.HistoryEntry;
import app.browser.ui.UrlRequest;
import app.profiles.LoadUrlAction;
import app.widget.SwitchHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One Runnable for three jobs, chosen by kind: 3 looks up address-bar suggestions (first, the typed
 * text; second, the database; third, the activity), 5 adds a history row for a finished page
 * (first, the database; second, the url; third, the title), 6 shows the proxy error of the settings
 * screen (first, the activity; second, the proxy dialog's holder; third, the message).
 */
public final class ToastRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ToastRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // Runs on the database executor: bookmarks first, then history, newest first, each
                // address once, at most 6 whose address or title holds the typed text.
                String text = ((String) this.first).toLowerCase(Locale.ROOT);
                BrowserDatabase db = (BrowserDatabase) this.second;
                MainActivity activity = (MainActivity) this.third;
                // Insertion order is kept, so bookmarks stay ahead of history. The map also drops
                // repeated addresses, and an address found in both keeps its bookmark title.
                LinkedHashMap<String, String> titles = new LinkedHashMap<>();
                ArrayList<String> bookmarked = new ArrayList<>();
                for (Bookmark bookmark : db.getBookmarks()) {
                    // The cap of 6 counts both loops together: with four matching bookmarks,
                    // history can add at most two rows.
                    if (titles.size() < 6 && !titles.containsKey(bookmark.url) && matches(text, bookmark.url, bookmark.title)) {
                        titles.put(bookmark.url, bookmark.title);
                        bookmarked.add(bookmark.url);
                    }
                }
                for (HistoryEntry entry : db.getHistory()) {
                    if (titles.size() < 6 && !titles.containsKey(entry.url) && matches(text, entry.url, entry.title)) {
                        titles.put(entry.url, entry.title);
                    }
                }
                // titles and bookmarked are complete before the post and are only read on the UI
                // thread afterwards.
                activity.runOnUiThread(() -> {
                    MainBinding binding = activity.binding;
                    // The answer is dropped once the address bar has lost focus (a suggestion was
                    // taken, the address submitted or the screen left).
                    if (binding == null || !binding.addressInput.hasFocus()) {
                        return;
                    }
                    LinearLayout card = binding.suggestionsCard;
                    // Old rows are removed first, so each answer replaces the previous list
                    // instead of adding to it.
                    card.removeAllViews();
                    for (Map.Entry<String, String> row : titles.entrySet()) {
                        String url = row.getKey();
                        // A null or blank title falls back to the address, so every row shows some
                        // text.
                        String title = row.getValue() == null || row.getValue().trim().isEmpty() ? url : row.getValue();
                        // Bookmarked addresses get the filled star and all others the
                        // recent-history icon.
                        int icon = bookmarked.contains(url) ? R.drawable.ic_star_filled : android.R.drawable.ic_menu_recent_history;
                        activity.addSuggestion(card, icon, title, url, new LoadUrlAction(activity, new UrlRequest(url)));
                    }
                    // An empty answer hides the card entirely.
                    card.setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);
                });
                return;
            }
            case 5: {
                BrowserDatabase db = (BrowserDatabase) this.first;
                ContentValues values = new ContentValues();
                values.put("url", (String) this.second);
                values.put("title", (String) this.third);
                // The visit time is taken when this runs, in epoch milliseconds.
                values.put("visited_at", System.currentTimeMillis());
                db.getWritableDatabase().insert("history", null, values);
                return;
            }
            default: {
                // Runs on the UI thread. Turning the switch off stores the proxy as off again (its
                // listener does that), then the error is shown.
                Activity activity = (Activity) this.first;
                ((MaterialSwitch) ((SwitchHolder) this.second).proxySwitch).setChecked(false);
                String message = (String) this.third;
                // A null message still shows the toast, with an empty string put into the format.
                Toast.makeText(activity, activity.getString(R.string.use_proxy_error, message == null ? "" : message), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    private static boolean matches(String text, String url, String title) {
        // Both sides are lowercased with the same locale as the typed text, so case never affects
        // a match. A null title just fails its half of the test.
        return url.toLowerCase(Locale.ROOT).contains(text) || (title != null && title.toLowerCase(Locale.ROOT).contains(text));
    }
}
