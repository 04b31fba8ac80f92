/*
 * Common base of the persisted entities, giving each an id and a version and turning its public
 * fields into a column map. createMap reads the fields chosen by PersistentFieldHelper, which are
 * the same fields SchemaSynchronizer turns into columns, so map keys and column names match.
 * equals and hashCode depend only on the concrete class and the id.
 */
package com.briverex.core.persistency.beans;

import com.briverex.core.persistency.helper.PersistentFieldHelper;
import com.briverex.core.persistency.types.DatabaseLongValue;
import com.briverex.core.persistency.types.EnumHelper;
import com.briverex.core.util.Persistable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;


public abstract class EntityBase implements Persistable, Serializable {

    public Long id;

    public Long version;

    /**
     * Converts each persistent field to a storable value, checked in this order: DatabaseLongValue
     * types use their database long, enums use EnumHelper.toNumber, lists become JSON array text
     * such as "[1,2]", and primitive booleans become 1L for true or null for false. Fields whose
     * value is null are still put, with a null value. Reflection errors are rethrown wrapped in
     * RuntimeException.
     */
    public Map<String, Object> createMap() {
        try {
            Map<String, Object> result = new HashMap<String, Object>();
            for (Field field : PersistentFieldHelper.getPersistentFields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    if (DatabaseLongValue.class.isAssignableFrom(field.getType())) {
                        value = ((DatabaseLongValue) value).getDatabaseLongValue();
                    } else if (field.getType().isEnum()) {
                        value = EnumHelper.toNumber((Enum) value);
                    } else if (value instanceof List) {
                        List list = (List) value;
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.addAll(list);
                        value = jsonArray.toJSONString();
                    } else if (boolean.class.equals(field.getType())) {
                        if ((Boolean) value) {
                            value = 1L;
                        } else {
                            value = null;
                        }
                    }
                }
                result.put(field.getName(), value);
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EntityBase other = (EntityBase) obj;
        // Entities without an id equal only themselves through the identity check above, so two
        // unsaved instances never compare equal.
        if (id == null) {
            return false;
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Gives 31 when id is null, otherwise 31 plus the id's hash, which keeps equal entities on
        // equal hashes.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

}
