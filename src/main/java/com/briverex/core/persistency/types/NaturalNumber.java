package com.briverex.core.persistency.types;

/** Stores whole numbers - no digits after the comma.<br>
 * This number cannot be null and can be compared to all other numbers. In case
 * e.g. no salary is entered, use the value "0" */
public class NaturalNumber extends NumberNCN {

    public NaturalNumber() {
    }

    public NaturalNumber(long natural) {
        // With no digits after the comma the stored long is the number itself: NaturalNumber(42)
        // holds 42.
        setDatabaseLongValue(natural);
    }

    public NaturalNumber(String naturalAsString) {
        super(naturalAsString);
    }

    @Override
    public boolean alwaysShowDigitsAfterComma() {
        return false;
    }

    @Override
    public int getNumberOfDigitsAfterComma() {
        return 0;
    }

    @Override
    public int getNumberOfDigitsBeforeComma() {
        // Up to 16 digits are accepted when parsing.
        return 16;
    }

    @Override
    public String postfix() {
        return null;
    }

    @Override
    public String prefix() {
        return null;
    }

}
