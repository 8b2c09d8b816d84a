// Stand-in for androidx.core.view.accessibility.AccessibilityNodeProviderCompat (AndroidX core): a node
// provider whose framework AccessibilityNodeProvider (getProvider) asks this one; by default it
// creates no node, finds no focus and performs no action.
package androidx.core.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityNodeProviderCompat {
    /**
     * Forwards only node creation, focus search and actions; the library's provider also forwards
     * text search and extra data, which stay at the framework defaults here.
     */
    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat info = AccessibilityNodeProviderCompat.this.createAccessibilityNodeInfo(virtualViewId);
            return info == null ? null : info.unwrap();
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfoCompat info = AccessibilityNodeProviderCompat.this.findFocus(focus);
            return info == null ? null : info.unwrap();
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return AccessibilityNodeProviderCompat.this.performAction(virtualViewId, action, arguments);
        }
    };

    public AccessibilityNodeProvider getProvider() {
        return provider;
    }

    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
