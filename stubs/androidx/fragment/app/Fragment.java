// Stand-in for androidx.fragment.app.Fragment (AndroidX fragment): the type FragmentStore looks up; the
// app adds no fragments.
package androidx.fragment.app;

public class Fragment {
}
