// Stand-in for androidx.lifecycle.Lifecycle, its coroutineScope extension and LifecycleCoroutineScope
// (AndroidX lifecycle): the scope runs on Dispatchers.Main.immediate and is cancelled once the state
// reaches DESTROYED.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class Lifecycle {
    internal var internalScope: LifecycleCoroutineScope? = null

    abstract val currentState: State

    enum class State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }
}

/**
 * Cancels at once if already DESTROYED, later only through LifecycleRegistry; the library instead
 * registers a lifecycle observer that cancels it.
 */
val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() = internalScope ?: LifecycleCoroutineScope(this, SupervisorJob() + Dispatchers.Main.immediate).also {
        internalScope = it
        if (currentState == Lifecycle.State.DESTROYED) it.cancel()
    }

class LifecycleCoroutineScope internal constructor(
    val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope
