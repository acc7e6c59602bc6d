/*
 * Handles the disconnect broadcast from the mirroring notification. When the action matches
 * (ignoring case) and a mirror session is active, it stops the mirror and then stops
 * TVKeepLiveService, whose onDestroy removes the notification.
 */
package com.evrovan.xiaop_android.business.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.tv.service.TVKeepLiveService;

public class DisconnectReceiver extends BroadcastReceiver{
    /**
     * TVKeepLiveService puts this same action on its disconnect button intent, so both sides
     * depend on the string matching.
     */
    public static final String ACTION_TV_DISCONNECT = "action.sogo.tv.disconnect";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_TV_DISCONNECT.equalsIgnoreCase(intent.getAction())){
            if(TransferScreenHelper.getInstance().isMirrorScreen()){
                ScreenShare.getInstance().getMirrorManager().stopMirror();
                context.stopService(new Intent(context, TVKeepLiveService.class));
            }
        }
    }
}
