/*
 * Immutable value with an email, a name and a photo Uri, where name and photo may be null; its
 * text form is labeled Ok.
 */
package app.browser.ui;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class UserProfile {
    public final String email;
    public final String name;
    public final Uri photo;

    public UserProfile(String email, String name, Uri photo) {
        this.email = email;
        this.name = name;
        this.photo = photo;
    }

    
    @Override
    public String toString() {
        return "Ok(email=" + email + ", name=" + name + ", photo=" + photo + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserProfile)) return false;
        UserProfile userProfile = (UserProfile) o;
        // Equality compares all three fields null-safely, with Uri values compared by their own
        // equals.
        return Intrinsics.areEqual(email, userProfile.email) && Intrinsics.areEqual(name, userProfile.name) && Intrinsics.areEqual(photo, userProfile.photo);
    }

    
    @Override
    public int hashCode() {
        int result = email.hashCode();
        // A null name or photo contributes 0, while email is hashed directly.
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (photo == null ? 0 : photo.hashCode());
        return result;
    }
}
