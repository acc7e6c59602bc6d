/*
 * Response of an action, mapped by Gson through @SerializedName: state and stateText as sent, and
 * a nested data object carrying one int id.
 */
package com.evrovan.xiaop_android.mytask.model;

import com.google.gson.annotations.SerializedName;

/**
 * description ：动作返回的结果
 */

public class ResultBean {

    @SerializedName("state")
    public int state;

    @SerializedName("stateText")
    public String stateText;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("id")
        public int id;
    }

}
