// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX appcompat, with the parts of
// androidx.activity.ComponentActivity it inherits): night mode from AppCompatDelegate,
// registerForActivityResult handing results back through an ActivityResultRegistry (as the project's
// own app.launcher.ResultLauncher), the OnBackPressedDispatcher, and a lifecycle for lifecycleScope.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.launcher.ResultLauncher;

public class AppCompatActivity extends Activity implements LifecycleOwner {
    private final AppCompatDelegate delegate = new AppCompatDelegate(this);
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Runs the framework's onBackPressed directly; the library's fallback swallows the
     * IllegalStateException thrown after onSaveInstanceState.
     */
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());
    private int nextLocalRequestCode;

    private final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry() {
        @Override
        public void dispatch(int requestCode, ActivityResultContract contract, Object input) {
            AppCompatActivity activity = AppCompatActivity.this;
            ActivityResultContract.SynchronousResult synchronousResult = contract.getSynchronousResult(activity, input);
            if (synchronousResult != null) {
                new Handler(Looper.getMainLooper()).post(() -> dispatchResult(requestCode, synchronousResult.getValue()));
                return;
            }
            Intent intent = contract.createIntent(activity, input);
            if (ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
                // Calls the framework directly; the library uses
                // ActivityCompat.requestPermissions, which rejects empty permission names.
                activity.requestPermissions(permissions == null ? new String[0] : permissions, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        int night = AppCompatDelegate.nightBits();
        if (night != 0) {
            Configuration override = new Configuration();
            override.fontScale = 0;
            override.uiMode = night;
            applyOverrideConfiguration(override);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.addActiveDelegate();
        // Only CREATED and DESTROYED are ever set; the library's lifecycle also reaches STARTED
        // and RESUMED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy() {
        delegate.removeActiveDelegate();
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    public final ResultLauncher registerForActivityResult(ActivityResultContract<?, ?> contract, ActivityResultCallback<?> callback) {
        // Uses the registry without this lifecycle; the library throws once the activity is
        // STARTED and unregisters the key on destroy.
        return activityResultRegistry.register("activity_rq#" + nextLocalRequestCode++, contract, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent data = new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        if (!activityResultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
