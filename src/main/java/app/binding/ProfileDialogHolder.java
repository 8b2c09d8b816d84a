/*
 * Keeps the new-profile dialog's three views together as untyped Object references, set once with
 * an int kind; nothing in this class reads kind or checks the views' types.
 */
package app.binding;

/**
 * The views of the new-profile dialog: its root layout, the colour swatch row and the name field.
 */
public final class ProfileDialogHolder {
    public final int kind;
    public final Object layout;
    public final Object swatchRow;
    public final Object input;

    public ProfileDialogHolder(Object layout, Object swatchRow, Object input, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.swatchRow = swatchRow;
        this.input = input;
    }
}
