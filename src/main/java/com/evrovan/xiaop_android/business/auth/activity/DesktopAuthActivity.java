/*
 * Shows the desktop authorization fragment with the code, app id and mtp values taken from the
 * launching intent. It clears the pending desktop request in `ClientAuthUtils` on create and on
 * each new intent, so the memory check cannot start a second page. Fragment changes animate from
 * and to the bottom.
 */
package com.evrovan.xiaop_android.business.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.auth.ClientAuthConstants;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.fragment.DesktopFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * @Description 桌面端授权登录页
 */

public class DesktopAuthActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        if (null == intent) {
            intent = new Intent();
        }

        String code = intent.getStringExtra(ClientAuthConstants.KEY_CODE);
        // A missing or mistyped extra reads as -1 for both appid and mtp.
        int appid = intent.getIntExtra(ClientAuthConstants.KEY_APPID, -1);
        int mtp = intent.getIntExtra(ClientAuthConstants.KEY_MTP, -1);
        //如果已经启动了，清除掉，避免启动两个
        ClientAuthUtils.setMemBean(null);
        // Because of the single-top and clear-top flags set by the launcher, a repeat launch goes
        // to `onNewIntent`, which does not rebuild this fragment.
        loadRootFragment(R.id.windowRootLayout, DesktopFragment.newInstance(code, appid, mtp), true, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is updated, and the fragment on screen is not touched.
        setIntent(intent);
        //如果已经启动了，清除掉，避免启动两个
        ClientAuthUtils.setMemBean(null);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Uses the same slide-in and slide-out set as the client authorization page.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(R.anim.slide_bottom_in);
        fragmentAnimator.setPopEnter(R.anim.slide_bottom_in);
        fragmentAnimator.setExit(R.anim.slide_bottom_out);
        fragmentAnimator.setPopExit(R.anim.slide_bottom_out);
        return fragmentAnimator;
    }

}
