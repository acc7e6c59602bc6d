/*
 * An IntentService that queues each intent for its named worker thread, where onHandleIntent does
 * nothing with it.
 */
package com.evrovan.push.sdk.third.sogou;

import android.app.IntentService;
import android.content.Intent;

public class SogouPushReceiveService extends IntentService {

    public SogouPushReceiveService() {
        super("com.evrovan.push.receiver");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
