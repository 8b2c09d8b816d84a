/*
 * TaskQueue leaves scheduleNext to subclasses. ContextTask keeps a context and a kind, but its run
 * returns at once.
 */
package tasks

import android.content.Context

/**
 * Merged library code that no screen reaches: a queue of tasks run one after another, which
 * TaskRunnable kind 7 advances once a task is done.
 */
abstract class TaskQueue {
    abstract fun scheduleNext()
}

/** Posted by TaskRunnable's default kind with a delay; this build has no work for it. */
class ContextTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {}
}
