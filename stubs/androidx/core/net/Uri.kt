// Stand-in for the androidx.core.net toUri extension (AndroidX core-ktx, Uri.kt): parses the string
// into an android.net.Uri.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
