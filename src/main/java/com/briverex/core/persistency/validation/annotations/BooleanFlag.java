package com.briverex.core.persistency.validation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String field that holds true or false.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BooleanFlag {
    boolean enabled() default false;
}
