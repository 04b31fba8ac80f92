/*
 * Holds two mutable strings, both null until they are set.
 */
package com.briverex.core.persistency.values;

public class TextPair implements Value {

    public String first;
    public String second;

}
