/*
 * Acts as a one-step relay: it opens CallWaitActivity with the accept-call action and then closes
 * itself. The wait screen treats that action as a request to accept the call.
 */
package com.evrovan.xiaop_android.business.voip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;

public class CallConnectActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        //启动下级页面。
        setSwipeBackEnable(false);
        Intent intent = new Intent(CallWaitActivity.ACTION_ACCEPT_CALL);
        intent.setClass(this, CallWaitActivity.class);
        // Together these flags bring an existing CallWaitActivity to the top and deliver the
        // intent through onNewIntent, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar bar) {
        return super.setImmersionBar(bar).transparentBar();
    }
}
