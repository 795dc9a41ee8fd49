/*
 * Static helpers for null-tolerant equality, turning varargs into an array, and reverse lookup of
 * map keys by value; the private constructor keeps the class from being instantiated.
 */
package com.normedex.lib.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

    private CollectionUtils() {

    }

    public static boolean equalsNullSafe(Object o1, Object o2) {
        if (o1 == null) return o2 == null;
        else return o1.equals(o2);
    }

    @SafeVarargs
    public static <T> T[] arrayOf(T... a) {
        return a;
    }

    /**
     * Walks the entries in the map's iteration order and returns the key of the first value equal
     * to targetValue, or null if none match; targetValue must be non-null because equals is called
     * on it.
     */
    public static <T, E> T findKey(Map<T, E> map, E targetValue) {
        for (Map.Entry<T, E> set :
                map.entrySet()) {

            if (targetValue.equals(set.getValue())) {
                return set.getKey();
            }
        }
        return null;
    }

    /**
     * Collects every key whose value equals targetValue; returns an empty set when nothing
     * matches, never null.
     */
    public static <T, E> Set<T> findAllKeys(Map<T, E> map, E targetValue) {
        Set<T> result = new HashSet<>();
        for (Map.Entry<T, E> set :
                map.entrySet()) {

            if (targetValue.equals(set.getValue())) {
                result.add(set.getKey());
            }
        }
        return result;
    }
}
