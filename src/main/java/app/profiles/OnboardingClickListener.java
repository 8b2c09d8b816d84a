/*
 * Runs the click actions of the onboarding screens, with kind picking the action. Kinds 0 and 1
 * open LegalActivity with the terms or privacy document, and kind 2 closes the task. Kind 3
 * records acceptance and moves to step 1, kind 4 opens a sign-in page in MainActivity, and any
 * other kind skips that step. Kinds 3 and above write their flags to the rapid_app shared
 * preferences before navigating.
 */
package app.profiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtavan.browser.ui.LegalActivity;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.ui.OnboardingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingClickListener implements View.OnClickListener {
    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private final void exitOnboarding(View view) {
        this.activity.finishAffinity();
    }

    private final void openTerms(View view) {
        this.activity.startActivity(new Intent(this.activity, (Class<?>) LegalActivity.class).putExtra("doc", "terms"));
    }

    private final void openPrivacy(View view) {
        this.activity.startActivity(new Intent(this.activity, (Class<?>) LegalActivity.class).putExtra("doc", "privacy"));
    }

    private final void acceptLegal(View view) {
        OnboardingActivity onboardingActivity = this.activity;
        Intrinsics.checkNotNullParameter(onboardingActivity, "context");
        Context applicationContext = onboardingActivity.getApplicationContext();
        // commit() writes synchronously, so legal_version 1 and the acceptance time are stored
        // before showStep(1) runs.
        applicationContext.getSharedPreferences("rapid_app", Context.MODE_PRIVATE).edit().putInt("legal_version", 1).putLong("legal_accepted_at", System.currentTimeMillis()).commit();
        this.activity.showStep(1);
    }

    private final void openAccountLogin(View view) {
        OnboardingActivity onboardingActivity = this.activity;
        Context applicationContext = onboardingActivity.getApplicationContext();
        applicationContext.getSharedPreferences("rapid_app", Context.MODE_PRIVATE).edit().putBoolean("account_step_done", true).commit();
        // The account step is marked done before leaving. MainActivity is opened with a VIEW
        // action on a fixed sign-in page, and onboarding finishes.
        this.activity.startActivity(new Intent(this.activity, (Class<?>) MainActivity.class).setAction("android.intent.action.VIEW").setData(Uri.parse("https://accounts.google.com/ServiceLogin?continue=https%3A%2F%2Fwww.google.com%2F")));
        this.activity.finish();
    }

    private final void skipAccount(View view) {
        OnboardingActivity onboardingActivity = this.activity;
        Context applicationContext = onboardingActivity.getApplicationContext();
        // Skipping also sets account_step_done, so both paths leave the same flag before openMain.
        applicationContext.getSharedPreferences("rapid_app", Context.MODE_PRIVATE).edit().putBoolean("account_step_done", true).commit();
        this.activity.openMain();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                openTerms(view);
                break;
            case 1:
                openPrivacy(view);
                break;
            case 2:
                exitOnboarding(view);
                break;
            case 3:
                acceptLegal(view);
                break;
            case 4:
                openAccountLogin(view);
                break;
            default:
                skipAccount(view);
                break;
        }
    }
}
