/*
 * Runnable that stores a kind value; run returns at once whatever that value is.
 */
package app.session;

public final class StartupTask implements Runnable {
    public final int kind;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Both variants are empty callbacks.
        switch (kind) {
            case 0:
                break;
            default:
                break;
        }
    }
}
