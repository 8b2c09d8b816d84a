package app.state;

public final class ConfigSlot {
    public SearchEngine current;
    public boolean busy;
    public boolean ready;

    /** Waits while busy, stores the new value and, once ready, activates it outside the lock. */
    public void update(SearchEngine next) {
        synchronized (this) {
            while (busy) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                    // keep waiting until the busy flag clears
                }
            }
            // Same instance: nothing is stored and activate is not called again.
            if (current == next) {
                return;
            }
            current = next;
            if (!ready) {
                return;
            }
        }
        // Called after leaving the monitor; a value stored while not ready is never activated
        // here.
        next.activate();
    }
}
