/*
 * Shows and edits the server settings (host, port, password, key) used by
 * LinphoneContext.updateAccount. It also shows the current registration account, its status and a
 * numbered list of stored registration-failure messages. Settings are read from two preference
 * entries: a base description that falls back to FfsServerDescBean defaults, and an optional
 * edited copy that is read with the base as its fallback. Save stores an edit only when the input
 * is a real change, and removes the edit when the input matches the base again. Restore drops the
 * edit. After either action the fields are refreshed and updateAccount is called. Registration
 * status is redrawn from VoipVars on every RegistrationStateChangeEvent.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.event.RegistrationStateChangeEvent;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.bean.FfsServerDescBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_voip_ffs_server_config)
public class FfsServerConfigFragment extends ToolbarFragment {

    /**
     * Filled by FfsServerConfigFragment_ViewBinding and nulled again by its unbind, so these are
     * usable only while the view is bound.
     */
    @BindView(R.id.ffsServerEdit)
    EditText ffsServerEdit;
    @BindView(R.id.ffsPortEdit)
    EditText ffsPortEdit;
    @BindView(R.id.ffsPwdEdit)
    EditText ffsPwdEdit;
    @BindView(R.id.ffsKeyEdit)
    EditText ffsKeyEdit;
    @BindView(R.id.accountTxt)
    TextView accountTxt;
    @BindView(R.id.registrationStateTxt)
    TextView registrationStateTxt;
    @BindView(R.id.registerFailMsgTxt)
    TextView registerFailMsgTxt;

    public static FfsServerConfigFragment newInstance() {
        return new FfsServerConfigFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are filled here because the bound views exist only from this point.
        updateFfsValue();
        updateRegisterFailMsg();
        updateRegisterState();
    }

    private void updateFfsValue() {
        // The base description, or the defaults when none is stored, is passed as the fallback for
        // the edited copy, so a stored edit is what the fields show.
        FfsServerDescBean ffsServerDescBean = XiaopSharedPreferencesHelper.getFfsServerDesc(new FfsServerDescBean().setDefaultValue());
        ffsServerDescBean = XiaopSharedPreferencesHelper.getEditFfsServerDesc(ffsServerDescBean);
        ffsServerEdit.setText(ffsServerDescBean.host);
        ffsPortEdit.setText(ffsServerDescBean.port);
        ffsPwdEdit.setText(ffsServerDescBean.pwd);
        ffsKeyEdit.setText(ffsServerDescBean.key);
    }

    private void updateRegisterFailMsg() {
        // Failure messages are kept as a JSON string array under ffsRegisterFailMsg. A missing key
        // gives null to Gson, which returns null, and that is counted as zero.
        List<String> failMsg = new Gson().fromJson(KeyValuePair.getPreferString("ffsRegisterFailMsg", null), new TypeToken<List<String>>() {
        }.getType());
        int failCount = failMsg == null ? 0 : failMsg.size();
        if (failCount == 0) {
            registerFailMsgTxt.setText("暂无注册失败日志");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // For the list ["a","b"], the text is "1.a\n2.b": each entry gets a 1-based prefix,
            // and no newline follows the last entry.
            for(int i=0; i<failCount; i++) {
                stringBuilder.append(i+1).append(".").append(failMsg.get(i));
                if (i!= failCount-1) {
                    stringBuilder.append("\n");
                }
            }
            registerFailMsgTxt.setText(stringBuilder.toString());
        }
    }

    private void updateRegisterState() {
        // This guards against a registration event arriving while the views are unbound and their
        // fields are null.
        if (accountTxt != null && registrationStateTxt != null) {
            if (TextUtils.isEmpty(VoipVars.nowRegistrationNum)) {
                accountTxt.setText("账号：暂无");
                registrationStateTxt.setVisibility(View.GONE);
            } else {
                accountTxt.setText("账号：".concat(VoipVars.nowRegistrationNum));
                registrationStateTxt.setVisibility(View.VISIBLE);
                // Only two states are shown here, chosen by isRegistrationOK; a registered number
                // that is not OK reads as registering.
                registrationStateTxt.setText("注册状态:".concat(VoipVars.isRegistrationOK ? "(OK)" : "(registering)"));
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "新小P电话参数配置");
    }

    @OnClick(R.id.restoreTxt)
    public void onRestoreTxtClick() {
        // Dropping the edit makes updateFfsValue fall back to the base description, and
        // updateAccount then applies it.
        XiaopSharedPreferencesHelper.removeEditFfsServerDesc();
        updateFfsValue();
        LinphoneContext.updateAccount();
        ToastUtils.toast("恢复成功,已生效");
    }

    @OnClick(R.id.saveTxt)
    public void onSaveTxtClick() {
        // A null fallback lets the code tell a missing edit apart from an edit that equals the
        // base.
        FfsServerDescBean oldEditServerDescBean = XiaopSharedPreferencesHelper.getEditFfsServerDesc(null);
        FfsServerDescBean oldServerDescBean = XiaopSharedPreferencesHelper.getFfsServerDesc(new FfsServerDescBean().setDefaultValue());
        FfsServerDescBean serverDescBean = new FfsServerDescBean();
        // Values are trimmed so that surrounding whitespace alone never counts as a change.
        serverDescBean.host = ffsServerEdit.getText().toString().trim();
        serverDescBean.port = ffsPortEdit.getText().toString().trim();
        serverDescBean.pwd = ffsPwdEdit.getText().toString().trim();
        serverDescBean.key = ffsKeyEdit.getText().toString().trim();

        // Saves only when the input differs from the stored edit and, if no edit exists, also from
        // the base. Example: with no edit and base host a, input a reports no change while input b
        // is saved as the edit. Later, with edit b stored, input a matches the base, so the edit
        // is removed.
        if (!serverDescBean.equals(oldEditServerDescBean)
                && (oldEditServerDescBean != null || !serverDescBean.equals(oldServerDescBean))) {
            if (serverDescBean.equals(oldServerDescBean)) {
                //恢复数据
                XiaopSharedPreferencesHelper.removeEditFfsServerDesc();
            } else {
                XiaopSharedPreferencesHelper.saveEditFfsServerDesc(serverDescBean);
            }
            updateFfsValue();
            LinphoneContext.updateAccount();
            ToastUtils.toast("保存成功,已生效");
        } else {
            ToastUtils.toast("没有发生变化");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistrationStateChange(RegistrationStateChangeEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, so updating the views here is
        // allowed.
        updateRegisterState();
    }
}
