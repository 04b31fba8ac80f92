package com.briverex.core.persistency.types;

import com.briverex.core.util.Persistable;

/**
 * Implemented by all types that store their content in one long-value in the
 * database.<br>
 * Independent on which private- and type-variables of the class are used the
 * content of this type is rendered into one long-value and vice-versa.
 */
public interface DatabaseLongValue extends Persistable {
    /** Value that is used for storing the object in the database. */
    public long getDatabaseLongValue();
    /** Restores the object from the database-value. */
    public void setDatabaseLongValue(long value);
}
