// Stand-in for androidx.activity.result.ActivityResultLauncher (AndroidX activity): the base of the
// project's own app.launcher.ResultLauncher, which launches through launch(input).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void unregister();
}
