package app.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixtavan.browser.ui.AvatarView;

/**
 * Views of the onboarding screen. The field names are the ones the screen uses; skipButton is the
 * legal step's continue button (btn_agree).
 */
public final class OnboardingBinding {
    public final ScrollView root;
    public final AvatarView avatar;
    public final MaterialButton skipButton;
    public final TextView backText;
    public final MaterialButton termsButton;
    public final TextView privacyText;
    public final MaterialCheckBox consentCheckBox;
    public final TextView signInText;
    public final TextView acceptText;
    public final LinearLayout accountStep;
    public final LinearLayout legalStep;

    public OnboardingBinding(ScrollView root, AvatarView avatar, MaterialButton skipButton, TextView backText,
            MaterialButton termsButton, TextView privacyText, MaterialCheckBox consentCheckBox, TextView signInText,
            TextView acceptText, LinearLayout accountStep, LinearLayout legalStep) {
        this.root = root;
        this.avatar = avatar;
        this.skipButton = skipButton;
        this.backText = backText;
        this.termsButton = termsButton;
        this.privacyText = privacyText;
        this.consentCheckBox = consentCheckBox;
        this.signInText = signInText;
        this.acceptText = acceptText;
        this.accountStep = accountStep;
        this.legalStep = legalStep;
    }
}
