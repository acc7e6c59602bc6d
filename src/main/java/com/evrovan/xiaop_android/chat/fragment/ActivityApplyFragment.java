/*
 * Lets the user start an activity sign-up inside a chat topic. The user enters a description and
 * an optional applicant limit. The server call creates the sign-up with an end time seven days
 * from now, and the returned info is sent into the topic as a system message before the screen
 * closes. The topic reaches the fragment as JSON under the "topic" argument and is restored in
 * onCreate, so instances should come from newInstance. The apply button is enabled only while the
 * trimmed description is non-empty, re-checked after every edit of either field.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_G_ENENT;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.model.bean.ActivityApplyInfoBean;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_activity_apply, titleResId = R.string.activity_apply)
public class ActivityApplyFragment extends ToolbarFragment {
    @BindView(R.id.descEditTxt)
    EditText descEditTxt;
    @BindView(R.id.applyNumEditTxt)
    EditText applyNumEditTxt;
    @BindView(R.id.applyBtn)
    TextView applyBtn;

    /**
     * Restored in onCreate; its sid names the topic in the sign-up request and its toUid is the
     * recipient of the resulting message.
     */
    public Topic topic;

    public static ActivityApplyFragment newInstance(Topic topic) {
        ActivityApplyFragment fragment = new ActivityApplyFragment();
        Bundle args = new Bundle();
        // Stored as a Gson JSON string under the key "topic"; onCreate parses it back with the
        // same key, so both sides must agree on it.
        args.putString("topic", new Gson().toJson(topic));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.topic = new Gson().fromJson(mArguments.getString("topic"), Topic.class);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it once the keyboard appears.
        return super.setImmersionBar(immersionBar).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the initial enabled state from whatever text the description field holds when the
        // view is created.
        modifyBtnState();
    }

    private void modifyBtnState() {
        // applyBtn is null before binding and after unbind, so a late text callback does nothing
        // instead of failing; only applyBtn is checked, since all three views are bound and
        // cleared together.
        if (applyBtn != null) {
            applyBtn.setEnabled(!TextUtils.isEmpty(descEditTxt.getText().toString().trim()));
        }
    }

    /**
     * Fires after every edit of either field, but only the description decides the button state;
     * the applicant number never disables it.
     */
    @OnTextChanged(value = {
            R.id.descEditTxt, R.id.applyNumEditTxt
    }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        modifyBtnState();
    }

    @OnClick(R.id.applyBtn)
    public void onApplyBtnClick() {
        String desc = descEditTxt.getText().toString().trim();
        int applyNum = Ints.parseInt(applyNumEditTxt.getText().toString().trim());
        // A negative parsed count is clamped, so an entry of "-5" is sent as 0.
        if (applyNum < 0) {
            applyNum = 0;
        }
        // Repeats the button rule for a click that arrives while the description is blank, showing
        // the hint text as a toast instead of calling the server.
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.toast(ResUtils.getText(R.string.activity_sign_content_hint));
        } else {
            Calendar calendar = Calendar.getInstance();
            // The end time is the current moment plus seven calendar days. For example, day 360 of
            // the year becomes day 2 of the next year at the same time of day, because Calendar
            // rolls the year over.
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            long endTs = calendar.getTimeInMillis();
            // Both the success and the error callback hide this loading state, so it is never left
            // showing after the request ends.
            showLoading();
            XiaopServiceWrapper.getDefault()
                    .applyActivitySign(topic.getSid(), desc, endTs, applyNum)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        hideLoading();
                        // A null result is treated like a failure and gets the same toast as an
                        // error.
                        if (s == null) {
                            ToastUtils.toast("活动报名发起失败");
                        } else {
                            sendActivityApplyMsg(s);
                        }
                    }, e -> {
                        hideLoading();
                        ToastUtils.toast("活动报名发起失败");
                        SogouPlus.onException(e);
                    });
        }
    }

    private void sendActivityApplyMsg(ActivityApplyInfoBean infoBean) {
        // The message is built from the server's returned fields (act id, code, description,
        // limit), not from the local input, so it carries the identifiers the server assigned.
        Message msg = XMT_SYS_G_ENENT.getActivityApplyMessage(infoBean.actId, infoBean.actCode, infoBean.actDesc, infoBean.limitNo);
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        // Only a successful send pops the screen. On an error the fragment stays open and the
        // failure is reported, although the sign-up already exists on the server by this point.
        new XMT_SYS_G_ENENT().sendMessage(topic.getToUid(), baseTopic, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            pop();
                        }
                        , e -> {
                            SogouPlus.onException(e);
                        });
    }
}
