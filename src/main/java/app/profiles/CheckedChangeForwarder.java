/*
 * Forwards checkbox and chip check changes, with kind deciding what target is. With kind 0 the
 * target is OnboardingActivity, and the checked state directly enables or disables its agree
 * button. Any other kind treats the target as a Chip and passes the event to that chip's internal
 * listener.
 */
package app.profiles;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.ixtavan.browser.ui.OnboardingActivity;

import app.databinding.OnboardingBinding;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * Unlike the sibling callback classes, this constructor takes target first and kind second.
     */
    public CheckedChangeForwarder(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                KeyEvent.Callback callback = this.target;
                // Only the activity's late-initialized binding is needed; reading it before setup
                // throws.
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                OnboardingBinding onboardingBinding = ((OnboardingActivity) callback).binding;
                if (onboardingBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Continue (the legal step's btn_agree, kept as agreeButton) stays enabled only
                // while the box is checked.
                onboardingBinding.agreeButton.setEnabled(isChecked);
                return;
            default:
                Chip chip = (Chip) this.target;
                // When the chip has no internal listener, the change is silently ignored.
                CompoundButton.OnCheckedChangeListener chipListener = chip.onCheckedChangeListenerInternal;
                if (chipListener != null) {
                    chipListener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}
