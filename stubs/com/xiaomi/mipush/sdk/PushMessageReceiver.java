// Stand-in for the Xiaomi push SDK's receiver base class (vendor SDK, not on Maven Central). The vendor
// service (here: class f) reaches the app's subclass, declared in the manifest, by a package broadcast.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String EXTRA_PAYLOAD = "mipush_payload";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        if (payload instanceof i) {
            i command = (i) payload;
            if ("register".equals(command.a())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (payload instanceof j) {
            j message = (j) payload;
            if (message.l() == 1) {
                onReceivePassThroughMessage(context, message);
            } else if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, message);
            } else {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, j message) {
    }

    public void onNotificationMessageClicked(Context context, j message) {
    }

    public void onNotificationMessageArrived(Context context, j message) {
    }

    public void onCommandResult(Context context, i message) {
    }

    public void onReceiveRegisterResult(Context context, i message) {
    }
}
