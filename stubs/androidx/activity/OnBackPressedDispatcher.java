// Stand-in for androidx.activity.OnBackPressedDispatcher (AndroidX activity): a back press goes to
// the most recently added enabled callback; with none enabled, the fallback runs (the activity's
// own onBackPressed, which finishes it).
package androidx.activity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;
    private final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(OnBackPressedCallback onBackPressedCallback) {
        // Only appends; the library also hooks the callback's removal and enabled changes to this
        // dispatcher.
        callbacks.add(onBackPressedCallback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }

    /**
     * Called when a callback's enabled flag changes. The library re-registers its platform back
     * callback here; this stand-in reads the flags on each back press, so there is nothing to do.
     */
    public void updateEnabledCallbacks() {
    }
}
