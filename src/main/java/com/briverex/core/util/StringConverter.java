/*
 * Converts trimmed text into a String, Long or NumberNCN-family value, and renders any value back
 * as text, with null shown as an empty string.
 */
package com.briverex.core.util;

import com.briverex.core.persistency.types.NumberNCN;

import java.lang.reflect.InvocationTargetException;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class StringConverter {

    // Null, empty or blank input yields null for every type; otherwise the trimmed text is parsed.
    // For example, " 42 " with Long gives 42L, while "4x" throws IllegalArgumentException.
    public Object parse(String fieldValue, Class fieldType) {
        if (fieldValue == null || fieldValue.trim().length() == 0) {
            return null;
        }
        fieldValue = fieldValue.trim();
        if (fieldType.equals(String.class)) {
            return fieldValue;
        } else if (fieldType.equals(Long.class)) {
            try {
                return Long.valueOf(fieldValue);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException();
            }
        } else if (NumberNCN.class.isAssignableFrom(fieldType)) {
            try {
                // NumberNCN subtypes are built through their String constructor; an exception
                // thrown inside it is rethrown as its cause, cast to IllegalArgumentException.
                return fieldType.getDeclaredConstructor(String.class).newInstance(fieldValue);
            } catch (InvocationTargetException e) {
                throw (IllegalArgumentException) e.getCause();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        // Any type other than String, Long or a NumberNCN subtype is rejected here.
        throw new RuntimeException("unsupported type:" + fieldType);
    }

    public String toSafeString(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }

}
