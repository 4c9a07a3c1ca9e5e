/*
 * Null test for any type: isNull is true only for a null reference.
 */
package com.dalreza.client.utils;

public class Null {
    public static final <V> boolean isNull(V v) {
        return v == null;
    }

}
