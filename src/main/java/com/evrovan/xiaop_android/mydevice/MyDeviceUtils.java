/*
 * Static helpers that open the device list, detail and add screens and read the fresh-air device
 * address. Each launcher starts from the current foreground activity given by XiaopApp and falls
 * back to the application context with FLAG_ACTIVITY_NEW_TASK when there is none. The detail
 * launcher passes the device as a Gson JSON string under KEY_SMART_DEVICE, which
 * SmartDeviceDetailActivity parses back.
 */
package com.evrovan.xiaop_android.mydevice;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.activity.MyDeviceListActivity;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceAddActivity;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceDetailActivity;

public final class MyDeviceUtils {


    /**
     * 进入我的设备列表界面
     */
    public static void enterMyDeviceListPage() {
        Intent intent = new Intent(AppEnvVars.appContext, MyDeviceListActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing list screen to the front, closing screens
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context activity = XiaopApp.getInstance().getCurrentActivity();
        // Starting an activity from a non-activity context requires NEW_TASK; without it Android
        // throws an exception.
        if (activity == null) {
            activity = AppEnvVars.appContext;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }


    /**
     * 进入设备详情界面
     */
    public static void enterDeviceDetailPage(SmartDevice smartDevice) {
        Intent intent = new Intent(AppEnvVars.appContext, SmartDeviceDetailActivity.class);
        intent.putExtra(MyDeviceConstants.KEY_SMART_DEVICE, new Gson().toJson(smartDevice));
        Context activity = XiaopApp.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = AppEnvVars.appContext;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public static void enterDeviceAddPage() {
        Intent intent = new Intent(AppEnvVars.appContext, SmartDeviceAddActivity.class);
        Context activity = XiaopApp.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = AppEnvVars.appContext;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * Address of a fresh-air device being set up over its own Wi-Fi (it answers there on UDP):
     * 192.168.1.1:48899 unless the "xiaop_device" settings name another (e.g. a device on this
     * machine).
     */
    public static String getFreshAirDeviceHost() {
        return AppEnvVars.appContext.getSharedPreferences("xiaop_device", Context.MODE_PRIVATE)
                .getString("freshAirDeviceHost", "192.168.1.1");
    }

    /**
     * Reads the same xiaop_device preferences as the host, defaulting to 48899.
     */
    public static int getFreshAirDevicePort() {
        return AppEnvVars.appContext.getSharedPreferences("xiaop_device", Context.MODE_PRIVATE)
                .getInt("freshAirDevicePort", 48899);
    }
}
