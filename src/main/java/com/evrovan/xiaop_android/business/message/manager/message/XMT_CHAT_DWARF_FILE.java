/*
 * Handles chat messages that carry a file, with the file's name and size stored as JSON in the
 * message's oz field and read back as a DwarfFileOzBean. It decides which message actions are
 * offered, builds the short texts shown in topic lists, merged forwards and search results, and
 * builds the send bean. When building the send bean it tells a local file that must be uploaded
 * apart from an already-uploaded one that is forwarded. Its two holders render the name, size and
 * download state, and on a click they either hand an image to the listener or open the file.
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
import com.google.gson.Gson;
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
import com.evrovan.xiaop_android.business.message.model.DwarfFileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.global.resource.XiaopResources;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;

public class XMT_CHAT_DWARF_FILE extends MessageCanSendByUser {
    public XMT_CHAT_DWARF_FILE() {
    }

    public XMT_CHAT_DWARF_FILE(Message message) {
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        if (operateType == MessageConstants.MSG_FUN_TYPE_QUOTE) {
            String sid = mMessage == null ? null : mMessage.getSid();
            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            return baseTopic != null && (baseTopic instanceof ChatTopic
                    || baseTopic instanceof GroupTopic);
        }
        return operateType == MessageConstants.MSG_FUN_TYPE_FWD
                || operateType == MessageConstants.MSG_FUN_TYPE_MORE
                || operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT
                || operateType == MessageConstants.MSG_FUN_TYPE_REVOKE
                || operateType == MessageConstants.MSG_FUN_TYPE_DELETE
                || operateType == MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK
                || operateType == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {
        String sid = mMessage.getSid();
        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
        // Only group topics prefix the sender: with a non-empty fr, the result is the show name, a
        // full-width colon and the file label. Every other topic type gets the bare label.
        if (baseTopic instanceof GroupTopic) {
            return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ?
                    mMessage.getTopicShowName() + "：" + "[文件]" : "[文件]";
        }
        return "[文件]";
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic, this adds the sender prefix whenever fr is set, whatever the
        // topic type, because a merged forward mixes senders.
        return mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ?
                mMessage.getTopicShowName() + "：" + "[文件]" : "[文件]";
    }

    @Override
    public String getSearchContent() {
        String searchContent = null;
        if (mMessage != null) {
            // Gson returns null for a null oz string, so a message without oz yields null search
            // content rather than an exception.
            DwarfFileOzBean dwarfFileOzBean = new Gson().fromJson(mMessage.getOz(),
                    DwarfFileOzBean.class);
            if (dwarfFileOzBean != null) {
                searchContent = dwarfFileOzBean.getFilename();
            }
        }
        return searchContent;
    }

    @Override
    public String getSearchDesc(String key) {
        // The key is not used; the result is the file label followed by the Message's own search
        // content.
        return mMessage == null ? null : "[文件]".concat(mMessage.getSearchContent());
    }

    @Override
    public Object getOZObject() {
        // Null is passed as the second argument here, unlike the other callers in this class,
        // which pass a new empty bean.
        return mMessage != null ? DwarfFileOzBean.getFileOZ(mMessage.getOz(), null) : null;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // A layoutType of 1 selects the compact merged-forward row; any other value gets the full
        // file bubble. Both layouts are inflated with the parent's context, not the context
        // argument.
        switch (layoutType) {
            case 1:
                viewHolder = new MergeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_fwd_merge, parent, false));
                break;

            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_msg_file, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic session) {
        View v = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        // A fresh bean is passed as the second argument so that getFilename can be called on the
        // result.
        DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(mMessage.getOz(),
                new DwarfFileOzBean());
        ((TextView) v.findViewById(R.id.descTxt)).setText("[文件]".concat(dwarfFileOzBean.getFilename()));
        return v;
    }

    @Override
    public MessageToSendBean createSendBean(String form, String nickName, String to,
            BaseTopic topic, Message message) {
        MessageToSendBean toSendBean = super.createSendBean(form, nickName, to, topic, message);
        // For a file message, the m field holds the file path, so an empty path cannot be sent and
        // is rejected before any bean is touched.
        String filePath = message.getM();
        if (TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("illegal srcMessage=" + message);
        }
        DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(message.getOz(),
                new DwarfFileOzBean());
        // Every call gets a new random msgcode_android, so sending the same message twice produces
        // two distinct codes.
        dwarfFileOzBean.setMsgcode_android(UUID.randomUUID().toString());
        dwarfFileOzBean.setIsadmin(MessageUtils.getIsAdmin(topic));
        if (filePath.startsWith("file://") || filePath.startsWith("content://")) {
            toSendBean.isFwd = false;
            //本地文件
            toSendBean.uploadFile = FileUploadBean.getFileUploadBean(filePath);
            // The name from oz overrides the one the upload bean took from the path, but only when
            // it is non-empty.
            String fileName = dwarfFileOzBean.getFilename();
            if (!TextUtils.isEmpty(fileName)) {
                toSendBean.uploadFile.setFileName(fileName);
            }
        } else {
            toSendBean.isFwd = true;
        }
        toSendBean.messageBean = MessageBean.createSendMsgBean(form, nickName, to, message);
        toSendBean.messageBean.setTp(MessageManager.XMT_CHAT_DWARF_FILE);
        // The oz set here is the bean modified above, so the new msgcode and isadmin values travel
        // with the message.
        toSendBean.messageBean.setOz(dwarfFileOzBean);
        toSendBean.initMessage(message);
        return toSendBean;
    }

    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, MessageToSendBean bean) {
        // This emits a single false and never touches the emitter.
        return Observable.just(false);
    }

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
         * Rebuilt for each bind and refreshed on status events; the download label and the click
         * action both read it.
         */
        private FileOperateParams fileOperateParams;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click listener on the whole row is removed; clicks are handled only by the send
            // or receive content layout wired in the fill methods.
            itemView.setOnClickListener(null);
        }

        @Override
        protected void fillContent(BaseMessage message) {
            // This is created before super.fillContent runs, so it is already present if the
            // parent's fill path calls fillSendContainer or fillReceiveContainer, both of which
            // read it.
            fileOperateParams = new FileOperateParams(message.mMessage);
            super.fillContent(message);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(mMessage.getOz(),
                    new DwarfFileOzBean());
            String fileName = dwarfFileOzBean.getFilename();
            long fileSize = dwarfFileOzBean.getFilesize();
            sendItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(),
                    fileName));
            // A missing name falls back to a generic file title, and the icon is picked from the
            // same name, which may be null.
            sendItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            sendItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
            sendItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
            // An image file goes to the listener when one is set. Any other file, or any click
            // without a listener, is opened directly through FileOpenUtils.
            sendContentLayout.setOnClickListener((v) -> {
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(mMessage.getOz(),
                    new DwarfFileOzBean());
            String fileName = dwarfFileOzBean.getFilename();
            long fileSize = dwarfFileOzBean.getFilesize();
            receiveItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(),
                    fileName));
            // This mirrors fillSendContainer for the receive side, so a change to one side usually
            // needs the same change here.
            receiveItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            receiveItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
            receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
            receiveContentLayout.setOnClickListener((v) -> {
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaDownload(FileDownloadEvent event) {
            // Only the download-state label on the side this message is drawn on is updated,
            // chosen by isMessageSent. The text is rechecked against the file on disk through
            // fileOperateParams, not taken from the event.
            if (event.fileID == mMessage.getId()) {
                (mMessage.isMessageSent() ? sendItemDes2 : receiveItemDes2)
                        .setText(fileOperateParams.isExist() ? "已下载" : "未下载");
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onMessageStatusChange(MessageStatusChangeEvent event) {
            super.onMessageStatusChange(event);
            // Refresh events and events for other messages are ignored. For a match, the cached
            // params take the new message, so later existence checks and opens use its current
            // state.
            if (event.message != null && !event.isRefresh && event.message.getId() == getMessageId()) {
                fileOperateParams.setMessage(event.message);
            }
        }
    }

    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {
        @BindView(R.id.msgText)
        public TextView msgText;
        @BindView(R.id.msgImage)
        public SimpleDraweeView msgImage;
        @BindView(R.id.msgTip)
        public TextView msgTip;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);
            // mMessage is read after super.fillContent so that it already holds the bound message.
            DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(mMessage.getOz(),
                    new DwarfFileOzBean());
            String fileName = dwarfFileOzBean.getFilename();
            long fileSize = dwarfFileOzBean.getFilesize();
            msgText.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            msgTip.setText(FileUtils.getFileSizeDesc(fileSize, false));
            msgImage.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(),
                    fileName));
            contentLayout.setOnClickListener((v) -> {
                // Unlike ViewHolder, the params are built at click time from the current mMessage,
                // so this holder keeps no cached params to refresh on events.
                FileOperateParams fileOperateParams = new FileOperateParams(mMessage);
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }
    }
}
