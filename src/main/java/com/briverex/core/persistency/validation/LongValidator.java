/*
 * Validation is ConvertingValidator's trial parse with Long as the target type.
 */
package com.briverex.core.persistency.validation;

import com.briverex.core.persistency.validation.annotations.LongRange;

/**
 * Accepts a whole number.
 */
public class LongValidator extends ConvertingValidator {

    public LongValidator(String label, LongRange range) {
        super(label, Long.class);
    }
}
