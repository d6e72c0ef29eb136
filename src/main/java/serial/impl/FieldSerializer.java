package serial.impl;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer of one model element, handing on to a kotlinx.serialization built-in serializer.
 */
public abstract class FieldSerializer<T> implements KSerializer<T> {
    private final KSerializer<T> builtin;

    protected FieldSerializer(KSerializer<T> builtin) {
        this.builtin = builtin;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return this.builtin.getDescriptor();
    }

    @Override
    public void serialize(Encoder encoder, T value) {
        this.builtin.serialize(encoder, value);
    }

    @Override
    public T deserialize(Decoder decoder) {
        return this.builtin.deserialize(decoder);
    }
}
