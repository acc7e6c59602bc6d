/*
 * Handles chat messages whose m field holds an encoded HtmlBean link card with a title, summary,
 * image and url. It decides which menu operations apply, builds preview text for topic lists and
 * merged views, and picks a merge row or a normal row by layoutType. Each row decodes the card
 * every time it is filled and opens the url in a WebViewFragment on click. When a card is
 * forwarded, createSendBean checks whether its image is a local file. If it is,
 * uploadMessageContent uploads the image first, rewrites the card's img to the returned id, and
 * updates both the stored message and the outgoing bean.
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
import com.wellevio.hutils.phone.DensityUtil;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.message.model.HtmlBean;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class XMT_CHAT_FWD extends MessageCanSendByUser {

    public XMT_CHAT_FWD() {
        super();
    }

    public XMT_CHAT_FWD(Message message) {
        // Only mMessage is set here; the base class no-arg constructor still runs implicitly.
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operation) {
        // Copy, forward, more, multi-select, revoke, delete and favor are allowed; every other
        // operation code gives false.
        return operation == MessageConstants.MSG_FUN_TYPE_COPY ||
                operation == MessageConstants.MSG_FUN_TYPE_FWD || (
                operation == MessageConstants.MSG_FUN_TYPE_MORE) ||
                operation == MessageConstants.MSG_FUN_TYPE_MORE_SELECT ||
                operation == MessageConstants.MSG_FUN_TYPE_REVOKE||
                operation == MessageConstants.MSG_FUN_TYPE_DELETE||
                operation == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {
        // The topic lookup is skipped when there is no message, so a null message falls through to
        // the bare label.
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        // The show name is prefixed only for group topics and only when fr is non-empty: a group
        // message with a sender gives name + "：[链接]", while any other topic gives just "[链接]".
        if (baseTopic instanceof GroupTopic && mMessage != null
                && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：[链接]";
        } else {
            return "[链接]";
        }
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic there is no topic check, so any message with a non-empty fr gets
        // the show-name prefix.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            return mMessage.getTopicShowName() + "：[链接]";
        } else {
            return "[链接]";
        }
    }

    @Override
    public String getCopyMessage() {
        if (mMessage == null) {
            return null;
        }
        // Copying yields the card's url, not its title or the raw encoded content.
        return HtmlBean.decode(mMessage.getM()).getUrl();
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent, int type) {
        MessageCanSendByUser.BaseViewHolder holder;
        // Switches on the layoutType field, not the type argument. A value of 1 selects the merge
        // layout, and every other value selects the send/receive layout.
        switch (layoutType) {
            case 1:
                holder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_fwd_merge, parent, false));
                break;
            default:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_fwd, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The cast relies on the holder coming from getHolder, since both holder classes extend
     * BaseViewHolder; fillContent then runs the holder's own override.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((MessageCanSendByUser.BaseViewHolder) holder).fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        // Unlike the description methods, this assumes mMessage is non-null. The preview reads
        // "[链接]" followed directly by the card title, with no separator.
        HtmlBean htmlBean = HtmlBean.decode(mMessage.getM());
        ((TextView)baseView.findViewById(R.id.descTxt)).setText("[链接]".concat(htmlBean.getTitle()));
        return baseView;
    }

    @Override
    protected MessageToSendBean createSendBean(String tid, String sender, String senderName, BaseTopic baseTopic, Message srcMessage) {
        MessageToSendBean msgSendBean = super.createSendBean(tid, sender, senderName, baseTopic, srcMessage);
        String content = srcMessage.getM();
        // Empty content cannot be decoded into a card, so forwarding such a message throws
        // IllegalArgumentException instead of building a bean.
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        } else {
            HtmlBean htmlBean = HtmlBean.decode(content);
            //如果是本地文件,重新传到图片接口中
            String localImg = htmlBean.getImg();
            if (!TextUtils.isEmpty(localImg) && (localImg.startsWith("file://") || localImg.startsWith
                    ("content://"))) {
                msgSendBean.isFwd = false;
                msgSendBean.uploadFile = FileUploadBean.getImgFileUploadBean(localImg);
            } else {
                msgSendBean.isFwd = true;
            }
        }
        // A new random UUID per call gives each send its own msgcode_android, even when the same
        // source message is forwarded twice.
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        // The outgoing bean is built from srcMessage, and its type is set to XMT_CHAT_FWD whatever
        // the source type was.
        msgSendBean.messageBean = MessageBean.createSendMsgBean(tid, sender, senderName, srcMessage);
        msgSendBean.messageBean.setTp(MessageManager.XMT_CHAT_FWD);
        msgSendBean.messageBean.setOz(ozMessageBean);
        msgSendBean.initMessage(srcMessage);
        return msgSendBean;
    }

    @Override
    protected Observable<Boolean> uploadMessageContent(Emitter emitter, final MessageToSendBean msgSendBean) {
        // Any exception while the parts are built, for example when uploadFile was never set
        // because the image was not local, is reported to SogouPlus and turns into false.
        try {
            // Parts are added in a fixed order: file type, file name, ref key, then the file
            // itself.
            List<MultipartBody.Part> parts = new LinkedList<>();
            parts.add(msgSendBean.uploadFile.getFileTypePart());
            parts.add(msgSendBean.uploadFile.getFileNamePart());
            parts.add(msgSendBean.getRefKeyPart());
            // The progress bean is keyed by the local message id, and each write reports its
            // percentage through updateMessageProgress on the stored message.
            final ProgressBean progressBean = new ProgressBean(msgSendBean.message.getId(), true) {
                @Override
                public void sendProgressChangeEvent(long increase, int percents, long alreadyWriteSize, long totalSize) {
                    updateMessageProgress(msgSendBean.message, percents, false, false);
                }
            };
            parts.add(msgSendBean.uploadFile.getFilePart(progressBean));
            // The upload is subscribed on UPLOAD_EXECUTOR, so file writing and the progress
            // callbacks run off the caller's thread.
            return XiaopServiceWrapper.getDefault().uploadFile(parts)
                    .subscribeOn(Schedulers.from(UPLOAD_EXECUTOR))
                    .compose(XiaopServiceWrapper.<String>transformWithoutError())
                    .flatMap(new Func1<String, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(String url) {
                            Observable<Boolean> result = null;
                            // The returned url is parsed for its "id" parameter. For example, a
                            // url ending in ?id=abc gives "abc", which replaces the local path as
                            // the card image.
                            String urlKey = HttpUrlUtils.parseHttpParam(url, "id");
                            // A missing id means the upload gave no usable key, so the observable
                            // emits false and the card is left unchanged.
                            if (TextUtils.isEmpty(urlKey)) {
                                result = Observable.just(false);
                            } else {
                                // The card is re-decoded from mMessage rather than from
                                // msgSendBean.message, then re-encoded with the new img into the
                                // message to send.
                                HtmlBean htmlBean = HtmlBean.decode(mMessage.getM());
                                htmlBean.setImg(urlKey);
                                msgSendBean.message.setM(htmlBean.encode());
                                // 更新MessageBean的m字段，便于之后发送
                                msgSendBean.messageBean.setM(msgSendBean.message.getM());
                                // Progress is forced to 100, and the emitted value is whatever
                                // updateMessageProgress returns.
                                result = Observable.just(updateMessageProgress(msgSendBean.message, 100, false, false));
                            }
                            return result;
                        }
                    });
        } catch (Exception e) {
            SogouPlus.onException(e);
            return Observable.just(false);
        }
    }

    /**
     * Row used inside a merged view; its three fields are filled by the generated ViewBinding.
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
        protected void fillContent(BaseMessage message) {
            super.fillContent(message);
            // super.fillContent runs first, before mMessage, mFragment, contentLayout and
            // baseMessage are read here; the card is decoded again on every fill.
            HtmlBean htmlBean = HtmlBean.decode(mMessage.getM());
            msgText.setText(htmlBean.getTitle());
            msgTip.setText(htmlBean.getSummary());
            // Thumbnails are requested at 65dp converted to pixels, which is about 195 px on a
            // screen with density 3.
            int size = DensityUtil.dip2px(mFragment.getContext(), 65);
            String imgPath = htmlBean.getImg();
            // Http image paths are used as they are. Any other non-empty value, such as an
            // uploaded id, becomes a sized path through XiaopUtils.getImgPath, and an empty path
            // passes through unchanged.
            if (!TextUtils.isEmpty(imgPath) && !UriUtils.isHttpUri(imgPath)) {
                imgPath = XiaopUtils.getImgPath(imgPath, size, size);
            }
            msgImage.setImageURI(imgPath);

            // A click runs checkVpn and then opens the card url. The lambda captures this fill's
            // htmlBean, and the next fill replaces the listener.
            contentLayout.setOnClickListener(view -> {
                    baseMessage.checkVpn();
                    mFragment.startFragment(WebViewFragment.newInstance(htmlBean.getUrl()));
            });
        }

    }

    /**
     * Normal chat row with a send side and a receive side. Each fill method sets that side's
     * image, title and summary from the card.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

        @BindView(R.id.sendItemImg)
        SimpleDraweeView sendItemImg;
        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendItemDes)
        TextView sendItemDes;
        @BindView(R.id.receiveItemImg)
        SimpleDraweeView receiveItemImg;
        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveItemDes)
        TextView receiveItemDes;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // Uses the same decode, 65dp thumbnail and click rules as the merge row, applied to
            // the send-side views and sendContentLayout.
            HtmlBean htmlBean = HtmlBean.decode(mMessage.getM());
            sendItemTitle.setText(htmlBean.getTitle());
            sendItemDes.setText(htmlBean.getSummary());
            int size = DensityUtil.dip2px(mFragment.getContext(), 65);
            String imgPath = htmlBean.getImg();
            if (!TextUtils.isEmpty(imgPath) && !UriUtils.isHttpUri(imgPath)) {
                imgPath = XiaopUtils.getImgPath(imgPath, size, size);
            }
            sendItemImg.setImageURI(imgPath);

            sendContentLayout.setOnClickListener(view -> {
                baseMessage.checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(htmlBean.getUrl()));
            });
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            // Mirrors fillSendContainer for the receive-side views and receiveContentLayout.
            HtmlBean htmlBean = HtmlBean.decode(mMessage.getM());
            receiveItemTitle.setText(htmlBean.getTitle());
            receiveItemDes.setText(htmlBean.getSummary());
            int size = DensityUtil.dip2px(mFragment.getContext(), 65);
            String imgPath = htmlBean.getImg();
            if (!TextUtils.isEmpty(imgPath) && !UriUtils.isHttpUri(imgPath)) {
                imgPath = XiaopUtils.getImgPath(imgPath, size, size);
            }
            receiveItemImg.setImageURI(imgPath);

            receiveContentLayout.setOnClickListener(view -> {
                baseMessage.checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(htmlBean.getUrl()));
            });
        }
    }
}
