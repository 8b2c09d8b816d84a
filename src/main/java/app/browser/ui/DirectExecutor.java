/*
 * Executor that runs each task at once on the calling thread; both type values behave the same,
 * and anything the task throws reaches the caller of execute.
 */
package app.browser.ui;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int type;

    public DirectExecutor(int type) {
        this.type = type;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.type) {
            case 0:
                runnable.run();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
