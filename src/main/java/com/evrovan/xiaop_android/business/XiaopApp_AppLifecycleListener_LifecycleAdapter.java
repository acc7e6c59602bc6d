/*
 * Forwards lifecycle events of the owner it is attached to into XiaopApp.AppLifecycleListener:
 * ON_RESUME calls onAppDidEnterForeground and ON_STOP calls onAppDidEnterBackground.
 */
package com.evrovan.xiaop_android.business;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class XiaopApp_AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final XiaopApp.AppLifecycleListener mReceiver;

    XiaopApp_AppLifecycleListener_LifecycleAdapter(XiaopApp.AppLifecycleListener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger, each matching event calls its method directly; with one, the call
        // happens only if the logger approves it. Calls made for the any-event pass are ignored,
        // and other events do nothing.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onAppDidEnterForeground", 1)) {
                mReceiver.onAppDidEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppDidEnterBackground", 1)) {
                mReceiver.onAppDidEnterBackground();
            }
            return;
        }
    }
}
