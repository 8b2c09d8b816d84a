package app.connection;

import android.content.ServiceConnection;

/** A service connection that ServiceBinder binds and unbinds. */
public interface ManagedConnection extends ServiceConnection {
}
