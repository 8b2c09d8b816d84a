/*
 * Rebuilds an IntentSenderRequest from a Parcel by reading its fields in the order they were
 * written; newArray lets Parcel make arrays of the type.
 */
package app.launcher;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of the launcher package; kind 1 reads an IntentSenderRequest back in the order
 * IntentSenderRequest.writeToParcel wrote it: sender, fill-in intent, mask, values.
 */
public final class ParcelCreator implements Parcelable.Creator<IntentSenderRequest> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public IntentSenderRequest createFromParcel(Parcel source) {
        IntentSender intentSender = source.readParcelable(IntentSender.class.getClassLoader());
        Intent fillInIntent = source.readParcelable(Intent.class.getClassLoader());
        // Java evaluates arguments left to right, so the first readInt is the mask and the second
        // the values, matching the write order.
        return new IntentSenderRequest(intentSender, fillInIntent, source.readInt(), source.readInt());
    }

    @Override
    public IntentSenderRequest[] newArray(int size) {
        return new IntentSenderRequest[size];
    }
}
