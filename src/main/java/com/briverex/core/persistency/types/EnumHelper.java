/*
 * Converts enum constants to numbers as ordinal plus one, and back by indexing the class's
 * constant list.
 */
package com.briverex.core.persistency.types;

import java.util.Arrays;
import java.util.List;

/** Maps enum constants to numbers starting at 1 and back. */
public class EnumHelper {

    public static Enum enumByNumber(Class<?> clazz, long nr) {
        // Undoes the plus one: number 3 reads index 2, the constant toNumber mapped to 3.
        return enumConstants(clazz).get((int)nr - 1);
    }

    public static List<Enum> enumConstants(Class<?> clazz) {
        try {
            return Arrays.asList((Enum[])clazz.getEnumConstants());
        } catch (IllegalArgumentException | SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public static long toNumber(Enum e) {
        return e.ordinal() + 1;
    }

}
