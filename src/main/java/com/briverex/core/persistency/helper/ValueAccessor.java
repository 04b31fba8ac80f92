package com.briverex.core.persistency.helper;

/**
 * Reads named values, as long, as raw object or as a null check.
 */
public interface ValueAccessor {

    boolean isNull(String name);

    Long getLong(String name);

    Object getValue(String key);

}
