// Stand-in for the Xiaomi push SDK's (obfuscated) push message (vendor SDK, not on Maven Central).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class j implements Serializable {
    String content;
    String alias;
    String title;
    String description;
    int notifyId;
    int passThrough;
    HashMap<String, String> extra = new HashMap<>();

    public String a() {
        return alias;
    }

    public String c() {
        return content;
    }

    public int f() {
        return notifyId;
    }

    public String h() {
        return title;
    }

    public String i() {
        return description;
    }

    public String j() {
        return title;
    }

    /** 1 = pass-through, 0 = notification */
    public int l() {
        return passThrough;
    }

    public Map<String, String> m() {
        return extra;
    }

    @Override
    public String toString() {
        return "passThrough=" + passThrough + ", title=" + title + ", content=" + content;
    }
}
