// Stand-in for androidx.lifecycle.LifecycleOwner and its lifecycleScope extension (AndroidX lifecycle,
// LifecycleOwner.kt): the owner's coroutine scope, on Dispatchers.Main, cancelled when it is destroyed.
package androidx.lifecycle

interface LifecycleOwner {
    val lifecycle: Lifecycle
}

val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
