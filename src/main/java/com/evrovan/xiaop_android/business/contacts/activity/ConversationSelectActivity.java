/*
 * Lets the user pick conversations and forwards a list of messages to them. onCreate checks the
 * launching intent through parseParams. Only when the intent passes does parseParams load a
 * ConversationSelectFragment, which reports the chosen targets to onChooseFinished, and that
 * method hands them and the messages to a MessageSendDialog. The messages come either from a JSON
 * extra or from AppEnvVars.CACHE_MAP under the dataCacheUUID key, and onDestroy removes that cache
 * entry unless the activity is being recreated.
 */
package com.evrovan.xiaop_android.business.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.List;

public class ConversationSelectActivity extends BaseActivity implements ContactSelectFragment.ContactChooseFinishedListener {

    /**
     * Forwarding mode passed to the dialog's setSendType; parseParams accepts only 1 or 2.
     */
    int fwdType = 1;
    List<Message> fwdMsgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // On failure the activity shows the message as a toast, reports RESULT_CANCELED and
        // finishes, and no fragment is ever loaded.
        String errorMsg = parseParams();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(errorMsg);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 校验参数
     * @return null 则表示校验通过，否则会返回错误提示信息
     */
    private String parseParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return "空的参数";
        }

        String dataCacheUUID = intent.getStringExtra("dataCacheUUID");
        // Gson yields null when the messageList extra is absent, which sends control to the cache
        // lookup below.
        fwdMsgList = new Gson().fromJson(intent.getStringExtra("messageList"),
                new TypeToken<List<Message>>() {
                }.getType());

        if (fwdMsgList == null) {
            // The list stays in the shared cache until onDestroy, so a recreated activity finds it.
            fwdMsgList = (List<Message>) AppEnvVars.CACHE_MAP.get(dataCacheUUID);
        }

        // A missing extra defaults to 1; a value such as 0 or 3 fails the range check below.
        fwdType= intent.getIntExtra(
                "messageFwdType", 1);
        if (fwdMsgList == null || fwdMsgList.size() == 0
                || fwdType < 1
                || fwdType > 2) {
            return "非法的消息转发参数";
        }

        // Registering this activity as listener is what routes the picked conversations to
        // onChooseFinished.
        ConversationSelectFragment conversationSelectFragment = ConversationSelectFragment.newInstance(
                new ConversationLoader(), false, true, true);
        conversationSelectFragment.setOnContactChooseFinished(this);
        loadRootFragment(R.id.windowRootLayout, conversationSelectFragment);
        return null;
    }

    @Override
    public void onChooseFinished(List<ContactData> selectData, final BaseFragment fragment) {
        // A null or empty selection does nothing and leaves the picker open.
        if (selectData == null || selectData.size() == 0) {
            return;
        }
        // The fragment's loading indicator is shown when sending starts and hidden on both error
        // and completion. Only completion returns RESULT_OK and closes the activity; on error the
        // failure is reported and the activity stays open.
        new MessageSendDialog.Builder(ConversationSelectActivity.this)
                .setSendType(fwdType)
                .setSendContent(selectData, fwdMsgList)
                .setStartAction(() -> fragment.showLoading())
                .setError(throwable -> {
                    ToastUtils.toast("转发失败");
                    fragment.hideLoading();
                    SogouPlus.onException(throwable);
                })
                .setComplete(() -> {
                    ToastUtils.toast("已转发");
                    fragment.hideLoading();
                    setResult(RESULT_OK);
                    finish();
                })
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity destroyed for good drops its cache entry; a recreated one still needs it.
        if (!isChangingConfigurations()) {
            AppEnvVars.CACHE_MAP.remove(getIntent().getStringExtra("dataCacheUUID"));
        }
    }
}
