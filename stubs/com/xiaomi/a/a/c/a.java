// Stand-in for the Xiaomi push SDK's (obfuscated) logger interface (vendor SDK, not on Maven Central).
package com.xiaomi.a.a.c;

public interface a {
    void a(String content, Throwable t);

    void a(String content);
}
