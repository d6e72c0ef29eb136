/*
 * Describes one mail attachment as a file string and a URL string, which Gson fills from JSON
 * through the SerializedName keys. There are no setters, so after construction only reflection
 * such as Gson's sets the fields. The nested serializer exposes a two-element class descriptor and
 * matching child serializers built from kotlinx serialization types. equals compares both fields
 * and accepts nulls, while hashCode and toString combine the same two fields.
 */
package app.models;

import kotlinx.serialization.descriptors.SerialDescriptor;

import com.google.gson.annotations.SerializedName;

import kotlinx.serialization.KSerializer;
import serial.impl.PluginSerializer;
import serial.impl.SerialClassDesc;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;


public final class Attachment {
    @SerializedName("file")
    private String file;
    @SerializedName("url")
    private String url;

    public static final class AttachmentSerializer implements PluginSerializer<Attachment> {
        public static final AttachmentSerializer INSTANCE = new AttachmentSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // The element count of two must equal the number of addElement calls below, and the
            // element index order must match the array that childSerializers returns.
            SerialClassDesc serialClassDesc = new SerialClassDesc("com.pritaza.tempmail.models.Attachment", INSTANCE, 2);
            serialClassDesc.addElement("file", false);
            serialClassDesc.addElement("url", false);
            descriptor = serialClassDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Index 0 serializes file and index 1 serializes url, in the order the descriptor
            // added them.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public final String getFile() {
        return this.file;
    }

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Attachment)) {
            return false;
        }
        Attachment attachment = (Attachment) obj;
        if (!Intrinsics.areEqual(this.file, attachment.file)) {
            return false;
        }
        return Intrinsics.areEqual(this.url, attachment.url);
    }

    public int hashCode() {
        // Unlike equals, this dereferences both fields, so it needs them non-null. Example: file
        // "a" (hash 97) and url "b" (hash 98) give 98 + 97 × 31 = 3105.
        return this.url.hashCode() + (this.file.hashCode() * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Attachment(file=");
        builder.append(this.file);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(')');
        return builder.toString();
    }
}
