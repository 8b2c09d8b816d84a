// Stand-in for androidx.lifecycle.LifecycleRegistry (AndroidX lifecycle): the state an owner sets;
// reaching DESTROYED cancels the lifecycle's coroutine scope.
package androidx.lifecycle

import kotlinx.coroutines.cancel

/**
 * owner is ignored here; the library keeps a weak reference to it.
 */
class LifecycleRegistry(owner: LifecycleOwner) : Lifecycle() {
    override var currentState: State = State.INITIALIZED
        set(value) {
            field = value
            if (value == State.DESTROYED) internalScope?.cancel()
        }
}
