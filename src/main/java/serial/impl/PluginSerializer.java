package serial.impl;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * The models' nested serializers: each gives its descriptor and child serializers, from which
 * SerialClassDesc describes the model. Reading and writing the models is Gson's work, so these
 * serializers do neither.
 */
public interface PluginSerializer<T> extends GeneratedSerializer<T> {
    @Override
    default void serialize(Encoder encoder, T value) {
        throw new UnsupportedOperationException(getDescriptor().getSerialName() + " is written with Gson");
    }

    @Override
    default T deserialize(Decoder decoder) {
        throw new UnsupportedOperationException(getDescriptor().getSerialName() + " is read with Gson");
    }
}
