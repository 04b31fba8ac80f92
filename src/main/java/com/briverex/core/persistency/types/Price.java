package com.briverex.core.persistency.types;

/** Stores a price that can also be negative.<br>
 * This number cannot be null and can be compared to all other numbers. In case
 * e.g. no salary is entered, use the value "0.00" */
public class Price extends NumberNCN {

    public Price() {
    }

    public Price(String priceAsString) {
        super(priceAsString);
    }

    @Override
    public boolean alwaysShowDigitsAfterComma() {
        // Always shows two decimals, so 1200 is rendered "12.00" or "12,00" depending on language.
        return true;
    }

    @Override
    public int getNumberOfDigitsAfterComma() {
        return 2;
    }

    @Override
    public int getNumberOfDigitsBeforeComma() {
        // Up to 16 digits before the comma.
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
