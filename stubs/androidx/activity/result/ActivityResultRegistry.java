// Stand-in for androidx.activity.result.ActivityResultRegistry (AndroidX activity): gives each
// registered key a request code, launches through dispatch (the library's onLaunch) and hands a
// result back to the key's callback, parsed by its contract, once the key has been launched.
// keyToCode and pendingKeys are the library's keyToRc and launchedKeys, under the names that
// app.launcher.ResultLauncher reads.
package androidx.activity.result;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import app.launcher.ResultLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class ActivityResultRegistry {
    public final LinkedHashMap<String, Integer> keyToCode = new LinkedHashMap<>();
    public final ArrayList<String> pendingKeys = new ArrayList<>();
    private final HashMap<Integer, String> codeToKey = new HashMap<>();
    private final HashMap<String, ActivityResultCallback> keyToCallback = new HashMap<>();
    private final HashMap<String, ActivityResultContract> keyToContract = new HashMap<>();
    private int nextRequestCode = 0x10000;

    /** Starts the contract's request under requestCode; the result comes back via dispatchResult. */
    public abstract void dispatch(int requestCode, ActivityResultContract contract, Object input);

    public final ResultLauncher register(String key, ActivityResultContract contract, ActivityResultCallback callback) {
        Integer code = keyToCode.get(key);
        if (code == null) {
            // Codes count up from 0x10000; the library picks random unused codes from that value
            // up.
            code = nextRequestCode++;
            keyToCode.put(key, code);
            codeToKey.put(code, key);
        }
        keyToCallback.put(key, callback);
        keyToContract.put(key, contract);
        return new ResultLauncher(this, key, contract, 0);
    }

    public final void unregister(String key) {
        if (!pendingKeys.contains(key)) {
            Integer code = keyToCode.remove(key);
            if (code != null) {
                codeToKey.remove(code);
            }
        }
        keyToCallback.remove(key);
        keyToContract.remove(key);
    }

    /** Hands a result Intent to the callback registered under requestCode; false for an unknown code. */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        ActivityResultContract contract = keyToContract.get(key);
        if (contract != null) {
            deliver(key, contract.parseResult(resultCode, data));
        }
        return true;
    }

    /** Hands an already known result (a contract's synchronous result) to its callback. */
    public final boolean dispatchResult(int requestCode, Object result) {
        String key = codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        deliver(key, result);
        return true;
    }

    private void deliver(String key, Object result) {
        ActivityResultCallback callback = keyToCallback.get(key);
        // A result that finds no callback is dropped here; the library stores it as pending and
        // hands it to the next callback registered under the key.
        if (callback != null && pendingKeys.remove(key)) {
            callback.onActivityResult(result);
        }
    }
}
