package collections;

import java.util.Collections;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    /**
     * An empty list becomes the shared empty list and a one-element list a singleton list; a
     * longer list is returned as it is.
     */
    public static <T> List<T> optimizeReadOnly(List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
