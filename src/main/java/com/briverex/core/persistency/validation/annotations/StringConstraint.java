package com.briverex.core.persistency.validation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Limits the text of a String field.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface StringConstraint {
    String invalidCharacters() default "";

    int maxLength();

    boolean optional() default false;
}
