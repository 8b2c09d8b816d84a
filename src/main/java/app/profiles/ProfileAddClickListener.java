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
            // Kind 0 only closes the screen. Any other kind opens the new-profile dialog.
            case 0: {
                activity.finish();
                return;
            }
            default: {
                // Holds the id reported if a required view is missing. It starts as the swatch
                // row's id and becomes the EditText's id only when the row was found.
                int id = R.id.color_swatches;
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_new_profile, null, false);
                LinearLayout linearLayout = (LinearLayout) StorageUtils.findChildViewById(dialogView, R.id.color_swatches);
                if (linearLayout != null) {
                    EditText editText = (EditText) StorageUtils.findChildViewById(dialogView, R.id.et_name);
                    if (editText != null) {
                        ProfileDialogHolder profileDialogHolder = new ProfileDialogHolder((LinearLayout) dialogView, linearLayout, editText, 9);
                        Ref.ObjectRef objectRef = new Ref.ObjectRef();
                        List list = ProfileStore.DEFAULT_COLORS;
                        // The swatch whose colour string equals objectRef.element is drawn with the
                        // marker foreground.
                        objectRef.element = CollectionsKt.first(list);
                        // Collects every swatch. The same list and the same objectRef go to each
                        // swatch's listener, so one click can reach all of them.
                        ArrayList arrayList = new ArrayList();
                        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_swatch_selected);
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            View view2 = new View(activity);
                            // Each swatch is 36dp square with 4dp on both sides, so it takes 44dp
                            // of row width.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.dpToPx(36), activity.dpToPx(36));
                            layoutParams.setMarginStart(activity.dpToPx(4));
                            layoutParams.setMarginEnd(activity.dpToPx(4));
                            view2.setLayoutParams(layoutParams);
                            view2.setBackground(ContextCompat.getDrawable(view2.getContext(), R.drawable.bg_swatch));
                            // Color.parseColor throws IllegalArgumentException for any colour
                            // string it cannot parse.
                            view2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(str)));
                            view2.setForeground(Intrinsics.areEqual(str, objectRef.element) ? drawable : null);
                            view2.setOnClickListener(new AutofillClickListener(objectRef, str, arrayList, view2, drawable, 1));
                            arrayList.add(view2);
                            ((LinearLayout) profileDialogHolder.swatchRow).addView(view2);
                        }
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle(R.string.add_profile_title);
                        dialogBuilder.setView((LinearLayout) profileDialogHolder.layout);
                        // The confirm listener gets the same objectRef the swatch listeners share.
                        dialogBuilder.setPositiveButton(R.string.create, new DialogConfirmListener(activity, profileDialogHolder, objectRef, 2));
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.show();
                        return;
                    }
                    id = R.id.et_name;
                }
                // Reached only when one of the two required views is missing from the inflated
                // layout.
                throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(id)));
            }
        }
    }
}
