/*
 * Runs the SMS-code step of the reset flow. When the view is created, the resend text is disabled
 * and a 60-second countdown starts; it re-enables resend when the countdown runs out. The next
 * menu item accepts exactly six characters and stores them as the code in the reset info before
 * sending them for checking. A reply with status 0 and non-null data opens PasswordFragment with
 * that info. A resend request disables the text until its reply, and a successful resend restarts
 * the countdown. The timer subscription in timerDispose is shared by the countdown,
 * onSupportVisible and onDestroyView.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.VerificationCodeEditText;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.bean.PwdRestInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 重置密码流程 -- 短信验证码确认页
 */
@Init(
        id = R.layout.fragment_smscode,
        menuResId = R.menu.menu_next
)
public class SmsCodeFragment extends ToolbarFragment {
    /**
     * The countdown length in seconds; the interval emits once per second.
     */
    private static final int RESET_MAX_TIME = 60;

    @BindView(R.id.retryVerifyCodeTxt)
    TextView retryVerifyCodeTxt;

    @BindView(R.id.verificationCodeEditText)
    VerificationCodeEditText verificationCodeEditText;

    public PwdRestInfoBean pwdResetBean;

    public static SmsCodeFragment newInstance(PwdRestInfoBean userRegInfo) {
        SmsCodeFragment smsCodeFragment = new SmsCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwdResetInfo", new Gson().toJson(userRegInfo));
        smsCodeFragment.setArguments(bundle);
        return smsCodeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pwdResetBean = new Gson().fromJson(mArguments.getString("pwdResetInfo"), PwdRestInfoBean.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        retryVerifyCodeTxt.setEnabled(false);

        // 开启计时
        startCount();
    }

    // =========================== 计时任务 ===========================
    Subscription timerDispose = null;

    /**
     * stopCount first cancels any running countdown, so a restart after a resend never leaves two
     * timers updating the same text.
     */
    private void startCount(){
        stopCount();

        // interval(0, 1s) emits 0 at once, so the text shows 60 immediately, then 59 after one
        // second (aLong 1), and so on.
        timerDispose = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Log.d("SmsCodeFragment", "startCount,count=" + aLong);
                    // At aLong 60, sixty seconds after the start, resend is enabled and the timer
                    // is cancelled.
                    if(aLong >= RESET_MAX_TIME){
                        retryVerifyCodeTxt.setEnabled(true);
                        retryVerifyCodeTxt.setText(R.string.smscode_resend);

                        stopCount();
                    }else {
                        retryVerifyCodeTxt.setText(getString(R.string.smscode_resendCount, String.valueOf(RESET_MAX_TIME - aLong)));
                    }
                }, e -> {
                    ThrowableExtension.printStackTrace(e);
                });
    }

    private void stopCount(){
        if(timerDispose != null){
            // The field is nulled after unsubscribing, and onSupportVisible reads a null field as
            // a finished countdown.
            timerDispose.unsubscribe();
            timerDispose = null;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        showSoftInput(verificationCodeEditText);

        // When no countdown is running, resend is enabled on becoming visible, so the user is
        // never left without a way to ask for a new code.
        if(timerDispose == null || timerDispose.isUnsubscribed()){
            retryVerifyCodeTxt.setEnabled(true);
            retryVerifyCodeTxt.setText(R.string.smscode_resend);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops the timer from calling setText on a destroyed view.
        stopCount();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.menuNext){
            onNextClick();
            return true;
        }
        return false;
    }

    private void onNextClick(){
        // 核对短信验证码
        String smsCode = verificationCodeEditText.getText().toString();
        // Exactly six characters are required; "12345" or "1234567" is rejected before any
        // request.
        if(TextUtils.isEmpty(smsCode) || smsCode.length() != 6){
            ToastUtils.toast("请输入正确的验证码");
            return;
        }

        // 向服务器发送请求，检验短信验证码
        pwdResetBean.code = smsCode;
        showLoading();
        // The code is stored in pwdResetBean before the reply arrives, so a later success carries
        // it on to PasswordFragment.
        XiaopServiceWrapper.getDefault().checkResetPwdSmsCode(pwdResetBean.mail, pwdResetBean.identity, smsCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onVerifySmsCodeResult(o), e -> {
                    // Errors are reported and then routed through the null-result path, which
                    // hides loading and shows the network-failure toast.
                    SogouPlus.onException(e);
                    onVerifySmsCodeResult(null);
                });
    }

    private void onVerifySmsCodeResult(BaseBean<Object> result){
        hideLoading();
        if(result == null){
            ToastUtils.toast("检验失败，请检查网络设置");
        }else if(result.status != 0){
            // A non-zero status shows the server's statusText as it is.
            ToastUtils.toast(result.statusText);
        }else if(result.data == null){
            // A status of 0 still counts as failure when data is null; only non-null data moves
            // on.
            ToastUtils.toast("检验失败，请稍后重试");
        }else {
            // 跳转到下一步
            startFragment(PasswordFragment.newInstance(pwdResetBean));
        }
    }

    // =========================== 重新发送验证码 ===========================
    @OnClick(R.id.retryVerifyCodeTxt)
    public void onRetryVerifyCode(){
        // 重试
        requestSmsCode();
    }

    /**
     * Resend is disabled before the request so it cannot be fired twice while one is pending.
     */
    private void requestSmsCode(){
        showLoading();
        retryVerifyCodeTxt.setEnabled(false);
        XiaopServiceWrapper.getDefault().getResetPwdSmsCode(pwdResetBean.mail, pwdResetBean.identity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onSendSmsResult(o), e -> {
                    SogouPlus.onException(e);
                    onSendSmsResult(null);
                });
    }

    private void onSendSmsResult(BaseBean<Object> result){
        hideLoading();
        if(result == null){
            // Both failure branches re-enable resend, since no countdown was started that would
            // enable it later.
            retryVerifyCodeTxt.setEnabled(true);
            ToastUtils.toast("发送短信验证码失败");
        }else if(result.status != 0){
            retryVerifyCodeTxt.setEnabled(true);
            ToastUtils.toast(result.statusText);
        }else {
            // On success resend stays disabled from requestSmsCode, and the fresh countdown
            // enables it again after sixty seconds.
            startCount();
            ToastUtils.toast("发送短信验证码成功");
        }
    }
}
