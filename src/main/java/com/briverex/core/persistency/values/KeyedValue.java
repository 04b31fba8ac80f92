/*
 * Immutable key and value pair; serialization needs the value to be serializable too.
 */
package com.briverex.core.persistency.values;

public class KeyedValue implements Value {

    public final String key;
    public final Object value;

    public KeyedValue(String key, Object value) {
        super();
        this.key = key;
        this.value = value;
    }

}
