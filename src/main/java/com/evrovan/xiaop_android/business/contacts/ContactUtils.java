/*
 * Opens ConversationSelectActivity to forward messages. The message list is not put in the Intent;
 * it is stored in AppEnvVars.CACHE_MAP under a fresh random UUID, and only that key and the
 * forward type travel as extras. Both methods share lastEnterTime, so any call within 800 ms of
 * the last accepted one, by either method, is ignored.
 */
package com.evrovan.xiaop_android.business.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.contacts.activity.ConversationSelectActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import java.util.List;
import java.util.UUID;

public final class ContactUtils {

    /**
     * Starts at -1 so the first call passes the 800 ms check.
     */
    private static long lastEnterTime = -1;

    public static void enterConversationSelectPage(List<Message> data, int fwdType) {
        if (SystemClock.uptimeMillis() - lastEnterTime > 800) {
            Context context = AppEnvVars.getCurrentActivity();
            Intent intent = new Intent(AppEnvVars.appContext, ConversationSelectActivity.class);
            String uuid = UUID.randomUUID().toString();
            AppEnvVars.CACHE_MAP.put(uuid, data);
            intent.putExtra("dataCacheUUID", uuid);
            intent.putExtra("messageFwdType", fwdType);
            lastEnterTime = SystemClock.uptimeMillis();
            // With no current activity the application context is used, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            if (context == null) {
                context = AppEnvVars.appContext;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void enterConversationSelectPage(@NonNull Activity activity, int requestCode, List<Message> data, int fwdType) {
        if (SystemClock.uptimeMillis() - lastEnterTime > 800) {
            Intent intent = new Intent(AppEnvVars.appContext, ConversationSelectActivity.class);
            String uuid = UUID.randomUUID().toString();
            AppEnvVars.CACHE_MAP.put(uuid, data);
            intent.putExtra("dataCacheUUID", uuid);
            intent.putExtra("messageFwdType", fwdType);
            lastEnterTime = SystemClock.uptimeMillis();
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
