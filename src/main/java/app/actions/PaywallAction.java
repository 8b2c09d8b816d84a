/*
 * Pairs a button label with the Function0 that ClickListener kind 9 invokes on a tap; both are
 * fixed at construction.
 */
package app.actions;

import kotlin.jvm.functions.Function0;

/**
 * A paywall button: its label and what a tap runs.
 */
public final class PaywallAction {
    public final String label;
    public final Function0 action;

    public PaywallAction(String label, Function0 action) {
        this.label = label;
        this.action = action;
    }
}
