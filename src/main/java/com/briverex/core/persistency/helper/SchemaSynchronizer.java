/*
 * Brings the database schema up to date with the registered entity classes by adding any missing
 * tables, columns and indexes. It only adds: existing columns are not changed, and indexes are
 * created only together with a new column. Column names come from the public persistent fields,
 * and the class-level ForeignKey and field annotations decide references and indexes. It finishes
 * by making sure the Bytes table has its BLOB data column.
 */
package com.briverex.core.persistency.helper;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.annotations.BytesReference;
import com.briverex.core.persistency.annotations.ForeignKey;
import com.briverex.core.persistency.annotations.Indexed;

import java.lang.reflect.Field;

public class SchemaSynchronizer {
    
    public void synchronizeSchema() {
        Persistency persistency = AppFramework.getPersistency();
        for (Class type : persistency.getRegistry().getEntityClasses()) {
            String tableName = persistency.getTableName(type);
            ForeignKey foreignKeyAnnotation = (ForeignKey) type
                    .getAnnotation(ForeignKey.class);
            
            if (!persistency.tableExists(tableName)) {
                String referencedTableName = null;
                // A new table gets a reference only when the ForeignKey names the id column; other
                // foreign keys are attached to their column below.
                if (foreignKeyAnnotation != null) {
                    if (foreignKeyAnnotation.fieldName().equals("id")) {
                        referencedTableName = persistency
                                .getTableName(foreignKeyAnnotation.targetClass());
                    }
                }
                persistency.createTable(tableName, referencedTableName);
            }

            for (Field field : PersistentFieldHelper.getPersistentFields(type)) {
                String columnName = field.getName();
                if (!persistency.columnExists(tableName, columnName)) {
                    // Only String fields become TEXT; every other field, including booleans, enums
                    // and lists, gets a LONG column.
                    ColumnType nativeType = "String".equals(field.getType().getSimpleName()) ? ColumnType.TEXT : ColumnType.LONG;
                    String referencedTable = null;
                    // For GoogleSession, the sessionId column references the Session table; for
                    // CacheElement, bytesId has no ForeignKey and so references Bytes through its
                    // BytesReference annotation.
                    if (foreignKeyAnnotation != null
                            && foreignKeyAnnotation.fieldName().equals(columnName)) {
                        referencedTable = persistency
                                .getTableName(foreignKeyAnnotation
                                        .targetClass());
                    } else {
                        // otherwise a bytes reference points to the Bytes table
                        BytesReference bytesReferenceAnnotation = field
                                .getAnnotation(BytesReference.class);
                        if (bytesReferenceAnnotation != null) {
                            referencedTable = "Bytes";
                        }
                    }
                    persistency.addColumn(tableName, columnName, nativeType,
                            referencedTable);
                    
                    // Index it if this is requested
                    Indexed indexed = field.getAnnotation(Indexed.class);
                    // Referenced columns are always indexed; for example CacheElement.key gets an
                    // index named "index_" plus the table name, an underscore and "key".
                    if (referencedTable != null || indexed != null) {
                        persistency.addIndex("index_" + tableName + "_"
                                + columnName, tableName, columnName);
                    }
                }
            }

        }
        // Checked after the loop so that a registered Bytes table exists by then; the field loop
        // only yields TEXT or LONG, so the BLOB column is added here.
        if (!persistency.columnExists("Bytes", "data")) {
            persistency.addColumn("Bytes", "data", ColumnType.BLOB, null);
        }
    }

}
