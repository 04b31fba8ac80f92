/*
 * Marks a field whose column SchemaSynchronizer links to the Bytes table and indexes.
 */
package com.briverex.core.persistency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BytesReference {
    
}
