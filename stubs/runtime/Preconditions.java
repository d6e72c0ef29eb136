/*
 * Stand-in for an outside helper the first commit names but does not hold: the argument checks and
 * equality of compiled Kotlin code, and the empty serializer array of kotlinx.serialization. Each
 * member hands on to the Kotlin stdlib or kotlinx.serialization; IteratorSequences extends it.
 */
package runtime;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

public class Preconditions {
    public static final KSerializer<?>[] NO_SERIALIZERS = PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;

    public static void checkArgumentNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean isEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
