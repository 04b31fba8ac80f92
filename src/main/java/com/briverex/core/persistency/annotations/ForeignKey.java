/*
 * Class-level marker naming the entity's column that references another entity's table, so
 * SchemaSynchronizer can link and index it.
 */
package com.briverex.core.persistency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {
    Class targetClass();
    String fieldName();
}
