/*
 * Callback that receives a single string; unlike Action and Task, it is not Serializable.
 */
package com.briverex.core.component.lib.callback;

public interface TextHandler {
    void handle(String text);
}
