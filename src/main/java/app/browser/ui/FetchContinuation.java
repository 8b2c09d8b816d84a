package app.browser.ui;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the saved state of a suspended refreshAccount call between suspension and resumption.
 */
public final class FetchContinuation extends ContinuationImpl {
    public Context context;
    public String text;
    public UserProfile profile;
    public Object result;
    public int state;
    public final ProfileHelper owner;

    public FetchContinuation(ProfileHelper profileHelper, ContinuationImpl continuation) {
        super(continuation);
        this.owner = profileHelper;
    }

    
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of state as a resume flag, then re-enters refreshAccount with this
        // object.
        this.state |= Integer.MIN_VALUE;
        return this.owner.refreshAccount(null, null, null, this);
    }
}
