/*
 * Runs first-launch onboarding. It inflates the layout and checks that every required view exists.
 * If the stored preferences show both steps are done (legal_version at least 1 and
 * account_step_done true), it forwards straight to MainActivity. Otherwise it shows whichever step
 * is still pending and attaches listeners to the consent checkbox, the links and the buttons.
 * showStep switches between the two step panels, and openMain hands over to MainActivity with any
 * data the launching intent carried.
 */
package com.ixtavan.browser.ui;

import app.browser.storage.Profile;

import app.databinding.OnboardingBinding;

import app.profiles.ActivityCallbacks;
import app.profiles.CheckedChangeForwarder;
import app.profiles.OnboardingClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixtavan.browser.R;

public final class OnboardingActivity extends AppCompatActivity {
    /**
     * showStep reads this field, so it must not be called before onCreate assigns it.
     */
    public OnboardingBinding binding;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        View view = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        // id always holds the view currently being looked up, so when a lookup fails the exception
        // after the block names exactly that view.
        int id = R.id.account_avatar;
        // Look up the layout's views; the first missing one is reported by its id.
        lookup: {
            AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(view, id);
            if (avatar == null) break lookup;
            // account_message and account_progress must exist in the layout but are not kept in
            // the binding.
            id = R.id.account_message;
            if ((TextView) ViewBindings.findChildViewById(view, id) == null) break lookup;
            id = R.id.account_progress;
            if ((ProgressBar) ViewBindings.findChildViewById(view, id) == null) break lookup;
            id = R.id.btn_agree;
            MaterialButton agreeButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (agreeButton == null) break lookup;
            id = R.id.btn_decline;
            TextView declineText = (TextView) ViewBindings.findChildViewById(view, id);
            if (declineText == null) break lookup;
            id = R.id.btn_google_sign_in;
            MaterialButton signInButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (signInButton == null) break lookup;
            id = R.id.btn_skip;
            TextView skipText = (TextView) ViewBindings.findChildViewById(view, id);
            if (skipText == null) break lookup;
            id = R.id.checkbox_consent;
            MaterialCheckBox consentCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(view, id);
            if (consentCheckBox == null) break lookup;
            id = R.id.link_privacy;
            TextView privacyLink = (TextView) ViewBindings.findChildViewById(view, id);
            if (privacyLink == null) break lookup;
            id = R.id.link_terms;
            TextView termsLink = (TextView) ViewBindings.findChildViewById(view, id);
            if (termsLink == null) break lookup;
            id = R.id.step_account;
            LinearLayout accountStep = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (accountStep == null) break lookup;
            id = R.id.step_legal;
            LinearLayout legalStep = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (legalStep == null) break lookup;

            ScrollView root = (ScrollView) view;
            binding = new OnboardingBinding(root, avatar, agreeButton, declineText, signInButton, skipText,
                    consentCheckBox, privacyLink, termsLink, accountStep, legalStep);
            setContentView(root);
            // Onboarding counts as finished only when both conditions hold. For example,
            // legal_version 1 with account_step_done false falls through and the account step is
            // shown.
            boolean onboarded = getApplicationContext().getSharedPreferences("rapid_app", MODE_PRIVATE).getInt("legal_version", 0) >= 1
                    && getApplicationContext().getSharedPreferences("rapid_app", MODE_PRIVATE).getBoolean("account_step_done", false);
            // Returning here skips the preview avatar and every listener registration, since
            // openMain finishes this activity right away.
            if (onboarded) { openMain(); return; }
            binding.avatar.setProfile(new Profile("preview", "R", "#FF6B00", null, null, null));
            // Step 0 is the legal panel and step 1 the account panel. With legal_version 0, or no
            // stored value, the legal step is shown; with 1 or higher, the account step is shown.
            showStep(getApplicationContext().getSharedPreferences("rapid_app", MODE_PRIVATE).getInt("legal_version", 0) >= 1 ? 1 : 0);
            OnBackPressedDispatcherKt.addCallback(getOnBackPressedDispatcher(), this, true, new ActivityCallbacks(0, this));
            binding.consentCheckBox.setOnCheckedChangeListener(new CheckedChangeForwarder(this, 0));
            binding.termsLink.setOnClickListener(new OnboardingClickListener(this, 0));
            binding.privacyLink.setOnClickListener(new OnboardingClickListener(this, 1));
            binding.declineButton.setOnClickListener(new OnboardingClickListener(this, 2));
            binding.agreeButton.setOnClickListener(new OnboardingClickListener(this, 3));
            binding.signInButton.setOnClickListener(new OnboardingClickListener(this, 4));
            binding.skipButton.setOnClickListener(new OnboardingClickListener(this, 5));
            return;
        }
        // Reached only through break lookup; getResourceName turns the failing id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final void openMain() {
        var intent = new Intent(this, MainActivity.class);
        // Any data URI on the intent that started onboarding is passed on with ACTION_VIEW, so
        // MainActivity receives it as a view request.
        if (getIntent().getData() != null) { intent.setData(getIntent().getData()); intent.setAction(Intent.ACTION_VIEW); }
        startActivity(intent);
        // finish closes onboarding so going back from MainActivity does not return here.
        finish();
    }

    /**
     * Any value other than 0 or 1 hides both panels.
     */
    public final void showStep(int step) {
        binding.legalStep.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        binding.accountStep.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
    }
}
