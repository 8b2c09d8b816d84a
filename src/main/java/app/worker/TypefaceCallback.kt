/*
 * Declares a single callback that receives a typeface, which may be null.
 */
package app.worker

import android.graphics.Typeface

/** Merged library code that no screen reaches: told of a loaded typeface by TaskRunnable kind 0. */
interface TypefaceCallback {
    fun onTypefaceLoaded(typeface: Typeface?)
}
