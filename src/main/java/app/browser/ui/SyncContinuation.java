/*
 * Continuation for ProfileHelper.checkSessionCookies: on resume it stores the result, sets the top
 * bit of state, which is Integer.MIN_VALUE, and calls checkSessionCookies again with itself as the
 * only non-null argument.
 */
package app.browser.ui;

import android.content.Context;

import app.browser.storage.Profile;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public Context context;
    public String text;
    public Profile entry;
    public Object result;
    public int state;
    public final ProfileHelper owner;

    public SyncContinuation(ProfileHelper profileHelper, ContinuationImpl continuation) {
        super(continuation);
        this.owner = profileHelper;
    }

    
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.checkSessionCookies(null, null, this);
    }
}
