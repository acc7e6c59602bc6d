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
import com.evrovan.plus.SogouPlus;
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
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public class XMT_CHAT_FILE extends MessageCanSendByUser {

    public XMT_CHAT_FILE() {
    }

    /**
     * The wrapped message goes into the inherited mMessage field; the no-argument constructor
     * leaves it null, which is why most methods below check for null first.
     */
    public XMT_CHAT_FILE(Message message) {
        this.mMessage = message;
    }

    @Override
    public boolean isOperateAble(int typeAction) {

        // this operate type is only available in chat and group topics
        if (typeAction == MessageConstants.MSG_FUN_TYPE_QUOTE) {
            // Quote is allowed only when the topic found by the message's sid is a ChatTopic or
            // GroupTopic; a null message looks up a null sid, and a missing topic gives false.
            BaseTopic topicBySidType = TopicManager.getInstance().getTopicBySidType(this.mMessage == null ? null : mMessage.getSid());
            if (topicBySidType == null) {
                return false;
            } else if (topicBySidType instanceof ChatTopic || topicBySidType instanceof GroupTopic) {
                return true;
            } else {
                return false;
            }
        }

        // These actions are allowed in any topic; every other action code returns false.
        return typeAction == MessageConstants.MSG_FUN_TYPE_FWD
                || typeAction == MessageConstants.MSG_FUN_TYPE_MORE
                || typeAction == MessageConstants.MSG_FUN_TYPE_MORE_SELECT
                || typeAction == MessageConstants.MSG_FUN_TYPE_REVOKE
                || typeAction == MessageConstants.MSG_FUN_TYPE_DELETE
                || typeAction == MessageConstants.MSG_FUN_TYPE_SAVE_CLOUD_DISK
                || typeAction == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {

        BaseTopic topicBySidType = TopicManager.getInstance().getTopicBySidType(this.mMessage == null ? null : this.mMessage.getSid());

        // In group topics the label gets the sender's topic display name as a prefix, e.g.
        // "Name：[文件]", but only when fr is non-empty; every other topic type shows the bare label.
        if (topicBySidType instanceof GroupTopic) {
            // 群聊
            return mMessage == null || TextUtils.isEmpty(mMessage.getFr()) ? "[文件]" : mMessage.getTopicShowName() + "：[文件]";
        } else {
            return "[文件]";
        }
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic there is no topic check here, so any message with a non-empty fr
        // gets the name prefix.
        return mMessage == null || TextUtils.isEmpty(mMessage.getFr()) ? "[文件]" : mMessage.getTopicShowName() + "：[文件]";
    }

    @Override
    public String getSearchContent() {
        if (this.mMessage == null) {
            return null;
        }
        // Search content is the file name from the oz payload; if parsing still yields null, the
        // search content is null.
        FileOzBean fileOZ = FileOzBean.getFileOZ(this.mMessage.getOz(), new FileOzBean());
        return fileOZ == null ? null : fileOZ.getFilename();
    }

    @Override
    public String getSearchDesc(String srcTxt) {
        return this.mMessage == null ? null : "[文件]".concat(this.mMessage.getSearchContent());
    }

    @Override
    public Object getOZObject() {
        // Unlike the other parsing calls in this class, this one passes null rather than a new
        // FileOzBean as the second argument.
        return this.mMessage == null ? null : FileOzBean.getFileOZ(this.mMessage.getOz(), null);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int viewType) {
        MessageCanSendByUser.BaseViewHolder holder = null;
        // layoutType 1 selects the compact merged-forward row; every other value uses the full
        // file bubble layout.
        switch (this.layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_msg_fwd_merge, viewGroup, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_msg_file, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((MessageCanSendByUser.BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context mContext, BaseTopic mTopic) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_send_single_txt, null);
        // There is no null check on mMessage here, so a message must be set before this send
        // preview is built.
        FileOzBean fileOZ = FileOzBean.getFileOZ(this.mMessage.getOz(), new FileOzBean());
        ((TextView) view.findViewById(R.id.descTxt)).setText("[文件]".concat(fileOZ.getFilename()));
        return view;
    }

    @Override
    public MessageToSendBean createSendBean(String from, String fromName, String to, BaseTopic mTopic, Message srcMessage) {
        MessageToSendBean bean = super.createSendBean(from, fromName, to, mTopic, srcMessage);

        // m carries the file location: either a local URI to upload or a server path to forward.
        String srcPath = srcMessage.getM();
        if (TextUtils.isEmpty(srcPath)) {
            // error msg object
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        }

        FileOzBean bizOZ = FileOzBean.getFileOZ(srcMessage.getOz(), new FileOzBean());
        // Each send gets a new random msgcode_android, so sending the same source twice produces
        // two distinct codes.
        bizOZ.setMsgcode_android(UUID.randomUUID().toString());
        bizOZ.setIsadmin(MessageUtils.getIsAdmin(mTopic));

        if (srcPath.startsWith("file://") || srcPath.startsWith("content://")) {
            // local path for upload
            bean.isFwd = false;
            bean.uploadFile = FileUploadBean.getFileUploadBean(srcPath);

            // 用用户指定的文件名覆盖本地文件的文件名
            String name = bizOZ.getFilename();
            // The file name the user chose, taken from oz, overrides the local file's own name; an
            // empty name keeps the local one.
            if (!TextUtils.isEmpty(name)) bean.uploadFile.setFileName(name);
        } else {
            // server path for transmit
            bean.isFwd = true;
        }

        bean.messageBean = MessageBean.createSendMsgBean(from, fromName, to, srcMessage);
        // Type and the updated oz, carrying the new msgcode and isadmin flag, are set on the new
        // bean so the outgoing message has them.
        bean.messageBean.setTp(MessageManager.XMT_CHAT_FILE);
        bean.messageBean.setOz(bizOZ);
        bean.initMessage(srcMessage);
        return bean;
    }

    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, MessageToSendBean sendBean) {

        Observable<Boolean> observable;
        try {
            // 构建要上传的文件参数
            List<MultipartBody.Part> multipartBodyParts = new LinkedList<>();
            // The request parts go in this order: file type, file name, the bean's ref key, then
            // the file body.
            multipartBodyParts.add(sendBean.uploadFile.getFileTypePart());//文件类型
            multipartBodyParts.add(sendBean.uploadFile.getFileNamePart());//文件名
            multipartBodyParts.add(sendBean.getRefKeyPart());

            // Wrapping the file part in a ProgressBean turns each progress callback into a
            // percentage update on the message, with both flags false.
            multipartBodyParts.add(sendBean.uploadFile.getFilePart(new ProgressBean(sendBean.message.getId(), true) {
                @Override
                public void sendProgressChangeEvent(long contentLength, int progress, long currentBytes, long speed) {
                    MessageCanSendByUser.updateMessageProgress(sendBean.message, progress, false, false);
                }
            }));

            // Only errors are handled for this upload URL, while this upload runs. They reset progress
            // to 0, and this is the only call that passes true as the third argument.
            final AtomicBoolean uploadDone = new AtomicBoolean(false);
            ProgressManager.getInstance().addRequestListener(Configs.getBaseUrl() + "/moa/sylla/mxpc/nfileup",
                    new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                        }

                        @Override
                        public void onError(long id, Exception e) {
                            // uploadDone is set when the upload observable terminates, so errors
                            // reported for this URL after that no longer reset the progress.
                            if (!uploadDone.get()) {
                                MessageCanSendByUser.updateMessageProgress(sendBean.message, 0, true, false);
                            }
                        }
                    }
            );

            // The upload runs on UPLOAD_EXECUTOR, and the server's reply is a path string whose id
            // query parameter names the stored file.
            observable = XiaopServiceWrapper.getDefault().uploadFile(multipartBodyParts)
                    .subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                    .compose(XiaopServiceWrapper.<String>transformWithoutError())
                    .flatMap((path) -> {
                        // Example: a reply ending in "?id=abc" gives pathId "abc", which replaces
                        // the local URI in both message and messageBean and sets progress to 100;
                        // a reply without an id emits false and leaves m unchanged.
                        String pathId = HttpUrlUtils.parseHttpParam(path, "id");
                        Observable<Boolean> observable1 = null;
                        if (TextUtils.isEmpty(pathId)) {
                            observable1 = Observable.just(false);
                        } else {
                            sendBean.message.setM(pathId);
                            sendBean.messageBean.setM(pathId);
                            observable1 = Observable.just(updateMessageProgress(sendBean.message, 100, false, false));
                        }
                        return observable1;
                    }).doOnTerminate(() -> uploadDone.set(true));


        } catch (Exception e) {
            // Any exception while building the request is reported and turned into a false result
            // instead of being thrown to the caller.
            SogouPlus.onException(e);
            observable = Observable.just(false);
        }

        return observable;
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
         * Rebuilt on every fillContent and updated by status events; it decides the download label
         * and how a tap opens the file.
         */
        private FileOperateParams fileOperateParams;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(null);//继承的点击事件需要取消，使用sendContentLayout
        }

        @Override
        protected void fillContent(BaseMessage message) {
            // Set before super.fillContent runs, so fileOperateParams already matches this message
            // when the holder's fill methods read it.
            this.fileOperateParams = new FileOperateParams(message.mMessage);
            super.fillContent(message);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            FileOzBean fileOZ = FileOzBean.getFileOZ(mMessage.getOz(), new FileOzBean());
            String fileName = fileOZ.getFilename();
            long fileSize = fileOZ.getFilesize();

            // The icon is chosen from the file name; an empty name shows the title "文件" (file),
            // and the size is formatted by FileUtils.
            sendItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), fileName));
            sendItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            sendItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
            // The label reads "已下载" (downloaded) or "未下载" (not downloaded), depending on whether
            // fileOperateParams reports the file as present.
            sendItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");

            sendContentLayout.setOnClickListener(v -> {
                // Only images go to the listener, and only when one is set; any other file, and an
                // image without a listener, opens through FileOpenUtils.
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
            // Mirrors fillSendContainer, filling the receive-side views instead.
            FileOzBean fileOZ = FileOzBean.getFileOZ(mMessage.getOz(), new FileOzBean());
            String fileName = fileOZ.getFilename();
            long fileSize = fileOZ.getFilesize();

            receiveItemImg.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), fileName));
            receiveItemTitle.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            receiveItemDes.setText(FileUtils.getFileSizeDesc(fileSize, false));
            receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");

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
            // Only the event for this holder's message id updates the label, choosing the send or
            // receive view by isMessageSent.
            if (event.fileID == mMessage.getId()) {
                if (mMessage.isMessageSent()) {
                    sendItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
                } else {
                    receiveItemDes2.setText(fileOperateParams.isExist() ? "已下载" : "未下载");
                }
            }
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageStatusChange(MessageStatusChangeEvent event) {
            super.onMessageStatusChange(event);

            // Refresh events and events for other messages are ignored; otherwise the params take
            // the updated message, such as one whose m now holds the uploaded file's id.
            if (event.message != null && !event.isRefresh && event.message.getId() == getMessageId()) {
                fileOperateParams.setMessage(event.message);
            }
        }
    }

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
        protected void fillContent(BaseMessage message) {
            super.fillContent(message);
            // Merge rows show the file name, size and icon but no download state.
            FileOzBean fileOZ = FileOzBean.getFileOZ(mMessage.getOz(), new FileOzBean());
            String fileName = fileOZ.getFilename();
            long fileSize = fileOZ.getFilesize();

            msgText.setText(TextUtils.isEmpty(fileName) ? "文件" : fileName);
            msgTip.setText(FileUtils.getFileSizeDesc(fileSize, false));

            msgImage.setImageURI(XiaopResources.getFileDrawable(mFragment.getActivity(), fileName));

            contentLayout.setOnClickListener(v -> {
                // The params are built on each tap instead of being cached, so they reflect
                // mMessage as it is at tap time.
                FileOperateParams fileOperateParams = new FileOperateParams(mMessage);
                if (mListener != null && fileOperateParams.isImage()) {
                    mListener.onClick(v, MergeViewHolder.this, baseMessage, mMessage);
                } else {
                    FileOpenUtils.openFile(mFragment, fileOperateParams);
                }
            });
        }
    }
}
