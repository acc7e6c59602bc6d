/*
 * Constants for the emoji service: the app id and secret mixed into the MD5 signature strings,
 * query and image type values, and output format codes. QUERY_TYPE_DYNAMIC and IMG_TYPE_DYNAMIC
 * share the value "dynamic".
 */
package com.evrovan.xiaop_android.input;

public class InputConstants {

    public final static int EMOJI_APPID = 1005;

    public final static String EMOJI_APP_SECRET = "YOUR_EMOJI_APP_SECRET";

    /**
     * 动静态的查询参数
     */
    public final static String QUERY_TYPE_DYNAMIC = "dynamic";

    public final static String QUERY_TYPE_MIX = "mix";

    /**
     * 表情图的类型
     */
    public final static String IMG_TYPE_STATIC = "static";
    public final static String IMG_TYPE_DYNAMIC = "dynamic";

    public final static int FORMAT_TYPE_NORMAL = 0;

    public final static int FORMAT_TYPE_WEBP = 1;
}
