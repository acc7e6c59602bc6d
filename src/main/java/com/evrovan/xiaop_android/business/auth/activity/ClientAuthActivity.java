/*
 * Shows the client authorization fragment inside a common layout, using the app id, name and code
 * read from the launching intent. It then clears the pending client request held by
 * `ClientAuthUtils`, so a later check does not open this page a second time. Fragments slide in
 * from the bottom and slide out downward.
 */
package com.evrovan.xiaop_android.business.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.auth.ClientAuthConstants;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.fragment.ClientAuthFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * @Description 客户端授权登录页
 */

public class ClientAuthActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        if (null == intent) {
            intent = new Intent();
        }

        // When the id extra is missing or holds another type, the default is -1.
        int appId = intent.getIntExtra(ClientAuthConstants.KEY_APPID, -1);
        String appName = intent.getStringExtra(ClientAuthConstants.KEY_APP_NAME);
        String code = intent.getStringExtra(ClientAuthConstants.KEY_CODE);
        // 授权页已打开，清空memClientAuthInfo
        ClientAuthUtils.setMemClientAuthInfo(null);
        // The fragment is built only here. A later intent that reaches `onNewIntent` replaces the
        // intent but leaves the fragment showing its first values.
        loadRootFragment(R.id.windowRootLayout, ClientAuthFragment
                .newInstance(appId, appName, code), true, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later `getIntent` calls return it rather than the one the
        // activity was created with.
        setIntent(intent);
        // 授权页已打开，清空memClientAuthInfo
        ClientAuthUtils.setMemClientAuthInfo(null);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter and pop-enter share one animation, and exit and pop-exit share the other.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(R.anim.slide_bottom_in);
        fragmentAnimator.setPopEnter(R.anim.slide_bottom_in);
        fragmentAnimator.setExit(R.anim.slide_bottom_out);
        fragmentAnimator.setPopExit(R.anim.slide_bottom_out);
        return fragmentAnimator;
    }

}
