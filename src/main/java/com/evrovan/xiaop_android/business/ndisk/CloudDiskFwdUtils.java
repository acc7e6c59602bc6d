/*
 * Forwards cloud-disk files as chat messages. fwdDiskFiles cuts the caller's list down to real
 * files, opens a conversation picker and registers onContactChooseFinished as its callback. Once
 * contacts are chosen, each remaining file becomes a Message, and a MessageSendDialog sends them
 * while the host fragment shows loading. The lambdas capture one DiskFwdParams, which carries the
 * host fragment, the file list and the optional callbacks through the whole flow. The list is only
 * read at send time, so changes made to it before contacts are chosen alter what is sent.
 */
package com.evrovan.xiaop_android.business.ndisk;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action0;
import rx.functions.Action1;

public final class CloudDiskFwdUtils {
    /**
     * Holds everything one forward needs. The fragment and file list are fixed at construction,
     * while the error and completion callbacks are optional and only invoked when set.
     */
    public static final class DiskFwdParams {
        private BaseFragment curFragment;
        private List<DiskFileBean> diskFiles;

        private Action1<Throwable> error;
        private Action0 complete;

        public DiskFwdParams(BaseFragment curFragment, List<DiskFileBean> diskFiles) {
            this.curFragment = curFragment;
            this.diskFiles = diskFiles;
        }

        /**
         * Returns this so setComplete and setError can be chained onto the constructor.
         */
        public DiskFwdParams setComplete (Action0 complete) {
            this.complete = complete;
            return this;
        }

        public DiskFwdParams setError (Action1<Throwable> error) {
            this.error = error;
            return this;
        }
    }

    /**
     * 转发多件文件
     * @param fwdParams 当前所在的Fragment、要转发的网盘文件以及转发成功/失败后的回调
     *                  注意: 不是文件的条目会从diskFiles中移除
     */
    public static final void fwdDiskFiles(DiskFwdParams fwdParams) {
        // Without a host fragment there is nothing to start the picker from or show loading on, so
        // the flow stops with a toast.
        if (fwdParams.curFragment == null) {
            ToastUtils.toast("当前界面为空");
        }
        else {
            int size = fwdParams.diskFiles == null ? 0 : fwdParams.diskFiles.size();
            // Walks from the end so that removing index i never shifts elements still to be
            // checked. For example, for [file, folder, file] index 1 is removed and index 0 is
            // still visited. A null list gives size 0 and skips the loop.
            for (int i = size - 1; i >= 0; i--) {
                DiskFileBean diskFile = fwdParams.diskFiles.get(i);
                if (diskFile == null || !diskFile.isFile()) {
                    fwdParams.diskFiles.remove(i);
                }
            }

            // Reached with an empty list when every entry was null or not a file, or when no list
            // was given.
            if (fwdParams.diskFiles == null || fwdParams.diskFiles.size() == 0) {
                fwdParams.curFragment.showMessage("未选中任何需要转发的文件");
            }
            else {
                ConversationLoader conversationLoader = new ConversationLoader();
                ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(
                        conversationLoader, false, true, true);
                // The picker hands back the chosen contacts and its own fragment, which the
                // completion handler later uses to pop back.
                fragment.setOnContactChooseFinished((contacts, contactFragment) ->
                        onContactChooseFinished(contacts, contactFragment, fwdParams));
                fwdParams.curFragment.startFragment(fragment);
            }
        }
    }

    /**
     * 选好联系人后, 把网盘文件作为消息发送出去
     */
    private static final void onContactChooseFinished (
            List<ContactData> contacts, BaseFragment contactFragment, DiskFwdParams fwdParams) {
        // A null or empty selection sends nothing and leaves the picker open.
        int size = contacts == null ? 0 : contacts.size();
        if (size != 0) {
            List<Message> sendMessages = new ArrayList<>();
            // Builds one message per file left after filtering in fwdDiskFiles, carrying that
            // file's id and name.
            for (DiskFileBean diskFile : fwdParams.diskFiles) {
                Message message = new Message();
                message.setTp(-3);
                message.setId(diskFile.id);
                message.setM(diskFile.name);
                sendMessages.add(message);
            }

            new MessageSendDialog.Builder(fwdParams.curFragment.getActivity())
                    .setSendType(1)
                    .setSendContent(contacts, sendMessages)
                    .setStartAction(() -> fwdParams.curFragment.showLoading())
                    .setError(e -> {
                        // On failure, clears the loading state, shows a toast and reports the
                        // exception, then forwards it to the caller's error callback if one was
                        // set.
                        fwdParams.curFragment.hideLoading();
                        ToastUtils.toast("分享失败");
                        SogouPlus.onException(e);
                        if (fwdParams.error != null) {
                            fwdParams.error.call(e);
                        }
                    })
                    .setComplete(() -> {
                        fwdParams.curFragment.hideLoading();
                        ToastUtils.toast("分享成功");
                        // Pops the picker back to the fragment class that started the forward,
                        // then posts NewTopicReceivedEvent before the caller's completion callback
                        // runs.
                        contactFragment.popTo(fwdParams.curFragment.getClass(), false);
                        EventBus.getDefault().post(new NewTopicReceivedEvent());
                        if (fwdParams.complete != null) {
                            fwdParams.complete.call();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
