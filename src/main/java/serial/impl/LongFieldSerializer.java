package serial.impl;

import kotlin.jvm.internal.LongCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Serializer of a Long element.
 */
public final class LongFieldSerializer extends FieldSerializer<Long> {
    public static final LongFieldSerializer INSTANCE = new LongFieldSerializer();

    private LongFieldSerializer() {
        super(BuiltinSerializersKt.serializer(LongCompanionObject.INSTANCE));
    }
}
