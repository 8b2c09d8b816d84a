// Stand-in for androidx.appcompat.app.AppCompatDelegate (AndroidX appcompat): the app-wide night mode.
// Each AppCompatActivity starts with it applied to its configuration's uiMode; a live activity whose
// night setting no longer matches is recreated, as the library does. sDefaultNightMode,
// sActivityDelegates and sActivityDelegatesLock are the library's own statics.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_YES = 2;

    public static int sDefaultNightMode = MODE_NIGHT_UNSPECIFIED;
    public static final ArrayList<WeakReference<AppCompatDelegate>> sActivityDelegates = new ArrayList<>();
    public static final Object sActivityDelegatesLock = new Object();

    private final Activity host;

    AppCompatDelegate(Activity host) {
        this.host = host;
    }

    public static void setDefaultNightMode(int mode) {
        if (mode != MODE_NIGHT_FOLLOW_SYSTEM && mode != 0 && mode != MODE_NIGHT_NO && mode != MODE_NIGHT_YES && mode != MODE_NIGHT_AUTO_BATTERY) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (sDefaultNightMode != mode) {
            sDefaultNightMode = mode;
            synchronized (sActivityDelegatesLock) {
                for (WeakReference<AppCompatDelegate> reference : new ArrayList<>(sActivityDelegates)) {
                    AppCompatDelegate delegate = reference.get();
                    if (delegate != null) {
                        delegate.applyDayNight();
                    }
                }
            }
        }
    }

    public static int getDefaultNightMode() {
        return sDefaultNightMode;
    }

    /** The uiMode night bits the default night mode asks for; 0 to follow the system. */
    static int nightBits() {
        if (sDefaultNightMode == MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        // MODE_NIGHT_AUTO_BATTERY follows the system here; the library turns night on while
        // battery saver is on.
        return sDefaultNightMode == MODE_NIGHT_NO ? Configuration.UI_MODE_NIGHT_NO : 0;
    }

    /** Recreates the host when its night setting differs from the default night mode; true if so. */
    public boolean applyDayNight() {
        int wanted = nightBits();
        if (wanted == 0) {
            wanted = host.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        if (!isLive() || host.isFinishing() || (host.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == wanted) {
            return false;
        }
        // Always recreates; the library updates resources in place when the activity declares it
        // handles uiMode changes.
        host.recreate();
        return true;
    }

    // A host of an Application that is no longer the process's own (a torn-down test environment)
    // is not live.
    private boolean isLive() {
        return !host.isDestroyed() && host.getApplication() == ActivityThread.currentApplication();
    }

    void addActiveDelegate() {
        synchronized (sActivityDelegatesLock) {
            Iterator<WeakReference<AppCompatDelegate>> iterator = sActivityDelegates.iterator();
            while (iterator.hasNext()) {
                AppCompatDelegate delegate = iterator.next().get();
                // Drops cleared and non-live entries; the library drops cleared entries and this
                // delegate before adding it.
                if (delegate == null || !delegate.isLive()) {
                    iterator.remove();
                }
            }
            sActivityDelegates.add(new WeakReference<>(this));
        }
    }

    void removeActiveDelegate() {
        synchronized (sActivityDelegatesLock) {
            Iterator<WeakReference<AppCompatDelegate>> iterator = sActivityDelegates.iterator();
            while (iterator.hasNext()) {
                AppCompatDelegate delegate = iterator.next().get();
                if (delegate == this || delegate == null) {
                    iterator.remove();
                }
            }
        }
    }
}
