package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * Headless fragment added to the requesting activity: asks the system for runtime permissions or
 * opens a settings page, and reports back once, then removes itself.
 */
public class BridgeFragment extends Fragment {

    private static final String TAG = "com.yanzhenjie.permission.bridge";
    private static final int REQUEST_CODE = 0x4f1;

    interface Callback {
        void onResult();
    }

    private String[] mPermissions;
    private Intent mSettingIntent;
    private Callback mCallback;

    static boolean request(Activity activity, String[] permissions, Callback callback) {
        BridgeFragment fragment = new BridgeFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        return fragment.attach(activity);
    }

    static boolean openSetting(Activity activity, Intent intent, Callback callback) {
        BridgeFragment fragment = new BridgeFragment();
        fragment.mSettingIntent = intent;
        fragment.mCallback = callback;
        return fragment.attach(activity);
    }

    private boolean attach(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.getFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            detach();
        } else if (mPermissions != null) {
            requestPermissions(mPermissions, REQUEST_CODE);
        } else {
            startActivityForResult(mSettingIntent, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    private void finish() {
        Callback callback = mCallback;
        mCallback = null;
        detach();
        if (callback != null) {
            callback.onResult();
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
