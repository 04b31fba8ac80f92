/*
 * Serializable callback with a single method that takes no arguments and returns nothing.
 */
package com.briverex.core.util;

import java.io.Serializable;

public interface Callback extends Serializable {

    public void run();

}
