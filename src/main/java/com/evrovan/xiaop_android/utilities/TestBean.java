/*
 * Turns any object into JSON with a new Gson on each call, and either logs it at error level under
 * a given or default tag or returns the string.
 */
package com.evrovan.xiaop_android.utilities;

import android.util.Log;

import com.google.gson.Gson;

public class TestBean {

    public static void printJson(Object object) {
        Gson gson=new Gson();
        Log.e("request",gson.toJson(object));
    }

    public static void printJson(String tag, Object object) {
        Gson gson=new Gson();
        Log.e(tag,gson.toJson(object));
    }

    public static String printJsonString(Object object) {
        Gson gson=new Gson();
        return gson.toJson(object);
    }


}
