// Stand-in for androidx.fragment.app.FragmentStore (AndroidX fragment): the fragments of a
// FragmentManager by their internal "who" id.
package androidx.fragment.app;

import java.util.HashMap;

public class FragmentStore {
    private final HashMap<String, Fragment> active = new HashMap<>();

    /**
     * Always null here, as nothing fills active; the library searches active fragments and their
     * children.
     */
    public Fragment findFragmentByWho(String who) {
        return active.get(who);
    }
}
