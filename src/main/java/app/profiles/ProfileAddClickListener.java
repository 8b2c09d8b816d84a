/*
 * Handles a click on the profiles screen by kind: kind 0 finishes the activity, and every other
 * kind opens a dialog for creating a profile. The dialog layout is inflated, its swatch row and
 * name field are looked up, and one swatch per default colour is added to the row. A shared Ref
 * holds the chosen colour string, and the swatch listeners and the create button's listener all
 * get that same Ref. If either required view is missing, a NullPointerException naming that view's
 * resource is thrown.
 */
package app.profiles;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.binding.ProfileDialogHolder;
import app.browser.storage.ProfileStore;
import app.browser.storage.StorageUtils;
import app.browser.ui.AutofillClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.ixtavan.browser.ui.ProfilesActivity;
import com.ixtavan.browser.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProfileAddClickListener implements android.view.View.OnClickListener {
    /**
     * 0 closes the screen; any other value shows the add-profile dialog.
     */
    public final int kind;
    public final ProfilesActivity activity;

    public ProfileAddClickListener(ProfilesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        ProfilesActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.finish();
                return;
            }
            default: {
                // Starts as the swatch row id so the exception below names the row when that
                // lookup fails; it is reassigned to the name field id when only the second lookup
                // fails.
                int id = R.id.color_swatches;
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_new_profile, null, false);
                LinearLayout swatchRow = (LinearLayout) StorageUtils.findChildViewById(dialogView, R.id.color_swatches);
                if (swatchRow != null) {
                    EditText nameInput = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_name);
                    if (nameInput != null) {
                        ProfileDialogHolder profileDialogHolder = new ProfileDialogHolder((LinearLayout) dialogView, swatchRow, nameInput, 9);
                        Ref.ObjectRef selectedColor = new Ref.ObjectRef();
                        List colors = ProfileStore.DEFAULT_COLORS;
                        // The swatch whose colour string equals selectedColor.element is drawn with the
                        // marker foreground.
                        selectedColor.element = CollectionsKt.first(colors);
                        // Collects every swatch. The same swatches and the same selectedColor go to each
                        // swatch's listener, so one click can reach all of them.
                        ArrayList swatches = new ArrayList();
                        // One drawable instance serves as the selected marker for all swatches,
                        // and a null foreground marks a swatch as unselected.
                        Drawable selectedMarker = ContextCompat.getDrawable(activity, R.drawable.bg_swatch_selected);
                        Iterator it = colors.iterator();
                        while (it.hasNext()) {
                            String color = (String) it.next();
                            View swatch = new View(activity);
                            // Each swatch is 36 dp square with 4 dp margins at start and end, each
                            // converted to pixels by the activity, so neighbouring swatches sit 8
                            // dp apart.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.dpToPx(36), activity.dpToPx(36));
                            layoutParams.setMarginStart(activity.dpToPx(4));
                            layoutParams.setMarginEnd(activity.dpToPx(4));
                            swatch.setLayoutParams(layoutParams);
                            swatch.setBackground(ContextCompat.getDrawable(swatch.getContext(), R.drawable.bg_swatch));
                            // Color.parseColor throws IllegalArgumentException if a default colour
                            // string can't be parsed.
                            swatch.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                            // At this point selectedColor still holds the first default colour, so
                            // only the swatch for that colour starts with the marker.
                            swatch.setForeground(Intrinsics.areEqual(color, selectedColor.element) ? selectedMarker : null);
                            // The listener receives the swatches list while it is still filling;
                            // by the time a click happens the loop has finished, so the list holds
                            // every swatch.
                            swatch.setOnClickListener(new AutofillClickListener(selectedColor, color, swatches, swatch, selectedMarker, 1));
                            swatches.add(swatch);
                            ((LinearLayout) profileDialogHolder.swatchRow).addView(swatch);
                        }
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle(R.string.add_profile_title);
                        dialogBuilder.setView((LinearLayout) profileDialogHolder.layout);
                        // The confirm listener gets the same selectedColor the swatch listeners share.
                        dialogBuilder.setPositiveButton(R.string.create, new DialogConfirmListener(activity, profileDialogHolder, selectedColor, 2));
                        // A null listener means Cancel only dismisses the dialog and creates
                        // nothing.
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.show();
                        return;
                    }
                    id = R.id.et_name;
                }
                // Reached when either lookup returned null; getResourceName turns the numeric id
                // into its resource name for the message.
                throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(id)));
            }
        }
    }
}
