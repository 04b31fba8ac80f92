package com.briverex.core.persistency.values;

import java.io.Serializable;

/**
 * Marker interface for the serializable value types of this package.
 */
public interface Value extends Serializable {
    
    
}
