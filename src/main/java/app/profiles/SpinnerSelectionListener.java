/*
 * Item-selection listener shared by two kinds of lists, switched on kind. For kind 0 the owner
 * must be a SettingsActivity, and for any other kind a ListPopupWindow. Clearing the selection
 * does nothing.
 */
package app.profiles;

import android.view.View;
import android.widget.AdapterView;

import app.settings.AppPreferences;

import androidx.appcompat.widget.DropDownListView;
import androidx.appcompat.widget.ListPopupWindow;

import com.ixtavan.browser.ui.SettingsActivity;

import kotlin.Pair;

/**
 * Kind 0 stores the chosen search engine. Any other kind re-enables selection highlighting in a
 * ListPopupWindow's drop-down list.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object owner;

    public SpinnerSelectionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                SettingsActivity activity = (SettingsActivity) this.owner;
                AppPreferences appPrefs = activity.prefs;
                // searchEngines is indexed by the spinner's position, so its order must match the
                // spinner's entries. Only the second value of each Pair is saved.
                String engine = (String) ((Pair) activity.searchEngines.get(position)).getSecond();
                appPrefs.preferences.edit().putString("search_engine", engine).apply();
                return;
            default:
                // Position -1 means there is no valid selection, and mDropDownList is null while
                // the popup is not showing. In both cases the list is left as it is.
                if (position != -1) {
                    DropDownListView dropDownList = ((ListPopupWindow) this.owner).mDropDownList;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                    }
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
