/*
 * Backs the core persistence layer with one SQLite database on Android. The constructor opens a
 * writable database and turns on foreign keys; the schema methods then build tables, columns and
 * indexes at runtime. Entities are written through createContentValues, which flattens an entity's
 * map, and read back through findByQuery, which hands each cursor row to mapRow via CursorValues.
 * Binary payloads live in a separate Bytes table addressed by row id.
 */
package com.briverex.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.Persistency;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.helper.ColumnType;
import com.briverex.core.persistency.helper.ValueAccessor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatabasePersistency extends Persistency {

    private final SQLiteDatabase database;

    public DatabasePersistency(Context context) {
        // Version 1 with empty onCreate and onUpgrade. Tables and columns are created at runtime
        // through tableExists, createTable, addColumn and addIndex, not by these helper callbacks.
        database = new SQLiteOpenHelper(context, "database", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // SQLite leaves foreign keys off on each connection, so without this the on delete cascade
        // clauses from createTable and addColumn would not remove child rows.
        database.setForeignKeyConstraintsEnabled(true);
    }

    /*
        if columnType is not BLOB or LONG, use text
     */

    @Override
    public void addColumn(String tableName, String columnName, ColumnType columnType, String linkedTable) {
        String type;
        switch (columnType) {
            case BLOB:
                type = "blob";
                break;
            case LONG:
                type = "integer";
                break;
            default:
                type = "text";
        }
        // Example: ("Photo", "albumId", LONG, "Album") gives alter table Photo add column albumId
        // integer references Album (id) on delete cascade.
        String sql = "alter table " + tableName + " add column " + columnName + " " + type;
        if (linkedTable != null) {
            sql += " references " + linkedTable + " (id) on delete cascade";
        }
        try {
            database.execSQL(sql);
        } catch (SQLiteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean columnExists(String tableName, String columnName) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, and
        // getColumnIndex gives -1 for an unknown name; a missing table makes rawQuery throw
        // instead of returning false.
        String sql = "SELECT * FROM " + tableName + " LIMIT 0";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            return cursor.getColumnIndex(columnName) != -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void addIndex(String indexName, String tableName, String columnList) {
        // columnList is inserted as given, such as "a, b"; creating an index whose name already
        // exists fails.
        String sql = "create index " + indexName + " on " + tableName + " (" + columnList + ")";
        database.execSQL(sql);
    }

    @Override
    public void createTable(String tableName, String linkedTable) {
        // With a linked table, the id column is itself the foreign key, so a row shares its id
        // with a row of the linked table and is deleted with it: ("Child", "Parent") yields create
        // table Child (id integer not null primary key references Parent (id) on delete cascade).
        String sql = "create table " + tableName + " (id integer not null primary key";
        if (linkedTable != null)
            sql += " references " + linkedTable + " (id) on delete cascade)";
        else
            sql += ")";
        AppFramework.setStatus("sql: " + sql);

        database.execSQL(sql);
    }

    @Override
    public boolean tableExists(String tableName) {
        // Both sides are lowercased, so the match ignores case.
        Cursor cursor =
                database.rawQuery("select tbl_name from sqlite_master where lower(tbl_name) = ?",
                        new String[]{tableName.toLowerCase()});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void insertRow(EntityBase object) {
        ContentValues row = createContentValues(object);
        database.insert(getTableName(object.getClass()), null, row);
    }

    @Override
    protected byte[] readBytes(long id) {
        Cursor cursor = database.query("Bytes", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // No row with that id gives null.
            if (!cursor.moveToFirst()) return null;
            return cursor.getBlob(cursor.getColumnIndex("data"));
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void executeSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    protected void updateRow(EntityBase object) {
        ContentValues row = createContentValues(object);
        database.update(object.getClass().getSimpleName(), row, "id = ?", new String[]{String.valueOf(object.id)});
    }

    @Override
    protected long insertBytes(byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("createTimestamp", System.currentTimeMillis());
        // Returns the inserted row's id, or -1 on failure, as SQLiteDatabase.insert reports.
        return database.insert("Bytes", null, values);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> List<T> findByQuery(Class<T> clazz, String sql) {
        Cursor cursor = database.rawQuery(sql, null);
        try {
            List<T> res = new LinkedList<T>();
            if (cursor.moveToFirst()) {
                do {
                    // Each CursorValues reads the cursor's current row, so mapRow must be done
                    // with it before moveToNext; an empty result yields an empty list.
                    res.add(mapRow(clazz, new CursorValues(cursor)));
                } while (cursor.moveToNext());
            }
            return res;
        } finally {
            cursor.close();
        }
    }

    private ContentValues createContentValues(EntityBase object) {
        try {
            ContentValues values = new ContentValues();
            Map<String, Object> map = object.createMap();
            // Only null, Long and String values are copied; a value of any other type is left out
            // of the row.
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                }
            }
            return values;

        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exposes the cursor's current row to mapRow by column name without copying, so values change
     * as the cursor moves.
     */
    private final class CursorValues implements ValueAccessor {

        final private Cursor cursor;

        private CursorValues(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public Long getLong(String columnName) {
            int columnIndex = cursor.getColumnIndex(columnName);
            return cursor.getLong(columnIndex);
        }

        @Override
        public Object getValue(String columnName) {
            int columnIndex = cursor.getColumnIndex(columnName);
            // Reads every value as a string, whatever its stored type.
            return cursor.getString(columnIndex);
        }

        @Override
        public boolean isNull(String columnName) {
            int columnIndex = cursor.getColumnIndex(columnName);
            // Lets callers detect SQL NULL before getLong, whose result for a null column the
            // Cursor contract leaves to the implementation.
            return cursor.isNull(columnIndex);
        }
    }

}
