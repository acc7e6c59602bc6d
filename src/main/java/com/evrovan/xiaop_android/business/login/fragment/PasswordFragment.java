/*
 * Runs the password-entry step of the reset flow. It rebuilds the reset info from JSON arguments
 * and leaves at once if that info has no mail. It checks the typed password and, when it passes,
 * puts it into the info and opens PasswordAssureFragment for confirmation. A failed check turns
 * the hint text and split line red, and the next edit turns the hint grey again. Typed characters
 * pass through the same length and character filter as the confirm step.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.login.bean.PwdRestInfoBean;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

/**
 * 重置密码流程 -- 密码输入页面
 */
@Init(
        id = R.layout.fragment_setpassword,
        menuResId = R.menu.menu_next
)
public class PasswordFragment extends ToolbarFragment {
    @BindView(R.id.pwdInput)
    ComposeEditText pwdEdit;

    @BindView(R.id.pwdDescTxt)
    public TextView noteTv;

    /**
     * It is mutated here by onNextClick, which stores pwd before handing it on.
     */
    public PwdRestInfoBean pwdRestInfo; // 上一步得到的重置密码信息

    public static PasswordFragment newInstance(PwdRestInfoBean userRegInfo) {
        PasswordFragment pwdFragment = new PasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pwdResetInfo", new Gson().toJson(userRegInfo));
        pwdFragment.setArguments(bundle);
        return pwdFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pwdRestInfo = new Gson().fromJson(mArguments.getString("pwdResetInfo"), PwdRestInfoBean.class);
        // A missing argument or an empty mail ends this step: the fragment pops itself and shows a
        // toast.
        if(pwdRestInfo == null || TextUtils.isEmpty(pwdRestInfo.mail)){
            pop();
            ToastUtils.toast("非法的邮箱");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化UI
        initEdit();
    }

    private void initEdit(){
        // 密码过滤
        final EditText inputEdit = pwdEdit.getInputEdit();
        inputEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restores the grey hint colour, undoing the red set by a failed check in
                // onNextClick.
                noteTv.setTextColor(0xffa5a5b2);
            }
        });
        // Same rule as the confirm page: deletions pass, length is checked first, then
        // source.charAt(0) decides whether the inserted text is kept or dropped whole.
        inputEdit.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (source != null && source.length() != 0) {
                        CharSequence c = LoginUtils.filterInput(source, start, end, dest, dstart, dend,pwdEdit.getMaxInputLength());
                        if (c == null) {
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
        super.onDestroyView();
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
        String pwd = pwdEdit.getText();
        // An empty string fails before verifyPwd is called; either failure marks the hint and
        // split line red and stops here.
        if(TextUtils.isEmpty(pwd) || !LoginUtils.verifyPwd(pwd)){
            ToastUtils.toast("请输入有效的密码");
            noteTv.setTextColor(0xfff55448);
            pwdEdit.getSplitLine().setBackgroundColor(0xfff55448);
            return;
        }

        // The comparison is exact and case-sensitive, so a password equal to the mail is refused
        // even though it passed verifyPwd.
        if(TextUtils.equals(pwd, pwdRestInfo.mail)){
            ToastUtils.toast("密码和邮箱不能一致");
        }else {
            // pwd is stored before newInstance serialises the info, so the next page receives it
            // and uses it as the value to match.
            pwdRestInfo.pwd = pwd;
            startFragment(PasswordAssureFragment.newInstance(pwdRestInfo));
        }
    }
}
