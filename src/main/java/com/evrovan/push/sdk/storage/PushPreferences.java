/*
 * Wraps one SharedPreferences file behind a lazily created process-wide singleton with string and
 * long accessors. Writes use apply, so they reach memory at once and are written to disk
 * asynchronously.
 */
package com.evrovan.push.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/*
 *@Description: 本地存储，注意只存储基本数据类型、null和String
 */
public class PushPreferences {
    private SharedPreferences prefs;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PushPreferences instance = null;


    /**
     * get instance of preferences
     * @param context CONTEXT
     * @return instance
     */
    public static PushPreferences getInstance(Context context) {
        // Only the first context ever passed is used; later calls ignore their argument. Every
        // read and write goes to the private file "com.evrovan.push.sdk.share".
        if (instance == null) {
            synchronized (PushPreferences.class) {
                if (instance == null) {
                    instance = new PushPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; it never creates the instance.
     */
    public static PushPreferences peekInstance() {
        return instance;
    }

    private PushPreferences(Context context) {
        prefs = context.getSharedPreferences("com.evrovan.push.sdk.share", Context.MODE_PRIVATE);
    }

    /**
     * A key written with putLong must be read with getLong; SharedPreferences throws
     * ClassCastException on a type mismatch.
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
    public void putLong(String key, long v) {
        prefs.edit().putLong(key, v).apply();
    }
    public void putString(String key, String v) {
        prefs.edit().putString(key, v).apply();
    }
    /**
     * A null map writes nothing; otherwise every entry goes through one editor and a single apply.
     */
    public void putAll(Map<String,String> value) {
        if(value != null){
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> set = value.keySet();
            for(String key : set){
                editor.putString(key , value.get(key)) ;
            }
            editor.apply();
        }
    }
    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }
}
