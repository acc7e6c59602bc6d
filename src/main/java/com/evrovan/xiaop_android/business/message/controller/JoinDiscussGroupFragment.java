/*
 * Shows a discussion group's avatar, name and member count, fetched from the server for a group
 * id, and lets the current user add themselves to that group. newInstance stores the id in the
 * arguments, onCreate reads it into mGid, and onViewCreated starts the detail request. The detail
 * callback fills the views and caches the group name in strGroupName. The join click later passes
 * that cached name to TopicUtils.checkTopic so a chat can be launched. The join button stays
 * disabled while a join is in flight and is re-enabled in the checkTopic callback or when the
 * request fails.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Init(id = R.layout.fragment_join_disscussgroup)
public class JoinDiscussGroupFragment extends ToolbarFragment {

    /**
     * Builds the fragment with the group id under the "gid" key, which onCreate reads back.
     */
    public static JoinDiscussGroupFragment newInstance(String gid) {
        JoinDiscussGroupFragment fragment = new JoinDiscussGroupFragment();

        Bundle args = new Bundle();
        args.putString("gid", gid);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;

    @BindView(R.id.groupNameTxt)
    TextView groupNameTxt;

    @BindView(R.id.memberCountTxt)
    TextView memberCountTxt;

    @BindView(R.id.joinBtn)
    TextView joinBtn;

    /**
     * Replaced in onCreate by the "gid" argument, which is null if the key was never set.
     */
    private String mGid = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance.
        mGid = mArguments.getString("gid");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getGroupDetails(mGid);
    }

    /**
     * Written only by the detail callback, so it is still null if the user taps join before the
     * details arrive, and that null is what checkTopic then receives.
     */
    private String strGroupName;

    private void getGroupDetails(String gid) {
        // Results are observed on the main thread because the callback writes to views and the
        // toolbar title.
        XiaopServiceWrapper.getDefault().getGroupDetail(gid, 0L).compose(XiaopServiceWrapper.transformWithoutError()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GroupDetailBean>() {
            @Override
            public void call(GroupDetailBean groupDetailBean) {
                // Any exception while filling the views is reported to SogouPlus instead of
                // crashing the subscriber.
                try {
                    String sid = groupDetailBean.getSid();
                    BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
                    strGroupName = groupDetailBean.getName();
                    // When no local topic matches the sid, the literal "5" is passed in place of
                    // the topic's parameter.
                    avatarImg.setImageURI(XiaopUtils.getTopicAvatarUrl(sid, baseTopic == null ?
                            "5" : baseTopic.getSParameter()));
                    groupNameTxt.setText(groupDetailBean.getName());
                    // For a member count of 12 this shows "(共12人)".
                    memberCountTxt.setText("(共" + groupDetailBean.getMbct() + "人)");

                    setTitle(0, groupDetailBean.getName(), true);

                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }
        }, e -> {
            SogouPlus.onException(e);
        });
    }

    @OnClick(R.id.joinBtn)
    public void addBtnClicked() {
        // The request carries a one-element list holding only the current user's uid.
        List<String> ids = new LinkedList<>();
        ids.add(GlobalVars.uid());
        // Disabled before the request so repeated taps cannot send duplicate joins.
        joinBtn.setEnabled(false);

        showLoading();
        XiaopServiceWrapper.getDefault().addMemberToGroup(mGid, ids, 2)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buddyInGroupBeanList -> {
                    try {
                        hideLoading();
                        // After the server accepts the join, checkTopic resolves the local topic
                        // and the chat opens only when a topic comes back.
                        TopicUtils.checkTopic(mGid, strGroupName, (topic, isMember, error) -> {
                            if (topic != null) {
                                new ChatUtils.Launcher(_mActivity, topic).fire();
                            }
                            // The null check covers the view having been unbound (joinBtn set to
                            // null) before this asynchronous callback runs.
                            if (joinBtn != null) {
                                joinBtn.setEnabled(true);
                            }
                        });
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    // On failure the loading indicator is hidden and the button re-enabled so the
                    // user can retry.
                    SogouPlus.onException(e);
                    hideLoading();
                    if (joinBtn != null) {
                        joinBtn.setEnabled(true);
                    }
                });
    }
}
