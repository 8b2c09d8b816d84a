/*
 * A plain holder whose untyped fields stay null until the screen assigns them; readers cast each
 * field to its view type.
 */
package bindings;

/**
 * The views of the profiles screen, filled by ProfilesActivity after inflating its layout.
 */
public final class ProfilesBinding {
    public Object addButton;
    public Object compatLabel;
    public Object recyclerView;
    public Object toolbar;
}
