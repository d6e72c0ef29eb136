/*
 * Wraps the list of addresses, rejecting a null list, and hands equality, hashing and toString to
 * that list.
 */
package app.models;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;


public final class EmailModel {
    public final ArrayList<EmailAddress> emails;

    public EmailModel(ArrayList<EmailAddress> emails) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        this.emails = emails;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmailModel)) {
            return false;
        }
        // ArrayList equality compares elements in order, so the same addresses in another order
        // are unequal, and two empty lists are equal.
        return Intrinsics.areEqual(this.emails, ((EmailModel) obj).emails);
    }

    public int hashCode() {
        return this.emails.hashCode();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("EmailModel(emails=");
        builder.append(this.emails);
        builder.append(')');
        return builder.toString();
    }
}
