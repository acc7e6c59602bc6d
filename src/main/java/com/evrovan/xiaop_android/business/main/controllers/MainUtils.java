package com.evrovan.xiaop_android.business.main.controllers;

import android.content.Context;
import android.content.Intent;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.main.event.BackToMainEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Ways into the main screen ({@link MainActivity}).
 */
public final class MainUtils {

    private MainUtils() {
    }

    /**
     * An explicit intent of the main screen; callers add the deep link (data, "uri", "sid", "mid").
     */
    public static Intent getMainIntent() {
        return new Intent(AppEnvVars.appContext, MainActivity.class);
    }

    /**
     * Starts the main screen as a fresh task, handing on the link and extras of nextIntent.
     */
    public static void enterMainPageByNew(Intent nextIntent) {
        Intent intent = getMainIntent();
        if (nextIntent != null) {
            intent.setData(nextIntent.getData());
            if (nextIntent.getExtras() != null) {
                intent.putExtras(nextIntent.getExtras());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Brings the running main screen to the front and back to its tabs.
     */
    public static void enterMainPage() {
        Intent intent = getMainIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        EventBus.getDefault().post(new BackToMainEvent());
    }

    private static void startActivity(Intent intent) {
        Context context = XiaopApp.getInstance().getCurrentActivity();
        if (context == null) {
            context = AppEnvVars.appContext;
        }
        context.startActivity(intent);
    }
}
