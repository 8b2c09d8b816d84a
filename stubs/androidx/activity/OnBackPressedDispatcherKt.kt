// Stand-in for the androidx.activity addCallback extension (AndroidX activity,
// OnBackPressedDispatcher.kt): wraps a lambda in an OnBackPressedCallback and adds it. The owner is
// the activity that holds the dispatcher, so the callback lives as long as the dispatcher does.
@file:JvmName("OnBackPressedDispatcherKt")

package androidx.activity

import androidx.lifecycle.LifecycleOwner

fun OnBackPressedDispatcher.addCallback(
    owner: LifecycleOwner? = null,
    enabled: Boolean = true,
    onBackPressed: OnBackPressedCallback.() -> Unit,
): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    // Ignores owner; the library registers the callback only while the owner is started.
    addCallback(callback)
    return callback
}
