// Stand-in for the recyclerview-swipe 1.0 library (com.yanzhenjie:recyclerview-swipe 1.0.x is not on Maven Central):
// a row whose swipe menu can be closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
