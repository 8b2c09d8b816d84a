/*
 * Tests the site settings screen: each switch saves its value to the activity's preferences as
 * soon as it is toggled, and a new screen reads those values back. The location and camera
 * switches ask for a runtime permission first and save only once the answer arrives. A switch
 * whose permission is already granted saves at once and asks nothing. Each test builds its
 * activity through Robolectric and reads the saved values straight from the activity's preference
 * store.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteSettingsActivityTest {

    /**
     * Reaches through the activity's prefs field to its underlying store, so tests can check
     * exactly what the switches wrote.
     */
    private static SharedPreferences prefs(SiteSettingsActivity activity) {
        return (SharedPreferences) activity.prefs.preferences;
    }

    @Test
    public void switchesShowAndWriteTheirPreferences() {
        // The first three checks pin the defaults for a fresh install: JS on, popups blocked,
        // third-party cookies not blocked.
        SiteSettingsActivity activity = Robolectric.buildActivity(SiteSettingsActivity.class).setup().get();
        assertTrue(activity.binding.switchJs.isChecked());
        assertTrue(activity.binding.switchPopups.isChecked());
        assertFalse(activity.binding.switchCookies.isChecked());

        activity.binding.switchJs.setChecked(false);
        activity.binding.switchPopups.setChecked(false);
        activity.binding.switchCookies.setChecked(true);
        // Each fallback passed to getBoolean is the opposite of the expected value, so a pass
        // proves the key was really written and not just defaulted.
        assertFalse(prefs(activity).getBoolean("site_js", true));
        assertFalse(prefs(activity).getBoolean("site_popups_blocked", true));
        assertTrue(prefs(activity).getBoolean("site_third_party_cookies_blocked", false));

        // A second activity built in the same test must show the values the first one wrote.
        SiteSettingsActivity again = Robolectric.buildActivity(SiteSettingsActivity.class).setup().get();
        assertFalse(again.binding.switchJs.isChecked());
        assertTrue(again.binding.switchCookies.isChecked());
    }

    @Test
    public void locationAsksForThePermissionAndKeepsTheAnswer() {
        SiteSettingsActivity activity = Robolectric.buildActivity(SiteSettingsActivity.class).setup().get();
        activity.binding.switchLocation.setChecked(true);
        // Turning the switch on only starts a permission request, so the preference is still unset
        // right after it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.ACCESS_FINE_LOCATION", request.requestedPermissions[0]);
        assertFalse(prefs(activity).getBoolean("site_location", false));

        // The answer is fed in by hand, and the main looper is idled so that any work the activity
        // posts there runs before the checks.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Fallback true again, so a pass proves that the denial stored false and did not just
        // leave the key unset.
        assertFalse(prefs(activity).getBoolean("site_location", true));
        assertFalse(activity.binding.switchLocation.isChecked());
        assertEquals(activity.getString(2131886416), ShadowToast.getTextOfLatestToast());

        // One permission request at a time per activity: the camera is asked on a fresh screen.
        activity = Robolectric.buildActivity(SiteSettingsActivity.class).setup().get();
        activity.binding.switchCamera.setChecked(true);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        // The permission is granted in the shadow before the result arrives, so both the result
        // array and a direct permission check report it as granted.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs(activity).getBoolean("site_camera", false));
        assertTrue(activity.binding.switchCamera.isChecked());
    }

    @Test
    public void grantedPermissionSwitchesOnWithoutAsking() {
        SiteSettingsActivity activity = Robolectric.buildActivity(SiteSettingsActivity.class).setup().get();
        // With the permission already held, turning the switch on must save at once and never
        // start a request.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.binding.switchMic.setChecked(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(prefs(activity).getBoolean("site_mic", false));
    }
}
