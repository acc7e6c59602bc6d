package com.evrovan.eid.qrcode.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @description: 运行时权限申请：permission(activity, 权限组...).rationale(...).callback(...).request()。
 * 申请通过加在 activity 上的一个无界面 Fragment 发起并接收结果。
 */
public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "qrcode_permission_fragment";

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();
    private OnRationaleListener rationaleListener;
    private FullCallback callback;

    private PermissionUtils(Activity activity, String... groups) {
        this.activity = activity;
        for (String group : groups) {
            permissions.addAll(Arrays.asList(getPermissions(group)));
        }
    }

    /**
     * @param groups 权限组（如 "android.permission-group.CAMERA"）或单个权限
     */
    public static PermissionUtils permission(Activity activity, String... groups) {
        return new PermissionUtils(activity, groups);
    }

    private static String[] getPermissions(String group) {
        switch (group) {
            case "android.permission-group.CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "android.permission-group.STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "android.permission-group.MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                return new String[]{group};
        }
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final List<String> denied = new ArrayList<>();
        final List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted);
            }
            return;
        }
        boolean showRationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : denied) {
                showRationale |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (showRationale && rationaleListener != null) {
            rationaleListener.rationale(again -> {
                if (again) {
                    startRequest(granted, denied);
                } else {
                    onResult(granted, denied);
                }
            });
        } else {
            startRequest(granted, denied);
        }
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startRequest(List<String> granted, List<String> denied) {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.granted = granted;
        fragment.toRequest = denied.toArray(new String[0]);
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void onResult(List<String> granted, List<String> denied) {
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
            return;
        }
        List<String> deniedForever = new ArrayList<>();
        List<String> deniedOnce = new ArrayList<>();
        for (String permission : denied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission)) {
                deniedForever.add(permission);
            } else {
                deniedOnce.add(permission);
            }
        }
        callback.onDenied(deniedForever, deniedOnce);
    }

    /**
     * 无界面 Fragment：发起系统权限申请并把结果交回
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5151;
        PermissionUtils owner;
        List<String> granted;
        String[] toRequest;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // 进程重建后无回调可交，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(toRequest, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || owner == null) {
                return;
            }
            List<String> allGranted = new ArrayList<>(granted);
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < toRequest.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allGranted.add(toRequest[i]);
                } else {
                    denied.add(toRequest[i]);
                }
            }
            PermissionUtils p = owner;
            owner = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            p.onResult(allGranted, denied);
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
