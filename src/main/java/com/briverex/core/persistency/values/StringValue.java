/*
 * Holds one String set at construction, which cannot be reassigned.
 */
package com.briverex.core.persistency.values;

public class StringValue implements Value {

    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

}
