/*
 * Marks a field whose column SchemaSynchronizer indexes when it adds that column.
 */
package com.briverex.core.persistency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexed {
    
}
