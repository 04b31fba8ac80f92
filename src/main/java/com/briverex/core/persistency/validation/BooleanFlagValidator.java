/*
 * Trims first and compares case-sensitively: " true " and a blank value pass, while "True" fails
 * with the translated "validation.invalid" message carrying the label; value must not be null.
 */
package com.briverex.core.persistency.validation;

import com.briverex.core.framework.AppFramework;

/**
 * Accepts "true", "false" or nothing.
 */
public class BooleanFlagValidator implements Validator {

    private final String label;

    public BooleanFlagValidator(String label) {
        this.label = label;
    }

    @Override
    public void validate(String value) throws InvalidValueException {
        String flag = value.trim();
        if (!flag.isEmpty() && !"true".equals(flag) && !"false".equals(flag)) {
            throw new InvalidValueException(AppFramework.translateFormat("validation.invalid", label));
        }
    }
}
