/*
 * Each host owns its own registry. register appends with no duplicate check, and a
 * DispatcherObserver only pairs a dispatcher with its host.
 */
package host

/**
 * Merged library code that no screen reaches (TaskRunnable kind 6): a component that registers a
 * DispatcherObserver for its EventDispatcher. Only what TaskRunnable uses.
 */
open class ComponentHost {
    val registry = ObserverRegistry()
}

class ObserverRegistry {
    val observers = ArrayList<Any>()

    fun register(observer: Any) {
        observers.add(observer)
    }
}

class EventDispatcher

class DispatcherObserver(val dispatcher: EventDispatcher, val host: ComponentHost)
