/*
 * Reads and writes fields by name through reflection, including dotted paths such as "a.b" that
 * walk nested fields. getField finds the Field by following the path through declared types,
 * climbing superclasses when a name is not declared. resolveOwner follows the same path on the
 * live object to reach the instance that holds the last field. getFieldValue and setFieldValue
 * combine the two, and every reflection failure is rethrown as an unchecked RuntimeException.
 */
package com.briverex.core.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtil {

    /**
     * Looks up the annotation on the field reached by the name, declared on the object's class or
     * a superclass; returns null when the field lacks it.
     */
    public static <T extends Annotation> T getAnnotation(Object object, String fieldName,
            Class<T> annotationClass) {
        Field field = getField(object.getClass(), fieldName);
        return field.getAnnotation(annotationClass);
    }

    /**
     * For "a.b.c", "a" is resolved on classObj and "b.c" is then looked up on a's declared type,
     * so the path follows declared field types rather than the runtime classes of their values.
     * Only private fields are made accessible.
     */
    public static Field getField(Class classObj, String fieldNameFull) {
        try {
            if (fieldNameFull.contains(".")) {
                String subFieldName = fieldNameFull.substring(fieldNameFull.indexOf('.') + 1);
                Class superClass = getField(classObj, fieldNameFull.substring(0, fieldNameFull.indexOf('.'))).getType();
                return getField(superClass, subFieldName);
            }
            Field field = classObj.getDeclaredField(fieldNameFull);
            if (Modifier.isPrivate(field.getModifiers())) {
                field.setAccessible(true);
            }
            return field;
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            if (fieldNameFull.contains(".")) {
                throw new RuntimeException(e);
            }
            // Reaching Object without a match ends the climb with a RuntimeException that wraps
            // the NoSuchFieldException.
            if (Object.class.equals(classObj)) {
                throw new RuntimeException(e);
            }
            // The name is not declared on this class, so the search retries on the superclass;
            // this is how inherited fields are found.
            return getField(classObj.getSuperclass(), fieldNameFull);
        }
    }

    /**
     * The Field comes from the path on the object's class, and the read happens on the live owner
     * at the end of that path, e.g. "address.city" reads city from object.address.
     */
    public static Object getFieldValue(Object object, String fieldNameFull) {
        try {
            Field field = getField(object.getClass(), fieldNameFull);
            return field.get(resolveOwner(object, fieldNameFull));
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Follows every segment but the last and returns the object holding the final field. A null
     * value along the path ends in a NullPointerException, either from getClass here or from the
     * later Field get or set.
     */
    private static Object resolveOwner(Object object, final String fieldNameFull) {
        try {
            if (fieldNameFull.contains(".")) {
                String subFieldName = fieldNameFull.substring(fieldNameFull.indexOf('.') + 1);
                String fieldName = fieldNameFull.substring(0, fieldNameFull.indexOf('.'));
                Field field = getField(object.getClass(), fieldName);
                Object superObj = field.get(object);
                return resolveOwner(superObj, subFieldName);
            }
            return object;
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the declared type of the final field in the path, not the runtime class of its
     * current value.
     */
    public static Class<?> getFieldType(Object object, String fieldNameFull) {
        Field field = getField(object.getClass(), fieldNameFull);
        return field.getType();
    }

    /**
     * Writes to the owner found by resolveOwner; a value of the wrong type raises
     * IllegalArgumentException, which is rethrown as RuntimeException.
     */
    public static void setFieldValue(Object object, String fieldNameFull, Object fieldValue) {
        try {
            Field field = getField(object.getClass(), fieldNameFull);
            field.set(resolveOwner(object, fieldNameFull), fieldValue);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
