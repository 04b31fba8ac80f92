/*
 * Holds a list of Values; Arrays.asList gives a fixed-size list, so add and remove throw.
 */
package com.briverex.core.persistency.values;

import java.util.Arrays;
import java.util.List;

public class CompoundList implements Value {

    public List<Value> items;

    public CompoundList(Value... newItems) {
        items = Arrays.asList(newItems);
    }
}
