/*
 * Shows a group's announcement and, for the group owner only, lets it be edited, published or
 * cleared. onCreate loads the Topic and TopicDetail from local storage by the sid in the
 * arguments. The view shows the notice read-only with the owner's avatar, name and time, or opens
 * straight into edit mode for the owner when there is no notice. The owner's menu item title holds
 * the mode: "编辑" (edit) means viewing, and "完成" (done) means editing. Its enabled state means the
 * text differs from the saved notice. Confirming publishes via the server, saves TopicDetail
 * locally, sends non-empty notices as an @all message, returns RESULT_OK and pops; back presses
 * guard unsaved edits using that same item state.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_group_notice)
public class GroupNoticeFragment extends ToolbarFragment {
    /**
     * Argument key holding the topic sid that onCreate loads from.
     */
    public static final String KEY_TOPIC_SID = "topicSID";
    @BindView(R.id.groupInfo)
    public RelativeLayout groupInfo;
    public Topic mTopic;
    /**
     * Used without null checks in initToolBar, initGroupInfo and onBackPressedSupport, so a detail
     * row must exist for the sid; it is reloaded from storage after a publish.
     */
    public TopicDetail mTopicDetail;
    /**
     * The owner's user record; filled from the server later when it is not stored locally.
     */
    public User mUser;
    @BindView(R.id.groupOwnerImg)
    public SimpleDraweeView groupOwnerImg;
    @BindView(R.id.groupOwnerName)
    public TextView groupOwnerName;
    @BindView(R.id.groupTime)
    public TextView groupTime;
    @BindView(R.id.groupContent)
    EditText groupContent;
    @BindView(R.id.groupUneditNote)
    TextView groupUneditNote;

    public static GroupNoticeFragment newInstance(Topic topic) {
        // Only the sid is passed, and onCreate reloads the topic from local storage.
        return newInstance(topic.getSid());
    }

    public static GroupNoticeFragment newInstance(String sid) {
        GroupNoticeFragment frag = new GroupNoticeFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TOPIC_SID, sid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getArguments().getString(KEY_TOPIC_SID);
        mTopic = Topic.getSingleTopicBySid(sid);
        mTopicDetail = TopicDetail.getSingleTopicDetailBySid(sid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGroupInfo();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "群公告", true);
        // 显示编辑 按钮
        if (GlobalVars.isMySelf(mTopicDetail.getOwner())) {
            // With no notice, the item starts as "done" and disabled until text is typed; with a
            // notice it starts as "edit" and enabled.
            mToolbar.inflateMenu(R.menu.menu_group_edit);
            mToolbar.setOnMenuItemClickListener(this);
            MenuItem item = mToolbar.getMenu().getItem(0);
            if (TextUtils.isEmpty(mTopicDetail.getNotice())) {
                item.setTitle("完成");
                item.setEnabled(false);
            } else {
                item.setTitle("编辑");
                item.setEnabled(true);
            }
        }
    }

    private void initGroupInfo() {
        String notice = mTopicDetail.getNotice();
        groupContent.setText(notice);
        // With no notice there is no owner or time to show, so the info block is hidden; the owner
        // edits right away, and others get a disabled field.
        if (TextUtils.isEmpty(notice)) {
            if (GlobalVars.isMySelf(mTopicDetail.getOwner())) {
                changeToEditState();
            } else {
                groupContent.setEnabled(false);
                groupContent.setFocusable(false);
                groupContent.setFocusableInTouchMode(false);
            }
            groupInfo.setVisibility(View.GONE);
        } else {
            groupContent.setEnabled(false);
            groupContent.setFocusable(false);
            groupContent.setFocusableInTouchMode(false);
            String owner = mTopicDetail.getOwner();
            // Non-owners are shown the note that they cannot edit.
            if (!GlobalVars.isMySelf(owner)) {
                groupUneditNote.setVisibility(View.VISIBLE);
            }
            mUser = User.getSingleUserByUid(owner);
            // Uses the stored image path when the owner record has one, otherwise an avatar URL
            // built from the uid, both at 160×160.
            String realPath = mUser == null ? null : mUser.getRealPath();
            if (TextUtils.isEmpty(realPath)) {
                groupOwnerImg.setImageURI(XiaopUtils.getAvatarUrl(owner, 160, 160));
            } else {
                groupOwnerImg.setImageURI(XiaopUtils.getImgPath(realPath, 160, 160));
            }
            groupTime.setText(XiaopUtils.formatTime("yyyy-MM-dd HH:mm", mTopicDetail.getNoticeTime()));
            if (mUser != null) {
                groupOwnerName.setText(mUser.getRealName());
            } else {
                // The owner is not stored locally, so the profile is fetched; the name fills in
                // once the reply arrives on the main thread.
                XiaopServiceWrapper.getDefault().getUserInfo(owner, true, false)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            if (user != null) {
                                // Re-reads the local row and copies its _id onto the fetched user,
                                // so the saved record carries the existing row's id.
                                mUser = User.getSingleUserByUid(owner);
                                if (mUser != null) {
                                    user.set_id(mUser.get_id());
                                }
                                User.addOrUpdateUser(user);
                                mUser = user;
                                groupOwnerName.setText(mUser.getRealName());
                            }
                        });
            }
        }
    }

    private void changeToEditState() {
        groupContent.setEnabled(true);
        groupContent.setFocusable(true);
        groupContent.setFocusableInTouchMode(true);
        groupContent.setSelection(groupContent.getText().length());
        // The watcher drives the menu item's enabled state while editing.
        groupContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String notice = mTopicDetail.getNotice();
                if (TextUtils.isEmpty(notice)) {
                    notice = "";
                }
                // 编辑内容有变更，才能点击，否则不能点击
                mToolbar.getMenu().getItem(0).setEnabled(!TextUtils.equals(notice, s.toString().trim()));
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_group_edit:
                // In view mode, tapping switches to editing, sets the title to "done" and disables
                // it until the text changes; in edit mode the tap asks for publish confirmation.
                if (TextUtils.equals("编辑", item.getTitle())) {
                    changeToEditState();
                    groupContent.requestFocus();
                    item.setTitle("完成");
                    item.setEnabled(false);
                } else {
                    showPublishDialog();
                }
                return true;
        }
        return false;
    }

    private void showPublishDialog() {
        // The untrimmed text is published; an empty field means clearing the notice, so the dialog
        // wording and positive button switch to clearing.
        String text = groupContent.getText().toString();
        boolean isEmpty = TextUtils.isEmpty(text);
        new MaterialDialog.Builder(getActivity())
                .content(isEmpty ? "确定清空群公告？" : "该公告会通知全部群成员,是否发布？")
                .positiveText(isEmpty ? "清空" : "发布")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> publishGroupNotice(text))
                .onNegative((dialog, which) -> {
                })
                .show();
    }

    private void publishGroupNotice(String notice) {
        XiaopServiceWrapper.getDefault().publishGroupAnnoucement(mTopic.getSid(), notice)
                .compose(XiaopServiceWrapper.transform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // 保存最新公告，发布最新公告后，进入公告页面时，默认显示最新公告，而不是之前的公告
                    mTopicDetail = TopicDetail.getSingleTopicDetailBySid(mTopicDetail.getSid());
                    // Saved on the reloaded detail so the stored row and this page both show the
                    // new notice.
                    mTopicDetail.setNotice(notice);
                    // Notice time is the response text read with radix 10 through Longs.parseLong,
                    // which also gets the calibrated clock time.
                    mTopicDetail.setNoticeTime(Longs.parseLong(bean, 10, GlobalVars.getCalibrationTime()));
                    TopicDetail.addOrUpdateTopicDetail(mTopicDetail);
                    // Clearing ends here without messaging members; a non-empty notice is also
                    // broadcast.
                    if (TextUtils.isEmpty(notice)) {
                        // 通知上一个fragment 更换显示公告的文案
                        setFragmentResult(RESULT_OK, null);
                        showMessage("清空群公告成功");
                        pop();
                    } else {
                        sendTextToAllGroupMember(notice);
                    }
                }, e ->
                        showMessage(TextUtils.isEmpty(notice) ? "清空群公告失败" : "发布群公告失败")
                );
    }

    private void sendTextToAllGroupMember(String notice) {
        showLoading();
        Message message = new Message(MessageManager.XMT_CHAT_TXT, notice);
        // Tagged @all so every group member is mentioned.
        message.addAt("all");
        // Sent as a text message to the topic TopicManager resolves for mTopic.
        new XMT_CHAT_TXT().sendMessage("all", TopicManager.getInstance().getTopicBySidType(mTopic), message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    setFragmentResult(RESULT_OK, null);
                    hideLoading();
                    showMessage("发布群公告成功");
                    pop();
                }, e -> {
                    // 通知上一个fragment 更换显示公告的文案
                    setFragmentResult(RESULT_OK, null);
                    hideLoading();
                    showMessage("发布群公告成功");
                    pop();
                });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Non-owners never edit, so back behaves normally.
        if (!GlobalVars.isMySelf(mTopicDetail.getOwner())) {
            return super.onBackPressedSupport();
        } else {
            MenuItem item = mToolbar.getMenu().getItem(0);
            // Only editing with an unsaved change (title "done" and enabled) asks first; "继续编辑"
            // keeps editing, "退出" pops, and returning true consumes the back press.
            if (TextUtils.equals("完成", item.getTitle()) && item.isEnabled()) {
                new MaterialDialog.Builder(getActivity())
                        .content("退出此次群公告编辑？")
                        .positiveText("继续编辑")
                        .negativeText("退出")
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                        })
                        .onNegative((dialog, which) -> pop())
                        .show();
                return true;
            }
            return super.onBackPressedSupport();
        }
    }
}
