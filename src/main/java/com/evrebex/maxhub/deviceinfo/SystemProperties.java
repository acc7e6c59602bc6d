package com.evrebex.maxhub.deviceinfo;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties 为隐藏接口，经反射调用）
 */
public class SystemProperties {

    public static String get(String key) {
        return get(key, "");
    }

    /**
     * The default when the property is unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
