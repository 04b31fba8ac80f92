package com.briverex.core.json;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * The value is created on first use. add makes a JSONArray and put makes a JSONObject, so calling
 * both on one builder fails with ClassCastException.
 */
public class JsonBuilder {
    private JSONAware value;

    public JsonBuilder add(final JsonBuilder... children) {
        if (value == null) {
            value = new JSONArray();
        }
        for (JsonBuilder child : children) {
            ((JSONArray) value).add(child.getValue());
        }
        return this;
    }

    public JsonBuilder put(final String name, Object child) {
        if (value == null) {
            value = new JSONObject();
        }
        // Nested builders are stored as their values, not as builders.
        if (child instanceof JsonBuilder) {
            child = ((JsonBuilder) child).getValue();
        }
        ((JSONObject) value).put(name, child);
        return this;
    }

    public Object getValue() {
        return value;
    }
}
