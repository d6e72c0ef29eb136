package serial.impl;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Serializer of a String element.
 */
public final class StringFieldSerializer extends FieldSerializer<String> {
    public static final StringFieldSerializer INSTANCE = new StringFieldSerializer();

    private StringFieldSerializer() {
        super(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
    }
}
