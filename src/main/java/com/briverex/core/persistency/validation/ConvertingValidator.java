/*
 * Validates by a trial parse with StringConverter into the subclass's type and discards the
 * result; only an IllegalArgumentException becomes the translated "validation.invalid" message
 * with the label, so other exceptions from parse propagate unchanged.
 */
package com.briverex.core.persistency.validation;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.util.StringConverter;

/**
 * Accepts the text when StringConverter can turn it into the field's type.
 */
abstract class ConvertingValidator implements Validator {

    private final String label;
    private final Class type;

    ConvertingValidator(String label, Class type) {
        this.label = label;
        this.type = type;
    }

    @Override
    public void validate(String value) throws InvalidValueException {
        try {
            new StringConverter().parse(value, type);
        } catch (IllegalArgumentException e) {
            throw new InvalidValueException(AppFramework.translateFormat("validation.invalid", label));
        }
    }
}
