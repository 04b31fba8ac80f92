/*
 * Holds one mutable text string, null until it is set.
 */
package com.briverex.core.persistency.values;

public class TextValue implements Value {

    public String text;

}
