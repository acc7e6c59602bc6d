/*
 * Native event sender; sendEvent passes an event string and its data to the native side.
 */
package com.evrebex.maxhub.eventnotifysender;

import com.evrebex.maxhub.crcp.Service;

public class EventNotifySender extends Service {
    static {
        System.loadLibrary("event_notify_android");
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // Resolves to the private no-argument native overload, since Java prefers it over varargs;
        // the args are dropped.
        return createNativeInstance();
    }

    private native long createNativeInstance();

    @Override
    protected native void releaseNativeInstance();

    public native boolean sendEvent(String event, String data);
}
