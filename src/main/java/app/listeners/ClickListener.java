/*
 * onClick dispatches by kind and casts target to the type that kind expects, so each kind must be
 * paired with a target of that type.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import app.actions.PaywallAction;
import kotlin.jvm.functions.Function0;

/**
 * One click listener for several screens, chosen by kind: 3, 5, 6, 8 and 10 finish the target
 * activity (toolbar back of bookmarks, history, legal, passwords, site settings), 7 runs the target
 * Function0, 9 runs the target PaywallAction.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 7:
                ((Function0) this.target).invoke();
                return;
            case 9:
                ((PaywallAction) this.target).action.invoke();
                return;
            // Any kind other than 7 or 9 lands here, so kind 3 or any unknown value finishes the
            // target, which must then be an Activity.
            default:
                ((Activity) this.target).finish();
                return;
        }
    }
}
