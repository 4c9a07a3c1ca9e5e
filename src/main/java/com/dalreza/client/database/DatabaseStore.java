package com.dalreza.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchColumnException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.model.table.BaseTable;
import com.dalreza.client.model.table.Comment;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's local SQLite store. Tables are the {@link Table}-annotated classes under model/table,
 * one column per {@link Column} field, named after the field. A table is created the first time it
 * is used, so a table dropped by {@link #deleteTable(String)} comes back empty on its next use.
 * <p>
 * {@link #getInstance()} is the store itself; {@link #from(String)} starts a query on one table,
 * chained as {@code from(table).where(column, value)...find(Type.class)}. Every value is bound as
 * a {@code ?} parameter.
 */
public class DatabaseStore {

    private static final String DATABASE_NAME = "client.db";
    /**
     * onUpgrade drops every app table and recreates only the registered ones, empty, so raising
     * this number erases all local data.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Column alias under which a query returns the SQLite rowid of each row.
     */
    private static final String ROW_ID = "_store_rowid";

    /**
     * Every table model of the app, by lower-case table name (SQLite names are not case
     * sensitive, and the callers write both "LastMessage" and "lastMessage").
     */
    private static final Map<String, Class<? extends BaseTable>> TABLES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();
    /**
     * Loaded lazily under rowIdField()'s lock.
     */
    private static Field rowIdField;

    static {
        // A registered table is created on first use by name alone and in Helper.onCreate. An
        // unregistered model is created only when its class is passed in, as in save, delete and
        // find.
        register(ContactUser.class);
        register(LastMessage.class);
        register(AttentionMessage.class);
        register(Message.class);
        register(GroupUser.class);
        register(InviteMessage.class);
        register(Comment.class);
        register(Group.class);
        register(GroupMessage.class);
    }

    /**
     * Rebuilt by getInstance() only when the application context changes.
     */
    private static DatabaseStore instance;

    private final Context context;
    private final Helper helper;
    /**
     * Table of this query; null for the store returned by getInstance().
     */
    private final String table;
    /**
     * whereColumns and whereValues are parallel lists: entry i of one pairs with entry i of the
     * other.
     */
    private final List<String> whereColumns = new ArrayList<>();
    private final List<Object> whereValues = new ArrayList<>();
    private String orderColumn;
    private boolean orderAsc = true;

    private DatabaseStore(Context context, Helper helper, String table) {
        this.context = context;
        this.helper = helper;
        this.table = table;
    }

    /**
     * The store of the running application, opened on ChatApplication's context.
     */
    public static synchronized DatabaseStore getInstance() {
        Context context = ChatApplication.getContext();
        // A new store is built only when the application context differs from the one in use, and
        // the old helper is closed first. A null context keeps the existing store.
        if (instance == null || (context != null && context != instance.context)) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new DatabaseStore(context, new Helper(context), null);
        }
        return instance;
    }

    /**
     * Starts a query on the given table.
     */
    public DatabaseStore from(String table) {
        // Each call returns a fresh query sharing the helper, so conditions and order never carry
        // over between queries.
        return new DatabaseStore(context, helper, table);
    }

    /**
     * Adds the condition column = value (column IS NULL for a null value); conditions are joined
     * with AND.
     */
    public DatabaseStore where(String column, Object value) {
        // Adds to this query object; conditions pile up across calls and are never cleared.
        whereColumns.add(column);
        whereValues.add(value);
        return this;
    }

    /**
     * Adds one condition per column, column i being matched with value i.
     */
    public DatabaseStore whereMulti(List<String> columns, List<Object> values) {
        // values must have at least as many entries as columns: extra values are ignored, and
        // fewer throw IndexOutOfBoundsException.
        for (int i = 0; i < columns.size(); i++) {
            where(columns.get(i), values.get(i));
        }
        return this;
    }

    /**
     * Orders the rows by the column, ascending when asc is true, descending otherwise. Rows with
     * the same value keep the order they were written in.
     */
    public DatabaseStore order(String column, boolean asc) {
        // A single order column is kept; a second call replaces the first.
        orderColumn = column;
        orderAsc = asc;
        return this;
    }

    /**
     * The first matching row, or null when no row matches.
     */
    public <T extends BaseTable> T findFirst(Class<T> type) throws BaseSQLiteException {
        // With no order column set, LIMIT 1 after ORDER BY rowid ASC returns the earliest-written
        // row.
        List<T> rows = query(type, true, false, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Same as {@link #findFirst(Class)}, for conditions given with whereMulti.
     */
    public <T extends BaseTable> T findFirstMulti(Class<T> type) throws BaseSQLiteException {
        return findFirst(type);
    }

    /**
     * The last matching row, or null when no row matches.
     */
    public <T extends BaseTable> T findLast(Class<T> type) throws BaseSQLiteException {
        // Both the column order and the rowid tie-break are reversed. With order("time", true),
        // this returns the greatest time, latest-written among equal times.
        List<T> rows = query(type, true, true, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * All matching rows; an empty list when none matches.
     */
    public <T extends BaseTable> List<T> find(Class<T> type) throws BaseSQLiteException {
        return query(type, true, false, null);
    }

    /**
     * All rows of the table, whatever the conditions.
     */
    public <T extends BaseTable> List<T> findAll(Class<T> type) throws BaseSQLiteException {
        // The where conditions are ignored, but any order set is still applied.
        return query(type, false, false, null);
    }

    /**
     * The value of one column in the first matching row, read as the given type (Integer, Long,
     * Short, Float, Double, Boolean or String); null when no row matches or the value is NULL.
     */
    public <T> T findColumn(String column, Class<T> type) throws BaseSQLiteException, NoSuchColumnException {
        // open(null) creates only registered tables; an unregistered table must already exist
        // here.
        SQLiteDatabase db = open(null);
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM " + quote(table) + whereClause(args, true) + orderClause(false) + " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
            // The column is checked against SELECT *'s result columns, so an unknown column throws
            // even when no row matches.
            int index = cursor.getColumnIndex(column);
            if (index < 0) {
                throw new NoSuchColumnException("no such column: " + column + " in table " + table);
            }
            if (!cursor.moveToFirst() || cursor.isNull(index)) {
                return null;
            }
            // Pass the boxed class, such as Integer.class: Class.cast on int.class throws
            // ClassCastException. A type readValue does not know throws IllegalArgumentException.
            return type.cast(readValue(cursor, index, type));
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Number of matching rows.
     */
    public long count() throws BaseSQLiteException {
        SQLiteDatabase db = open(null);
        List<String> args = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM " + quote(table) + whereClause(args, true);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row whose column equals the value (and that meets the conditions given
     * before).
     */
    public void deleteAll(String column, Object value) throws BaseSQLiteException {
        where(column, value);
        // The condition just added stays on this query object, so a later call on the same object
        // also filters by it.
        SQLiteDatabase db = open(null);
        List<String> args = new ArrayList<>();
        // With no conditions the clause is null, and SQLiteDatabase.delete then removes every row.
        String clause = whereClause(args, false);
        try {
            db.delete(quote(table), clause, args.toArray(new String[args.size()]));
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        }
    }

    /**
     * Writes the values into every row whose column equals the value (and that meets the
     * conditions given before).
     */
    public void updateAll(ContentValues values, String column, Object value) throws BaseSQLiteException {
        where(column, value);
        SQLiteDatabase db = open(null);
        List<String> args = new ArrayList<>();
        // With no conditions the clause is null, and SQLiteDatabase.update then changes every row.
        String clause = whereClause(args, false);
        try {
            db.update(quote(table), values, clause, args.toArray(new String[args.size()]));
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        }
    }

    /**
     * Deletes from the named table every row matching all the column/value pairs of the map.
     */
    public void delete(String table, Map<String, Object> values) throws BaseSQLiteException {
        // Builds a fresh query on the named table, so this object's own conditions are not used.
        // An empty map deletes every row of that table.
        DatabaseStore query = from(table);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            query.where(entry.getKey(), entry.getValue());
        }
        SQLiteDatabase db = query.open(null);
        List<String> args = new ArrayList<>();
        String clause = query.whereClause(args, false);
        try {
            db.delete(quote(table), clause, args.toArray(new String[args.size()]));
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        }
    }

    /**
     * Empties every table of the database.
     */
    public void clear() {
        // The tables stay and only their rows go; tableNames leaves out SQLite's own tables and
        // android_metadata.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String name : tableNames(db)) {
            db.delete(quote(name), null, null);
        }
    }

    /**
     * Drops the table; it is created again, empty, on its next use.
     */
    public void deleteTable(String table) {
        helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + quote(table));
    }

    /**
     * Writes the object: its own row when it was read from or saved to the table before and that
     * row still exists, a new row otherwise.
     */
    public void save(BaseTable object) throws NoSuchTableException {
        String name = tableName(object.getClass());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Creating the table on every save brings back a table that was never made or that
        // deleteTable dropped.
        db.execSQL(createSql(name, object.getClass()));
        ContentValues values = toValues(object);
        // rowId > 0 means the object was read from or saved to this table; 0 means it has no row
        // yet.
        long rowId = getRowId(object);
        // If no row was updated because the row was deleted or the table dropped since, a new row
        // is inserted and its rowid replaces the old one.
        if (rowId > 0 && db.update(quote(name), values, "rowid = ?", new String[]{String.valueOf(rowId)}) > 0) {
            return;
        }
        // insertOrThrow throws SQLException instead of returning -1, so a failed insert never
        // stores -1 as the rowid.
        setRowId(object, db.insertOrThrow(quote(name), null, values));
    }

    /**
     * Deletes the object's own row, if it has one.
     */
    public void delete(BaseTable object) throws NoSuchTableException {
        String name = tableName(object.getClass());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(createSql(name, object.getClass()));
        long rowId = getRowId(object);
        if (rowId > 0) {
            db.delete(quote(name), "rowid = ?", new String[]{String.valueOf(rowId)});
            // Reset to 0, so a later save inserts a new row.
            setRowId(object, 0);
        }
    }

    private <T extends BaseTable> List<T> query(Class<T> type, boolean useWhere, boolean last, String limit)
            throws BaseSQLiteException {
        SQLiteDatabase db = open(type);
        List<String> args = new ArrayList<>();
        // SELECT * does not include rowid, so it is selected under ROW_ID for toObject to store in
        // the object.
        String sql = "SELECT rowid AS " + ROW_ID + ", * FROM " + quote(table) + (useWhere ? whereClause(args, true) : "")
                + orderClause(last) + (limit == null ? "" : " LIMIT " + limit);
        List<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
            while (cursor.moveToNext()) {
                // A reflection failure surfaces as IllegalStateException, not BaseSQLiteException.
                rows.add(toObject(cursor, type));
            }
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Opens the database and makes sure this query's table exists: a known table (or the table of
     * the given type) is created when missing, an unknown one that does not exist is an error.
     */
    private SQLiteDatabase open(Class<? extends BaseTable> type) throws BaseSQLiteException {
        if (table == null) {
            throw new BaseSQLiteException("no table given: call from(table) first");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Names are matched in lower case, since register stores them that way.
        Class<? extends BaseTable> model = TABLES.get(table.toLowerCase(Locale.US));
        if (model == null && type != null) {
            Table annotation = type.getAnnotation(Table.class);
            // An unregistered table is accepted for the type only when the type's @Table name
            // matches, ignoring case.
            if (annotation != null && annotation.table().equalsIgnoreCase(table)) {
                model = type;
            }
        }
        try {
            if (model != null) {
                db.execSQL(createSql(table, model));
            } else if (!tableNames(db).contains(table.toLowerCase(Locale.US))) {
                throw new BaseSQLiteException("no such table: " + table);
            }
        } catch (SQLException e) {
            throw new BaseSQLiteException(e.toString());
        }
        return db;
    }

    /**
     * With the keyword, gives " WHERE ..." or "" for no conditions. Without it, gives the bare
     * clause or null, the form delete and update take.
     */
    private String whereClause(List<String> args, boolean withKeyword) {
        if (whereColumns.isEmpty()) {
            return withKeyword ? "" : null;
        }
        StringBuilder clause = new StringBuilder();
        for (int i = 0; i < whereColumns.size(); i++) {
            if (i > 0) {
                clause.append(" AND ");
            }
            Object value = whereValues.get(i);
            clause.append(quote(whereColumns.get(i)));
            // A null value adds no argument, so args keeps only the non-null values, in order. For
            // example, where("a", 1).where("b", null) gives "a" = ? AND "b" IS NULL with args
            // ["1"].
            if (value == null) {
                clause.append(" IS NULL");
            } else {
                clause.append(" = ?");
                args.add(toArgument(value));
            }
        }
        return withKeyword ? " WHERE " + clause : clause.toString();
    }

    /**
     * ORDER BY the chosen column, then by rowid; reversed when the last row is wanted.
     */
    private String orderClause(boolean reverse) {
        String rowOrder = reverse ? "DESC" : "ASC";
        if (orderColumn == null) {
            return " ORDER BY rowid " + rowOrder;
        }
        // Reversing flips the chosen direction: orderAsc true with reverse gives DESC. The rowid
        // tie-break follows reverse alone.
        boolean asc = orderAsc != reverse;
        return " ORDER BY " + quote(orderColumn) + (asc ? " ASC" : " DESC") + ", rowid " + rowOrder;
    }

    private static String toArgument(Object value) {
        if (value instanceof Boolean) {
            // toValues stores booleans as 1 and 0, so they are matched as "1" and "0".
            return ((Boolean) value) ? "1" : "0";
        }
        // Other values are bound as text; SQLite's numeric affinity turns "5" into 5 when
        // comparing with an INTEGER or REAL column.
        return String.valueOf(value);
    }

    private static String quote(String identifier) {
        // Embedded double quotes are doubled, so my"col becomes "my""col".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static List<String> tableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0).toLowerCase(Locale.US);
                // SQLite's own tables and Android's locale table are not the app's.
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    names.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static void register(Class<? extends BaseTable> type) {
        // A registered class without @Table throws here and fails the class's static
        // initialisation.
        TABLES.put(type.getAnnotation(Table.class).table().toLowerCase(Locale.US), type);
    }

    private static String tableName(Class<?> type) throws NoSuchTableException {
        Table annotation = type.getAnnotation(Table.class);
        if (annotation == null) {
            throw new NoSuchTableException(type.getName() + " is not annotated with @Table");
        }
        return annotation.table();
    }

    private static String createSql(String table, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    /**
     * Booleans are stored as INTEGER; every type not listed here is stored as TEXT.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * The @Column fields of the class and its superclasses, superclass fields first.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        // Two threads may build the same list at once; the lists they build are the same, so
        // whichever is stored last is used.
        if (fields == null) {
            fields = new ArrayList<>();
            List<Class<?>> hierarchy = new ArrayList<>();
            // Inserting at the front puts superclass fields first in the column order.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    private static ContentValues toValues(BaseTable object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(object.getClass())) {
                Object value = field.get(object);
                // Quoted, since a column may be named after an SQL keyword ("is").
                String name = quote(field.getName());
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(name, (Byte) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    // Other types are written as toString(). readValue reads back only String,
                    // numbers and booleans, so any other field type throws on read.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T extends BaseTable> T toObject(Cursor cursor, Class<T> type) {
        try {
            // Models need a no-argument constructor; a private one also works.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                // A field with no column in the row, such as one added after the table was
                // created, keeps the value its constructor gave it.
                if (index < 0) {
                    continue;
                }
                if (cursor.isNull(index)) {
                    // Primitive fields keep their default for NULL, since null cannot be assigned
                    // to them.
                    if (!field.getType().isPrimitive()) {
                        field.set(object, null);
                    }
                    continue;
                }
                field.set(object, readValue(cursor, index, field.getType()));
            }
            setRowId(object, cursor.getLong(cursor.getColumnIndex(ROW_ID)));
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName() + " from a row", e);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            // Values outside -128..127 are cut to their low 8 bits: 300 reads back as 44.
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Any nonzero value reads as true.
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }

    private static long getRowId(BaseTable object) {
        try {
            return rowIdField().getLong(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setRowId(BaseTable object, long rowId) {
        try {
            rowIdField().setLong(object, rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Field rowIdField() {
        if (rowIdField == null) {
            try {
                rowIdField = BaseTable.class.getDeclaredField("rowId");
                rowIdField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowIdField;
    }

    /**
     * Opens client.db and creates every known table in it.
     */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created under each annotation's own name, in its original case.
            for (Map.Entry<String, Class<? extends BaseTable>> entry : new HashMap<>(TABLES).entrySet()) {
                db.execSQL(createSql(entry.getValue().getAnnotation(Table.class).table(), entry.getValue()));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every app table, including unregistered ones, and recreates only the
            // registered ones.
            for (String name : tableNames(db)) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(name));
            }
            onCreate(db);
        }
    }
}
