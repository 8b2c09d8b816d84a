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
 * kind 0 wraps db in a DatabaseHolder and throws if db is unset. Kind 1 submits the address bar.
 * Any other kind returns a raw resource as a PNG data URI string.
 */
public final class WebPageIconLoader implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public WebPageIconLoader(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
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
                    InputStream openRawResource = mainActivity.getResources().openRawResource(R.raw.logo);
                    try {
                        Intrinsics.checkNotNull(openRawResource);
                        // The buffer starts at 8192 bytes, or at available() if larger. This only
                        // presizes it, since the stream grows as needed.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, openRawResource.available()));
                        ByteStreamsKt.copyTo(openRawResource, byteArrayOutputStream, 8192);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
                        try {
                            openRawResource.close();
                            // Flag 2 is Base64.NO_WRAP, so the URI carries no line breaks. Every 3
                            // bytes become 4 characters.
                            return "data:image/png;base64," + Base64.encodeToString(byteArray, 2);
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
                                CloseableKt.closeFinally(openRawResource, th);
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
