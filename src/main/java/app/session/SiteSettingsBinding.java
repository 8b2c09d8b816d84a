/*
 * Groups view references for two unrelated screens in one mutable holder. Every field starts as
 * null and stays null until the screen that owns it assigns it after inflating, so each reader
 * sees only the fields its own screen set.
 */
package app.session;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Views looked up once and kept together: the site-settings screen's switches and toolbar, and the
 * main screen's tab-switcher include. Each user fills and reads only its own fields.
 */
public final class SiteSettingsBinding {
    // Site settings (layout R.layout.activity_site_settings).
    public MaterialSwitch switchCamera;
    public MaterialSwitch switchJs;
    public MaterialSwitch switchLocation;
    public MaterialSwitch switchMic;
    public MaterialSwitch switchPopups;
    public MaterialSwitch switchCookies;
    public MaterialToolbar toolbar;

    // Tab switcher include (R.id.tab_switcher) of the main screen.
    public FrameLayout container;
    public ImageButton closeButton;
    public ImageButton newTabButton;
    public TextView privateLabel;
    public TextView normalLabel;
    public TextView switcherEmpty;
    public RecyclerView switcherList;
}
