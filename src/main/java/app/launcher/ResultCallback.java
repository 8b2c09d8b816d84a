/*
 * Stores an int kind and implements ActivityResultCallback with an empty onActivityResult, so any
 * result delivered to it is dropped.
 */
package app.launcher;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result callback chosen by kind. Kind 5 takes the answer to the notification-permission request
 * and needs nothing more: the system keeps the answer.
 */
public final class ResultCallback implements ActivityResultCallback {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
    }
}
