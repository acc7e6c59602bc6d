/*
 * Lets the user pick contacts or conversations and send them incoming content as messages.
 * ShareParams parses the launch intent, and send or send-multiple actions set isShare. Any other
 * intent is parsed by FileViewParams as a single file to view, and each later step reads isShare
 * to pick one of the two. Invalid input is shown as a toast and the activity finishes in onCreate.
 * A missing login starts the login screen, and the following onResume decides whether to stay.
 * Once logged in, the conversation picker is loaded once, and a blocking cover is shown while a
 * required file copy is still running. A matching FileCopyResultEvent ends that wait.
 */
package com.evrovan.xiaop_android.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.login.LoginUtils;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.editor.model.FileViewParams;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.share.model.ShareParams;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享到好友
 */
public final class BuddyShareActivity2 extends BaseActivity implements ContactSelectFragment.ContactChooseFinishedListener {

    private static final String TAG = "BuddyShareActivity2";

    /**
     * Built from this activity at construction. Only parseIntent in onCreate fills it with the
     * intent data.
     */
    private ShareParams shareParams = new ShareParams(this);//外部分享参数

    /**
     * Parsed only when the intent is not a send action, so its getters matter only when isShare is
     * false.
     */
    private FileViewParams fileViewParams = new FileViewParams(this);//内部文件参数

    /**
     * True until the end of the first onResume. This tells the resume right after onCreate apart
     * from a later return from the login screen.
     */
    private boolean isFirst = true;
    /**
     * Guards loadRootFragment so it runs once, whether onResume or a copy-result event triggers it
     * first.
     */
    private boolean isLoadRootView = false;

    private boolean isShare = false;//true为分享，false为其他

    /**
     * Reused for each send and cleared before it is filled, so an earlier selection's messages
     * never carry over.
     */
    private List<Message> sendMessages = new ArrayList<>();

