/*
 * Holds one mail as parsed from JSON: Gson fills the private fields through the SerializedName
 * keys, the app reads them through getters, and setSeen is the only mutator. The nested serializer
 * describes the same nine properties with kotlinx serialization types. equals, hashCode and
 * toString cover all nine fields, and Mail.fromMailData turns an instance into the app's Mail
 * record.
 */
package app.models;

import kotlinx.serialization.descriptors.SerialDescriptor;

import com.google.gson.annotations.SerializedName;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LongSerializer;
import serial.impl.PluginSerializer;
import serial.impl.SerialClassDesc;
import kotlinx.serialization.internal.StringSerializer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;


public final class MailData {
    @SerializedName("content")
    private String content;
    @SerializedName("attachments")
    private List<Attachment> attachments;
    @SerializedName("date")
    private MailDate date;
    @SerializedName("datediff")
    private String dateDiff;
    @SerializedName("id")
    private long id;
    @SerializedName("sender_email")
    private String senderEmail;
    @SerializedName("sender_name")
    private String senderName;
    /**
     * The JSON key is isSeen while the field is named seen; the getter keeps the isSeen name.
     */
    @SerializedName("isSeen")
    private boolean seen;
    @SerializedName("subject")
    private String subject;

    public static final class MailDataSerializer implements PluginSerializer<MailData> {
        public static final MailDataSerializer INSTANCE = new MailDataSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // The count of nine must equal the number of addElement calls. This descriptor order,
            // with subject first and attachments last, differs from the field declaration order
            // above, and childSerializers follows this order index by index.
            SerialClassDesc serialClassDesc = new SerialClassDesc("com.pritaza.tempmail.models.Data", INSTANCE, 9);
            serialClassDesc.addElement("subject", false);
            serialClassDesc.addElement("sender_name", false);
            serialClassDesc.addElement("sender_email", false);
            serialClassDesc.addElement("datediff", false);
            serialClassDesc.addElement("date", false);
            serialClassDesc.addElement("id", false);
            serialClassDesc.addElement("isSeen", false);
            serialClassDesc.addElement("content", false);
            serialClassDesc.addElement("attachments", false);
            descriptor = serialClassDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Index by index: four strings, the date serializer, a long for id, a boolean for
            // isSeen, a string for content, and an ArrayList serializer that wraps the attachment
            // serializer for the list.
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, MailDate.MailDateSerializer.INSTANCE, LongSerializer.INSTANCE, BooleanSerializer.INSTANCE, stringSerializer, new ArrayListSerializer(Attachment.AttachmentSerializer.INSTANCE)};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public final List<Attachment> getAttachments() {
        return this.attachments;
    }

    public final String getContent() {
        return this.content;
    }

    public final MailDate getDate() {
        return this.date;
    }

    public final String getDateDiff() {
        return this.dateDiff;
    }

    public final long getId() {
        return this.id;
    }

    public final String getSenderEmail() {
        return this.senderEmail;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final boolean isSeen() {
        return this.seen;
    }

    /**
     * Changing the flag changes equals and hashCode, so an instance kept in a hash-based
     * collection must not be updated in place.
     */
    public final void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MailData)) {
            return false;
        }
        MailData mailData = (MailData) obj;
        if (!Intrinsics.areEqual(this.subject, mailData.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.senderName, mailData.senderName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.senderEmail, mailData.senderEmail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateDiff, mailData.dateDiff)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, mailData.date)) {
            return false;
        }
        if (this.id != mailData.id || this.seen != mailData.seen) {
            return false;
        }
        // The attachment lists compare element by element in order, using Attachment.equals.
        return Intrinsics.areEqual(this.content, mailData.content) && Intrinsics.areEqual(this.attachments, mailData.attachments);
    }

    public int hashCode() {
        // Follows the descriptor order with the usual 31 multiplier and dereferences every object
        // field, so all of them must be non-null, even though equals accepts nulls.
        int hashCode = (this.date.hashCode() + ((this.dateDiff.hashCode() + ((this.senderEmail.hashCode() + ((this.senderName.hashCode() + (this.subject.hashCode() * 31)) * 31)) * 31)) * 31)) * 31;
        long id = this.id;
        // The long id is folded into an int by XORing its high and low halves, as Long.hashCode
        // does: id 5 contributes 5 and id -1 contributes 0. seen adds 1 when true and 0 when
        // false.
        return this.attachments.hashCode() + ((this.content.hashCode() + ((((hashCode + ((int) (id ^ (id >>> 32)))) * 31) + (this.seen ? 1 : 0)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Data(subject=");
        builder.append(this.subject);
        builder.append(", sender_name=");
        builder.append(this.senderName);
        builder.append(", sender_email=");
        builder.append(this.senderEmail);
        builder.append(", datediff=");
        builder.append(this.dateDiff);
        builder.append(", date=");
        builder.append(this.date);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", isSeen=");
        builder.append(this.seen);
        builder.append(", content=");
        builder.append(this.content);
        builder.append(", attachments=");
        builder.append(this.attachments);
        builder.append(')');
        return builder.toString();
    }
}
