// Stand-in for ObjectBox's native database library (libobjectbox-jni), which Maven Central serves for
// x86-64 Linux only: Robolectric shadows that give the native methods of objectbox-java's own classes
// (BoxStore, Transaction, Cursor, QueryBuilder, Query) a Java body, so the store works the same on x86
// and Arm hosts. Objects are kept as rows of property values in memory and written to a file in the
// store's directory on each commit; one writer at a time, undo on abort. Only what the app calls:
// puts, gets, removes, counts, queries with conditions, AND/OR and order, backlinks (no link queries,
// no property queries, no relation tables). The host binds these in robolectric.properties.
package standin.natives;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.Transaction;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.internal.NativeLibraryLoader;
import io.objectbox.model.FlatStoreOptions;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.PropertyFlags;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.DoublePredicate;
import java.util.function.LongPredicate;
import java.util.function.Predicate;

public class ObjectBoxNatives {
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    static long handle(Object o) {
        long h = nextHandle.getAndIncrement();
        handles.put(h, o);
        return h;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long h) {
        Object o = handles.get(h);
        if (o == null) throw new IllegalStateException("no object for handle " + h);
        return (T) o;
    }

    /** One entity type: its model ids, its Java properties and its rows (property id to value). */
    static final class Type {
        int id;
        String name;
        Class<?> cls;
        Property<?>[] props;
        int idProp;
        final Set<Integer> unique = new HashSet<>();
        TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;

        Object value(long key, Map<Integer, Object> row, int prop) {
            return prop == idProp ? (Object) key : row.get(prop);
        }
    }

    static final class Db {
        final File file;
        final Map<Integer, Type> types = new HashMap<>();
        final Map<String, Type> byName = new HashMap<>();
        final Semaphore writer = new Semaphore(1);

        Db(File dir, byte[] model) {
            file = new File(dir, "standin.db");
            Model m = Model.getRootAsModel(ByteBuffer.wrap(model));
            for (int i = 0; i < m.entitiesLength(); i++) {
                ModelEntity e = m.entities(i);
                Type t = new Type();
                t.id = (int) e.id().id();
                t.name = e.name();
                for (int j = 0; j < e.propertiesLength(); j++) {
                    ModelProperty p = e.properties(j);
                    if ((p.flags() & PropertyFlags.UNIQUE) != 0) t.unique.add((int) p.id().id());
                }
                types.put(t.id, t);
                byName.put(t.name, t);
            }
            load();
        }

        Type type(String name, Class<?> cls) {
            Type t = byName.get(name);
            if (t == null) throw new IllegalStateException("no entity " + name + " in the model");
            if (t.cls == null && cls != null) {
                t.cls = cls;
                try {
                    EntityInfo<?> info = (EntityInfo<?>) Class.forName(cls.getName() + "_", true, cls.getClassLoader())
                            .getField("__INSTANCE").get(null);
                    t.props = info.getAllProperties();
                    t.idProp = info.getIdProperty().id;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return t;
        }

        @SuppressWarnings("unchecked")
        void load() {
            if (!file.exists()) return;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Map<String, Object[]> saved = (Map<String, Object[]>) in.readObject();
                for (Map.Entry<String, Object[]> e : saved.entrySet()) {
                    Type t = byName.get(e.getKey());
                    if (t == null) continue;
                    t.lastId = (Long) e.getValue()[0];
                    t.rows = (TreeMap<Long, Map<Integer, Object>>) e.getValue()[1];
                }
            } catch (Exception e) {
                throw new IllegalStateException("store file " + file + " unreadable", e);
            }
        }

        void save() {
            Map<String, Object[]> saved = new HashMap<>();
            for (Type t : types.values()) saved.put(t.name, new Object[]{t.lastId, t.rows});
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(saved);
            } catch (Exception e) {
                throw new IllegalStateException("store file " + file + " not written", e);
            }
        }
    }

    static final class Tx {
        final Db db;
        final boolean write;
        final Thread owner = Thread.currentThread();
        boolean active = true;
        boolean recycled;
        boolean holdsWriter;
        final List<Runnable> undo = new ArrayList<>();
        final Set<Integer> changed = new HashSet<>();