    RelativeLayout coverLayout;
    ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy_share);
        coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

        String errorMsg;
        //解析参数
        shareParams.parseIntent(getIntent());
        // Either send action selects share mode. fileViewParams is not parsed in this branch at
        // all.
        if (shareParams.isSendAction() || shareParams.isSendMultiAction()) {
            isShare = true;
            errorMsg = checkShareParams();
        } else {
            isShare = false;
            fileViewParams.parseIntent(getIntent());
            errorMsg = checkFileViewParams();
        }

        // A null or empty message means the input passed. The return skips the login check for
        // rejected input.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toast(errorMsg);
            finish();
            return;
        }

        //判断是否登录
        if (GlobalVars.isEmptyUid()) {
            // The activity is not finished here. onResume later checks whether a uid exists after
            // the login screen returns.
            Intent intent = LoginUtils.getLoginIntent(this);
            intent.putExtra("loginReqType", 2);
            startActivity(intent);
        }

    }

    /**
     * 检测ShareParams
     */
    private String checkShareParams() {
        String errMsg;

        // The parser's own error comes first, so an empty message list is reported only for
        // otherwise valid parameters.
        if (shareParams.isIllegalParams()) {
            errMsg = shareParams.getIllegalMsg();
        } else if (shareParams.getShareMessages().size() == 0) {
            errMsg = "无可发送的内容";
        } else {
            errMsg = null;
        }

        return errMsg;
    }

    /**
     * 检测FileViewParams
     */
    private String checkFileViewParams() {
        String errMsg;

        // The action is checked first. A non-view action is rejected with its action value in the
        // text before any other parameter check.
        if (!fileViewParams.isViewAction()) {
            errMsg = "非法的action参数=" + fileViewParams.getAction();
        } else if (fileViewParams.isIllegalParams()) {
            errMsg = fileViewParams.getIllegalMsg();
        } else {
            // A valid view intent must still yield a message. onChooseFinished relies on this
            // non-null result in view mode.
            Message fileMsg = fileViewParams.getFileMessage();
            if (fileMsg == null) {
                errMsg = "非法的文件参数";
            } else {
                errMsg = null;
            }
        }

        return errMsg;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断是否登陆
        if (GlobalVars.isEmptyUid()) {
            // Example: onCreate starts login, and the first resume keeps the activity (isFirst
            // true). If the user backs out of login, the next resume sees no uid with isFirst
            // false and finishes.
            if (!isFirst) {
                finish();
            }
        } else {
            //添加根布局
            addRootView();

            //检测是否显示蒙层
            checkCoverView();
        }

        isFirst = false;
    }

    //添加根布局
    private void addRootView() {
        // The flag is set before loading, so a copy event that arrives later cannot add a second
        // picker.
        if (!isLoadRootView) {
            isLoadRootView = true;
            // The picker is given this activity as its finish listener, so the selection comes
            // back to onChooseFinished.
            ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(
                    new ConversationLoader(), false, true, true);
            fragment.setOnContactChooseFinished(this);
            loadRootFragment(R.id.container, fragment);
        }
    }

    //检测是否显示蒙层
    private void checkCoverView() {
        // Both values come from whichever parser matches the current mode.
        boolean isNeedCopy = isShare ? shareParams.isNeedCopy() : fileViewParams.isNeedCopy();
        boolean isCopying = isShare ? shareParams.isCopying() : fileViewParams.isCopying();

        // The cover shows only while a needed copy is still running. Its empty click listener
        // consumes taps so the picker beneath cannot be used yet.
        if (isNeedCopy && isCopying) {
            //显示蒙层
            coverLayout.setVisibility(View.VISIBLE);
            coverLayout.setOnClickListener(v -> {
                //忽略点击
            });
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null or empty selection only shows a toast and keeps the picker open. Otherwise the
     * messages are sent through MessageSendDialog.
     */
    @Override
    public void onChooseFinished(List<ContactData> choosedContact, BaseFragment contactSelectFragment) {
        int size = choosedContact == null ? 0 : choosedContact.size();
        if (size == 0) {
            ToastUtils.toast("未选择任何联系人");
            return;
        }

        //发送消息
        sendMessages.clear();
        // Share mode sends every parsed share message. View mode sends the single file message
        // that onCreate already checked is non-null.
        if (isShare) {
            sendMessages.addAll(shareParams.getShareMessages());
        } else {
            sendMessages.add(fileViewParams.getFileMessage());
        }

        MessageSendDialog.Builder builder = new MessageSendDialog.Builder(BuddyShareActivity2.this);
        builder.setSendType(1)
                .setSendContent(choosedContact, sendMessages)
                .setStartAction(() -> {
                    contactSelectFragment.showLoading();
                })
                .setError((e) -> {
                    // On error the loading state is cleared, the exception is reported to
                    // SogouPlus and the host is finished through the fragment.
                    contactSelectFragment.hideLoading();
                    ToastUtils.toast("分享失败");
                    SogouPlus.onException(e);
                    contactSelectFragment.finishActivity();
                })
                .setCompleteResult((isAllSuccess, hasSuccess) -> {
                    contactSelectFragment.hideLoading();

                    // hasSuccess decides the toast, so a send where only some recipients succeed
                    // is still shown as a success.
                    ToastUtils.toast(hasSuccess ? "分享成功" : "分享失败");
                    contactSelectFragment.finishActivity();
                })
                .create()
                .show();
    }

    /**
     * Delivered on the main thread, so the view updates below are safe to make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileCopyResult(FileCopyResultEvent event) {
        // The case-insensitive match on the full class name skips copy results that belong to
        // other activities.
        if (this.getClass().getName().equalsIgnoreCase(event.tag)) {
            if (event.isSuccess) {
                addRootView();
                checkCoverView();
            } else {
                // A failed copy leaves nothing to send, so the activity shows a toast and closes.
                ToastUtils.toast("无法访问的文件地址");
                finish();
            }
        }
    }

}
