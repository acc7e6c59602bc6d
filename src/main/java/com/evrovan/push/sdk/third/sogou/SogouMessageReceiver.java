/*
 * Declares a broadcast receiver whose onReceive returns without acting on the intent; CLASS_NAME
 * holds the class's canonical name.
 */
package com.evrovan.push.sdk.third.sogou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SogouMessageReceiver extends BroadcastReceiver {


    private static final String CLASS_NAME = SogouMessageReceiver
            .class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
