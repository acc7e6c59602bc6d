/*
 * Reads the command, channel and content from each received broadcast's extras and logs them. For
 * the register and udid-change commands it also reads the result flag or the new udid.
 */
package com.evrovan.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.push.sdk.util.PushLogger;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras are ignored.
        if (bundle != null) {
            handleMessageBundle(context, bundle);
        }
    }

    public void handleMessageBundle(Context context, Bundle bundle) {
        // getInt returns 0 when COMMAND is absent; 0 matches no case and ends in default.
        int command = bundle.getInt(PushConstants.COMMAND);
        String channel = bundle.getString(PushConstants.KEY_CHANNEL);
        String content = bundle.getString(PushConstants.KEY_CONTENT);
        PushLogger.logInfo("handle message", "command=" + command + ", channel=" + channel);
        switch (command) {
            case PushConstants.COMMAND_REGISTER:
                //注册结果
                boolean result = bundle.getBoolean("result");
                break;
            case PushConstants.COMMAND_UDID_CHANGER:
                //udid变化
                String udid = bundle.getString(PushConstants.KEY_UDID);
                break;
            default:
                break;
        }
    }
}
