/*
 * Binds and unbinds services through a ManagedConnection. Before binding an explicit intent, it
 * checks whether the target package is in the stopped state. On API 29 and later with an executor
 * it binds through BindCompat.bindWithExecutor; otherwise it calls Context.bindService.
 */
package app.service;

import app.view.BindCompat;

import app.connection.ManagedConnection;
import app.context.AppContextHolder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ServiceBinder {
    public static final Object lock = new Object();
    public static volatile ServiceBinder instance = null;

    /**
     * Unbinding a connection that is not bound throws one of these exceptions; they are swallowed
     * so the call simply returns.
     */
    public final void unbind(Context context, ManagedConnection serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
        }
    }

    public final boolean bind(Context context, String clientName, Intent intent, ManagedConnection serviceConnection, Executor executor) {
        ComponentName component = intent.getComponent();
        // Only intents with an explicit component are checked. A package that cannot be found is
        // not refused here, and binding continues.
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                // FLAG_STOPPED set on the target application makes bind return false with a
                // warning, without attempting to bind.
                if ((AppContextHolder.getInstance(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        // Example: with an executor on API 28, or no executor on API 30, bindService is used with
        // its fixed flags value.
        boolean useExecutor = Build.VERSION.SDK_INT >= 29 && executor != null;
        return useExecutor ? BindCompat.bindWithExecutor(context, intent, executor, serviceConnection) : context.bindService(intent, serviceConnection, 4225);
    }
}
