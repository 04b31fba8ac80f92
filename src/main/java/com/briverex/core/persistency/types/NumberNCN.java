package com.briverex.core.persistency.types;

import com.briverex.core.framework.AppFramework;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number not null, comparable (NCN)<br>
 * The number is stored as one long-value holding all digits, with a fixed
 * number of digits after the comma given by the subclass.
 */
public abstract class NumberNCN implements DatabaseLongValue, Serializable, Comparable {
    private String decimalSeparator;

    private String groupingSeparator;

    /**
     * Value that is used for storing the object in the database. All digits
     * of the number, including the digits after the comma, without separators
     */
    private long value;

    public NumberNCN() {
        // Without a session state the separators stay null, and the String constructor leaves the
        // value 0.
        if (AppFramework.getSessionState() != null) {
            this.decimalSeparator = AppFramework.translate("application.decimalSeperator");
            this.groupingSeparator = AppFramework.translate("application.groupingSeperator");
        }
    }

    /**
     *
     * @param numberAsString
     *            if null or only whitespaces, then the value is just initialized
     * @throws IllegalArgumentException
     */
    public NumberNCN(String numberAsString) {
        this();
        if (AppFramework.getSessionState() != null) {
            if (numberAsString == null) return;
            // With grouping ',' and decimal '.', "12,50" is read as "12.50", while "1,000" stays a
            // thousand.
            if (numberAsString.length() > 2 && numberAsString.charAt(numberAsString.length() - 3) == groupingSeparator.charAt(0)
                    && containsOnly(numberAsString.substring(numberAsString.length() - 2),"0123456789")) {
                // a grouping separator before the last two digits is taken as decimal separator
                numberAsString = numberAsString.substring(0,numberAsString.length() - 3) + decimalSeparator
                        + numberAsString.substring(numberAsString.length() - 2);
            }
            // Grouping separators are removed before prefix, postfix and sign are looked at.
            numberAsString = numberAsString.replace(groupingSeparator,"");
            if (prefix() != null) {
                numberAsString = numberAsString.replace(prefix(),"");
            }
            if (postfix() != null) {
                numberAsString = numberAsString.replace(postfix(),"");
            }
            numberAsString = numberAsString.trim();
            // Blank input, or input holding only prefix or postfix, leaves the value 0.
            if (numberAsString.length() == 0) return;
            boolean negative = numberAsString.charAt(0) == '-';
            if (negative) numberAsString = numberAsString.substring(1);
            int indexComma = numberAsString.indexOf(decimalSeparator.charAt(0));
            String digitsBeforeComma; // without sign
            String digitsAfterComma;
            if (indexComma == -1) {
                digitsBeforeComma = numberAsString;
                digitsAfterComma = "";
            } else {
                digitsBeforeComma = numberAsString.substring(0,indexComma);
                digitsAfterComma = numberAsString.substring(indexComma + 1);
            }
            if (!containsOnly(digitsBeforeComma,"0123456789")) throw new IllegalArgumentException();
            if (!containsOnly(digitsAfterComma,"0123456789")) throw new IllegalArgumentException();
            // Leading zeros, and trailing zeros after the comma, are dropped so they do not count
            // against the digit limits. This lets "12.500" fit a two-decimal Price.
            while (digitsBeforeComma.length() > 0 && digitsBeforeComma.charAt(0) == '0') {
                digitsBeforeComma = digitsBeforeComma.substring(1);
            }
            while (digitsAfterComma.length() > 0 && digitsAfterComma.charAt(digitsAfterComma.length() - 1) == '0') {
                digitsAfterComma = digitsAfterComma.substring(0,digitsAfterComma.length() - 1);
            }
            // Too many digits throw IllegalArgumentException, such as "1000" for a Percentage
            // limited to 3.
            if (digitsBeforeComma.length() > getNumberOfDigitsBeforeComma()) throw new IllegalArgumentException();
            if (digitsAfterComma.length() > getNumberOfDigitsAfterComma()) throw new IllegalArgumentException();
            // Pads to the fixed scale: "12.5" with two decimals is stored as 1250.
            while (digitsAfterComma.length() < getNumberOfDigitsAfterComma()) {
                digitsAfterComma = digitsAfterComma + '0';
            }
            String allDigitsWithoutSign = digitsBeforeComma + digitsAfterComma;
            // "0" with no digits after the comma leaves no digits at all: the value stays 0.
            if (allDigitsWithoutSign.length() == 0) return;
            this.value = Long.parseLong(negative ? "-" + allDigitsWithoutSign : allDigitsWithoutSign);
        }
    }

    public NumberNCN add(NumberNCN addend) {
        // The result has the class of this object and is rounded HALF_UP to its scale.
        return newInstance(toBigDecimal().add(addend.toBigDecimal()).setScale(getNumberOfDigitsAfterComma(),RoundingMode.HALF_UP));
    }

    /**
     * @return The value 0 if this long is equal to the argument long; a value
     *         less than 0 if this long is numerically less than the argument
     *         long; and a value greater than 0 if this long is numerically
     *         greater than the argument long (signed comparison).
     */
    @Override
    public int compareTo(Object obj) {
        // Raw stored values are compared and the scale is ignored: Price 1.00 (100) ties with
        // NaturalNumber 100.
        long ts = ((NumberNCN)obj).value;
        return Long.compare(value, ts);
    }

