/*
 * Holds one Long value, which may be null and can be reassigned.
 */
package com.briverex.core.persistency.values;

public class LongValue implements Value {

    public Long value;
    
    public LongValue(Long newValue) {
        value = newValue;
    }

}
