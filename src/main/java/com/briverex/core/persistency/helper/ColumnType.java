package com.briverex.core.persistency.helper;

/**
 * Storage type of a column that SchemaSynchronizer adds.
 */
public enum ColumnType {
    TEXT, LONG, BLOB
}
