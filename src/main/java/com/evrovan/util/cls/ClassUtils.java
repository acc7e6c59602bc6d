/*
 * Wraps Java reflection so callers can load classes by name, look up constructors, methods and
 * fields, and invoke them or read and write values without handling checked exceptions. Overloads
 * that take a class name resolve it through loadClass and then delegate to the overload that takes
 * a Class. A bad name therefore becomes a null Class and then a null lookup result rather than an
 * exception. Every failure is caught as Throwable, printed, and turned into null, false or a
 * caller-supplied default, so each step of a lookup-then-invoke chain must be null-checked.
 */
package com.evrovan.util.cls;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 类型相关处理
 */
public final class ClassUtils {

    private static final String TAG = "ClassUtils";

    /**
     * Returns null for a null or empty name and for any name Class.forName cannot resolve;
     * Class.forName also initializes the class, and errors from its static initializer are
     * absorbed by the same catch.
     */
    public static Class<?> loadClass(String clsName) {
        Class<?> cls = null;
        if (!TextUtils.isEmpty(clsName)) {
            try {
                cls = Class.forName(clsName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cls;
    }

    public static Object loadObject(String clsName) {
        return loadObject(clsName, false);
    }

    /**
     * Loads the class by name and instantiates it through its no-arg constructor, returning null
     * if the class cannot be loaded or instantiated.
     */
    public static Object loadObject(String clsName, boolean isGetContruct) {
        Object obj = null;
        Class<?> cls = loadClass(clsName);
        if (cls != null) {
            try {
                // The declared no-arg constructor is made accessible first, so private or
                // package-private ones work; the other branch uses Class.newInstance, which needs
                // an accessible no-arg constructor.
                if (isGetContruct) {
                    Constructor<?> constructor = cls.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    obj = constructor.newInstance();
                } else {
                    obj = cls.newInstance();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Looks up public constructors only, since isDeclared is fixed to false.
     */
    public static Constructor<?> getConstruct(String clsName, Class<?>... parameterTypes) {
        return getConstructor(clsName, false, parameterTypes);
    }

    public static Constructor<?> getConstructor(String clsName, boolean isDeclared, Class<?>... parameterTypes) {
        Class<?> cls = loadClass(clsName);
        return getConstructor(cls, isDeclared, parameterTypes);
    }

    public static Constructor<?> getConstruct(Class<?> cls, Class<?>... parameterTypes) {
        return getConstructor(cls, false, parameterTypes);
    }

    /**
     * getDeclaredConstructor sees constructors of any visibility on cls, while getConstructor sees
     * only public ones; parameterTypes must match exactly, so int.class does not match a
     * constructor taking Integer.
     */
    public static Constructor<?> getConstructor(Class<?> cls, boolean isDeclared, Class<?>... parameterTypes) {
        Constructor<?> constructor = null;
        if (cls == null) {
            Log.e(TAG, "getConstructor cls null");
        } else {
            try {
                if (isDeclared) {
                    constructor = cls.getDeclaredConstructor(parameterTypes);
                } else {
                    constructor = cls.getConstructor(parameterTypes);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return constructor;
    }

    /**
     * Unlike callVoidMethod and callMethod, no setAccessible call is made, so a non-public
     * constructor fails with a caught IllegalAccessException and the result is null.
     */
    public static Object callConstruct(Constructor<?> constructor, Object... args) {
        Object res = null;
        if (constructor == null) {
            Log.e(TAG, "callConstruct constructor null");
        } else {
            try {
                res = constructor.newInstance(args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static Method getMethod(String clsName, String methodName, Class<?>... parameterTypes) {
        return getMethod(clsName, methodName, false, parameterTypes);
    }

    public static Method getMethod(String clsName, String methodName, boolean isDeclared, Class<?>... parameterTypes) {
        Class<?> cls = loadClass(clsName);
        return getMethod(cls, methodName, isDeclared, parameterTypes);
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        return getMethod(cls, methodName, false, parameterTypes);
    }

    /**
     * The declared lookup finds methods of any visibility declared on cls itself but not inherited
     * ones, while the public lookup also searches superclasses and interfaces; a null class or an
     * empty name only logs and returns null.
     */
    public static Method getMethod(Class<?> cls, String methodName, boolean isDeclared, Class<?>... parameterTypes) {
        Method method = null;
        if (cls == null || TextUtils.isEmpty(methodName)) {
            Log.e(TAG, "getMethod illegal methodName=" + methodName + ",cls=%s" + cls);
        } else {
            try {
                if (isDeclared) {
                    method = cls.getDeclaredMethod(methodName, parameterTypes);
                } else {
                    method = cls.getMethod(methodName, parameterTypes);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return method;
    }

    /**
     * Pass null as methodObj for a static method; the return value and any failure, including one
     * thrown inside the invoked method, are discarded.
     */
    public static void callVoidMethod(Object methodObj, Method method, Object... args) {
        if (method == null) {
            Log.e(TAG, "callVoidMethod method null");
        } else {
            try {
                method.setAccessible(true);
                method.invoke(methodObj, args);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * defaultT is returned only when method is null or the call throws; a call that completes and
     * returns null yields null. Example: a throwing getter with defaultT 0 gives 0, but a getter
     * returning null gives null. The cast to T is unchecked, so a wrong type fails at the caller's
     * assignment, outside this catch.
     */
    public static <T> T callMethod(Object methodObj, Method method, T defaultT, Object... args) {
        if (method == null) {
            Log.e(TAG, "callMethod method null");
        } else {
            boolean bEx = false;
            T obj = null;
            try {
                method.setAccessible(true);
                obj = (T) method.invoke(methodObj, args);
            } catch (Throwable e) {
                e.printStackTrace();
                bEx = true;
            } finally {
                // obj can only still be null here when bEx is set, because the exception comes
                // before any assignment, so the default replaces failures only.
                if (obj == null && bEx) {
                    obj = defaultT;
                }
            }
            return obj;
        }
        return defaultT;
    }

    public static Field getField(Class<?> cls, String fieldName) {
        return getField(cls, fieldName, false);
    }

    /**
     * getDeclaredField sees fields of any visibility declared on cls only; getField sees public
     * fields, inherited ones included.
     */
    public static Field getField(Class<?> cls, String fieldName, boolean isDeclared) {
        Field field = null;
        if (cls == null || TextUtils.isEmpty(fieldName)) {
            Log.e(TAG, "getField illegal fieldName=" + fieldName + ",cls=" + cls);
        } else {
            try {
                if (isDeclared) {
                    field = cls.getDeclaredField(fieldName);
                } else {
                    field = cls.getField(fieldName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return field;
    }

    /**
     * fieldObj is ignored for static fields, so null can be passed; a value of the wrong type, or
     * null for a primitive field, is caught and only printed.
     */
    public static void setFieldValue(Field field, Object fieldObj, Object value) {
        if (field == null) {
            Log.e(TAG, "setFieldValue field null");
        } else {
            try {
                field.setAccessible(true);
                field.set(fieldObj, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null both for a failed read and for a field whose value is null; primitive values
     * come back boxed.
     */
    public static <T> T getFieldValue(Field field, Object fieldObj) {
        return getFieldValue(field, fieldObj, null);
    }

    public static <T> T getFieldValue(Field field, Object fieldObj, T defaultT) {
        if (field == null) {
            Log.e(TAG, "getFieldValue field null");
        } else {
            boolean bEx = false;
            T obj = null;
            try {
                field.setAccessible(true);
                obj = (T) field.get(fieldObj);
            } catch (Throwable e) {
                e.printStackTrace();
                bEx = true;
            } finally {
                if (obj == null && bEx) {
                    obj = defaultT;
                }
            }
            return obj;
        }
        return defaultT;
    }

    /**
     * True when the object's runtime class, one of its superclasses, or an interface reachable
     * from any of them has exactly the name clsName. Loading clsName acts only as a gate, so an
     * unloadable name gives false without any search. Example: an ArrayList checked against
     * java.util.List fails the name test, so its interfaces are searched and List matches.
     */
    public static boolean checkObjectClass(Object object, String clsName) {
        boolean result = false;
        if (object == null) {
            Log.e(TAG, "checkObjectClass object null");
        } else {
            Class<?> cls = loadClass(clsName);
            if (cls != null) {
                // 当object为非目标类时，遍历父类的接口
                String objectName = object.getClass().getName();
                Class<?> iCls = object.getClass();

                // Each pass searches the current class's interfaces before stepping to its
                // superclass; leaving the loop means a class name matched, hence true.
                while (!clsName.equals(objectName)) {
                    if (checkInterface(clsName, iCls)) {
                        return true;
                    }
                    // 当前iCls就是Object类时，检查Object类的接口之后，将不再查Object类的父类（为null）
                    if ("java.lang.Object".equals(objectName)) {
                        return result;
                    }
                    iCls = iCls.getSuperclass();
                    objectName = iCls.getName();
                }
                return true;
            }
        }
        return result;
    }

    /**
     * Depth-first search through the interfaces of cls and, recursively, their superinterfaces,
     * comparing fully qualified names; the name of cls itself and its superclasses are not
     * checked.
     */
    public static boolean checkInterface(String clsName, Class<?> cls) {
        if (TextUtils.isEmpty(clsName) || cls == null) {
            Log.e(TAG, "checkInterface illegal clsName=" + clsName + ",cls=" + cls);
            return false;
        }
        Class<?>[] intfs = cls.getInterfaces();
        // Classes and interfaces without parents yield an empty array, which ends the recursion at
        // the leaves.
        if (intfs == null || intfs.length == 0) {
            return false;
        }
        for (Class<?> temp : intfs) {
            if (clsName.equals(temp.getName())) {
                return true;
            }
            if (checkInterface(clsName, temp)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Debug dump: the declared form logs every method declared on cls whatever its visibility, the
     * other form logs public methods including inherited ones, each with its index.
     */
    public static void printMethods(Class<?> cls, boolean isDeclared) {
        Log.d(TAG, "******************************************************");
        if (cls == null) {
            Log.e(TAG, "printMethods cls null");
        } else {
            Method[] methods = null;
            if (isDeclared) {
                methods = cls.getDeclaredMethods();
            } else {
                methods = cls.getMethods();
            }
            int len = methods == null ? 0 : methods.length;
            Log.d(TAG, "printMethods isDeclared=" + isDeclared + ",len=" + len);
            for (int i = 0; i < len; i++) {
                Log.d(TAG, "printMethods " + i + " method=" + methods[i]);
            }
            Log.d(TAG, "******************************************************");
        }
    }

    /**
     * Same dump for fields: declared fields of any visibility on cls, or public fields including
     * inherited ones.
     */
    public static void printFields(Class<?> cls, boolean isDeclared) {
        Log.d(TAG, "******************************************************");
        if (cls == null) {
            Log.e(TAG, "printFields cls null");
        } else {
            Field[] fields = null;
            if (isDeclared) {
                fields = cls.getDeclaredFields();
            } else {

                fields = cls.getFields();
            }
            int len = fields == null ? 0 : fields.length;
            Log.d(TAG, "printFields isDeclared=" + isDeclared + ",len=" + len);
            for (int i = 0; i < len; i++) {
                Log.d(TAG, "printMethods " + i + " field=" + fields[i]);
            }
            Log.d(TAG, "******************************************************");
        }
    }
}
