package app.profiles;

import android.util.Base64;

import app.browser.storage.BrowserDatabase;
import app.browser.storage.DatabaseHolder;
import com.ixtavan.browser.ui.MainActivity;
import com.ixtavan.browser.R;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Kind 0 wraps db in a DatabaseHolder and throws if db is unset. Kind 1 submits the address bar.
 * Any other kind returns a raw resource as a PNG data URI string.
 */
public final class WebPageIconLoader implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public WebPageIconLoader(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                BrowserDatabase browserDatabase = mainActivity.db;
                if (browserDatabase != null) {
                    return new DatabaseHolder(browserDatabase);
                }
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            case 1: {
                mainActivity.submitAddressBar();
                return Unit.INSTANCE;
            }
            default: {
                // Raw resource encoded as a PNG data URI; null on any failure
                try {
                    InputStream logoStream = mainActivity.getResources().openRawResource(R.raw.logo);
                    try {
                        Intrinsics.checkNotNull(logoStream);
                        // The buffer starts at 8192 bytes, or at available() if larger. This only
                        // presizes it, since the stream grows as needed.
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, logoStream.available()));
                        ByteStreamsKt.copyTo(logoStream, buffer, 8192);
                        byte[] bytes = buffer.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
                        try {
                            logoStream.close();
                            // NO_WRAP keeps line breaks out of the URI. Every 3
                            // bytes become 4 characters.
                            return "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                        } catch (Exception ignored) {
                            return null;
                        }
                    } catch (Throwable th) {
                        // Rethrowing here means exceptions end as null after closeFinally is given the
                        // stream and the first throwable. Errors that are not Exceptions propagate
                        // instead.
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            try {
                                CloseableKt.closeFinally(logoStream, th);
                                throw th2;
                            } catch (Exception ignored) {
                                return null;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
    }
}
