/*
 * Gson-mapped callback envelope: a numeric state, its text, and a typed data payload.
 */
package com.evrovan.xiaop_android.ui_component.webview.bean;

import com.google.gson.annotations.SerializedName;

public class CallbackBean<T> {

    @SerializedName("state")
    public int state;

    @SerializedName("stateText")
    public String stateText;

    @SerializedName("data")
    public T data;
}
