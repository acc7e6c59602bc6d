// Stand-in for the Xiaomi push SDK's (obfuscated) command result message (vendor SDK, not on Maven Central).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class i implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    i(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    /** command, e.g. "register" */
    public String a() {
        return command;
    }

    public List<String> b() {
        return arguments;
    }

    /** result code, 0 = success */
    public long c() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, args=" + arguments + ", resultCode=" + resultCode;
    }
}
