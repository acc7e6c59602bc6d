/*
 * Wraps one shared SQLite database named after the app package and offers static helpers around
 * it. getDB lazily builds the single helper and must run before createTable or isTableExists,
 * which read that shared instance directly. The delete, update, query and save helpers take the
 * database as a parameter and report through callbacks, catching exceptions and passing them to
 * onFailed. createTable derives a schema by reflection from an object's fields, using the
 * PrimaryKey and Index annotations declared at the end.
 */
package com.wellevio.hutils.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.eid.utils.android.AndroidUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DataBaseFillHelper extends SQLiteOpenHelper{

    /**
     * Single shared helper, set once by newInstance; it is null until getDB is first called.
     */
    private static DataBaseFillHelper instance;
    /**
     * Database file name, taken from AndroidUtils.getPackageName() when the class is loaded.
     */
    private static String DBName = AndroidUtils.getPackageName();
    /**
     * Passed to SQLiteOpenHelper; because onUpgrade does nothing, raising it updates the stored
     * version without changing any table.
     */
    private static int DBVersion = 1;//数据库版本
    private Context mContext;

    public DataBaseFillHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
        this.mContext = context;
    }

    public DataBaseFillHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.mContext = context;
    }

    /**
     * Left empty: the database starts with no tables, and each table is made later through
     * createTable.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 获取一个可写的数据库
     * @param context 上下文
     * @return 可写数据库对象
     */
    public static SQLiteDatabase getDB(Context context){

        // Ensures the singleton exists before it is dereferenced below.
        newInstance(context);

        // SQLiteOpenHelper opens the file, creating it on first use, and hands back the same open
        // connection on later calls.
        return instance.getWritableDatabase();
    }

    private static void newInstance(Context context){

        // The unlocked check skips synchronization once the helper exists; the second check inside
        // the lock stops two threads that both saw null from each building one.
        if(instance == null){

            synchronized (DataBaseFillHelper.class){

                if(instance == null){

                    // The application context is passed so the long-lived singleton does not hold
                    // on to an Activity given as context.
                    instance = new DataBaseFillHelper(context.getApplicationContext(), DBName, null, DBVersion);
                }
            }
        }
    }

    /**
     * 删除数据
     *
     * @param mDatabase
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @param result
     */
    public static void delete(SQLiteDatabase mDatabase, String tableName, String whereClause, String[] whereArgs, IInsertResult result){

        try {
            // delete returns the number of rows removed (a null whereClause removes every row),
            // and the count reaches onSuccess as a Long.
            long id = mDatabase.delete(tableName, whereClause, whereArgs);
            result.onSuccess(id);
        } catch (Exception e) {
            result.onFailed(e);
        }
    }

    /**
     * 更新数据
     *
     * @param mDatabase  数据库操作对象
     * @param tableName  表名
     * @param cv         数据
     * @param whereClause
     * @param whereArgs
     * @param result      操作结果
     */
    public static void update(SQLiteDatabase mDatabase, String tableName, ContentValues cv, String whereClause, String[] whereArgs, IInsertResult result){

        try {
            // update returns the number of rows changed, passed on as a Long; zero means no row
            // matched.
            long id = mDatabase.update(tableName,cv,whereClause,whereArgs);
            result.onSuccess(id);
        } catch (Exception e) {
            result.onFailed(e);
        }
    }

    /**
     * 查询数据
     *
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @param orderBy
     * @param limit
     * @param mDatabase
     * @param result
     */
    public static void query(String tableName, String whereClause, String[] whereArgs, String orderBy, String limit, SQLiteDatabase mDatabase, IQueryResult result){

        Cursor cusor = null;
        try {
            // A null column list selects every column; grouping and having are not used.
            cusor = mDatabase.query(tableName, null, whereClause, whereArgs, null, null, orderBy, limit);
            List<HashMap<String,Object>> datas = new LinkedList<>();
            HashMap<String, Object> singleColumnData;

            // 从第一条数据开始访问，分别访问每一列的值
            while(cusor.moveToNext()){
                // A fresh map for each row, keyed by column name, so each list entry holds one
                // whole row.
                singleColumnData = new HashMap<>();

                for (int i = 0; i < cusor.getColumnCount(); i++) {
                    int type = cusor.getType(i);
                    String columnName = cusor.getColumnName(i);
                    // Values keep their SQLite storage class: REAL as Double, INTEGER as Long,
                    // TEXT as String, BLOB as byte[]. FIELD_TYPE_NULL has no case, so a NULL
                    // column is left out of the row map instead of being stored as a null value.
                    switch (type) {

                        case Cursor.FIELD_TYPE_FLOAT:

                            singleColumnData.put(columnName,cusor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:

                            singleColumnData.put(columnName,cusor.getLong(i));
                            break;

                        case Cursor.FIELD_TYPE_STRING:

                            singleColumnData.put(columnName,cusor.getString(i));
                            break;

                        case Cursor.FIELD_TYPE_BLOB:

                            singleColumnData.put(columnName,cusor.getBlob(i));
                            break;
                    }
                }

                datas.add(singleColumnData);
            }

            // onSuccess runs inside the try, so an exception it throws is also caught and handed
            // to onFailed.
            result.onSuccess(datas);
        } catch (Exception e) {
            result.onFailed(e);
        } finally {
            // The cursor is closed whether the query, the row loop or a callback fails; it stays
            // null only if query itself threw.
            if (cusor != null) {
                cusor.close();
            }
        }
    }

    /**
     * Inserts one row and reports the new row ID as a Long.
     */
    public static void save(SQLiteDatabase mDatabase, String tableName, ContentValues cv, IInsertResult result){

        try {

            // insert catches SQLException itself and returns -1, so a failed insert such as a
            // constraint violation usually reaches onSuccess with -1 rather than onFailed.
            long id = mDatabase.insert(tableName, null, cv);

            result.onSuccess(id);
        } catch (Exception e) {

            result.onFailed(e);
        }
    }

    /**
     * 根据对象信息，创建表
     *
     * @param obj
     * @param tableName 表名
     *
     */
    public static boolean createTable(Object obj, String tableName) {
        List<String> createIndexsStrList = new LinkedList<String>();
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName).append(" (");

        // Reads the shared instance directly, so getDB must have been called first or this throws
        // NullPointerException.
        SQLiteDatabase mDatabase = instance.getWritableDatabase();

        Class userClass = obj.getClass();
        // getDeclaredFields covers only fields declared on the runtime class, not inherited ones,
        // and the JDK does not promise their order, which becomes the column order.
        Field[] fs = userClass.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }

            String name = f.getName();
            // Class.toString gives the bare name for primitives such as int, and "class " plus the
            // binary name otherwise, so byte[] reads "class [B" and String reads "class
            // java.lang.String"; boxed types such as Integer match none of the checks below and
            // are skipped.
            String type = f.getType().toString();

            String sqlLiteType="";
            if(type.toLowerCase().contains("[b") || type.equalsIgnoreCase("boolean")
                    || type.toLowerCase().contains("string") || type.equalsIgnoreCase("int")
                    || type.equalsIgnoreCase("short") || type.equalsIgnoreCase("long")
                    || type.equalsIgnoreCase("float") || type.equalsIgnoreCase("double")){

                sb.append(name).append(" ");

                if(type.equalsIgnoreCase("int") || type.equalsIgnoreCase("short") || type.equalsIgnoreCase("long")){
                    sb.append("INTEGER ");
                    sqlLiteType="INTEGER";
                }
                else if(type.toLowerCase().contains("string")){
                    sb.append("TEXT ");
                    sqlLiteType="TEXT";
                }
                else if(type.equalsIgnoreCase("boolean")){
                    sb.append("INTEGER ");
                    // Booleans get an INTEGER column but are tagged BOOLEAN here, so they never
                    // receive Autoincrement.
                    sqlLiteType="BOOLEAN";
                }
                else if(type.equalsIgnoreCase("float") || type.equalsIgnoreCase("double")){
                    sb.append("REAL ");
                    sqlLiteType="REAL";
                }
                else if(type.toLowerCase().contains("[b")){
                    sb.append("BLOB ");
                    sqlLiteType="BLOB";
                }
                boolean isPrimaryKey = false;
                //判断是否是主键
                if (f.isAnnotationPresent(DataBaseFillHelper.PrimaryKey.class)) {
                    isPrimaryKey = true;
                    PrimaryKey primaryKey = f.getAnnotation(PrimaryKey.class);
                    boolean autoIncrement = primaryKey.autoIncrement();
                    sb.append("PRIMARY KEY ");
                    if(autoIncrement){
                        // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so other
                        // key types get a plain primary key.
                        if(sqlLiteType.equalsIgnoreCase("INTEGER")){
                            sb.append("Autoincrement ");
                        }
                    }
                }

                //处理索引字段
                if((!isPrimaryKey)
                        && f.isAnnotationPresent(Index.class)){
                    // Primary key fields never get a separate index; these statements are
                    // collected and run only after the table exists. Example: @Index(unique =
                    // true) on field time in table t gives CREATE UNIQUE INDEX IF NOT EXISTS
                    // index_time ON t (time);
                    StringBuffer indexSb = new StringBuffer();
                    Index index = f.getAnnotation(Index.class);
                    boolean unique = index.unique();
                    indexSb.append("CREATE ");
                    if(unique){
                        indexSb.append("UNIQUE ");
                    }
                    indexSb.append("INDEX IF NOT EXISTS ");
                    indexSb.append("index_").append(name).append(" ON ").append(tableName).append(" (").append(name).append(");");
                    createIndexsStrList.add(indexSb.toString());
                }
                // The separator is skipped only for the last declared field; if that field is
                // static or of an unsupported type, the previous field's ", " is left at the end.
                if (i < fs.length - 1) {
                    sb.append(", ");
                }
            }
        }
        // Trims that leftover separator. Example: fields int id, String name and a static last
        // field produce "id INTEGER , name TEXT , ", trimmed to "id INTEGER , name TEXT ".
        if (sb.toString().endsWith(", ")) {
            sb.setLength(sb.length() - 2);
        }
        // With no usable fields the statement becomes "CREATE TABLE IF NOT EXISTS t ( );", which
        // SQLite rejects, so the method returns false.
        sb.append(");");
        try {
            // Table and indexes share one try: if an index statement fails, the table stays
            // created yet false is returned.
            mDatabase.execSQL(sb.toString());

            for(int j=0; j<createIndexsStrList.size(); j++){
                mDatabase.execSQL(createIndexsStrList.get(j));
            }
        } catch (Exception ex) {
            ex.getMessage();
            return false;
        }
        return true;
    }

    /**
     * 判断表是否存在
     * @param tableName
     * @return
     */
    public static boolean isTableExists(String tableName){

        // Also depends on getDB having created the instance.
        SQLiteDatabase mDatabase = instance.getReadableDatabase();
        // sqlite_master holds rows for a table and for its indexes, all with tbl_name set to the
        // table; DISTINCT folds them, and any row means the table exists.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.close();

                return true;
            }
            cursor.close();
        }

        return false;
    }

    /**
     * Callback for delete, update and save; onSuccess receives a Long that is a row count or a row
     * ID depending on the caller.
     */
    public interface IInsertResult{

        void onSuccess(Object result);

        void onFailed(Exception ex);
    }

    /**
     * Callback for query; each list element is one row as a column-name-to-value map, in cursor
     * order.
     */
    public interface IQueryResult{

        void onSuccess(List<HashMap<String,Object>> data);

        void onFailed(Exception ex);
    }

    /**
     * 创建数据库对应列注解
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PrimaryKey {

        /**
         * Runtime retention lets createTable find it by reflection; autoIncrement only takes
         * effect on int, short or long fields.
         */
        boolean autoIncrement() default false;
    }

    /**
     * 创建数据库对应列注解
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Index {

        /**
         * When true, createTable adds UNIQUE to the index; the annotation is ignored on a field
         * that is also the primary key.
         */
        boolean unique() default false;
    }
}
