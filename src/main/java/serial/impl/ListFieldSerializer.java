package serial.impl;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Serializer of a list element whose items the given serializer handles.
 */
public final class ListFieldSerializer<E> extends FieldSerializer<List<E>> {
    public ListFieldSerializer(KSerializer<E> element) {
        super(BuiltinSerializersKt.ListSerializer(element));
    }
}
