package com.evrovan.xiaop_android.business.mywork;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_my_work_settings, titleResId = R.string.my_work_settings)
public class MyWorkSettingsFragment extends ToolbarFragment {
    @BindView(R.id.switch_receive_message)
    SwitchCompat mSwitchMessage;

    @BindView(R.id.switch_receive_email)
    SwitchCompat mSwitchEmail;

    public static MyWorkSettingsFragment newInstance(){
        MyWorkSettingsFragment fragment = new MyWorkSettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started in onCreate, before the view exists, so the handler checks mSwitchMessage for
        // null. bindToLifecycle ties the subscription to the fragment's lifecycle.
        XiaopServiceWrapper.getDefault().getPubNoDetail("todo")
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    if (s != null) {
                        try {
                            boolean isOpen = (((PubnoDetailBean.Data) s).allowpns);
                            UserConfigs.saveTodoNotifyMessage(isOpen);
                            if (mSwitchMessage != null) {
                                mSwitchMessage.setChecked(isOpen);
                            }

                            try {
                                Topic todoTopic = Topic.getSingleTopicBySid("k-todo-" + GlobalVars.uid());
                                if (todoTopic != null) {
                                    todoTopic.setIsMute(!isOpen);
                                    Topic.addOrUpdateTopic(todoTopic);
                                }
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }

                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, error -> {
                    SogouPlus.onException(error);
                });

        // The handler checks mSwitchEmail for null, since this response may arrive before the view
        // is created.
        XiaopServiceWrapper.getDefault().getUserSettingsDetail("send.todo.mail")
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    if (s != null) {
                        try {
                            // Any value other than "0" counts as on. toggleReceiveEmail writes the
                            // value back as "1" or "0".
                            boolean isOpen = (!s.equals("0"));
                            UserConfigs.saveTodoNotifyEmail(isOpen);
                            if (mSwitchEmail != null) {
                                mSwitchEmail.setChecked(isOpen);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }
                }, error -> {
                    SogouPlus.onException(error);
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached values are shown first; the server responses from onCreate overwrite them when
        // they arrive.
        mSwitchMessage.setChecked(UserConfigs.isTodoNotifyMessage());
        mSwitchEmail.setChecked(UserConfigs.isTodoNotifyEmail());

        // Click listeners fire only on user taps, so the setChecked calls driven by server
        // responses don't send updates back.
        mSwitchMessage.setOnClickListener(v -> toggleReceiveMessage());
        mSwitchEmail.setOnClickListener(v -> toggleReceiveEmail());
    }

    public void toggleReceiveMessage() {
        // Reads the state after the tap, so isOpen is the value the user just chose.
        boolean isOpen = mSwitchMessage.isChecked();
        UserConfigs.saveTodoNotifyMessage(isOpen);

        try {
            Topic todoTopic = Topic.getSingleTopicBySid("k-todo-" + GlobalVars.uid());
            if (todoTopic != null) {
                todoTopic.setIsMute(!isOpen);
                Topic.addOrUpdateTopic(todoTopic);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }

        // Fire-and-forget: no result or error handler is attached.
        XiaopServiceWrapper.getDefault().updatePubnoAllowPush("todo", isOpen)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe();
    }

    public void toggleReceiveEmail() {
        boolean isOpen =  mSwitchEmail.isChecked();
        UserConfigs.saveTodoNotifyEmail(isOpen);
        XiaopServiceWrapper.getDefault().updateUserSettings("send.todo.mail", isOpen ? "1" : "0")
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe();
    }
}
