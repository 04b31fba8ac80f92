/*
 * Checks the length against maxLength first and then each invalid character, throwing at the first
 * failure; the length message carries the raw label and the limit, the character message the
 * translated label and the whole character set.
 */
package com.briverex.core.persistency.validation;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.validation.annotations.StringConstraint;

/**
 * Enforces a StringConstraint: at most maxLength characters, none of the invalid characters.
 */
public class StringValidator implements Validator {

    private final String label;
    private final int maxLength;
    private final String invalidCharacters;

    public StringValidator(String label, StringConstraint constraint) {
        this.label = label;
        this.maxLength = constraint.maxLength();
        this.invalidCharacters = constraint.invalidCharacters();
    }

    @Override
    public void validate(String value) throws InvalidValueException {
        if (value.length() > maxLength) {
            throw new InvalidValueException(AppFramework.translateFormat("validation.max.length", label, maxLength));
        }
        // An empty set, the annotation's default, skips this loop; with "<>" and "a>b", '<' is
        // absent and '>' fails the value.
        for (char c : invalidCharacters.toCharArray()) {
            if (value.indexOf(c) >= 0) {
                throw new InvalidValueException(AppFramework.translateFormatArgs("validation.invalid.characters", false,
                        AppFramework.translate(label), invalidCharacters));
            }
        }
    }
}
