/*
 * Builds SQL text from entity classes and condition values and runs it through abstract hooks that
 * a concrete database subclass supplies, such as readBytes, insertRow, executeSql, findByQuery and
 * updateRow. Public entry points like insert, save, findAllSortedPage and loadBytes call their
 * hook inside a block synchronized on the session lock. Reads are assembled by buildSelect and
 * buildWhere and handed to findByQuery, which can use mapRow to turn each row into an object.
 * Table names are lower-cased simple class names, and column names are persistent field names. On
 * some platforms deletes cascade through foreign-key references kept in a lazily built
 * PersistencyRegistry.
 */
package com.briverex.core.persistency;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.EntityBase;
import com.briverex.core.persistency.helper.ColumnType;
import com.briverex.core.persistency.helper.IdGenerator;
import com.briverex.core.persistency.helper.PersistentFieldHelper;
import com.briverex.core.persistency.helper.TableRef;
import com.briverex.core.persistency.helper.ValueAccessor;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.persistency.order.OrderItems;
import com.briverex.core.persistency.order.Orderable;
import com.briverex.core.persistency.types.DatabaseLongValue;
import com.briverex.core.persistency.types.EnumHelper;
import com.briverex.core.persistency.values.CompoundList;
import com.briverex.core.persistency.values.CompoundValue;
import com.briverex.core.persistency.values.KeyedValue;
import com.briverex.core.persistency.values.LongValue;
import com.briverex.core.persistency.values.NamedObject;
import com.briverex.core.persistency.values.NamedValue;
import com.briverex.core.persistency.values.StringValue;
import com.briverex.core.persistency.values.TextPair;
import com.briverex.core.persistency.values.TextValue;
import com.briverex.core.persistency.values.Value;
import com.briverex.core.util.Persistable;
import com.briverex.core.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class Persistency {

  /**
   * Result holder for count(): the select list aliases count(1) as count, so the single result
   * column carries the same name as this field.
   */
  public static class CountResult implements Persistable {

    public Long count;
  }

  /**
   * In debug builds every call returns a new object, so the synchronized blocks never make callers
   * wait for one another. Otherwise all callers sharing the session's lock run one at a
   * time.
   */
  private Object getLock() {
    if (AppFramework.isDebugBuild()) {
      return new Object();
    }

    return AppFramework.getSessionState().lock;
  }

  /**
   * Emits each mapping entry as "value as key", then the given select list, all comma-joined in
   * map iteration order; for example {day -> date(created)} with "count(1) as count" gives
   * "date(created) as day,count(1) as count". A null mapping yields just the select list.
   */
  private String buildSelectList(
      final Map<String, String> columnMapping, final String selectList) {
    final StringBuilder b = new StringBuilder();
    final List<String> entries = new LinkedList<String>();
    if (columnMapping != null) {
      for (final Map.Entry<String, String> entry : columnMapping.entrySet()) {
        entries.add(entry.getValue() + " as " + entry.getKey());
      }
    }
    entries.add(selectList);

    boolean first = true;
    for (final String e : entries) {
      if (first) {
        first = false;
      } else {
        b.append(",");
      }
      b.append(e);
    }
    return b.toString();
  }

  /**
   * Assembles SELECT, FROM, an optional WHERE, GROUP BY, ORDER BY, LIMIT and OFFSET in that fixed
   * order; without a select list every persistent field name is selected.
   */
  private String buildSelect(
      final Class clazz,
      final LinkedHashMap<String, String> columnMapping,
      final String selectList,
      final Value condition,
      final Orderable orderable,
      final Integer limit,
      final Integer offset) {
    final StringBuilder b = new StringBuilder(40);
    b.append("SELECT ");

    if (selectList != null) {
      b.append(buildSelectList(columnMapping, selectList));
    } else {
      b.append(columnNames(clazz));
    }
    b.append(" FROM ");
    b.append(getTableName(clazz));
    if (condition != null) {
      b.append(" WHERE ");
      b.append(buildWhere(condition));
    }

    // Groups by the mapping keys, which are the aliases produced in buildSelectList, so aggregates
    // in the select list are computed once per group.
    if (columnMapping != null && !columnMapping.keySet().isEmpty()) {
      boolean first = true;
      b.append(" GROUP BY ");
      for (final Map.Entry<String, String> e : columnMapping.entrySet()) {
        if (first) {
          first = false;
        } else {
          b.append(", ");
        }
        b.append(e.getKey());
      }
    }

    // When no select list is given, id ascending is either the sole order or is appended after the
    // caller's items as a tie-breaker, keeping row order stable across pages; custom select lists
    // get no id ordering.
    if (orderable == null) {
      if (selectList == null) {
        b.append(" ORDER BY id ASC");
      }
    } else {
      if (orderable instanceof OrderItem) {
        final OrderItem orderItem = (OrderItem) orderable;
        b.append(" ORDER BY ");
        b.append(orderItem.name);
        if (orderItem.order == Order.ASCENDING) {
          b.append(" ASC");
        } else {
          b.append(" DESC");
        }
      }
      if (orderable instanceof OrderItems) {
        final OrderItems orderItems = (OrderItems) orderable;
        b.append(" ORDER BY ");
        boolean first = true;
        for (final OrderItem oi : orderItems.items) {
          if (first) {
            first = false;
          } else {
            b.append(",");
          }
          b.append(oi.name);
          if (oi.order == Order.ASCENDING) {
            b.append(" ASC");
          } else {
            b.append(" DESC");
          }
        }
      }

      if (selectList == null) {
        b.append(", id ASC");
      }
    }
    if (limit != null) {
      b.append(" LIMIT ");
      b.append(limit);
    }

    // OFFSET is only emitted after a LIMIT; an offset without a limit throws before any SQL runs.
    if (offset != null) {
      if (limit == null) {
        throw new RuntimeException("offset not possible without limit");
      }

      b.append(" OFFSET ");
      b.append(offset);
    }

    return b.toString();
  }

  /**
   * Comma-joins the field names in the order PersistentFieldHelper returns them; mapRow reads the
   * same names back as column names.
   */
  private String columnNames(final Class clazz) {
    final StringBuilder b = new StringBuilder();
    boolean first = true;
    final List<Field> fields = PersistentFieldHelper.getPersistentFields(clazz);
    for (final Field f : fields) {
      if (first) {
        first = false;
      } else {
        b.append(",");
      }

      b.append(f.getName());
    }
    return b.toString();
  }

  protected abstract byte[] readBytes(long id);

  public final byte[] loadBytes(final long id) {
    synchronized (getLock()) {
      return readBytes(id);
    }
  }

  protected abstract void insertRow(EntityBase bean);

  /**
   * Every inserted bean starts at version 1, which save relies on to tell stored beans from new
   * ones; IdGenerator is asked for an id only when the caller has not set one.
   */
  public final void insert(final EntityBase bean) {
    bean.version = 1L;
    if (bean.id == null) {
      bean.id = IdGenerator.nextId();
    }
    synchronized (getLock()) {
      insertRow(bean);
    }
  }

  protected abstract long insertBytes(final byte[] bytes);

  public final long saveBytes(final byte[] bytes) {
    synchronized (getLock()) {
      return insertBytes(bytes);
    }
  }

  private PersistencyRegistry registry;

  protected abstract void executeSql(String sql);

  public final void execute(final String sql) {
    synchronized (getLock()) {
      executeSql(sql);
    }
  }

  /**
   * The row is removed by id through execute, which takes the lock; dependent rows are deleted
   * only on Android or iOS when isResumeApp is true.
   */
  public final void delete(final EntityBase bean) {
    final String sql =
        "DELETE FROM "
            + getTableName(bean.getClass())
            + " WHERE id="
            + bean.id;
    execute(sql);
    if ((AppFramework.getOs() == OS.ANDROID || AppFramework.getOs() == OS.IOS)
        && AppFramework.isResumeApp()) {
      deleteDependents(bean.getClass(), bean.id);
    }
  }

  /**
   * For each TableRef registered against clazz, loads every row of the referencing class whose
   * foreign-key column equals id and deletes it through delete, so on those platforms the cascade
   * continues level by level.
   */
  public final void deleteDependents(
      final Class<? extends EntityBase> clazz, final Long id) {
    for (final TableRef tr : getRegistry().getEntries(clazz)) {
      final List<? extends EntityBase> deps = findAll(tr.targetClass, new NamedObject(tr.columnName, id));
      for (final EntityBase b : deps) {
        delete(b);
      }
    }
  }

  /**
   * Created and initialised on first use, then kept for the life of this instance; its maps exist
   * only after init has run.
   */
  public final PersistencyRegistry getRegistry() {
    if (registry == null) {
      registry = new PersistencyRegistry();
      registry.init();
    }
    return registry;
  }

  /**
   * For example, a class named PromotionLink maps to the table promotionlink.
   */
  public final String getTableName(final Class clazz) {
    return clazz.getSimpleName().toLowerCase();
  }

  /**
   * Creates the object through clazz's no-argument constructor and fills each persistent field
   * whose column is not null, converting by field type; null columns leave the field at its
   * default value. Reflection and JSON parse failures are rethrown unchecked.
   */
  protected <T> T mapRow(final Class<T> clazz, final ValueAccessor struct) {
    try {
      final T object = clazz.newInstance();
      for (final Field f : PersistentFieldHelper.getPersistentFields(clazz)) {
        if (!struct.isNull(f.getName())) {
          final String typeName = f.getType().getSimpleName();
          final Object value;
          // DatabaseLongValue types are instantiated and loaded from the stored long, and enums
          // are looked up by their stored number through EnumHelper.
          if (DatabaseLongValue.class.isAssignableFrom(f.getType())) {
            final DatabaseLongValue dlv = (DatabaseLongValue) f.getType().newInstance();
            value = dlv;
            dlv.setDatabaseLongValue(struct.getLong(f.getName()));
          } else if (f.getType().isEnum()) {
            final long longValue = struct.getLong(f.getName());
            value = EnumHelper.enumByNumber(f.getType(), longValue);
          } else if ("Long".equals(typeName)) {
            value = struct.getLong(f.getName());
          } else if ("String".equals(typeName)) {
            value = struct.getValue(f.getName());
          } else if ("boolean".equals(typeName)) {
            // a stored boolean is either 1 or null
            value = true;
          } else {
            // A field of any other type that is not a List makes the whole row mapping fail.
            if (!List.class.isAssignableFrom(f.getType())) {
              throw new RuntimeException("don't know " + typeName);
            }
            // list fields are stored as JSON arrays
            final String json = (String) struct.getValue(f.getName());
            final JSONArray jsonArray =
                (JSONArray) new JSONParser().parse(json);
            final List<Object> list = new LinkedList<Object>();
            list.addAll(jsonArray);
            value = list;
          }
          ReflectionUtil.setFieldValue(object, f.getName(), value);
        }
      }
      return object;
    } catch (InstantiationException
        | IllegalAccessException
        | SecurityException
        | IllegalArgumentException
        | ParseException e) {
      throw new RuntimeException(e);
    }
  }

  protected abstract <T> List<T> findByQuery(
      Class<T> clazz, String query);

  /**
   * Queries entityClass's table but maps rows into resultClass, so aggregate rows such as
   * CountResult come back typed; this path always passes a null offset.
   */
  public final <T> List<T> findList(
      final Class<? extends EntityBase> entityClass,
      final Class<T> resultClass,
      final LinkedHashMap<String, String> columnMapping,
      final String selectList,
      final Value condition,
      final Orderable orderable,
      final Integer limit) {
    synchronized (getLock()) {
      final String query =
          buildSelect(
              entityClass, columnMapping, selectList, condition, orderable, limit, null);
      return findByQuery(resultClass, query);
    }
  }

  /**
   * An aggregate without GROUP BY yields exactly one row, so the first element holds the total,
   * narrowed to int.
   */
  public final int count(final Class<? extends EntityBase> entityClass, final Value value) {
    final List<CountResult> list =
        findList(entityClass, CountResult.class, null, "count(1) as count", value, null, 1);

    return list.get(0).count.intValue();
  }

  /**
   * A LongValue condition renders as "id = n"; no row gives null, and more than one row throws.
   */
  public final <T extends EntityBase> T findById(
      final Class<T> entityClass, final Long id) {
    synchronized (getLock()) {
      final String query =
          buildSelect(entityClass, null, null, new LongValue(id), null, null, null);
      final List<T> list = findByQuery(entityClass, query);
      if (list.isEmpty()) {
        return null;
      }

      if (list.size() != 1) {
        throw new RuntimeException("more than 1 result");
      }
      return list.get(0);
    }
  }

  /**
   * findAll, findAllSorted and findAllSortedLimited pass null for each argument they lack and all
   * end in findAllSortedPage.
   */
  public final <T extends EntityBase> List<T> findAll(
      final Class<T> entityClass, final Value value) {
    return findAllSortedLimited(entityClass, value, null, null);
  }

  public final <T extends EntityBase> List<T> findAllSorted(
      final Class<T> entityClass, final Value value, final Orderable orderable) {
    return findAllSortedLimited(entityClass, value, orderable, null);
  }

  public final <T extends EntityBase> List<T> findAllSortedLimited(
      final Class<T> entityClass,
      final Value value,
      final Orderable orderable,
      final Integer limit) {
    return findAllSortedPage(entityClass, value, orderable, limit, null);
  }

  public final <T extends EntityBase> List<T> findAllSortedPage(
      final Class<T> entityClass,
      final Value value,
      final Orderable orderable,
      final Integer limit,
      final Integer offset) {
    synchronized (getLock()) {
      final String query =
          buildSelect(entityClass, null, null, value, orderable, limit, offset);
      return findByQuery(entityClass, query);
    }
  }

  /**
   * Renders a condition by its runtime type: LongValue compares id, StringValue tests for null,
   * TextValue for not null, NamedObject for equality, KeyedValue for less-than, NamedValue for
   * greater-than, TextPair for a case-insensitive substring match, and CompoundValue and
   * CompoundList join nested conditions with AND and OR; any other type throws.
   */
  private String buildWhere(final Value condition) {
    if (condition instanceof LongValue) {
      return " id = " + ((LongValue) condition).value + " ";
    }
    if (condition instanceof StringValue) {
      return " " + ((StringValue) condition).value + " is null ";
    }
    if (condition instanceof TextValue) {
      return " " + ((TextValue) condition).text + " is not null ";
    }
    if (condition instanceof NamedObject) {
      final NamedObject namedValue = (NamedObject) condition;
      final Object objectValue = namedValue.value;
      if (objectValue == null) {
        return " " + namedValue.key + " is null ";
      }
      // String values are written inline between single quotes, so strings holding a single or
      // double quote are refused instead of rendered.
      if (objectValue instanceof String) {
        final String s = (String) objectValue;
        if (s.contains("'")) {
          throw new RuntimeException("not supported");
        }
        if (s.contains("\"")) {
          throw new RuntimeException("not supported");
        }

        return " " + namedValue.key + " = '" + namedValue.value + "' ";
      } else {
        // Non-string values reduce to a long: Long as is, DatabaseLongValue through its database
        // value, enums through their number, and true as 1. For example, true under the key active
        // gives " active = 1 ".
        Long longValue;
        if (objectValue instanceof Long) {
          longValue = (Long) objectValue;
        } else if (DatabaseLongValue.class.isAssignableFrom(objectValue.getClass())) {
          final DatabaseLongValue dlv = (DatabaseLongValue) objectValue;
          longValue = dlv.getDatabaseLongValue();
        } else if (objectValue.getClass().isEnum()) {
          longValue = EnumHelper.toNumber((Enum) objectValue);
        } else if (boolean.class.equals(objectValue.getClass())
            || Boolean.class.equals(objectValue.getClass())) {
          final boolean b = ((Boolean) objectValue).booleanValue();
          if (b) {
            longValue = Long.valueOf(1);
          } else {
            // false is stored as null
            return " " + namedValue.key + " is null ";
          }
        } else {
          throw new RuntimeException("not supported " + String.valueOf(objectValue.getClass()));
        }
        return " " + namedValue.key + " = " + longValue + " ";
      }
    }
    // Accepts only Long, DatabaseLongValue or enum values, reduced the same way as above, and
    // renders "key < n".
    if (condition instanceof KeyedValue) {
      final KeyedValue namedValue = (KeyedValue) condition;
      final Object objectValue = namedValue.value;
      Long longValue;
      if (objectValue instanceof Long) {
        longValue = (Long) objectValue;
      } else if (DatabaseLongValue.class.isAssignableFrom(objectValue.getClass())) {
        final DatabaseLongValue dlv = (DatabaseLongValue) objectValue;
        longValue = dlv.getDatabaseLongValue();
      } else if (objectValue.getClass().isEnum()) {
        longValue = EnumHelper.toNumber((Enum) objectValue);
      } else {
        throw new RuntimeException("not supported " + String.valueOf(objectValue.getClass()));
      }
      return " " + namedValue.key + " < " + longValue + " ";
    }
    // Same conversion as KeyedValue, rendered as "key > n".
    if (condition instanceof NamedValue) {
      final NamedValue namedValue = (NamedValue) condition;
      final Object objectValue = namedValue.value;
      Long longValue;
      if (objectValue instanceof Long) {
        longValue = (Long) objectValue;
      } else if (DatabaseLongValue.class.isAssignableFrom(objectValue.getClass())) {
        final DatabaseLongValue dlv = (DatabaseLongValue) objectValue;
        longValue = dlv.getDatabaseLongValue();
      } else if (objectValue.getClass().isEnum()) {
        longValue = EnumHelper.toNumber((Enum) objectValue);
      } else {
        throw new RuntimeException("not supported " + String.valueOf(objectValue.getClass()));
      }
      return " " + namedValue.key + " > " + longValue + " ";
    }
    // first names the column and second the search text; a null text matches every row. The text
    // is upper-cased and wrapped in % wildcards, so "ab" on column name gives upper(name) like
    // '%AB%'; quotes and the LIKE wildcards % and _ are refused.
    if (condition instanceof TextPair) {
      final TextPair pair = (TextPair) condition;
      final String searchText = pair.second;
      if (searchText == null) {
        return " 1 = 1 ";
      }
      if (searchText.contains("'")) {
        throw new RuntimeException("not supported");
      }
      if (searchText.contains("\"")) {
        throw new RuntimeException("not supported");
      }

      if (searchText.contains("%")) {
        throw new RuntimeException("not supported");
      }

      if (searchText.contains("_")) {
        throw new RuntimeException("not supported");
      }
      return " upper(" + pair.first + ") like '%" + searchText.toUpperCase() + "%' ";
    }
    // An empty compound matches all rows through 1 = 1 and a single item is rendered bare;
    // otherwise each item is parenthesised, so a nested OR list keeps its grouping under AND.
    if (condition instanceof CompoundValue) {
      final CompoundValue cv = (CompoundValue) condition;
      if (cv.items.size() == 0) {
        return " 1 = 1 ";
      }

      if (cv.items.size() == 1) {
        return buildWhere(cv.items.get(0));
      }
      final StringBuilder b = new StringBuilder();
      for (int i = 0; i < cv.items.size(); i++) {
        if (i != 0) {
          b.append(" AND ");
        }
        b.append(" (");
        b.append(buildWhere(cv.items.get(i)));
        b.append(" )");
      }

      return b.toString();
    }
    // Same shape as CompoundValue, but the items are joined with OR.
    if (condition instanceof CompoundList) {
      final CompoundList cv = (CompoundList) condition;
      if (cv.items.size() == 0) {
        return " 1 = 1 ";
      }

      if (cv.items.size() == 1) {
        return buildWhere(cv.items.get(0));
      }
      final StringBuilder b = new StringBuilder();
      for (int i = 0; i < cv.items.size(); i++) {
        if (i != 0) {
          b.append(" OR ");
        }

        b.append(" (");
        b.append(buildWhere(cv.items.get(i)));
        b.append(" )");
      }

      return b.toString();
    }
    throw new RuntimeException("not supported");
  }

  /**
   * Schema hooks implemented by the concrete database; unlike the data methods, nothing here wraps
   * them in the session lock.
   */
  public abstract void addColumn(String table, String column, ColumnType type, String linkedTable);

  public abstract boolean columnExists(String table, String column);

  public abstract void createTable(String table, String linkedTable);

  public abstract boolean tableExists(String table);

  public abstract void addIndex(String indexName, String tableName, String columnName);

  /**
   * Version is left untouched at this level; any change to it is up to updateRow.
   */
  public final void update(final EntityBase bean) {
    synchronized (getLock()) {
      updateRow(bean);
    }
  }

  protected abstract void updateRow(EntityBase bean);

  /**
   * A bean that was never stored has no version yet and is inserted; a stored one is updated.
   */
  public final void save(final EntityBase bean) {
    if (bean.version == null) {
      insert(bean);
    } else {
      update(bean);
    }
  }
}
