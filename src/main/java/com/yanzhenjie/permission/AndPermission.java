package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evrovan.eid.base.AppEnvVars;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.source.ContextSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime, settings-page and overlay permission requests:
 * AndPermission.with(context).runtime().permission(...).rationale(...).onGranted(...).onDenied(...).start().
 * The system prompt is shown on the context's activity (or the app's current one).
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(new ContextSource(context));
    }

    /**
     * Whether any of the denied permissions was denied with "never ask again" (no rationale is
     * offered for it any more).
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        ContextSource source = new ContextSource(context);
        if (source.getActivity() == null) {
            return false;
        }
        DoubleChecker checker = new DoubleChecker();
        for (String permission : permissions) {
            if (!checker.hasPermission(context, permission) && !source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private static Activity activityOf(ContextSource source) {
        return source.getActivity() != null ? source.getActivity() : AppEnvVars.getCurrentActivity();
    }

    public static final class Options {
        private final ContextSource mSource;

        Options(ContextSource source) {
            mSource = source;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(mSource);
        }

        public OverlayRequest overlay() {
            return new OverlayRequest(mSource);
        }
    }

    public static final class RuntimeOption {
        private final ContextSource mSource;

        RuntimeOption(ContextSource source) {
            mSource = source;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(mSource, permissions);
        }

        public SettingRequest setting() {
            return new SettingRequest(mSource);
        }
    }

    /**
     * A runtime permission request.
     */
    public static final class PermissionRequest implements RequestExecutor {
        private final ContextSource mSource;
        private final String[] mPermissions;
        private Rationale<List<String>> mRationale;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        PermissionRequest(ContextSource source, String[] permissions) {
            mSource = source;
            mPermissions = permissions;
        }

        public PermissionRequest rationale(Rationale<List<String>> rationale) {
            mRationale = rationale;
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            DoubleChecker checker = new DoubleChecker();
            for (String permission : mPermissions) {
                if (!checker.hasPermission(mSource.getContext(), permission)) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        public void start() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                dispatch();
                return;
            }
            List<String> rationale = new ArrayList<>();
            for (String permission : denied) {
                if (mSource.isShowRationalePermission(permission)) {
                    rationale.add(permission);
                }
            }
            if (!rationale.isEmpty() && mRationale != null) {
                mRationale.showRationale(mSource.getContext(), rationale, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            List<String> denied = denied();
            if (denied.isEmpty() || !BridgeFragment.request(activityOf(mSource), denied.toArray(new String[0]), this::dispatch)) {
                dispatch();
            }
        }

        @Override
        public void cancel() {
            dispatch();
        }

        private void dispatch() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(Arrays.asList(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }

    /**
     * Opens the app's settings page; onComeback runs when the user returns.
     */
    public static final class SettingRequest {
        private final ContextSource mSource;
        private Setting.Action mComeback;

        SettingRequest(ContextSource source) {
            mSource = source;
        }

        public SettingRequest onComeback(Setting.Action comeback) {
            mComeback = comeback;
            return this;
        }

        public void start() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mSource.getContext().getPackageName(), null));
            if (!BridgeFragment.openSetting(activityOf(mSource), intent, () -> {
                if (mComeback != null) {
                    mComeback.onAction();
                }
            })) {
                mSource.startActivity(intent);
            }
        }
    }

    /**
     * Request for drawing over other apps.
     */
    public static final class OverlayRequest implements RequestExecutor {
        private final ContextSource mSource;
        private Rationale<Void> mRationale;
        private Action<Void> mGranted;
        private Action<Void> mDenied;

        OverlayRequest(ContextSource source) {
            mSource = source;
        }

        public OverlayRequest rationale(Rationale<Void> rationale) {
            mRationale = rationale;
            return this;
        }

        public OverlayRequest onGranted(Action<Void> granted) {
            mGranted = granted;
            return this;
        }

        public OverlayRequest onDenied(Action<Void> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            if (mSource.canDrawOverlays()) {
                dispatch();
            } else if (mRationale != null) {
                mRationale.showRationale(mSource.getContext(), null, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dispatch();
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.fromParts("package", mSource.getContext().getPackageName(), null));
            if (!BridgeFragment.openSetting(activityOf(mSource), intent, this::dispatch)) {
                dispatch();
            }
        }

        @Override
        public void cancel() {
            dispatch();
        }

        private void dispatch() {
            if (mSource.canDrawOverlays()) {
                if (mGranted != null) {
                    mGranted.onAction(null);
                }
            } else if (mDenied != null) {
                mDenied.onAction(null);
            }
        }
    }
}
