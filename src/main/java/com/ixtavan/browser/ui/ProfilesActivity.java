/*
 * Lists the stored browser profiles and lets the user switch to, rename or delete one, then
 * reports the outcome to the calling screen. onCreate finds four views, wires the toolbar and add
 * button, shows the compatibility note only when WebView lacks the MULTI_PROFILE feature, and
 * builds the adapter over the shared profiles list. The adapter gets three method references, so a
 * row action lands in switchTo, showRenameDialog or confirmDelete. reloadProfiles refills that
 * list from ProfileStore. The overridden finish packs switchTarget and deletedProfiles into the
 * result intent.
 */
package com.ixtavan.browser.ui;

import bindings.ProfilesBinding;

import app.browser.ui.LazyLoader;

import app.browser.storage.Profile;
import app.browser.storage.ProfileStore;
import app.browser.storage.StorageUtils;

import app.profiles.DialogConfirmListener;
import app.profiles.ProfileAddClickListener;
import app.profiles.ProfileDeleteConfirmListener;
import app.profiles.ProfilesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebViewFeature;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixtavan.browser.R;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import callbacks.CallbackReference;

public final class ProfilesActivity
extends AppCompatActivity {
    /**
     * Filled once in onCreate; each later read is guarded by a null check that throws Kotlin's
     * UninitializedPropertyAccessException naming the field.
     */
    public ProfilesBinding binding;
    /**
     * The adapter and reloadProfiles share this one list instance, which is cleared and refilled
     * rather than replaced; confirmDelete reads its size.
     */
    public final ArrayList profiles = new ArrayList<>();
    public ProfilesAdapter adapter;
    /**
     * Stays null unless switchTo runs, and finish adds the "switch_to" extra only when it is set.
     */
    public String switchTarget;
    /**
     * Read only by finish, which copies whatever ids it holds into a String array under "deleted".
     */
    public final ArrayList deletedProfiles = new ArrayList<>();

    /**
     * The result code is always RESULT_OK, so the caller has to tell cases apart by the extras.
     * With no switch and no deletions the intent has no extras; with one deleted id "p2" it
     * carries "deleted" = {"p2"}.
     */
    @Override
    public final void finish() {
        Intent intent = new Intent();
        String target = this.switchTarget;
        if (target != null) {
            intent.putExtra("switch_to", target);
        }
        if (!this.deletedProfiles.isEmpty()) {
            intent.putExtra("deleted", (String[])this.deletedProfiles.toArray(new String[0]));
        }
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Scales by the display density and truncates toward zero: 10 dp at density 2.75 gives 27.5,
     * which becomes 27.
     */
    public final int dpToPx(int dp) {
        return (int)((float)dp * this.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root is later cast to LinearLayout, so the layout's root
        // element must be one.
        View view = this.getLayoutInflater().inflate(R.layout.activity_profiles, null, false);
        // missingId holds the ID of the view being looked up, reported if it is missing
        int missingId = R.id.btn_add_profile;
        MaterialButton addButton = (MaterialButton)StorageUtils.findChildViewById(view, R.id.btn_add_profile);
        if (addButton != null) {
            missingId = R.id.label_compat;
            TextView compatLabel = (TextView)StorageUtils.findChildViewById(view, R.id.label_compat);
            if (compatLabel != null) {
                missingId = R.id.profiles_list;
                RecyclerView recyclerView = (RecyclerView)StorageUtils.findChildViewById(view, R.id.profiles_list);
                if (recyclerView != null) {
                    missingId = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar)StorageUtils.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        LinearLayout rootView = (LinearLayout)view;
                        ProfilesBinding profilesBinding = new ProfilesBinding();
                        profilesBinding.addButton = addButton;
                        profilesBinding.compatLabel = compatLabel;
                        profilesBinding.recyclerView = recyclerView;
                        profilesBinding.toolbar = toolbar;
                        this.binding = profilesBinding;
                        this.setContentView(rootView);
                        // binding was assigned just above, so this check and the matching ones
                        // below pass here. The throw null is never reached because the Kotlin call
                        // always throws.
                        ProfilesBinding current = this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The toolbar's navigation icon and the add button each get their own
                        // instance of one listener class, told apart by the second argument.
                        ProfileAddClickListener listener = new ProfileAddClickListener(this, 0);
                        ((MaterialToolbar)current.toolbar).setNavigationOnClickListener(listener);
                        current = this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        listener = new ProfileAddClickListener(this, 1);
                        ((MaterialButton)current.addButton).setOnClickListener(listener);
                        current = this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        TextView label = (TextView)current.compatLabel;
                        // The compat note's visibility
                        // depends only on the MULTI_PROFILE flag, not on how many profiles load.
                        int visibility = WebViewFeature.isFeatureSupported("MULTI_PROFILE") ? View.GONE : View.VISIBLE;
                        label.setVisibility(visibility);
                        LazyLoader loader = new LazyLoader(1, this);
                        // Each reference binds a method of this activity by name, so a row action
                        // in the adapter calls that method with the row's Profile.
                        CallbackReference onSwitch = new CallbackReference(1, this, ProfilesActivity.class, "switchTo", "switchTo(Lcom/ixtavan/browser/data/Profile;)V", 10);
                        CallbackReference onRename = new CallbackReference(1, this, ProfilesActivity.class, "showRenameDialog", "showRenameDialog(Lcom/ixtavan/browser/data/Profile;)V", 11);
                        CallbackReference onDelete = new CallbackReference(1, this, ProfilesActivity.class, "confirmDelete", "confirmDelete(Lcom/ixtavan/browser/data/Profile;)V", 12);
                        // Built over the profiles field itself, which stays empty until
                        // reloadProfiles runs below.
                        this.adapter = new ProfilesAdapter(this.profiles, loader, onSwitch, onRename, onDelete);
                        current = this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        ((RecyclerView)current.recyclerView).setLayoutManager(layoutManager);
                        current = this.binding;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ProfilesAdapter profilesAdapter = this.adapter;
                        if (profilesAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        ((RecyclerView)current.recyclerView).setAdapter(profilesAdapter);
                        // Has to come after the adapter is assigned, because reloadProfiles throws
                        // while adapter is still null.
                        this.reloadProfiles();
                        return;
                    }
                }
            }
        }
        // This is reached only when a lookup returned null, and missingId still holds that view's ID.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Refills the list in place and redraws every row. If the store returns nothing, the list is
     * simply left empty.
     */
    public final void reloadProfiles() {
        this.profiles.clear();
        Collection collection = ProfileStore.load(this);
        this.profiles.addAll(collection);
        RecyclerView.Adapter recyclerViewAdapter = this.adapter;
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
            return;
        }
        // Reached only if this is called before onCreate has built the adapter, and by then the
        // list has already been refilled.
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Picking a profile hands its id back to the main screen, which switches to it.
     */
    public final void switchTo(Profile profile) {
        // Set before finish because the overridden finish reads this field while building the
        // result.
        this.switchTarget = profile.id;
        finish();
    }

    public final void showRenameDialog(Profile profile) {
        // A single-line field filled with the current name, with the cursor placed after its last
        // character.
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setText(profile.name);
        editText.setSelection(editText.getText().length());
        // The save button's listener is given the profile and the EditText. Cancel passes a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.rename_profile_title)
                .setView(editText)
                .setPositiveButton(R.string.save, new DialogConfirmListener(this, profile, editText, 1))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The last profile can't go. Deleting the active one closes this screen, so the main screen
     * switches to the profile that became active.
     */
    public final void confirmDelete(Profile profile) {
        // Checks the loaded list's size, so with exactly one profile only the toast appears and no
        // dialog opens.
        if (this.profiles.size() <= 1) {
            Toast.makeText(this, R.string.delete_profile_last, Toast.LENGTH_SHORT).show();
            return;
        }
        // Computed when the dialog opens, not when Delete is pressed. If the store has no active
        // id, equals returns false and the profile counts as inactive.
        boolean active = profile.id.equals(ProfileStore.getActiveProfileId(this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_profile_title)
                .setMessage(getString(R.string.delete_profile_message, profile.name))
                .setPositiveButton(R.string.delete, new ProfileDeleteConfirmListener(this, profile, active))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
