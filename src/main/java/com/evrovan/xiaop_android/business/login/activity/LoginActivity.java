/*
 * Hosts the login screen. On creation it reads the logout reason, the request type and the
 * follow-up intent from its launch intent. If a uid is already set, it jumps to the main page and
 * finishes. Otherwise it shows LoginFragment, warns in a dialog when the reason is a login on
 * another device, and registers a keyboard listener. onNewIntent only replaces the stored intent,
 * so the fields read in onCreate keep their first values.
 */
package com.evrovan.xiaop_android.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.eid.utils.android.BadgeUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.login.LoginConstants;
import com.evrovan.xiaop_android.business.login.fragment.LoginFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.global.GlobalVars;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    public int reasonCode;
    public int reqType;
    public Intent nextItent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishExitAnim = R.anim.push_right_out;
        setContentView(R.layout.activity_login);
        setSwipeBackEnable(false);

        Intent intent = getIntent();
        intent.getFlags();

        // -1 when launched without a reason, for example from getLoginIntent.
        reasonCode = intent.getIntExtra(LoginConstants.KEY_LOGOU_REASON, -1);
        // Defaults to REQ_TYPE_NORMAL when the extra is absent; enterLoginPage does not set it.
        reqType = intent.getIntExtra(LoginConstants.KEY_LOGIN_REQ_TYPE, LoginConstants.REQ_TYPE_NORMAL);
        nextItent = intent.getParcelableExtra(LoginConstants.KEY_NEXT_INTENT);

        Log.d(TAG, "onCreate reasonCode=" + reasonCode + ",reqType=" + reqType + ",intent=" + intent);
        Log.d(TAG, "onCreate nextItent=" + nextItent);
        if (!checkLoginState()) {
            loadRootFragment(R.id.container, LoginFragment.newInstance());
            if (reasonCode == LoginConstants.LOGOUT_REASON_OTHER_DEVICE_LOGIN) {
                // The dialog's only button just closes it, and touches outside it do not dismiss
                // it.
                new MaterialDialog.Builder(this)
                        .content("有另一台设备登录了您的账号")
                        .negativeText("确定")
                        .canceledOnTouchOutside(false)
                        .onNegative((dialog, which) -> {})
                        .show();
            }
            registerKeyboardListener();
        }
    }

    /**
     * 如果已登录，直接进入主页面
     * @return 是否已登录
     */
    private boolean checkLoginState() {
        // uid不为空，说明已经登录
        if (!GlobalVars.isEmptyUid()) {
            MainUtils.enterMainPageByNew(null);
            // Finishing right after starting the main page removes the login screen from the back
            // stack.
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent intent=" + intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume intent=" + getIntent());
        // Clears the app badge count each time the login screen comes to the front.
        BadgeUtils.setCount(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
