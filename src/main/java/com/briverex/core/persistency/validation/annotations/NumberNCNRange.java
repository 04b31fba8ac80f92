package com.briverex.core.persistency.validation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a NumberNCN field whose text must be a number of its type.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NumberNCNRange {
    boolean strict() default false;
}
