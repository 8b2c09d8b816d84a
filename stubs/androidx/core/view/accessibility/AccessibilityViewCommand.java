// Stand-in for androidx.core.view.accessibility.AccessibilityViewCommand (AndroidX core): an
// accessibility action performed on a view.
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    /**
     * Empty here; the library's CommandArguments carries the action's argument Bundle.
     */
    abstract class CommandArguments {
    }
}
