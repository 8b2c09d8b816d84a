/*
 * Gives a view an outline with rounded corners, using a radius of 11 times the display density.
 * For example, a density of 2.0 gives a 22-pixel radius.
 */
package app.profiles;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedOutlineProvider extends ViewOutlineProvider {

    public final float density;

    public RoundedOutlineProvider(float density) {
        this.density = density;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 11 * this.density);
    }
}
