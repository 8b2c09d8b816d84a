/*
 * Runs as a dialog button listener that deletes a profile. When more than one profile is stored,
 * it removes every entry with the profile's id from the stored list and saves the list. It then
 * deletes that profile's database, preferences, sessions and photo, and makes the first remaining
 * profile active if the deleted one was active. With one profile or fewer, nothing is removed. In
 * every case the id is added to the activity's deletedProfiles, and then the activity either
 * finishes with switchTarget set to the active id or reloads its list.
 */
package app.profiles;

import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.StorageUtils;
import com.ixtavan.browser.ui.ProfilesActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ProfileDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final ProfilesActivity activity;
    /**
     * True closes the activity afterwards and hands back the active id; false keeps it open and
     * reloads the list.
     */
    public final boolean finishAfter;
    public final Profile profile;

    public ProfileDeleteConfirmListener(ProfilesActivity activity, Profile profile, boolean finishAfter) {
        this.activity = activity;
        this.profile = profile;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        Profile profile = this.profile;
        String id = profile.id;
        ProfilesActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        ArrayList profiles = ProfileStore.load(activity);
        String activeId;
        // With a single stored profile, or none, this branch is skipped, so the last profile is
        // never deleted.
        if (profiles.size() > 1) {
            Iterator it = profiles.iterator();
            Object match = null;
            // Finds the first stored profile whose id matches; match ends as null when none
            // matches, which leaves photoFile null below.
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                Profile candidate = (Profile) match;
                if (Intrinsics.areEqual(candidate.id, id)) {
                    break;
                }
            }
            Profile removed = (Profile) match;
            int index = 0;
            int lastIndex = CollectionsKt.getLastIndex(profiles);
            // Compacts the list in place: entries whose id differs are shifted down over removed
            // slots, and keptCount marks the next write position. For example, ids [a,b,a,c] with
            // a deleted become [b,c,a,c] with keptCount 2.
            if (lastIndex >= 0) {
                int keptCount = 0;
                while (true) {
                    Object item = profiles.get(index);
                    if (!Intrinsics.areEqual(((Profile) item).id, id)) {
                        if (keptCount != index) {
                            profiles.set(keptCount, item);
                        }
                        keptCount++;
                    }
                    if (index == lastIndex) {
                        break;
                    } else {
                        index++;
                    }
                }
                index = keptCount;
            }
            // Trims the stale tail from the end back down to keptCount; in the example, indices 3
            // and then 2 are removed, leaving [b,c].
            if (index < profiles.size()) {
                int end = CollectionsKt.getLastIndex(profiles);
                if (index <= end) {
                    while (true) {
                        profiles.remove(end);
                        if (end == index) {
                            break;
                        }
                        end--;
                    }
                }
            }
            // The shortened list is saved before any files are deleted, so a failure in the
            // cleanup below doesn't bring the entry back.
            ProfileStore.save(activity, profiles);
            String photoFile = removed != null ? removed.photoFile : null;
            // An exception from any cleanup step is swallowed; the steps after the failing one are
            // skipped, but the handler still goes on.
            try {
                activity.deleteDatabase("rapid_browser_" + id + ".db");
                activity.deleteSharedPreferences("rapid_prefs_" + id);
                StorageUtils.deleteSessions(activity, id);
                if (photoFile != null) new File(activity.getFilesDir(), photoFile).delete();
            } catch (Exception unused) {}
            // If the deleted id was the active one, the first remaining profile becomes active.
            if (Intrinsics.areEqual(ProfileStore.getActiveProfileId(activity), id)) {
                ProfileStore.setActiveProfileId(activity, ((Profile) CollectionsKt.first(profiles)).id);
            }
            activeId = ProfileStore.getActiveProfileId(activity);
        } else {
            activeId = ProfileStore.getActiveProfileId(activity);
        }
        // Recorded even in the single-profile case, where nothing was deleted.
        activity.deletedProfiles.add(profile.id);
        if (this.finishAfter) {
            // activeId holds the active id after any reassignment made above.
            activity.switchTarget = activeId;
            activity.finish();
        } else {
            activity.reloadProfiles();
        }
    }
}
