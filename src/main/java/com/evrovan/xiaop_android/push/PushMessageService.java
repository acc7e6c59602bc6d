/*
 * Push callback object: a pass-through message is only written to the error log, with any
 * exception passed to SogouPlus.onException, and device registration is ignored. It also holds a
 * private helper that sums letter positions.
 */
package com.evrovan.xiaop_android.push;

import android.content.Context;
import android.util.Log;

import com.evrovan.plus.SogouPlus;

/**
 * Push message callback service.
 */

public class PushMessageService {

    public PushMessageService() {
    }

    public void onReceivePassThroughMessage(Context context, String message, String messageId) {
        try {
            Log.e("MessageReceived", message);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public void onRegisterDevice(Context context, String channel, boolean success) {
    }

    /**
     * Lowercases the text and adds each character's position with 'a' as 1, so "Ab" gives 3.
     * Characters before 'a' wrap through the char cast to large values, for example '0' adds
     * 65488.
     */
    private int letterToNumber(String letter){
        int result;
        String s=letter.toLowerCase();
        StringBuilder builder=new StringBuilder();
        int index = 0;
        for (char c : s.toCharArray()) {
            char randNum= (char) (c-'a'+1);
            result=randNum;
            index+=result;
        }
        return index;
    }
}
