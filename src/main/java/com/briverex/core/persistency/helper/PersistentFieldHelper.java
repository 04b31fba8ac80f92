/*
 * Picks the fields that are persisted, for both createMap and SchemaSynchronizer.
 */
package com.briverex.core.persistency.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.List;

public class PersistentFieldHelper {

    /**
     * Returns the public fields that are neither static, transient nor arrays.
     */
    public static List<Field> getPersistentFields(Class type) {
        List<Field> fields = new LinkedList<Field>();
        // getFields returns public fields including inherited ones, in no guaranteed order; arrays
        // such as byte[] are skipped.
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    && !field.getType().isArray() && !Modifier.isTransient(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

}
