/*
 * Models a chat message that carries a cloud-disk file: which actions it allows, its text in topic
 * lists, merged views and search, its views and how it is forwarded. Each of these reads the file
 * name and size from the message's oz payload through CloudDiskFileOzBean.getFileOZ. getHolder
 * picks a chat-row or merged-forward holder by layoutType, and bindView passes this message to
 * that holder's fillContent. The chat-row holder keeps a FileOperateParams for the bound message,
 * and its click handlers and download label use it.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.event.FileDownloadEvent;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.global.resource.XiaopResources;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XMT_CHAT_CLOUD_DISK_FILE extends MessageCanSendByUser {

    public XMT_CHAT_CLOUD_DISK_FILE() {
    }

    public XMT_CHAT_CLOUD_DISK_FILE(Message message) {
        this.mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operation) {
        boolean isAble = false;
        // 65289: only allowed for chat and group topics
        if (operation == MessageConstants.MSG_FUN_TYPE_QUOTE) {
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage == null ? null : mMessage.getSid());
            // With no topic for the sid, quote is refused; a null mMessage passes a null sid to
            // this lookup.
            if (baseTopic == null) return isAble;
            if ((baseTopic instanceof ChatTopic) || (baseTopic instanceof GroupTopic)) {
                isAble = true;
            }
        } else {
            // Any operation other than quote is allowed only if it is one of these seven codes,
            // and an unknown code gives false.
            isAble = operation == MessageConstants.MSG_FUN_TYPE_FWD
                    || operation == MessageConstants.MSG_FUN_TYPE_MORE
                    || operation == MessageConstants.MSG_FUN_TYPE_MORE_SELECT
                    || operation == MessageConstants.MSG_FUN_TYPE_REVOKE
                    || operation == MessageConstants.MSG_FUN_TYPE_DELETE
                    || operation == MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK
                    || operation == MessageConstants.MSG_FUN_TYPE_FAVOR;
        }
        return isAble;
    }

    @Override
    public String getDescInTopic() {
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(mMessage == null ? null : mMessage.getSid());
        String path = "[文件]";
        // The sender prefix is added only in group topics and only when fr is non-empty, giving
        // the show name, a full-width colon and then the label; chat topics get the bare label.
        if (baseTopic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                path = mMessage.getTopicShowName() + "：" + path;
            }
        }
        return path;
    }

    @Override
    public String getDescInMerge() {
        String path = "[文件]";
        // Unlike getDescInTopic, the prefix here does not depend on the topic type: any message
        // with a non-empty fr gets it.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            path = mMessage.getTopicShowName() + "：" + path;
        }
        return path;
    }

    @Override
    public String getSearchContent() {
        String searchContent = null;
        if (mMessage != null) {
            // Only the file name from oz is searchable; the result is null with no message or no
            // parsed bean.
            CloudDiskFileOzBean oz = CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), new CloudDiskFileOzBean());
            searchContent = oz == null ? null : oz.fileName;
        }
        return searchContent;
    }

    @Override
    public String getSearchDesc(String key) {
        // Prefixes the file label to the message's stored search content; a null mMessage gives
        // null.
        return mMessage == null ? null : "[文件]".concat(mMessage.getSearchContent());
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context,
                                             ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // layoutType 1 selects the merged-forward card; any other value gives the chat-row file
        // card.
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_fwd_merge, parent, false)
                );
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_file, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The holder must be a BaseViewHolder, as both holders from getHolder are, or the cast throws.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    /**
     * Chat-row holder that fills the file card on the sent or received side and updates its
     * download label from download and status events.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendItemImg)
        SimpleDraweeView sendItemImg;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendItemDes)
        TextView sendItemDes;
        @BindView(R.id.sendItemDes2)
        TextView sendItemDes2;

        @BindView(R.id.receiveItemImg)
        SimpleDraweeView receiveItemImg;
        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveItemDes)
        TextView receiveItemDes;
        @BindView(R.id.receiveItemDes2)
        TextView receiveItemDes2;

        /**
         * Rebuilt from the bound message on each fillContent and given the new message on status
         * changes; both click handlers and the download label read it.
         */
        private FileOperateParams fileOperateParams;

        public ViewHolder(View itemView) {
            super(itemView);
            // Drops any click listener on the row itself; taps are handled by the content layouts
            // that the fill methods wire up.
            itemView.setOnClickListener(null);
        }

        @Override
        protected void fillContent(BaseMessage baseMessage) {
            // Built before the parent fill so that it is ready if that fill calls the container
            // methods, which dereference it.
            fileOperateParams = new FileOperateParams(baseMessage.mMessage);
            super.fillContent(baseMessage);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();

            // The bean is parsed again from oz on each fill. An empty file name shows the fallback
            // title, and the icon is picked from the name.
            CloudDiskFileOzBean cloudDiskItemBean = CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), new CloudDiskFileOzBean());
            sendItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), cloudDiskItemBean.fileName));
            sendItemTitle.setText(TextUtils.isEmpty(cloudDiskItemBean.fileName) ? "文件" : cloudDiskItemBean.fileName);
            sendItemDes.setText(FileUtils.getFileSizeDesc(cloudDiskItemBean.size, false));
            // Reflects whether the file exists when the row is filled; onMediaDownload changes it
            // later without a full refill.
            sendItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");

            // An image goes to mListener when one is set. Any other file, or any file when
            // mListener is null, is opened through FileOpenUtils, so a PDF opens there even if a
            // listener exists.
            sendContentLayout.setOnClickListener(v -> {
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, ViewHolder.this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();

            CloudDiskFileOzBean cloudDiskItemBean = CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), new CloudDiskFileOzBean());
            receiveItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), cloudDiskItemBean.fileName));
            receiveItemTitle.setText(TextUtils.isEmpty(cloudDiskItemBean.fileName) ? "文件" : cloudDiskItemBean.fileName);
            receiveItemDes.setText(FileUtils.getFileSizeDesc(cloudDiskItemBean.size, false));
            receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");

            // Routes taps on the received card the same way as on the sent card.
            receiveContentLayout.setOnClickListener(v -> {
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, ViewHolder.this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaDownload(FileDownloadEvent event) {
            // Acts only on events whose fileID matches this message's id, and updates only the
            // label on the side matching whether the message was sent.
            if (event.fileID == mMessage.getId()) {
                (mMessage.isMessageSent() ? sendItemDes2 : receiveItemDes2).setText(fileOperateParams.isExist() ? "已下载" : "未下载");
            }
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageStatusChange(MessageStatusChangeEvent event) {
            super.onMessageStatusChange(event);
            // After the parent handler runs, only non-refresh events for this row's message swap
            // the message in fileOperateParams, so later taps and labels use the updated message.
            if (event.message != null && !event.isRefresh && event.message.getId() == getMessageId()) {
                fileOperateParams.setMessage(event.message);
            }
        }
    }

    /**
     * Shows the file card inside a merged-forward view with icon, name and size, and no download
     * label or event handling.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.msgTip)
        public TextView msgTip;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage baseMessage) {
            super.fillContent(baseMessage);
            CloudDiskFileOzBean oz = CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), new CloudDiskFileOzBean());
            msgText.setText(TextUtils.isEmpty(oz.fileName) ? "文件" : oz.fileName);
            msgTip.setText(FileUtils.getFileSizeDesc(oz.size, false));
            msgImage.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), oz.fileName));
            // A new FileOperateParams is built from mMessage on each tap rather than kept in a
            // field, so no events are needed to keep it current.
            contentLayout.setOnClickListener(v -> {
                FileOperateParams fileOperateParams = new FileOperateParams(mMessage);
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, MergeViewHolder.this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }
    }


    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View descBodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        CloudDiskFileOzBean bean = CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), new CloudDiskFileOzBean());
        ((TextView) descBodyView.findViewById(R.id.descTxt)).setText("[文件]".concat(bean.fileName == null ? "" : bean.fileName));
        return descBodyView;
    }

    @Override
    public MessageToSendBean createSendBean(String sender, String senderName,
                                            String to, BaseTopic baseTopic,
                                            Message srcMessage) {
        MessageToSendBean toSendBean = super.createSendBean(sender, senderName, to, baseTopic, srcMessage);
        srcMessage.getM();
        // The forwarded payload starts from the source message's oz, not from this instance's
        // message.
        CloudDiskFileOzBean bean = CloudDiskFileOzBean.getFileOZ(srcMessage.getOz(), new CloudDiskFileOzBean());
        // Each forward gets a fresh random msgcode_android, so forwarding the same file twice
        // yields two distinct codes.
        bean.setMsgcode_android(UUID.randomUUID().toString());
        // The admin flag comes from the target topic passed in, not from the source message.
        bean.setIsadmin(MessageUtils.getIsAdmin(baseTopic));
        toSendBean.isFwd = true;
        // The message bean is built from the source message. Its type is then forced to the
        // cloud-disk file type and its oz replaced with the updated bean, keeping the file data
        // but carrying the new code and admin flag.
        toSendBean.messageBean = MessageBean.createSendMsgBean(sender, senderName, to, srcMessage);
        toSendBean.messageBean.setTp(MessageManager.XMT_CHAT_CLOUD_DISK_FILE);
        toSendBean.messageBean.setOz(bean);
        toSendBean.initMessage(srcMessage);
        return toSendBean;
    }

    @Override
    public Object getOZObject() {
        // Passes null instead of an empty bean as the default, unlike the other callers here, and
        // returns null when there is no message.
        return mMessage == null ? null : CloudDiskFileOzBean.getFileOZ(mMessage.getOz(), null);
    }
}
