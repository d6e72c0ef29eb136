/*
 * Date part of a parsed mail, made of a date string, a timezone string and a numeric timezone
 * type, which Gson fills from the SerializedName keys and which are read only through getters. The
 * nested serializer lists the same three properties in the order date, timezone_type, timezone.
 * Equality compares all three fields, and Mail.fromMailData copies them into a DateModel.
 */
package app.models;

import kotlinx.serialization.descriptors.SerialDescriptor;

import com.google.gson.annotations.SerializedName;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.LongSerializer;
import serial.impl.PluginSerializer;
import serial.impl.SerialClassDesc;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;


public final class MailDate {
    @SerializedName("date")
    private String date;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("timezone_type")
    private long timezoneType;

    public static final class MailDateSerializer implements PluginSerializer<MailDate> {
        public static final MailDateSerializer INSTANCE = new MailDateSerializer();
        public static final SerialDescriptor descriptor;

        static {
            // The count of three must equal the number of addElement calls. The descriptor order
            // here differs from the field declaration order, and childSerializers follows the
            // descriptor order.
            SerialClassDesc serialClassDesc = new SerialClassDesc("com.pritaza.tempmail.models.Date", INSTANCE, 3);
            serialClassDesc.addElement("date", false);
            serialClassDesc.addElement("timezone_type", false);
            serialClassDesc.addElement("timezone", false);
            descriptor = serialClassDesc;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // A string for date, a long for timezone_type and a string for timezone, matching
            // descriptor indexes 0 to 2.
            return new KSerializer[]{stringSerializer, LongSerializer.INSTANCE, stringSerializer};
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }
    }

    public final String getDate() {
        return this.date;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final long getTimezoneType() {
        return this.timezoneType;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MailDate)) {
            return false;
        }
        MailDate mailDate = (MailDate) obj;
        if (!Intrinsics.areEqual(this.date, mailDate.date)) {
            return false;
        }
        if (this.timezoneType != mailDate.timezoneType) {
            return false;
        }
        return Intrinsics.areEqual(this.timezone, mailDate.timezone);
    }

    public int hashCode() {
        int hashCode = this.date.hashCode() * 31;
        long timezoneType = this.timezoneType;
        // Dereferences both strings, so they must be non-null. Example: date "a" (97),
        // timezoneType 3 and timezone "b" (98) give 97 × 31 = 3007, plus 3 is 3010, times 31 is
        // 93310, plus 98 is 93408.
        return this.timezone.hashCode() + ((hashCode + ((int) (timezoneType ^ (timezoneType >>> 32)))) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Date(date=");
        builder.append(this.date);
        builder.append(", timezone_type=");
        builder.append(this.timezoneType);
        builder.append(", timezone=");
        builder.append(this.timezone);
        builder.append(')');
        return builder.toString();
    }
}
