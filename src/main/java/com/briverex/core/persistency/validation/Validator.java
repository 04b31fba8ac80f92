package com.briverex.core.persistency.validation;

import java.io.Serializable;

/**
 * Checks the text typed into a form field; TextField shows the message of the first failure.
 */
public interface Validator extends Serializable {

    void validate(String value) throws InvalidValueException;

    class InvalidValueException extends Exception {
        public InvalidValueException(String message) {
            super(message);
        }
    }
}