        Tx(Db db, boolean write) {
            this.db = db;
            this.write = write;
            if (write) {
                db.writer.acquireUninterruptibly();
                holdsWriter = true;
            }
        }

        void end() {
            active = false;
            if (holdsWriter) {
                holdsWriter = false;
                db.writer.release();
            }
        }

        void put(Type t, long key, Map<Integer, Object> row) {
            Map<Integer, Object> before = t.rows.put(key, row);
            long lastId = t.lastId;
            undo.add(() -> {
                if (before == null) t.rows.remove(key); else t.rows.put(key, before);
                t.lastId = lastId;
            });
            changed.add(t.id);
        }

        boolean remove(Type t, long key) {
            Map<Integer, Object> before = t.rows.remove(key);
            if (before == null) return false;
            undo.add(() -> t.rows.put(key, before));
            changed.add(t.id);
            return true;
        }
    }

    static final class Cur {
        final Tx tx;
        final Type type;
        BoxStore store;
        Map<Integer, Object> pending;
        Long position;

        Cur(Tx tx, Type type) {
            this.tx = tx;
            this.type = type;
        }

        Object entity(long key) {
            Map<Integer, Object> row = type.rows.get(key);
            return row == null ? null : ObjectBoxNatives.entity(type, key, row, store);
        }

        List<Object> entities(Iterable<Long> keys) {
            List<Object> list = new ArrayList<>();
            for (Long key : keys) list.add(entity(key));
            return list;
        }
    }

    // ---- rows to objects ----

