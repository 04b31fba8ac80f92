/*
 * Serializable callback with no arguments; buttons and dialogs here take it as their click
 * handler.
 */
package com.briverex.core.component.lib.callback;

import java.io.Serializable;

public interface Task extends Serializable {
    void invoke();
}
