package org.obvelia.sipua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.obvelia.sipua.phone.Call;
import org.obvelia.sipua.phone.Connection;

/**
 * Holder of the SIP layer's process-wide state (context, engine, current call and its remote
 * party); registered by the app as a broadcast receiver while VoIP is configured.
 */
public class Receiver extends BroadcastReceiver {

    public static Context mContext;
    public static final Call ccCall = new Call();
    public static Connection ccConn = new Connection();
    private static ObveliaEngine mEngine;

    /** Made by the app once the user's SIP account is written (VoipManager.updateConfig): the engine registers with it. */
    public Receiver() {
        engine(mContext).register();
    }

    public static synchronized ObveliaEngine engine(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (mEngine == null) {
            mEngine = new ObveliaEngine(mContext);
        }
        return mEngine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }
}
