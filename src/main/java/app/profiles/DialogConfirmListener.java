/*
 * Confirms one of three edit dialogs, chosen by kind: renaming a bookmark in the bookmarks table,
 * renaming a profile, or adding a new profile. Each branch trims the entered text, writes the
 * change, then asks the owning activity to reload so its list shows the stored state. Every branch
 * casts the activity and both objects according to the pairs the constructor expects, so a kind
 * that does not match its arguments throws ClassCastException when the button is clicked.
 */
package app.profiles;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;

import app.browser.storage.Bookmark;
import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.binding.ProfileDialogHolder;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtavan.browser.ui.BookmarksActivity;
import com.ixtavan.browser.ui.ProfilesActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AppCompatActivity activity;
    /**
     * These two fields are untyped because what they hold depends on kind.
     */
    public final Object first;
    public final Object second;

    /**
     * Expected pairs: kind 0 takes (Bookmark, EditText), kind 1 takes (Profile, EditText), and any
     * other kind takes (ProfileDialogHolder, Ref.ObjectRef).
     */
    public DialogConfirmListener(AppCompatActivity target, Object itemOrInput, Object inputOrItem, int kind) {
        this.kind = kind;
        this.activity = target;
        this.first = itemOrInput;
        this.second = inputOrItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppCompatActivity target = this.activity;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                BookmarksActivity bookmarksActivity = (BookmarksActivity) target;
                SQLiteOpenHelper db = bookmarksActivity.db;
                Bookmark bookmark = (Bookmark) first;
                long id = bookmark.id;
                // Only leading and trailing whitespace is removed, so "  News  " is stored as
                // "News".
                String newTitle = StringsKt.trim((CharSequence) ((EditText) second).getText().toString()).toString();
                // When the entered title is blank, the stored title is written back, so the edit
                // leaves the title unchanged.
                if (StringsKt.isBlank(newTitle)) {
                    newTitle = bookmark.title;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", newTitle);
                // The row is matched by its numeric id. If the row no longer exists, no row
                // changes and the reload simply shows the current table.
                db.getWritableDatabase().update("bookmarks", contentValues, "id=?", new String[]{String.valueOf(id)});
                bookmarksActivity.reloadBookmarks();
                break;
            case 1:
                String profileId = ((Profile) first).id;
                String newName = StringsKt.trim((CharSequence) ((EditText) second).getText().toString()).toString();
                ProfilesActivity profilesActivity = (ProfilesActivity) target;
                // Unlike the bookmark branch, this one hands ProfileStore.rename the trimmed name
                // even when it is blank.
                ProfileStore.rename(profilesActivity, profileId, newName);
                profilesActivity.reloadProfiles();
                break;
            default:
                ProfileDialogHolder profileDialogHolder = (ProfileDialogHolder) first;
                String name = StringsKt.trim((CharSequence) ((EditText) profileDialogHolder.input).getText().toString()).toString();
                // The ObjectRef is a mutable box shared with the dialog. Its element is read at
                // click time, so the most recently chosen color is used.
                String colorHex = (String) ((Ref.ObjectRef) second).element;
                ProfilesActivity hostActivity = (ProfilesActivity) target;
                // The whole profile list is loaded, extended and saved back, so the new profile
                // ends up last in the stored order.
                ArrayList profiles = ProfileStore.load(hostActivity);
                // The new profile's id is "p" plus the current epoch milliseconds. A blank name
                // becomes "New profile".
                profiles.add(new Profile("p" + System.currentTimeMillis(), StringsKt.isBlank(name) ? "New profile" : name, colorHex, null, null, null));
                ProfileStore.save(hostActivity, profiles);
                hostActivity.reloadProfiles();
                break;
        }
    }
}
