/*
 * Represents a chat message whose payload is a memo and supplies what the message list uses for
 * it: short text descriptions, a row holder, a send preview and an outgoing copy. getHolder picks
 * between a merged-list holder and a full row holder based on layoutType, and bindView then passes
 * this message to the holder's fillContent. Each holder parses the memo from the message's oz
 * payload with MemoInfoBean.getMemoInfo. It lays out title, summary and images according to which
 * of them are present, and keeps the parsed memo so a tap can open the memo edit page.
 * createSendBean turns a stored memo message into a new outgoing message with a new random
 * msgcode_android.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageBean;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;

import java.util.UUID;

public class XMT_CHAT_MEMO extends MessageCanSendByUser {

    public XMT_CHAT_MEMO(){
    }

    /**
     * Wraps a stored message. With the no-argument constructor mMessage stays unset, and
     * getDescInTopic, getDescInMerge and getOZObject allow for that with null checks.
     */
    public XMT_CHAT_MEMO(Message message){
        mMessage = message;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        // True only for the six listed MessageConstants operation types; any other value returns
        // false.
        return operateType == MessageConstants.MSG_FUN_TYPE_FWD
                || operateType == MessageConstants.MSG_FUN_TYPE_MORE
                || operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT
                || operateType == MessageConstants.MSG_FUN_TYPE_REVOKE
                || operateType == MessageConstants.MSG_FUN_TYPE_DELETE
                || operateType == MessageConstants.MSG_FUN_TYPE_FAVOR;
    }

    @Override
    public String getDescInTopic() {
        // The topic is found from the message's sid. With no message the lookup is skipped, and
        // the result falls through to the plain label.
        BaseTopic baseTopic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (baseTopic instanceof GroupTopic){
            // Inside a group topic the sender's topic display name and a full-width colon go in
            // front of the label, but only when fr is non-empty. A show name of A gives A, then
            // the colon, then the label; an empty fr gives the bare label.
            String prefix = mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ? mMessage.getTopicShowName() + "：" : "";
            return prefix + "[备忘录]";
        }else{
            return "[备忘录]";
        }
    }

    @Override
    public String getDescInMerge() {
        // Unlike getDescInTopic, the sender prefix here does not depend on the kind of topic; a
        // non-empty fr alone adds it.
        String prefix = mMessage != null && !TextUtils.isEmpty(mMessage.getFr()) ? mMessage.getTopicShowName() + "：" : "";
        return prefix + "[备忘录]";
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context,ViewGroup viewGroup,int type) {
        BaseViewHolder baseViewHolder;
        // A layoutType of 1 selects the compact merged layout, and any other value uses the full
        // send/receive row layout.
        switch (layoutType){
            case 1:
                baseViewHolder = new MergeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_msg_memo_merge, viewGroup, false));
                break;
            default:
                baseViewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_msg_memo, viewGroup, false));
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ((BaseViewHolder)viewHolder).fillContent(this);
    }

    /**
     * Full row holder with two parallel sets of views, one for the send side and one for the
     * receive side. memoInfo keeps the last parsed memo for the click handler.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder{

        public MemoInfoBean memoInfo;
        @BindView(R.id.sendItemTitle) TextView sendItemTitle;
        @BindView(R.id.sendItemDescLayout) RelativeLayout sendItemDescLayout;
        @BindView(R.id.sendItemDescTxt) TextView sendItemDescTxt;
        @BindView(R.id.sendItemDecImgLayout) RelativeLayout sendItemDecImgLayout;
        @BindView(R.id.sendItemDescImg) SimpleDraweeView sendItemDescImg;
        @BindView(R.id.sendItemDescImgNumTxt) TextView sendItemDescImgNumTxt;
        @BindView(R.id.sendItemImgLayout) LinearLayout sendItemImgLayout;
        @BindView(R.id.sendItemImg3Layout) RelativeLayout sendItemImg3Layout;
        @BindView(R.id.sendItemImgNumTxt) TextView sendItemImgNumTxt;
        @BindView(R.id.sendBottomIconImg) SimpleDraweeView sendBottomIconImg;
        @BindView(R.id.sendBottomNoteTxt) TextView sendBottomNoteTxt;

        @BindView(R.id.receiveItemTitle) TextView receiveItemTitle;
        @BindView(R.id.receiveItemDescLayout) RelativeLayout receiveItemDescLayout;
        @BindView(R.id.receiveItemDescTxt) TextView receiveItemDescTxt;
        @BindView(R.id.receiveItemDecImgLayout) RelativeLayout receiveItemDecImgLayout;
        @BindView(R.id.receiveItemDescImg) SimpleDraweeView receiveItemDescImg;
        @BindView(R.id.receiveItemDescImgNumTxt) TextView receiveItemDescImgNumTxt;
        @BindView(R.id.receiveItemImgLayout) LinearLayout receiveItemImgLayout;
        @BindView(R.id.receiveItemImg3Layout) RelativeLayout receiveItemImg3Layout;
        @BindView(R.id.receiveItemImgNumTxt) TextView receiveItemImgNumTxt;
        @BindView(R.id.receiveBottomIconImg) SimpleDraweeView receiveBottomIconImg;
        @BindView(R.id.receiveBottomNoteTxt) TextView receiveBottomNoteTxt;

        @BindViews({R.id.sendItemImg0, R.id.sendItemImg1, R.id.sendItemImg2,R.id.sendItemImg3})
        SimpleDraweeView[] sendItemImgs;
        @BindViews({R.id.receiveItemImg0, R.id.receiveItemImg1, R.id.receiveItemImg2,R.id.receiveItemImg3})
        SimpleDraweeView[] receiveItemImgs;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // A new empty MemoInfoBean is passed as the second argument, and the code below uses
            // the result without a null check.
            memoInfo = MemoInfoBean.getMemoInfo(mMessage.getOz(),new MemoInfoBean());
            int imgSize = memoInfo.getImageSize();
            String title = memoInfo.getTitle();
            String summary = memoInfo.getSummary();
            // There are three layouts: no images (text only), images without a summary (a grid of
            // up to four thumbnails), and images with a summary (text plus one thumbnail). Each
            // branch sets the visibility of the views it depends on, because a recycled holder may
            // still show the previous memo's state.
            if (imgSize ==  0){
                sendItemTitle.setVisibility(View.VISIBLE);
                sendItemImgLayout.setVisibility(View.GONE);
                // With no title the summary is never shown, even if it is present, because the
                // description block is hidden.
                if (TextUtils.isEmpty(title)){
                    sendItemTitle.setText("空的备忘录");
                    sendItemDescLayout.setVisibility(View.GONE);
                }else{
                    sendItemTitle.setText(title);
                    if (TextUtils.isEmpty(summary)){
                        // A title on its own may wrap to three lines. When a summary follows, the
                        // title is cut to one line to leave room for it.
                        sendItemTitle.setSingleLine(false);
                        sendItemTitle.setMaxLines(3);
                        sendItemDescLayout.setVisibility(View.GONE);
                    }else{
                        sendItemTitle.setSingleLine(true);
                        sendItemDescLayout.setVisibility(View.VISIBLE);
                        sendItemDescTxt.setText(summary);
                        sendItemDecImgLayout.setVisibility(View.GONE);
                    }
                }
            }else{
                if (TextUtils.isEmpty(summary)){
                    if (TextUtils.isEmpty(title)){
                        sendItemTitle.setVisibility(View.GONE);
                    }else{
                        sendItemTitle.setVisibility(View.VISIBLE);
                        sendItemTitle.setSingleLine(true);
                        sendItemTitle.setText(title);
                    }

                    sendItemDescLayout.setVisibility(View.GONE);
                    sendItemImgLayout.setVisibility(View.VISIBLE);
                    // Slots 0 to 2 are single images. Slot 3 is shown or hidden through
                    // sendItemImg3Layout and carries the total count when there are more than four
                    // images. With imgSize 2, slots 0 and 1 are filled while slot 2 and the slot-3
                    // layout are hidden. With imgSize 6, all four slots are filled and the count
                    // reads (6).
                    for (int i = 0;i < 4 ;i++){
                        if (i >= imgSize){
                            if (i == 3){
                                sendItemImg3Layout.setVisibility(View.GONE);
                            }else{
                                sendItemImgs[i].setVisibility(View.GONE);
                            }
                        }else if (i < 3){
                            sendItemImgs[i].setVisibility(View.VISIBLE);
                            // Index i is read only for i below imgSize, so this relies on images
                            // holding at least min(imgSize, 4) entries.
                            sendItemImgs[i].setImageURI(memoInfo.images.get(i));
                        }else{
                            sendItemImg3Layout.setVisibility(View.VISIBLE);
                            sendItemImgs[i].setImageURI(memoInfo.images.get(i));
                            if (imgSize > 4){
                                sendItemImgNumTxt.setVisibility(View.VISIBLE);
                                sendItemImgNumTxt.setText( "(" + imgSize + ")");
                            }else{
                                sendItemImgNumTxt.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    sendItemTitle.setVisibility(View.VISIBLE);
                    sendItemTitle.setSingleLine(true);
                    sendItemTitle.setText(title);
                    sendItemDescLayout.setVisibility(View.VISIBLE);
                    sendItemDescTxt.setText(summary);
                    sendItemDecImgLayout.setVisibility(View.VISIBLE);
                    // Only the first image is shown beside the summary. The count appears once
                    // there are two or more images; for example, imgSize 3 shows (3).
                    sendItemDescImg.setImageURI(memoInfo.images.get(0));
                    if (imgSize > 1){
                        sendItemDescImgNumTxt.setVisibility(View.VISIBLE);
                        sendItemDescImgNumTxt.setText( "(" + imgSize + ")");
                    }else{
                        sendItemDescImgNumTxt.setVisibility(View.GONE);
                    }
                    sendItemImgLayout.setVisibility(View.GONE);
                }

            }
            sendBottomIconImg.setVisibility(View.GONE);
            sendBottomNoteTxt.setText("备忘录");
            // The listener reads the memoInfo field when tapped, not when it is set, so a recycled
            // holder opens the memo it was last bound to.
            sendContentLayout.setOnClickListener(view -> {
                EditUtils.enterMemoEditPage(memoInfo, false);
            });
        }

        @Override
        protected void fillReceiveContainer() {
            // Applies the same layout rules as fillSendContainer to the receive-side views. The
            // two methods differ only in which views they touch.
            super.fillReceiveContainer();
            memoInfo = MemoInfoBean.getMemoInfo(mMessage.getOz(),new MemoInfoBean());
            int imgSize = memoInfo.getImageSize();
            String title = memoInfo.getTitle();
            String summary = memoInfo.getSummary();
            if (imgSize ==  0){
                receiveItemTitle.setVisibility(View.VISIBLE);
                receiveItemImgLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(title)){
                    receiveItemTitle.setText("空的备忘录");
                    receiveItemDescLayout.setVisibility(View.GONE);
                }else{
                    receiveItemTitle.setText(title);
                    if (TextUtils.isEmpty(summary)){
                        receiveItemTitle.setSingleLine(false);
                        receiveItemTitle.setMaxLines(3);
                        receiveItemDescLayout.setVisibility(View.GONE);
                    }else{
                        receiveItemTitle.setSingleLine(true);
                        receiveItemDescLayout.setVisibility(View.VISIBLE);
                        receiveItemDescTxt.setText(summary);
                        receiveItemDecImgLayout.setVisibility(View.GONE);
                    }
                }
            }else{
                if (TextUtils.isEmpty(summary)){
                    if (TextUtils.isEmpty(title)){
                        receiveItemTitle.setVisibility(View.GONE);
                    }else{
                        receiveItemTitle.setVisibility(View.VISIBLE);
                        receiveItemTitle.setSingleLine(true);
                        receiveItemTitle.setText(title);
                    }

                    receiveItemDescLayout.setVisibility(View.GONE);
                    receiveItemImgLayout.setVisibility(View.VISIBLE);
                    // This is the same four-slot loop as on the send side: slot 3 goes through
                    // receiveItemImg3Layout and shows the count when there are more than four
                    // images.
                    for (int i = 0;i < 4 ;i++){
                        if (i >= imgSize){
                            if (i == 3){
                                receiveItemImg3Layout.setVisibility(View.GONE);
                            }else{
                                receiveItemImgs[i].setVisibility(View.GONE);
                            }
                        }else if (i < 3){
                            receiveItemImgs[i].setVisibility(View.VISIBLE);
                            receiveItemImgs[i].setImageURI(memoInfo.images.get(i));
                        }else{
                            receiveItemImg3Layout.setVisibility(View.VISIBLE);
                            receiveItemImgs[i].setImageURI(memoInfo.images.get(i));
                            if (imgSize > 4){
                                receiveItemImgNumTxt.setVisibility(View.VISIBLE);
                                receiveItemImgNumTxt.setText( "(" + imgSize + ")");
                            }else{
                                receiveItemImgNumTxt.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    receiveItemTitle.setVisibility(View.VISIBLE);
                    receiveItemTitle.setSingleLine(true);
                    receiveItemTitle.setText(title);
                    receiveItemDescLayout.setVisibility(View.VISIBLE);
                    receiveItemDescTxt.setText(summary);
                    receiveItemDecImgLayout.setVisibility(View.VISIBLE);
                    receiveItemDescImg.setImageURI(memoInfo.images.get(0));
                    if (imgSize > 1){
                        receiveItemDescImgNumTxt.setVisibility(View.VISIBLE);
                        receiveItemDescImgNumTxt.setText( "(" + imgSize + ")");
                    }else{
                        receiveItemDescImgNumTxt.setVisibility(View.GONE);
                    }
                    receiveItemImgLayout.setVisibility(View.GONE);
                }

            }
            receiveBottomIconImg.setVisibility(View.GONE);
            receiveBottomNoteTxt.setText("备忘录");
            receiveContentLayout.setOnClickListener(view -> {
                EditUtils.enterMemoEditPage(memoInfo, false);
            });
        }
    }

    /**
     * Compact holder for merged lists, with one thumbnail, an optional image count and one text
     * view.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder{

        @BindView(R.id.memoImg) SimpleDraweeView memoImg;
        @BindView(R.id.imgNumTxt) TextView imgNumTxt;
        @BindView(R.id.msgText) public TextView msgText;

        public MemoInfoBean memoInfo;

        public MergeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void fillContent(BaseMessage msg) {
            super.fillContent(msg);
            memoInfo = MemoInfoBean.getMemoInfo(mMessage.getOz(), new MemoInfoBean());
            int imgSize = memoInfo.getImageSize();
            // The text comes from getSummary(true) rather than the title. It serves both as the
            // displayed text and as the test for whether the text view is shown.
            String title = memoInfo.getSummary(true);
            // Without images the text view is always shown, with the placeholder when the text is
            // empty. With images, empty text just hides the view. For imgSize 3 the first image is
            // shown with (3).
            if (imgSize == 0) {
                memoImg.setVisibility(View.GONE);
                imgNumTxt.setVisibility(View.GONE);
                msgText.setVisibility(View.VISIBLE);
                msgText.setText(TextUtils.isEmpty(title) ? "空的备忘录" : title);
            } else {
                memoImg.setVisibility(View.VISIBLE);
                memoImg.setImageURI(memoInfo.images.get(0));
                if (imgSize > 1) {
                    imgNumTxt.setVisibility(View.VISIBLE);
                    imgNumTxt.setText("(" + imgSize + ")");
                } else {
                    imgNumTxt.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(title)) {
                    msgText.setVisibility(View.GONE);
                } else {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(title);
                }
            }
            // contentLayout comes from the parent holder, and the handler reads memoInfo only when
            // tapped.
            contentLayout.setOnClickListener(view -> {
                EditUtils.enterMemoEditPage(memoInfo, false);
            });
        }
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic baseTopic) {
        // Inflating with a null parent drops any layout params on the layout's root, leaving them
        // to whoever adds this view.
        View descBodyView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt,null);
        TextView descTxt = (TextView)descBodyView.findViewById(R.id.descTxt);
        // The preview shows only the fixed label, not the memo's title or images.
        descTxt.setText("[备忘录]");
        return descBodyView;
    }

    @Override
    public Object getOZObject() {
        // Returns null when there is no message. Otherwise it returns whatever getMemoInfo gives
        // with a null default, so callers must handle null.
        MemoInfoBean memoInfoBean = null;
        if (mMessage != null){
            memoInfoBean = MemoInfoBean.getMemoInfo(mMessage.getOz(),null);
        }
        return memoInfoBean;
    }

    @Override
    protected MessageToSendBean createSendBean(String sender, String senderName, String to, BaseTopic baseTopic, Message srcMessage) {
        MessageToSendBean messageToSendBean = super.createSendBean(sender, senderName, to, baseTopic, srcMessage);
        // The payload is parsed with a null default. A null result is rejected with an
        // IllegalArgumentException instead of an empty memo being sent.
        MemoInfoBean memoInfoBean = MemoInfoBean.getMemoInfo(srcMessage.getOz(), null);
        if (memoInfoBean == null) {
            throw new IllegalArgumentException("illegal srcMessage=" + srcMessage);
        }

        // The two fields are assigned after reset, so reset cannot overwrite them. The random
        // msgcode_android gives each sent copy its own code, and isadmin is taken from the target
        // topic rather than from the source message.
        memoInfoBean.reset();
        memoInfoBean.msgcode_android = UUID.randomUUID().toString();
        memoInfoBean.isadmin = MessageUtils.getIsAdmin(baseTopic);

        // The message bean is built from the source message. Its type is then set to the memo type
        // and its oz replaced by the prepared memo, before initMessage is called with srcMessage.
        messageToSendBean.messageBean = MessageBean.createSendMsgBean(sender, senderName, to, srcMessage);
        messageToSendBean.messageBean.setTp(MessageManager.XMT_CHAT_MEMO);
        messageToSendBean.messageBean.setOz(memoInfoBean);
        messageToSendBean.initMessage(srcMessage);
        return messageToSendBean;
    }
}
