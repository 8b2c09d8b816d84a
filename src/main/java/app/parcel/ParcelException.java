package app.parcel;

import android.os.Parcel;

/**
 * Thrown when data read from a parcel is invalid; the message can include the parcel's position and size.
 */
public final class ParcelException extends RuntimeException {
    /**
     * The message gets the position and size appended, for example "Bad length Parcel: pos=12
     * size=40".
     */
    public ParcelException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }

    public ParcelException() {
    }

    public ParcelException(String message) {
        super(message);
    }

    public ParcelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParcelException(Throwable cause) {
        super(cause);
    }
}
