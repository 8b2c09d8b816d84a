/*
 * Runs OnboardingActivity under Robolectric and checks its two steps, legal consent and then the
 * account choice, along with the "rapid_app" prefs it writes. It also checks that it hands the
 * user on to MainActivity, keeping any link it was started with. mainLoads builds MainActivity
 * from the intent onboarding started and reads its first loaded URL. That proves the whole path
 * from a first-launch link to a loaded tab.
 */
package com.ixtavan.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.ixtavan.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /**
     * The same preference file MainActivity reads to decide whether onboarding is done.
     */
    private static SharedPreferences app() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rapid_app", 0);
    }

    private static OnboardingActivity open(Intent intent) {
        return Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
    }

    /**
     * An accepted legal version alone makes onboarding open at the account step.
     */
    private static OnboardingActivity openAtAccountStep() {
        app().edit().putInt("legal_version", 1).commit();
        return open(null);
    }

    /** Starts the main screen as onboarding asked and returns the URL its tab loaded. */
    private static String mainLoads(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The prefs written by onboarding let this MainActivity stay open, so its current tab
        // holds the handed-on URL.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        return shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
    }

    @Test
    public void acceptWorksOnlyOnceTheConsentBoxIsTicked() {
        OnboardingActivity activity = open(null);
        View accept = activity.findViewById(R.id.btn_agree);
        assertEquals(View.VISIBLE, activity.binding.legalStep.getVisibility());
        assertEquals(View.GONE, activity.binding.accountStep.getVisibility());
        // Accept is disabled until the box is ticked, and unticking disables it again.
        assertFalse(accept.isEnabled());

        activity.binding.consentCheckBox.performClick();
        assertTrue(accept.isEnabled());
        activity.binding.consentCheckBox.performClick();
        assertFalse(accept.isEnabled());
        activity.binding.consentCheckBox.performClick();
        // Taken before the click, so the stored acceptance time must be no earlier than this.
        long before = System.currentTimeMillis();
        accept.performClick();

        assertEquals(1, app().getInt("legal_version", 0));
        assertTrue(app().getLong("legal_accepted_at", 0) >= before);
        assertEquals(View.GONE, activity.binding.legalStep.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.accountStep.getVisibility());
    }

    @Test
    public void signInRecordsTheStepAndOpensGoogleSignInInTheMainScreen() {
        OnboardingActivity activity = openAtAccountStep();
        activity.findViewById(R.id.btn_google_sign_in).performClick();

        assertTrue(app().getBoolean("account_step_done", false));
        assertTrue(activity.isFinishing());
        // Sign-in finishes onboarding and has MainActivity open a sign-in page in its tab.
        assertTrue(mainLoads(shadowOf(activity).getNextStartedActivity()).startsWith("https://accounts.google.com/ServiceLogin?"));
    }

    @Test
    public void skipRecordsTheStepAndOpensTheMainScreenWithTheLink() {
        // A first start with a link goes to onboarding, which hands the link on once done.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/"))).setup().get();
        // Starts onboarding with the exact intent MainActivity forwarded, which carries the link.
        OnboardingActivity activity = open(shadowOf(first).getNextStartedActivity());
        activity.binding.consentCheckBox.performClick();
        activity.findViewById(R.id.btn_agree).performClick();
        activity.findViewById(R.id.btn_skip).performClick();

        assertTrue(app().getBoolean("account_step_done", false));
        assertTrue(activity.isFinishing());
        assertEquals("https://link.example/", mainLoads(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheLegalPages() {
        OnboardingActivity activity = open(null);
        activity.findViewById(R.id.link_terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.link_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals(LegalActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms", terms.getStringExtra("doc"));
        assertEquals(LegalActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("doc"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backLeavesTheApp() {
        OnboardingActivity activity = open(null);
        // Back closes onboarding without recording consent.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, app().getInt("legal_version", 0));
    }

    @Test
    public void theStepShownFollowsWhatIsRecorded() {
        // The account step alone does not skip the legal one.
        app().edit().putBoolean("account_step_done", true).commit();
        // Only the legal step shows, and nothing is started.
        OnboardingActivity legal = open(null);
        assertEquals(View.VISIBLE, legal.binding.legalStep.getVisibility());
        assertNull(shadowOf(legal).getNextStartedActivity());

        // Accepted terms without the account step resume at the account step.
        app().edit().clear().putInt("legal_version", 1).commit();
        OnboardingActivity account = open(null);
        assertEquals(View.GONE, account.binding.legalStep.getVisibility());
        assertEquals(View.VISIBLE, account.binding.accountStep.getVisibility());

        // With both recorded, onboarding goes straight on, link and all.
        app().edit().putBoolean("account_step_done", true).commit();
        // Both steps recorded: onboarding finishes at once and passes the link straight to
        // MainActivity.
        OnboardingActivity done = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://again.example/")));
        assertTrue(done.isFinishing());
        assertEquals("https://again.example/", mainLoads(shadowOf(done).getNextStartedActivity()));
    }
}
