/*
 * Runs the final step of the password-reset flow, where the user types the new password a second
 * time. The reset info arrives as a JSON string in the fragment arguments and is rebuilt with Gson
 * in onCreate. The complete menu item compares the retyped text with the pwd carried in that info.
 * Only on a match is a confirm request sent with mail, identity, code and pwd. The request's
 * Subscription is kept so onDestroyView can cancel it, and a successful reply pops back to
 * LoginFragment.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.login.bean.PwdRestInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 重置密码流程 -- 密码确认页面
 */
@Init(
        id = R.layout.fragment_password_assure,
        menuResId = R.menu.menu_complete
)
public class PasswordAssureFragment extends ToolbarFragment {
    @BindView(R.id.pwdInput)
    ComposeEditText pwdEdit;

    /**
     * Carries mail, identity, code and pwd from the earlier steps; pwd is the value the retyped
     * password must equal.
     */
    public PwdRestInfoBean userRegInfo;

    /**
     * Held only so onDestroyView can unsubscribe a request still in flight, so its result never
     * reaches a destroyed view.
     */
    private Subscription resetSubscription;

    /**
     * The info travels as JSON under "pwdResetInfo", the same key onCreate reads back, so the
     * fragment can be rebuilt from its arguments alone.
     */
    public static PasswordAssureFragment newInstance(PwdRestInfoBean userRegInfo) {
        PasswordAssureFragment pwdFragment = new PasswordAssureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwdResetInfo", new Gson().toJson(userRegInfo));
        pwdFragment.setArguments(bundle);
        return pwdFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userRegInfo = new Gson().fromJson(mArguments.getString("pwdResetInfo"), PwdRestInfoBean.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化UI
        initEdit();
    }

    private void initEdit(){
        pwdEdit.setNormalTip("请输入与上次同样的密码", true);

        // 密码过滤
        final EditText inputEdit = pwdEdit.getInputEdit();
        // Follows the InputFilter contract: returning null keeps the typed text as is, and
        // returning "" drops it.
        inputEdit.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // An empty source is a deletion, so it is passed through untouched by
                    // returning null.
                    if (source != null && source.length() != 0) {
                        // Length handling is delegated with the view's maximum input length; a
                        // non-null result replaces the typed text.
                        CharSequence c = LoginUtils.filterInput(source, start, end, dest, dstart, dend,pwdEdit.getMaxInputLength());
                        if (c == null) {
                            // When the length check accepts the text, the verdict comes from
                            // source.charAt(0) alone: a valid character keeps the whole inserted
                            // text, otherwise all of it is dropped.
                            c = LoginUtils.isValidPwdChar(source.charAt(0)) ? null : "";
                        }
                        return c;
                    } else {
                        return null;
                    }
                }
        });

        showSoftInput(inputEdit);
    }

    @Override
    public void onDestroyView() {
        // The unsubscribe happens before super.onDestroyView, so a late response cannot call
        // hideLoading or toast after the view is gone.
        if (resetSubscription != null && !resetSubscription.isUnsubscribed()) {
            resetSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.menuComplete){
            onCompleteClick();
            // Returning true marks the item as consumed; any other item falls through with false.
            return true;
        }
        return false;
    }

    private void onCompleteClick(){
        String pwd = pwdEdit.getText();
        // TextUtils.equals is null-tolerant and case-sensitive, so "Abc1" against "abc1" is a
        // mismatch and only the error tip is shown, with no request sent.
        if(!TextUtils.equals(userRegInfo.pwd, pwd)){
            pwdEdit.setErrorTip("请输入与上次同样的密码");
        }else {
            // 发送重置密码请求
            showLoading();
            // The request runs on the io scheduler and its reply is observed on the main thread,
            // so onResetResult can touch views directly.
            resetSubscription = XiaopServiceWrapper.getDefault()
                    .comfirmResetPwd(userRegInfo.mail, userRegInfo.identity, userRegInfo.code, userRegInfo.pwd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onResetResult(o), e -> {
                        // The error is reported, then handled like an empty reply, so the loading
                        // state is still cleared and the user sees a failure toast.
                        SogouPlus.onException(e);
                        onResetResult(null);
                    });
        }
    }

    private void onResetResult(BaseBean<Object> result){
        hideLoading();
        // A null result means the request itself failed, as passed by the error branch above.
        if(result == null){
            ToastUtils.toast("重置失败");
        }else if(result.status != 0){
            // A non-zero status gives a fallback such as "重置失败(1003)" for status 1003; a non-empty
            // statusText from the server replaces it.
            String failTxt = "重置失败("+result.status + ")";
            if(!TextUtils.isEmpty(result.statusText)){
                failTxt = result.statusText;
            }
            ToastUtils.toast(failTxt);
        }else {
            ToastUtils.toast("重置成功，请重新登录");
            // 直接pop到LoginFragment
            popTo(LoginFragment.class, false);
        }
    }
}
