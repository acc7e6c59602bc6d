/*
 * Edits a group chat's name. The group id and current name arrive as arguments. The edit box is
 * prefilled with the cursor at the end, and the OK item is disabled whenever the text is empty. On
 * OK the name is sent to the server. On status 0, the local Topic and TopicDetail records for that
 * id are updated, an UpdateGroupNameEvent is posted, and the fragment pops; on any other status
 * the server's statusText is shown.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNameEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_modify_groupname, menuResId = R.menu.menu_ok, titleResId = R.string.group_name)
public class ModifyGroupNameFragment extends ToolbarFragment {

    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_GID = "gid";

    private String mGid;
    private String mGroupName;

    @BindView(R.id.edt_groupName)
    EditText edtGroupName;

    public static ModifyGroupNameFragment newInstance(String gid, String groupName) {
        ModifyGroupNameFragment frag = new ModifyGroupNameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GID, gid);
        args.putString(KEY_GROUP_NAME, groupName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGid = getArguments().getString(KEY_GID);
        mGroupName = getArguments().getString(KEY_GROUP_NAME);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGroupNameEdit();
    }

    private void initGroupNameEdit() {
        // setText runs before the watcher is attached, so the OK item's starting state comes from
        // the menu, not from the length check.
        edtGroupName.setText(mGroupName);
        edtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing the box disables OK and typing one character
                // enables it again.
                mToolbar.getMenu().findItem(R.id.menuOk).setEnabled(s.length() != 0);
            }
        });
        edtGroupName.requestFocus();
        edtGroupName.setSelection(edtGroupName.getText().length());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The text is sent exactly as typed, with no trimming.
        String groupName = edtGroupName.getText().toString();
        // The request runs on the io scheduler and the result arrives on the main thread, because
        // the success path shows messages and pops the fragment.
        XiaopServiceWrapper.getDefault().groupUpdate(mGid, groupName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseBean -> {
            try {
                if (baseBean.status == 0) {
                    // Each local record is updated only if it already exists for this id; a
                    // missing one is skipped without error.
                    Topic topic = Topic.getSingleTopicBySid(mGid);
                    if (topic != null) {
                        topic.setTitle(groupName);
                        Topic.addOrUpdateTopic(topic);
                    }

                    TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mGid);
                    if (topicDetail != null) {
                        topicDetail.setName(groupName);
                        TopicDetail.addOrUpdateTopicDetail(topicDetail);
                    }

                    // Posted after both local writes, so subscribers that read Topic or
                    // TopicDetail see the new name.
                    EventBus.getDefault().post(new UpdateGroupNameEvent(mGid, groupName));
                    pop();
                } else {
                    showMessage(baseBean.statusText);
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }, e -> {
            SogouPlus.onException(e);
            showMessage(e.getMessage());
        });

        // Returning true marks the click as handled whatever the request later does.
        return true;
    }


}
