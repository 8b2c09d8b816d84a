/*
 * When run, logs the cleared override under the "ProxyManager" tag, then invokes the callback, if
 * there is one, with TRUE and a null second argument.
 */
package app.callbacks;

import android.util.Log;

import kotlin.jvm.functions.Function2;

/**
 * Runs once ProxyController has cleared the proxy override (kind 6) and reports success to the
 * optional callback, as TaskRunnable kind 4 does for an override that was set.
 */
public final class ClearProxyCallback implements Runnable {
    public final int kind;
    public final Function2 callback;

    public ClearProxyCallback(int kind, Function2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Log.d("ProxyManager", "Proxy override cleared");
        // A null callback is allowed, and the log line is written either way.
        if (this.callback != null) {
            this.callback.invoke(Boolean.TRUE, null);
        }
    }
}
