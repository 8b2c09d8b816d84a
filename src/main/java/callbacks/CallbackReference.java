/*
 * Lets one class stand in for several Kotlin method references. The receiver passed at
 * construction is the screen. invoke casts that receiver and the single argument according to
 * kind, then calls the chosen method. Every branch returns Unit, matching a Kotlin function that
 * returns nothing.
 */
package callbacks;

import com.ixtavan.browser.ui.BookmarksActivity;
import com.ixtavan.browser.ui.HistoryActivity;
import com.ixtavan.browser.ui.ProfilesActivity;

import app.browser.storage.Bookmark;
import app.browser.storage.HistoryEntry;
import app.browser.storage.Profile;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound references to one-argument methods of a screen, chosen by kind: 1, 2, 3 BookmarksActivity's
 * openBookmark, renameBookmark, deleteBookmark; 6, 7 HistoryActivity's openEntry, deleteEntry; 10, 11,
 * 12 ProfilesActivity's switchTo, showRenameDialog, confirmDelete.
 */
public final class CallbackReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public CallbackReference(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        // FunctionReferenceImpl reports these values about the reference. The call itself depends
        // only on kind and receiver.
        super(arity, receiver, owner, name, signature, 0);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // The receiver and the argument must match the kind's screen and type, or the casts throw
        // ClassCastException.
        switch (this.kind) {
            case 1:
                ((BookmarksActivity) this.receiver).openBookmark((Bookmark) arg);
                return Unit.INSTANCE;
            case 2:
                ((BookmarksActivity) this.receiver).renameBookmark((Bookmark) arg);
                return Unit.INSTANCE;
            case 3:
                ((BookmarksActivity) this.receiver).deleteBookmark((Bookmark) arg);
                return Unit.INSTANCE;
            case 10:
                ((ProfilesActivity) this.receiver).switchTo((Profile) arg);
                return Unit.INSTANCE;
            case 11:
                ((ProfilesActivity) this.receiver).showRenameDialog((Profile) arg);
                return Unit.INSTANCE;
            case 12:
                ((ProfilesActivity) this.receiver).confirmDelete((Profile) arg);
                return Unit.INSTANCE;
            case 6:
                ((HistoryActivity) this.receiver).openEntry((HistoryEntry) arg);
                return Unit.INSTANCE;
            // Kind 7, and any kind not listed above, lands here.
            default:
                ((HistoryActivity) this.receiver).deleteEntry((HistoryEntry) arg);
                return Unit.INSTANCE;
        }
    }
}
