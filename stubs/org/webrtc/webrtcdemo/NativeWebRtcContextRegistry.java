/*
 * Plain stand-in for the WebRTC demo's NativeWebRtcContextRegistry (org.webrtc.webrtcdemo), which
 * hands the app context to the vendor's native WebRTC voice engine (not available here). It only
 * keeps the registered context.
 */
package org.webrtc.webrtcdemo;

import android.content.Context;

public class NativeWebRtcContextRegistry {
    private Context context;

    public void register(Context context) {
        this.context = context;
    }

    public void unRegister() {
        context = null;
    }

    public boolean isRegistered() {
        return context != null;
    }
}