    static Object entity(Type t, long key, Map<Integer, Object> row, BoxStore store) {
        try {
            Constructor<?> c = t.cls.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            for (Property<?> p : t.props) {
                Object v = t.value(key, row, p.id);
                if (p.converterClass != null) {
                    @SuppressWarnings("unchecked")
                    PropertyConverter<Object, Object> conv = (PropertyConverter<Object, Object>) p.converterClass.getDeclaredConstructor().newInstance();
                    set(o, p.name, conv.convertToEntityProperty(v), true);
                } else if (p.isVirtual) {
                    // a ToOne without a field of its own keeps the target id in the ToOne (field name + "Id")
                    Field f = field(t.cls, p.name.substring(0, p.name.length() - 2));
                    Object toOne = f == null ? null : f.get(o);
                    if (toOne instanceof ToOne) ((ToOne<?>) toOne).setTargetId(v == null ? 0 : ((Number) v).longValue());
                } else {
                    set(o, p.name, v, false);
                }
            }
            Field boxStore = field(t.cls, "__boxStore");
            if (boxStore != null) boxStore.set(o, store);
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + t.name, e);
        }
    }

    static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    static void set(Object o, String name, Object v, boolean converted) throws IllegalAccessException {
        Field f = field(o.getClass(), name);
        if (f == null) return;
        Class<?> ft = f.getType();
        if (!converted && v instanceof Number) {
            Number n = (Number) v;
            if (ft == long.class || ft == Long.class) v = n.longValue();
            else if (ft == int.class || ft == Integer.class) v = n.intValue();
            else if (ft == short.class || ft == Short.class) v = n.shortValue();
            else if (ft == byte.class || ft == Byte.class) v = n.byteValue();
            else if (ft == char.class || ft == Character.class) v = (char) n.intValue();
            else if (ft == boolean.class || ft == Boolean.class) v = n.longValue() != 0;
            else if (ft == float.class || ft == Float.class) v = n.floatValue();
            else if (ft == double.class || ft == Double.class) v = n.doubleValue();
            else if (ft == Date.class) v = new Date(n.longValue());
        }
        if (v == null && ft.isPrimitive()) return;
        f.set(o, v);
    }

    // ---- put ----

    static long collect(long cursor, long key, int flags, Object... idValuePairs) {
        Cur c = get(cursor);
        synchronized (c.tx.db) {
            if ((flags & 1) != 0 || c.pending == null) c.pending = new HashMap<>();
            for (int i = 0; i < idValuePairs.length; i += 2) {
                int id = (Integer) idValuePairs[i];
                if (id != 0) c.pending.put(id, idValuePairs[i + 1]);
            }
            if ((flags & 2) == 0) return key;
            Map<Integer, Object> row = c.pending;
            c.pending = null;
            Type t = c.type;
            long id = key;
            if (id == 0) id = t.lastId + 1;
            for (int u : t.unique) {
                Object v = row.get(u);
                if (v == null) continue;
                for (Map.Entry<Long, Map<Integer, Object>> e : t.rows.entrySet()) {
                    if (e.getKey() != id && v.equals(e.getValue().get(u))) {
                        throw new UniqueViolationException("Unique constraint for " + t.name + "." + u + " would be violated by putting object with ID " + id);
                    }
                }
            }
            c.tx.put(t, id, row);
            t.lastId = Math.max(t.lastId, id);
            return id;
        }
    }

    // ---- conditions and queries ----

    interface Cond {
        boolean test(Type t, long key, Map<Integer, Object> row);
    }

    static final class Builder {
        final Type type;
        final List<Long> conds = new ArrayList<>();
        final List<int[]> orders = new ArrayList<>();

        Builder(Type type) {
            this.type = type;
        }

        long add(Cond c) {
            long h = handle(c);
            conds.add(h);
            return h;
        }
    }

    static final class Q {
        final Type type;
        final List<Cond> conds = new ArrayList<>();
        final List<int[]> orders;

        Q(Builder b) {
            type = b.type;
            for (long h : b.conds) conds.add(get(h));
            orders = new ArrayList<>(b.orders);
        }

        List<Long> keys(Cur cursor) {
            Type t = type;
            List<Long> keys = new ArrayList<>();
            synchronized (cursor.tx.db) {
                for (Map.Entry<Long, Map<Integer, Object>> e : t.rows.entrySet()) {
                    boolean all = true;
                    for (Cond c : conds) all = all && c.test(t, e.getKey(), e.getValue());
                    if (all) keys.add(e.getKey());
                }
                for (int i = orders.size() - 1; i >= 0; i--) {
                    int prop = orders.get(i)[0];
                    int flags = orders.get(i)[1];
                    Comparator<Long> byProp = (a, b) -> {
                        Object va = t.value(a, t.rows.get(a), prop);
                        Object vb = t.value(b, t.rows.get(b), prop);
                        if (va == null || vb == null) {
                            int n = va == null ? (vb == null ? 0 : -1) : 1;
                            return (flags & 8) != 0 ? -n : n; // NULLS_LAST
                        }
                        return compare(va, vb, (flags & 2) != 0);
                    };
                    keys.sort((flags & 1) != 0 ? byProp.reversed() : byProp); // DESCENDING
                }
            }
            return keys;
        }
    }

    static int compare(Object a, Object b, boolean caseSensitive) {
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.compare((byte[]) a, (byte[]) b);
        }
        if ((a instanceof Float || a instanceof Double) || (b instanceof Float || b instanceof Double)) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
    }

    static String str(Object v, boolean caseSensitive) {
        return v == null ? null : caseSensitive ? (String) v : ((String) v).toLowerCase();
    }

    static long where(long builder, Cond onRow) {
        Builder b = get(builder);
        return b.add(onRow);
    }

    /** A condition on a number property; rows without the value don't match. */
    static long longs(long builder, int prop, LongPredicate test) {
        return where(builder, (t, k, r) -> t.value(k, r, prop) instanceof Number && test.test(((Number) t.value(k, r, prop)).longValue()));
    }

    static long doubles(long builder, int prop, DoublePredicate test) {
        return where(builder, (t, k, r) -> t.value(k, r, prop) instanceof Number && test.test(((Number) t.value(k, r, prop)).doubleValue()));
    }

    /** A condition on a string property, lower-cased unless case-sensitive; null doesn't match. */
    static long strings(long builder, int prop, boolean caseSensitive, Predicate<String> test) {
        return where(builder, (t, k, r) -> {
            String v = str(t.value(k, r, prop), caseSensitive);
            return v != null && test.test(v);
        });
    }

    // ---- the shadows ----

    @Implements(value = NativeLibraryLoader.class, isInAndroidSdk = false)
    public static class ShadowNativeLibraryLoader {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(value = BoxStore.class, isInAndroidSdk = false)
    public static class ShadowBoxStore {
        @Implementation
        protected static String nativeGetVersion() {
            return "2.9.1-standin";
        }

        @Implementation
        protected static void testUnalignedMemoryAccess() {
        }

        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            String dir = FlatStoreOptions.getRootAsFlatStoreOptions(ByteBuffer.wrap(options)).directoryPath();
            new File(dir).mkdirs();
            return handle(new Db(new File(dir), model));
        }

        @Implementation
        protected static boolean nativeIsReadOnly(long store) {
            return false;
        }

        @Implementation
        protected static void nativeDelete(long store) {
            handles.remove(store);
        }

        @Implementation
        protected static void nativeDropAllData(long store) {
            Db db = get(store);
            synchronized (db) {
                for (Type t : db.types.values()) {
                    t.rows.clear();
                    t.lastId = 0;
                }
                db.save();
            }
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            return handle(new Tx(get(store), true));
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            return handle(new Tx(get(store), false));
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String name, Class<?> cls) {
            Db db = get(store);
            return db.type(name, cls).id;
        }

        @Implementation
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String name,
                                                       Class<?> converter, Class<?> customType) {
        }

        @Implementation
        protected static String nativeDiagnose(long store) {
            return "";
        }

        @Implementation
        protected static int nativeCleanStaleReadTransactions(long store) {
            return 0;
        }

        @Implementation
        protected static void nativeSetDbExceptionListener(long store, Object listener) {
        }

        @Implementation
        protected static void nativeSetDebugFlags(long store, int flags) {
        }

        @Implementation
        protected static boolean nativeIsObjectBrowserAvailable() {
            return false;
        }

        @Implementation
        protected long nativeSizeOnDisk(long store) {
            Db db = get(store);
            return db.file.length();
        }

        @Implementation
        protected static int nativeGetSupportedSync() {
            return 0;
        }
    }

    @Implements(value = Transaction.class, isInAndroidSdk = false)
    public static class ShadowTransaction {
        @Implementation
        protected void nativeDestroy(long tx) {
            Tx t = get(tx);
            if (t.active) nativeAbort(tx);
            handles.remove(tx);
        }

        @Implementation
        protected int[] nativeCommit(long tx) {
            Tx t = get(tx);
            int[] changed;
            synchronized (t.db) {
                if (t.write && !t.changed.isEmpty()) t.db.save();
                changed = t.changed.stream().mapToInt(Integer::intValue).toArray();
                t.undo.clear();
                t.changed.clear();
            }
            t.end();
            return changed.length == 0 ? null : changed;
        }

        @Implementation
        protected void nativeAbort(long tx) {
            Tx t = get(tx);
            synchronized (t.db) {
                for (int i = t.undo.size() - 1; i >= 0; i--) t.undo.get(i).run();
                t.undo.clear();
                t.changed.clear();
            }
            t.end();
        }

        @Implementation
        protected void nativeReset(long tx) {
            Tx t = get(tx);
            t.active = true;
        }

        @Implementation
        protected void nativeRecycle(long tx) {
            Tx t = get(tx);
            t.recycled = true;
        }

        @Implementation
        protected void nativeRenew(long tx) {
            Tx t = get(tx);
            t.recycled = false;
            t.active = true;
        }

        @Implementation
        protected long nativeCreateCursor(long tx, String name, Class<?> cls) {
            Tx t = get(tx);
            return handle(new Cur(t, t.db.type(name, cls)));
        }

        @Implementation
        protected boolean nativeIsActive(long tx) {
            Tx t = get(tx);
            return t.active;
        }

        @Implementation
        protected boolean nativeIsOwnerThread(long tx) {
            Tx t = get(tx);
            return t.owner == Thread.currentThread();
        }

        @Implementation
        protected boolean nativeIsRecycled(long tx) {
            Tx t = get(tx);
            return t.recycled;
        }

        @Implementation
        protected boolean nativeIsReadOnly(long tx) {
            Tx t = get(tx);
            return !t.write;
        }
    }

    @Implements(value = Cursor.class, isInAndroidSdk = false)
    public static class ShadowCursor {
        @Implementation
        protected void nativeDestroy(long cursor) {
            handles.remove(cursor);
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long key) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                return c.tx.remove(c.type, key);
            }
        }

        @Implementation
        protected void nativeDeleteAll(long cursor) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                for (Long key : new ArrayList<>(c.type.rows.keySet())) c.tx.remove(c.type, key);
            }
        }

        @Implementation
        protected static boolean nativeSeek(long cursor, long key) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                if (!c.type.rows.containsKey(key)) return false;
                c.position = key;
                return true;
            }
        }

        @Implementation
        protected List<Object> nativeGetAllEntities(long cursor) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                return c.entities(new ArrayList<>(c.type.rows.keySet()));
            }
        }

        @Implementation
        protected static Object nativeGetEntity(long cursor, long key) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                c.position = key;
                return c.entity(key);
            }
        }

        @Implementation
        protected static Object nativeNextEntity(long cursor) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                c.position = c.position == null ? null : c.type.rows.higherKey(c.position);
                return c.position == null ? null : c.entity(c.position);
            }
        }

        @Implementation
        protected static Object nativeFirstEntity(long cursor) {
            Cur c = get(cursor);
            synchronized (c.tx.db) {
                c.position = c.type.rows.isEmpty() ? null : c.type.rows.firstKey();
                return c.position == null ? null : c.entity(c.position);
            }
        }

        @Implementation
        protected long nativeCount(long cursor, long maxCount) {
            Cur c = get(cursor);
            long n = c.type.rows.size();
            return maxCount > 0 ? Math.min(n, maxCount) : n;
        }

        @Implementation
        protected long nativeRenew(long cursor) {
            return cursor;
        }

        @Implementation
        protected static long collect313311(long cursor, long key, int flags,
                                            int s1, String v1, int s2, String v2, int s3, String v3, int b1, byte[] vb1,
                                            int l1, long vl1, int l2, long vl2, int l3, long vl3,
                                            int i1, int vi1, int i2, int vi2, int i3, int vi3,
                                            int f1, float vf1, int d1, double vd1) {
            return collect(cursor, key, flags, s1, v1, s2, v2, s3, v3, b1, vb1, l1, vl1, l2, vl2, l3, vl3,
                    i1, vi1, i2, vi2, i3, vi3, f1, vf1, d1, vd1);
        }

        @Implementation
        protected static long collect430000(long cursor, long key, int flags,
                                            int s1, String v1, int s2, String v2, int s3, String v3, int s4, String v4,
                                            int b1, byte[] vb1, int b2, byte[] vb2, int b3, byte[] vb3) {
            return collect(cursor, key, flags, s1, v1, s2, v2, s3, v3, s4, v4, b1, vb1, b2, vb2, b3, vb3);
        }

        @Implementation
        protected static long collect400000(long cursor, long key, int flags,
                                            int s1, String v1, int s2, String v2, int s3, String v3, int s4, String v4) {
            return collect(cursor, key, flags, s1, v1, s2, v2, s3, v3, s4, v4);
        }

        @Implementation
        protected static long collect002033(long cursor, long key, int flags,
                                            int l1, long vl1, int l2, long vl2, int f1, float vf1, int f2, float vf2,
                                            int f3, float vf3, int d1, double vd1, int d2, double vd2, int d3, double vd3) {
            return collect(cursor, key, flags, l1, vl1, l2, vl2, f1, vf1, f2, vf2, f3, vf3, d1, vd1, d2, vd2, d3, vd3);
        }

        @Implementation
        protected static long collect004000(long cursor, long key, int flags,
                                            int l1, long vl1, int l2, long vl2, int l3, long vl3, int l4, long vl4) {
            return collect(cursor, key, flags, l1, vl1, l2, vl2, l3, vl3, l4, vl4);
        }

        @Implementation
        protected int nativePropertyId(long cursor, String dbName) {
            Cur c = get(cursor);
            for (Property<?> p : c.type.props) if (p.dbName.equals(dbName)) return p.id;
            return 0;
        }

        @Implementation
        protected List<Object> nativeGetBacklinkEntities(long cursor, int entityId, int propertyId, long key) {
            Cur c = get(cursor);
            List<Long> keys = new ArrayList<>();
            synchronized (c.tx.db) {
                for (Map.Entry<Long, Map<Integer, Object>> e : c.type.rows.entrySet()) {
                    Object v = e.getValue().get(propertyId);
                    if (v instanceof Number && ((Number) v).longValue() == key) keys.add(e.getKey());
                }
                return c.entities(keys);
            }
        }

        @Implementation
        protected void nativeSetBoxStoreForEntities(long cursor, Object store) {
            Cur c = get(cursor);
            c.store = (BoxStore) store;
        }

        @Implementation
        protected long nativeGetCursorFor(long cursor, int entityId) {
            Cur c = get(cursor);
            Cur target = new Cur(c.tx, c.tx.db.types.get(entityId));
            target.store = c.store;
            return handle(target);
        }
    }

    @Implements(value = QueryBuilder.class, isInAndroidSdk = false)
    public static class ShadowQueryBuilder {
        @Implementation
        protected long nativeCreate(long store, String entityName) {
            Db db = get(store);
            return handle(new Builder(db.type(entityName, null)));
        }

        @Implementation
        protected void nativeDestroy(long builder) {
            handles.remove(builder);
        }

        @Implementation
        protected long nativeBuild(long builder) {
            return handle(new Q(get(builder)));
        }

        @Implementation
        protected void nativeOrder(long builder, int prop, int flags) {
            Builder b = get(builder);
            b.orders.add(new int[]{prop, flags});
        }

        @Implementation
        protected long nativeCombine(long builder, long c1, long c2, boolean or) {
            Builder b = get(builder);
            Cond a = get(c1);
            Cond z = get(c2);
            b.conds.remove(c1);
            b.conds.remove(c2);
            return b.add(or ? (t, k, r) -> a.test(t, k, r) || z.test(t, k, r) : (t, k, r) -> a.test(t, k, r) && z.test(t, k, r));
        }

        @Implementation
        protected void nativeSetParameterAlias(long condition, String alias) {
        }

        @Implementation
        protected long nativeNull(long builder, int prop) {
            return where(builder, (t, k, r) -> t.value(k, r, prop) == null);
        }

        @Implementation
        protected long nativeNotNull(long builder, int prop) {
            return where(builder, (t, k, r) -> t.value(k, r, prop) != null);
        }

        @Implementation
        protected long nativeEqual(long builder, int prop, long value) {
            return longs(builder, prop, v -> v == value);
        }

        @Implementation
        protected long nativeNotEqual(long builder, int prop, long value) {
            return where(builder, (t, k, r) -> !(t.value(k, r, prop) instanceof Number && ((Number) t.value(k, r, prop)).longValue() == value));
        }

        @Implementation
        protected long nativeLess(long builder, int prop, long value, boolean withEqual) {
            return longs(builder, prop, v -> withEqual ? v <= value : v < value);
        }

        @Implementation
        protected long nativeGreater(long builder, int prop, long value, boolean withEqual) {
            return longs(builder, prop, v -> withEqual ? v >= value : v > value);
        }

        @Implementation
        protected long nativeBetween(long builder, int prop, long from, long to) {
            return longs(builder, prop, v -> v >= from && v <= to);
        }

        @Implementation
        protected long nativeIn(long builder, int prop, int[] values, boolean negate) {
            return nativeIn(builder, prop, Arrays.stream(values).asLongStream().toArray(), negate);
        }

        @Implementation
        protected long nativeIn(long builder, int prop, long[] values, boolean negate) {
            return where(builder, (t, k, r) -> {
                Object v = t.value(k, r, prop);
                boolean in = v instanceof Number && Arrays.stream(values).anyMatch(x -> x == ((Number) v).longValue());
                return in != negate;
            });
        }

        @Implementation
        protected long nativeEqual(long builder, int prop, String value, boolean caseSensitive) {
            return strings(builder, prop, caseSensitive, v -> v.equals(str(value, caseSensitive)));
        }

        @Implementation
        protected long nativeNotEqual(long builder, int prop, String value, boolean caseSensitive) {
            return where(builder, (t, k, r) -> value == null || !str(value, caseSensitive).equals(str(t.value(k, r, prop), caseSensitive)));
        }

        @Implementation
        protected long nativeContains(long builder, int prop, String value, boolean caseSensitive) {
            return strings(builder, prop, caseSensitive, v -> v.contains(str(value, caseSensitive)));
        }

        @Implementation
        protected long nativeStartsWith(long builder, int prop, String value, boolean caseSensitive) {
            return strings(builder, prop, caseSensitive, v -> v.startsWith(str(value, caseSensitive)));
        }

        @Implementation
        protected long nativeEndsWith(long builder, int prop, String value, boolean caseSensitive) {
            return strings(builder, prop, caseSensitive, v -> v.endsWith(str(value, caseSensitive)));
        }

        @Implementation
        protected long nativeLess(long builder, int prop, String value, boolean caseSensitive, boolean withEqual) {
            return strings(builder, prop, caseSensitive, v -> withEqual ? compare(v, value, caseSensitive) <= 0 : compare(v, value, caseSensitive) < 0);
        }

        @Implementation
        protected long nativeGreater(long builder, int prop, String value, boolean caseSensitive, boolean withEqual) {
            return strings(builder, prop, caseSensitive, v -> withEqual ? compare(v, value, caseSensitive) >= 0 : compare(v, value, caseSensitive) > 0);
        }

        @Implementation
        protected long nativeIn(long builder, int prop, String[] values, boolean caseSensitive) {
            return strings(builder, prop, caseSensitive, v -> Arrays.stream(values).anyMatch(x -> v.equals(str(x, caseSensitive))));
        }

        @Implementation
        protected long nativeLess(long builder, int prop, double value, boolean withEqual) {
            return doubles(builder, prop, v -> withEqual ? v <= value : v < value);
        }

        @Implementation
        protected long nativeGreater(long builder, int prop, double value, boolean withEqual) {
            return doubles(builder, prop, v -> withEqual ? v >= value : v > value);
        }

        @Implementation
        protected long nativeBetween(long builder, int prop, double from, double to) {
            return doubles(builder, prop, v -> v >= from && v <= to);
        }

        @Implementation
        protected long nativeEqual(long builder, int prop, byte[] value) {
            return where(builder, (t, k, r) -> t.value(k, r, prop) instanceof byte[] && Arrays.equals((byte[]) t.value(k, r, prop), value));
        }
    }

    @Implements(value = Query.class, isInAndroidSdk = false)
    public static class ShadowQuery {
        @Implementation
        protected void nativeDestroy(long query) {
            handles.remove(query);
        }

        @Implementation
        protected Object nativeFindFirst(long query, long cursor) {
            Q q = get(query);
            Cur c = get(cursor);
            List<Long> keys = q.keys(c);
            synchronized (c.tx.db) {
                return keys.isEmpty() ? null : c.entity(keys.get(0));
            }
        }

        @Implementation
        protected Object nativeFindUnique(long query, long cursor) {
            Q q = get(query);
            Cur c = get(cursor);
            List<Long> keys = q.keys(c);
            if (keys.size() > 1) throw new NonUniqueResultException("Query does not have a unique result (result count " + keys.size() + ")");
            synchronized (c.tx.db) {
                return keys.isEmpty() ? null : c.entity(keys.get(0));
            }
        }

        @Implementation
        protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
            Q q = get(query);
            Cur c = get(cursor);
            List<Long> keys = page(q.keys(c), offset, limit);
            synchronized (c.tx.db) {
                return c.entities(keys);
            }
        }

        @Implementation
        protected long[] nativeFindIds(long query, long cursor, long offset, long limit) {
            Q q = get(query);
            Cur c = get(cursor);
            return page(q.keys(c), offset, limit).stream().mapToLong(Long::longValue).toArray();
        }

        @Implementation
        protected long nativeCount(long query, long cursor) {
            Q q = get(query);
            Cur c = get(cursor);
            return q.keys(c).size();
        }

        @Implementation
        protected long nativeRemove(long query, long cursor) {
            Q q = get(query);
            Cur c = get(cursor);
            List<Long> keys = q.keys(c);
            synchronized (c.tx.db) {
                for (Long key : keys) c.tx.remove(c.type, key);
            }
            return keys.size();
        }

        @Implementation
        protected String nativeToString(long query) {
            return "stand-in query";
        }

        static List<Long> page(List<Long> keys, long offset, long limit) {
            int from = (int) Math.min(offset, keys.size());
            int to = limit > 0 ? (int) Math.min(keys.size(), from + limit) : keys.size();
            return keys.subList(from, to);
        }
    }
}
