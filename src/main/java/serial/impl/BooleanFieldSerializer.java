package serial.impl;

import kotlin.jvm.internal.BooleanCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Serializer of a Boolean element.
 */
public final class BooleanFieldSerializer extends FieldSerializer<Boolean> {
    public static final BooleanFieldSerializer INSTANCE = new BooleanFieldSerializer();

    private BooleanFieldSerializer() {
        super(BuiltinSerializersKt.serializer(BooleanCompanionObject.INSTANCE));
    }
}
