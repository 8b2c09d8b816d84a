/*
 * Holds the onboarding screen's eleven views as final references, set once through a constructor
 * whose parameters follow the field order; nothing here looks views up or checks them.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixtavan.browser.ui.AvatarView;

/**
 * Views of the onboarding screen, named after their ids: the legal step's terms and privacy links,
 * its continue (agreeButton, btn_agree) and exit (declineButton, btn_decline); the account step's
 * sign-in and skip buttons.
 */
public final class OnboardingBinding {
    public final ScrollView root;
    public final AvatarView avatar;
    public final MaterialButton agreeButton;
    /**
     * declineButton and skipButton are plain TextViews rather than MaterialButtons, so only
     * TextView's methods apply to them.
     */
    public final TextView declineButton;
    public final MaterialButton signInButton;
    public final TextView skipButton;
    public final MaterialCheckBox consentCheckBox;
    public final TextView privacyLink;
    public final TextView termsLink;
    public final LinearLayout accountStep;
    public final LinearLayout legalStep;

    public OnboardingBinding(ScrollView root, AvatarView avatar, MaterialButton agreeButton, TextView declineButton,
            MaterialButton signInButton, TextView skipButton, MaterialCheckBox consentCheckBox, TextView privacyLink,
            TextView termsLink, LinearLayout accountStep, LinearLayout legalStep) {
        this.root = root;
        this.avatar = avatar;
        this.agreeButton = agreeButton;
        this.declineButton = declineButton;
        this.signInButton = signInButton;
        this.skipButton = skipButton;
        this.consentCheckBox = consentCheckBox;
        this.privacyLink = privacyLink;
        this.termsLink = termsLink;
        this.accountStep = accountStep;
        this.legalStep = legalStep;
    }
}
