// Stand-in for com.google.android.gms.common.api.internal.RemoteCall (Google Play services), which
// TaggedDispatcher's merged, unreached branch implements.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public interface RemoteCall<A, R> {
    void accept(A client, TaskCompletionSource<R> source);
}
