package com.briverex.core.persistency.beans;

/**
 * Country of the device, as far as promotions tell countries apart.
 */
public enum Country {
    UNKNOWN, OTHER;

    /**
     * Returns the country with this code, or null for a code that is not listed.
     */
    public static Country fromCode(String code) {
        for (Country country : values()) {
            if (country.name().equals(code)) {
                return country;
            }
        }
        return null;
    }
}
