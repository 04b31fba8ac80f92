package com.briverex.core.persistency.types;

/** Stores a percentage with up to two digits after the comma.<br>
 * This number cannot be null and can be compared to all other {@link NumberNCN}.
 * */
public class Percentage extends NumberNCN {

    public Percentage() {
    }
    
    public Percentage(String percentageAsString) {
        super(percentageAsString);
    }

    public NumberNCN calculatePercentageOf(NumberNCN value) {
        // Multiplies first and divides last, so no decimals of the percentage are lost: 12.34% of
        // Price 200.00 is 200.00 * 12.34 / 100 = Price 24.68.
        return value.multiplyBy(this).divideBy(new NaturalNumber(100L));
    }

    @Override
    public boolean alwaysShowDigitsAfterComma() {
        return false;
    }

    @Override
    public int getNumberOfDigitsAfterComma() {
        return 2;
    }

    @Override
    public int getNumberOfDigitsBeforeComma() {
        // Up to 999.99 is accepted when parsing.
        return 3;
    }

    @Override
    public String postfix() {
        return "%";
    }

    @Override
    public String prefix() {
        return null;
    }

}
