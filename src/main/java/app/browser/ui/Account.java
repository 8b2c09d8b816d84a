/*
 * Immutable value holding an account's name, email and photo string, with equality, hashing and
 * text form all built from those three fields.
 */
package app.browser.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Account
{
    public final String name;
    public final String email;
    public final String photo;

    public Account(String name, String email, String photo)
    {
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    
    @Override
    public String toString()
    {
        return "Account(name=" + name + ", email=" + email + ", photo=" + photo + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Account)) return false;
        Account account = (Account) o;
        // Intrinsics.areEqual treats two nulls as equal, so equality compares field by field
        // without throwing on a null field.
        return Intrinsics.areEqual(name, account.name) && Intrinsics.areEqual(email, account.email) && Intrinsics.areEqual(photo, account.photo);
    }

    
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + email.hashCode();
        // A null photo contributes 0, so hashing accepts an account without a photo.
        result = 31 * result + (photo == null ? 0 : photo.hashCode());
        return result;
    }
}
