/*
 * Serializable callback with no arguments, so it can be stored with serializable state.
 */
package com.briverex.core.component.lib.callback;

import java.io.Serializable;

public interface Action extends Serializable {
    void run();
}
