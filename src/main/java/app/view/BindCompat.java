/*
 * Wraps one Context.bindService call so the executor variant is reached through a single static
 * method.
 */
package app.view;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/** The executor form of bindService (API 29 and later), with the same flags as the plain form. */
public final class BindCompat {
    /**
     * The private constructor keeps this class a holder of static methods only.
     */
    private BindCompat() {
    }

    public static boolean bindWithExecutor(Context context, Intent intent, Executor executor, ServiceConnection connection) {
        // The result is bindService's own: true when the system accepted the bind request.
        return context.bindService(intent, 4225, executor, connection);
    }
}
