/*
 * First step of password reset. The next menu item checks that the mail input contains '@' and
 * that the identity input has exactly 6 chars, then stores both in a PwdRestInfoBean. It then
 * requests a reset SMS code on an IO thread and handles the result on the main thread. A response
 * with status 0 shows a toast and opens SmsCodeFragment with the bean. A network error is reported
 * and mapped to null; that case and a non-zero status only show a toast and stay on this screen.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.bean.PwdRestInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_forget_pwd, menuResId = R.menu.menu_next)
public class ForgetFragment extends ToolbarFragment {
    @BindView(R.id.mailInput)
    public ComposeEditText mailInput;
    @BindView(R.id.identityInput)
    public ComposeEditText identityInput;
    /**
     * Created once per fragment and reused, so a retry overwrites mail and identity in the same
     * object that is handed to SmsCodeFragment.
     */
    private PwdRestInfoBean pwdRestInfoBean = new PwdRestInfoBean();

    public static ForgetFragment newInstance() {
        ForgetFragment fragment = new ForgetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInputEdit();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menuNext) {
            onNextClick();

            return true;
        }
        return false;
    }

    private void onNextClick() {
        String mail = mailInput.getText();
        String identity = identityInput.getText();
        // Only the first failing check shows a tip, and no request is sent until both checks pass.
        if (TextUtils.isEmpty(mail) || !mail.contains("@")) {
            mailInput.setErrorTip("请输入有效的邮箱地址");
            return;
        }
        if (TextUtils.isEmpty(identity) || identity.length() != 6) {
            identityInput.setErrorTip("请输入身份证后6位");
            return;
        }

        pwdRestInfoBean.mail = mail;
        pwdRestInfoBean.identity = identity;
        showLoading();
        XiaopServiceWrapper.getDefault().getResetPwdSmsCode(mail, identity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((res) -> {
                    onSendSmsResult(res);
                }, (e) -> {
                    SogouPlus.onException(e);
                    onSendSmsResult(null);
                });
    }

    private void onSendSmsResult(BaseBean<Object> res) {
        // Hides the loading view on every path, including the null error case.
        hideLoading();
        if (res == null) {
            ToastUtils.toast("发送短信验证码失败");
            return;
        }
        if (res.status != 0) {
            ToastUtils.toast(res.statusText);
            return;
        }
        ToastUtils.toast("短信验证码已发送至手机");

        startFragment(SmsCodeFragment.newInstance(pwdRestInfoBean));
    }


    private void initInputEdit() {
        // Opens the keyboard on the mail field as soon as the view is ready.
        showSoftInput(mailInput.getInputEdit());
    }
}
