package com.briverex.core.persistency.validation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a Long field whose text must be a whole number.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LongRange {
    boolean strict() default false;
}
