// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (Google Play services); nothing
// reached calls a member of it.
package com.google.android.gms.tasks;

/**
 * Has none of the library's members.
 */
public class TaskCompletionSource<R> {
}
