package com.briverex.core.json;

import thirdparty.json.b;
import thirdparty.json.c;

/**
 * The value is created on first use. add makes a thirdparty.json.a and put makes a c, so calling
 * both on one builder fails with ClassCastException.
 */
public class JsonBuilder {
    private b value;

    public JsonBuilder add(final JsonBuilder... children) {
        if (value == null) {
            value = new thirdparty.json.a();
        }
        for (JsonBuilder child : children) {
            ((thirdparty.json.a) value).add(child.getValue());
        }
        return this;
    }

    public JsonBuilder put(final String name, Object child) {
        if (value == null) {
            value = new c();
        }
        // Nested builders are stored as their values, not as builders.
        if (child instanceof JsonBuilder) {
            child = ((JsonBuilder) child).getValue();
        }
        ((c) value).put(name, child);
        return this;
    }

    public Object getValue() {
        return value;
    }
}