    public NumberNCN divideBy(NumberNCN divisor) {
        // BigDecimal.divide rounds to this value's scale; a zero divisor throws
        // ArithmeticException.
        return newInstance(toBigDecimal().divide(divisor.toBigDecimal(),RoundingMode.HALF_UP).setScale(getNumberOfDigitsAfterComma(),RoundingMode.HALF_UP));
    }

    /**
     * Equal if of the same class and with the same value
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // The exact class must match, so a Price never equals a Percentage with the same stored
        // value.
        if (!obj.getClass().equals(this.getClass())) return false;

        return ((NumberNCN)obj).value == this.value;
    }

    @Override
    public long getDatabaseLongValue() {
        return value;
    }

    /** The number of digits after a comma/decimal-delimiter to be used in toString() */
    public abstract int getNumberOfDigitsAfterComma();

    /** The number of digits before a comma/decimal-delimiter to be accepted when parsing */
    public abstract int getNumberOfDigitsBeforeComma();

    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return new Long(value).hashCode();
    }

    public abstract boolean alwaysShowDigitsAfterComma();

    public NumberNCN multiplyBy(NumberNCN multiplicator) {
        return newInstance(toBigDecimal().multiply(multiplicator.toBigDecimal()).setScale(getNumberOfDigitsAfterComma(),RoundingMode.HALF_UP));
    }

    @Override
    public void setDatabaseLongValue(long value) {
        this.value = value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /** 12.432.444,43 */
    @Override
    public String toString() {
        String result = toStringWithoutPrefixAndPostfix();
        if (prefix() != null) result = prefix() + result;
        if (postfix() != null) result = result + postfix();
        return result;
    }

    public String toStringWithoutPrefixAndPostfix() {
        String allDigits = String.valueOf(getValue());
        boolean negative = allDigits.charAt(0) == '-';
        if (negative) allDigits = allDigits.substring(1);
        // Example with '.' grouping and ',' decimal: Price 123456789 gives "1.234.567,89".
        int indexComma = allDigits.length() - getNumberOfDigitsAfterComma(); // this works also if digitsAfterComma > all
        // Left-pads short values: Price 5 becomes "05" and is shown "0,05".
        while (indexComma < 0) {
            allDigits = '0' + allDigits;
            indexComma = allDigits.length() - getNumberOfDigitsAfterComma();
        }
        String digitsBeforeComma = allDigits.substring(0,indexComma);
        String valueBeforeComma;
        if (digitsBeforeComma.length() == 0) {
            valueBeforeComma = "0";
        } else {
            DecimalFormat df = new DecimalFormat("###,##0"); // same as #,##0 - always show leading zero
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
            df.setDecimalFormatSymbols(symbols);
            valueBeforeComma = df.format(Long.parseLong(digitsBeforeComma));
        }
        String digitsAfterComma = allDigits.substring(indexComma);
        String result = valueBeforeComma + decimalSeparator + digitsAfterComma;
        if (result.charAt(0) == decimalSeparator.charAt(0)) result = '0' + result;
        // Without forced decimals trailing zeros go: Percentage 1250 shows "12,5" and 1200 shows
        // "12".
        if (!alwaysShowDigitsAfterComma())
            while (result.charAt(result.length() - 1) == '0')
                result = result.substring(0,result.length() - 1);
        // Drops a dangling separator, which is also how scale-0 numbers lose it.
        if (result.charAt(result.length() - 1) == decimalSeparator.charAt(0)) result = result.substring(0,result.length() - 1);
        result = negative ? '-' + result : result;
        return result;
    }

    private boolean containsOnly(String text, String allowedChars) {
        for (int i = 0; i < text.length(); i++)
            if (allowedChars.indexOf(text.charAt(i)) == -1) return false;
        return true;
    }

    /** This function equals the getClass().newInstance(String) */
    private NumberNCN newInstance(BigDecimal value) {
        try {
            // Subclasses must declare a constructor taking a String, and a session state is needed
            // for the separators. BigDecimal's '.' is replaced so that constructor can parse it.
            return getClass().getDeclaredConstructor(String.class)
                    .newInstance(value.toString().replace('.',decimalSeparator.charAt(0)));
        } catch (InvocationTargetException e) {
            // Parse errors from the constructor surface as the original IllegalArgumentException.
            throw (IllegalArgumentException)e.getCause();      
        } catch (InstantiationException | IllegalAccessException
                | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns a BigDecimal representation of this value - sets the correct scale */
    private BigDecimal toBigDecimal() {
        // Round-trips through text: "1.234,56" becomes "1234.56".
        return new BigDecimal(toStringWithoutPrefixAndPostfix().replace(groupingSeparator,"").replace(decimalSeparator,".")).setScale(getNumberOfDigitsAfterComma(),RoundingMode.HALF_UP);
    }

    public abstract String postfix();

    public abstract String prefix();

}
