// Stand-in for the vivo push SDK's action listener (vendor SDK, not on Maven Central).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
