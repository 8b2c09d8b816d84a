package app.launcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Launcher bound to one registry key and contract. Both kind branches run the same steps: look up
 * the request code, mark the key pending, dispatch.
 */
public final class ResultLauncher extends ActivityResultLauncher {
    public final int kind;
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultContract contract;

    public ResultLauncher(ActivityResultRegistry registry, String key, ActivityResultContract contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public final void launch(Object input) {
        switch (this.kind) {
            case 0:
                ActivityResultRegistry launchRegistry = this.registry;
                LinkedHashMap keyToCode = launchRegistry.keyToCode;
                String launchKey = this.key;
                // A key with no stored code falls through to the IllegalStateException below
                // instead of dispatching.
                Object code = keyToCode.get(launchKey);
                ActivityResultContract launchContract = this.contract;
                if (code != null) {
                    // The stored code is read as a Number, so any numeric boxed type works here.
                    int requestCode = ((Number) code).intValue();
                    ArrayList pendingKeys = launchRegistry.pendingKeys;
                    // The key is added to pendingKeys before dispatch. If dispatch throws, it is
                    // removed again and the exception is rethrown, so a failed launch leaves no
                    // pending entry.
                    pendingKeys.add(launchKey);
                    try {
                        launchRegistry.dispatch(requestCode, launchContract, input);
                        return;
                    } catch (Exception e) {
                        pendingKeys.remove(launchKey);
                        throw e;
                    }
                }
                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + launchContract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
            default:
                ActivityResultRegistry launchRegistry2 = this.registry;
                LinkedHashMap keyToCode2 = launchRegistry2.keyToCode;
                String launchKey2 = this.key;
                Object code2 = keyToCode2.get(launchKey2);
                ActivityResultContract launchContract2 = this.contract;
                if (code2 != null) {
                    int requestCode2 = ((Number) code2).intValue();
                    ArrayList pendingKeys2 = launchRegistry2.pendingKeys;
                    pendingKeys2.add(launchKey2);
                    try {
                        launchRegistry2.dispatch(requestCode2, launchContract2, input);
                        return;
                    } catch (Exception e) {
                        pendingKeys2.remove(launchKey2);
                        throw e;
                    }
                }
                throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + launchContract2 + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
    }

    @Override
    public void unregister() {
        // Delegates removal to the registry by this launcher's key.
        this.registry.unregister(this.key);
    }
}
