/*
 * The first call fixes the instance; later calls return it whatever context they pass.
 */
package app.context;

import android.content.Context;

/** Holds the application context, created once on first use. */
public final class AppContextHolder {
    private static AppContextHolder instance;
    public final Context context;

    private AppContextHolder(Context context) {
        this.context = context;
    }

    public static synchronized AppContextHolder getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null, so a
            // non-null argument always leaves a non-null context held.
            instance = new AppContextHolder(app != null ? app : context);
        }
        return instance;
    }
}
