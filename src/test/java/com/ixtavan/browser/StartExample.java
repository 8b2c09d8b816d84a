/*
 * Launches the app's main screen under Robolectric the way a device would and prints what ends up
 * on screen. An empty url property selects a launcher intent; any other value selects a view
 * intent for that link. If the first activity finishes and has started another, a second activity
 * is built from that started intent and replaces it, so the printout describes the screen actually
 * left showing. For the main screen it prints the address bar, tab count and loaded URL; for any
 * other screen it prints the intent's data link and every visible, non-empty text.
 */
package com.ixtavan.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtavan.browser.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app in its host, Robolectric, as a launcher does (with the link given as
 * -Durl=…, if any) and prints what the screen shows. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // An absent property falls back to the empty string, which selects the launcher intent
        // below.
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The launcher activity may hand over to another screen (onboarding on a first start).
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both checks are needed: an activity that has started another but is not finishing stays
        // as the shown screen.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        // Runs the tasks posted to the main looper during setup, so the values printed below
        // include their effects.
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            WebView webView = main.getCurrentWebView();
            System.out.println("address bar: " + main.getBinding().addressInput.getText());
            System.out.println("tabs: " + main.getBinding().tabCount.getText());
            // There may be no current WebView; that case prints an empty value rather than
            // failing.
            System.out.println("loaded: " + (webView == null ? "" : webView.getUrl()));
        } else {
            System.out.println("link: " + activity.getIntent().getDataString());
            printTexts(activity.getWindow().getDecorView());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Expects an explicit intent: the class is loaded by the component's class name, and a
            // missing class becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible stops the walk for its whole subtree, so text inside a hidden
        // container is never printed, even if the child itself is marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
