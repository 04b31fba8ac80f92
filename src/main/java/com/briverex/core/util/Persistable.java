package com.briverex.core.util;

import java.io.Serializable;

/**
 * Marker interface for serializable objects or object graphs.
 */
public interface Persistable extends Serializable {

}
