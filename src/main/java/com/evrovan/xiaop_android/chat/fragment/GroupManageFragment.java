/*
 * Shows the group-manage screen for one topic. The topic reaches onCreate as JSON in the fragment
 * arguments, and a click on the manager row opens the member list in manager mode, closing this
 * screen when that list returns RESULT_OK.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;

@Init(id = R.layout.fragment_group_manage, titleResId = R.string.group_manage)
public class GroupManageFragment extends ToolbarFragment {
    public Topic topic;

    public static GroupManageFragment newInstance(Topic topic) {
        GroupManageFragment fragment = new GroupManageFragment();
        Bundle args = new Bundle();
        args.putString("topic", new Gson().toJson(topic));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads back the JSON written by newInstance, so the fragment is expected to be
        // created through it.
        topic = new Gson().fromJson(mArguments.getString("topic"), Topic.class);
    }

    @OnClick(R.id.switchManagerLayout)
    public void onSwitchManagerLayoutClick() {
        startForResult(ChatMemberFragment.newInstance(topic, ChatConstants.GROUP_MEMBER_ACTION_MANAGER),
                (requestCode, resultCode, data) -> {
                    // Only an OK result closes this screen; any other result returns here.
                    if (resultCode == Activity.RESULT_OK) {
                        pop();
                    }
                });
    }
}
