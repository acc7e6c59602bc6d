/*
 * Drives app-level permission requests on top of AndPermissionUtils. The Builder collects the
 * permissions, a retry limit, an optional failure message and success and failure callbacks, then
 * starts a request with an XiaopPermissionStatusListener. requestAllPermissions asks for one
 * permission group per index. Through PermissionCallback it moves to a following index once that
 * group's request finishes either way, forming a chain that ends at the battery step. The sensor
 * and SMS helpers make single requests with two retries and a failure message.
 */
package com.evrovan.xiaop_android.andpermission;

import android.content.Context;

import com.evrovan.plus.SogouPlus;
import com.evrovan.push.sdk.SogouPush;

import org.obvelia.sipua.SettingsNew;

public final class XiaopAndPermissionUtils {

    /**
     * 依次请求权限
     * @param context
     * @param index
     */
    public static final void requestAllPermissions(Context context, int index){
        // Both callbacks advance the chain the same way, so a denial does not stop the sequence.
        // With one retry, the first ordinary denial is already final.
        Builder builder = new Builder(context)
                .setSuccessCallback(new PermissionCallback(context, true, index))
                .setFailCallback(new PermissionCallback(context, false, index))
                .setRetryCount(1);
        // An index outside 0 to 7 matches no case, so nothing is requested and the chain stops.
        switch(index){
            case 0:
                builder.setPermissions("android.permission.CAMERA").request();
                break;
            case 1:
                builder.setPermissions("android.permission.RECORD_AUDIO").request();
                break;
            case 2:
                builder.setPermissions("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE").request();
                break;
            case 3:
                builder.setPermissions("android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION").request();
                break;
            case 4:
                builder.setPermissions("android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR")
                        .request();
                break;
            case 5:
                builder.setPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                        "android.permission.GET_ACCOUNTS").request();
                break;
            case 6:
                builder.setPermissions("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                        "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                        "android.permission.USE_SIP", "android.permission.PROCESS_OUTGOING_CALLS").request();
                break;
            case 7:
                // This case requests nothing through the builder and creates no callback, so the
                // chain ends here. ignoreBattery is called only when both checks return false.
                if(!SogouPush.isSupportPush(context) && !SettingsNew.isIgnoringBatteryOptimizations(context)) {
                    SettingsNew.ignoreBattery(context);
                }
                break;
        }
    }
    /**
     * 请求Sensor权限
     */
    public static final void requestSensorPermission(Context ctx, IPermissionCallback success){
        // No failure callback is set, so after the second failed attempt only the message dialog
        // appears.
        new Builder(ctx)
                .setRetryCount(2)
                .setFailMsg("传感器权限没有授权")
                .setSuccessCallback(success)
                .setPermissions("android.permission.BODY_SENSORS")
                .request();
    }

    /**
     * 请求短信权限
     */
    public static final void requestSmsPermission(Context context, IPermissionCallback success) {
        new Builder(context)
                .setRetryCount(2)
                .setFailMsg("短信权限没有授权")
                .setSuccessCallback(success)
                .setPermissions(
                        "android.permission.SEND_SMS",
                        "android.permission.RECEIVE_SMS",
                        "android.permission.READ_SMS",
                        "android.permission.RECEIVE_WAP_PUSH",
                        "android.permission.RECEIVE_MMS")
                .request();
    }

    public static class Builder{
        private final Context context;
        private String[] permissions;
        private IPermissionCallback failed;
        private IPermissionCallback success;
        /**
         * Same default of two attempts as DefaultPermissionStatusListener.
         */
        private int retryCount = 2;
        /**
         * Null or empty means no dialog on failure.
         */
        private String failMsg;
        public Builder(Context context){
            this.context = context;
        }

        public Builder setPermissions(String... permissions){
            this.permissions = permissions;
            return this;
        }

        public Builder setFailCallback(IPermissionCallback failed){
            this.failed = failed;
            return this;
        }

        public Builder setSuccessCallback(IPermissionCallback success){
            this.success = success;
            return this;
        }

        public Builder setRetryCount(int retryCount){
            this.retryCount = retryCount;
            return this;
        }

        public Builder setFailMsg(String failMsg){
            this.failMsg = failMsg;
            return this;
        }

        public void request(){
            // A new listener per call keeps each request's retry count separate. Any Throwable
            // raised while starting the request is reported instead of reaching the caller.
            try {
                AndPermissionUtils.requestPermission(context, new XiaopPermissionStatusListener(retryCount, failMsg,
                        success, failed), permissions);
            } catch (Throwable e) {
                SogouPlus.onException(e);
            }
        }

    }

    static class PermissionCallback implements IPermissionCallback {

        Context context;
        int index;
        boolean isSuccess;
        public PermissionCallback(Context context, boolean isSuccess, int index){
            this.context = context;
            this.isSuccess = isSuccess;
            this.index = index;
        }

        @Override
        public void callBack() {
            // Starting at 0, the chain visits 0, 1 and 2, then jumps to 7. Cases 3 to 6 run only
            // when requestAllPermissions is called with those indices directly.
            if(index == 2){
                index = 7;
            } else{
                index++;
            }
            requestAllPermissions(context, index);
        }
    }
}
