/*
 * Deferred value supplier whose id chooses what invoke produces: id 0 reads the password_bridge.js
 * asset of the bridge's activity as UTF-8 text, and any other id returns ProfileStore.getActive
 * for the profiles activity. Failures, checked ones included, leave invoke unchanged through
 * sneakyThrow.
 */
package app.browser.ui;

import app.browser.storage.ProfileStore;
import autofill.PasswordBridge;
import com.ixtavan.browser.ui.ProfilesActivity;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class LazyLoader implements Function0 {
    public final int id;
    public final Object item;

    public LazyLoader(int id, Object item) {
        this.id = id;
        this.item = item;
    }


    @Override
    public final Object invoke() {
        try {
            int id = this.id;
            Object item = this.item;
            switch (id) {
                case 0:
                    // item must be a PasswordBridge, or the cast throws.
                    InputStream stream = ((PasswordBridge) item).activity.getAssets().open("password_bridge.js");
                    // If open returned null, this throws with the call named in the message.
                    Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                    InputStreamReader inputStreamReader = new InputStreamReader(stream, Charsets.UTF_8);
                    // 8192 is the reader's buffer size in characters.
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String readText;
                    try {
                        readText = TextStreamsKt.readText(bufferedReader);
                    } catch (Throwable failure) {
                        // Closes the reader, keeping the original failure as the primary exception
                        try {
                            throw failure;
                        } finally {
                            CloseableKt.closeFinally(bufferedReader, failure);
                        }
                    }
                    // Reached only when reading succeeded, so the reader is closed exactly once on
                    // each path.
                    bufferedReader.close();
                    return readText;
                default:
                    return ProfileStore.getActive((ProfilesActivity) item);
            }
        } catch (Throwable th) {
            // An IOException from opening or reading the asset leaves here as itself, not wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
