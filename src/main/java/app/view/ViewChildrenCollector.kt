package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Lazily yields [view] itself and then, when it is a ViewGroup, every view beneath it.
 */
class ViewChildrenCollector(
    private val view: View,
) {

    fun collect(): Sequence<View> = sequence {
        // The root always comes before its descendants, and a plain View yields only itself.
        yield(view)
        if (view is ViewGroup) {
            yieldAll(ViewTreeIterator(ChildIterator(0, view)))
        }
    }
}
