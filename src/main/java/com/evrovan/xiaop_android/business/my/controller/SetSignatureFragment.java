/*
 * Edits the current user's personalized signature and shows a live count of remaining characters.
 * onCreate loads the local user record. onViewCreated reads the length limit from the counter's
 * initial text, caps the input at that limit and keeps the toolbar confirm item disabled until the
 * text differs from the stored signature. onMenuItemClick sends the text to the server; on success
 * it writes the text into the local user record and closes the screen. The text watcher and the
 * save step both use mUser, and the save step reloads it before writing.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

import rx.android.schedulers.AndroidSchedulers;

@Init(menuResId = R.menu.menu_complete, titleResId = R.string.personalized_signature, id = R.layout.fragment_signature)
public class SetSignatureFragment extends ToolbarFragment {

    @BindView(R.id.edit_input)
    EditText mEdit;
    @BindView(R.id.text_max_num)
    TextView mMaxText;

    /**
     * Local user record for GlobalVars.uid(). It may be null, and in that case confirm stays
     * disabled.
     */
    private User mUser;

    public static SetSignatureFragment newInstance() {
        SetSignatureFragment setSignatureFragment = new SetSignatureFragment();
        return setSignatureFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = User.getSingleUserByUid(GlobalVars.uid());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first toolbar menu item is treated as confirm. It starts disabled so an unchanged
        // signature cannot be submitted.
        MenuItem confirm = mToolbar.getMenu().getItem(0);
        confirm.setEnabled(false);

        // The limit comes from the counter TextView's initial text in the layout. That text must
        // be a plain integer, or Integer.valueOf throws NumberFormatException.
        int max = Integer.valueOf(mMaxText.getText().toString());
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nowText = mEdit.getText().toString();
                // The counter shows characters left: with a limit of 30 and 12 characters entered
                // it shows 18. The length filter keeps the count from dropping below zero.
                mMaxText.setText(String.valueOf(max - nowText.length()));
                // 判断 确认按钮 是否禁用
                if (mUser == null || nowText.equals(mUser.getDescs())) {
                    confirm.setEnabled(false);
                } else {
                    confirm.setEnabled(true);
                }
            }
        });
        if (mUser != null) {
            // Setting the stored signature fires afterTextChanged, which updates the counter and
            // leaves confirm disabled because the text equals the stored value.
            mEdit.setText(mUser.getDescs());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The keyboard is hidden before the loading indicator appears. The click is reported as
        // handled right away, before the request finishes.
        hideSoftInput();
        final String desc = mEdit.getText().toString();
        showLoading();
        XiaopServiceWrapper.getDefault().updateSignature(desc)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        hideLoading();
                        showMessage("提交成功！");
                        saveLocalSignature(desc);
                        pop();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    hideLoading();
                    showMessage(e.getMessage());
                });
        return true;
    }

    /**
     * 将签名保存到本地数据库
     */
    private void saveLocalSignature(String desc) {
        // The record is read again rather than reusing mUser, so the new signature is written onto
        // the copy currently in the database.
        mUser = User.getSingleUserByUid(GlobalVars.uid());
        if (mUser != null) {
            mUser.setDescs(desc);
            User.addOrUpdateUser(mUser);
        }
    }
}
