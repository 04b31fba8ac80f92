/*
 * Immutable name and value pair; serialization needs the value to be serializable too.
 */
package com.briverex.core.persistency.values;

public class NamedValue implements Value {

    public final String key;
    public final Object value;

    public NamedValue(String key, Object value) {
        super();
        this.key = key;
        this.value = value;
    }

}
