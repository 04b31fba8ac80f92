package com.briverex.core.persistency.validation;

import com.briverex.core.persistency.validation.annotations.NumberNCNRange;

/**
 * Accepts a number that fits the digits of the field's NumberNCN type.
 */
public class NumberNCNValidator extends ConvertingValidator {

    public NumberNCNValidator(String label, NumberNCNRange range, Class fieldType) {
        super(label, fieldType);
    }
}
