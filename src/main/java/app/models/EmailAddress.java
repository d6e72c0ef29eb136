/*
 * Value object for one mailbox address, holding the address string, its id and whether it is the
 * primary one. Equality and hashing cover all three fields, including the mutable isPrimary flag.
 */
package app.models;

import kotlin.jvm.internal.Intrinsics;


public final class EmailAddress {
    public final String email;
    public final String emailId;
    /**
     * This field is not final, and changing it on an instance already held in a hash-based
     * collection changes its hash code, so update it only outside such collections.
     */
    public boolean isPrimary;

    public EmailAddress(String email, String emailId, boolean isPrimary) {
        this.email = email;
        this.emailId = emailId;
        this.isPrimary = isPrimary;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmailAddress)) {
            return false;
        }
        EmailAddress emailAddress = (EmailAddress) obj;
        if (!Intrinsics.areEqual(this.email, emailAddress.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emailId, emailAddress.emailId)) {
            return false;
        }
        return this.isPrimary == emailAddress.isPrimary;
    }

    public int hashCode() {
        // This needs email and emailId to be non-null. Example: email "a" (97), emailId "b" (98)
        // and isPrimary true give ((98 + 97 × 31) × 31) + 1 = 96256.
        return ((this.emailId.hashCode() + (this.email.hashCode() * 31)) * 31) + (this.isPrimary ? 1 : 0);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Email(email=");
        builder.append(this.email);
        builder.append(", email_id=");
        builder.append(this.emailId);
        builder.append(", isPrimary=");
        builder.append(this.isPrimary);
        builder.append(')');
        return builder.toString();
    }
}
