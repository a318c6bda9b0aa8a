package com.selvirel.util;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list checks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when index is a position of list (list may be null). */
    public static boolean isValidIndex(int index, List<?> list) {
        // A null list has no valid index, so any index gives false.
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isIndexValid(int index, List<?> list) {
        return isValidIndex(index, list);
    }

    public static boolean isInRange(int index, List<?> list) {
        return isValidIndex(index, list);
    }

    /** Same elements in the same order; null and empty lists are the same. */
    public static boolean isSame(List<?> first, List<?> second) {
        // Null and empty count as equal. The check runs before equals, so a null list paired with
        // an empty one gives true.
        if (isEmpty(first) || isEmpty(second)) {
            return isEmpty(first) && isEmpty(second);
        }
        return first.equals(second);
    }
}
