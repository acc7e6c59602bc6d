/*
 * Models a third-party platform content card message: its text previews for topic lists, merged
 * views and the send screen, the operations it allows, and the RecyclerView holders that draw it.
 * getHolder picks a compact merge holder or a full card holder from the message's layoutType, and
 * bindView hands this message to that holder's fillContent. The full holder parses the message's
 * oz field into a ThirdPlatformOzBean. It shows the title from m, the platform name and an
 * optional icon, and opens the bean's url in a web view on tap. Forwarding emits false and
 * createSendBean returns null.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.MessageConstants;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MessageToSendBean;
import com.evrovan.xiaop_android.business.message.model.ThirdPlatformOzBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import javax.annotation.Nullable;

import rx.Observable;

/**
 * 第三方平台内容卡片
 */
public class XMT_CHAT_THIRD_PLATFORM extends MessageCanSendByUser {

    /**
     * Wraps a stored message; the no-argument form leaves mMessage unset, and both describe
     * methods then fall back to the bare label.
     */
    public XMT_CHAT_THIRD_PLATFORM(Message message) {
        mMessage = message;
    }

    public XMT_CHAT_THIRD_PLATFORM() {
    }

    /**
     * Only delete and multi-select are offered; every other operation type returns false.
     */
    @Override
    public boolean isOperateAble(int operateType) {
        return operateType == MessageConstants.MSG_FUN_TYPE_DELETE || operateType == MessageConstants.MSG_FUN_TYPE_MORE_SELECT;
    }

    /**
     * In a group topic, a message with a non-empty fr gets its topic show name and a full-width
     * colon in front, so a name "A" gives "A：[卡片消息]". Other topic kinds, and messages without fr,
     * get the bare label.
     */
    @Override
    public String getDescInTopic() {
        // The topic is looked up by the message's sid; a null message skips the lookup, and the
        // null topic then fails the GroupTopic test.
        BaseTopic topic = mMessage == null ? null : TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
        if (topic instanceof GroupTopic) {
            if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
                String descPlus = mMessage.getTopicShowName() + "：";
                return descPlus + "[卡片消息]";
            } else {
                return "[卡片消息]";
            }
        } else {
            return "[卡片消息]";
        }
    }

    /**
     * Same prefix rule as getDescInTopic but without the group check, so any message with a
     * non-empty fr gets the name prefix.
     */
    @Override
    public String getDescInMerge() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.getFr())) {
            String descPlus = mMessage.getTopicShowName() + "：";
            return descPlus + "[卡片消息]";
        } else {
            return "[卡片消息]";
        }
    }

    /**
     * The type argument is not read; the choice rests only on the layoutType field.
     */
    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int
            type) {
        BaseViewHolder viewHolder = null;
        // layoutType is the message's own layout field, not the parameter
        switch (layoutType) {
            // Value 1 selects the compact merge row, which inflates the red-package merge layout
            // and shows only msgText. Every other value, 0 included, gets the full card layout.
            case 1:
                viewHolder = new MergeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                                .item_conversation_msg_redpackage_merge
                        , parent, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.item_conversation_msg_third_platform, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        // Both holder kinds built by getHolder are BaseViewHolder, so the cast holds for holders
        // this class created; fillContent then reads everything from this message.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.fillContent(this);
    }

    @Override
    public View bindMsgSendView(Context context, BaseTopic topic) {
        // The send-screen preview shows only the fixed label, and the topic argument is not read.
        View contentView = LayoutInflater.from(context).inflate(R.layout.message_send_single_txt, null);
        TextView descTxt = (TextView) contentView.findViewById(R.id.descTxt);
        descTxt.setText("[卡片消息]");
        return contentView;
    }

    @Override
    public Observable<Boolean> fwdMessage(String from, Message message, BaseTopic topic) {
        // Emits a single false without using any of its arguments.
        return Observable.just(false);
    }

    @Override
    protected MessageToSendBean createSendBean(String from, String me, String to, BaseTopic
            topic, Message message) {
        return null;
    }

    /**
     * Compact holder for merged display. The parent fill runs first for the shared parts, then
     * msgText gets the fixed label.
     */
    public static class MergeViewHolder extends MessageCanSendByUser.MergeViewHolder {

        @BindView(R.id.msgText)
        public TextView msgText;

        public MergeViewHolder(View view) {
            super(view);
        }

        @Override
        protected void fillContent(BaseMessage baseMessage) {
            super.fillContent(baseMessage);
            msgText.setText("[卡片消息]");
        }
    }

    /**
     * Full card holder with parallel view sets for sent and received cards, filled the same way by
     * fillSendContainer and fillReceiveContainer.
     */
    public static class ViewHolder extends MessageCanSendByUser.ViewHolder {

        @BindView(R.id.sendItemTitle)
        TextView sendItemTitle;
        @BindView(R.id.sendBottomIconImg)
        SimpleDraweeView sendBottomIconImg;
        @BindView(R.id.sendBottomNoteTxt)
        TextView sendBottomNoteTxt;

        @BindView(R.id.receiveItemTitle)
        TextView receiveItemTitle;
        @BindView(R.id.receiveBottomIconImg)
        SimpleDraweeView receiveBottomIconImg;
        @BindView(R.id.receiveBottomNoteTxt)
        TextView receiveBottomNoteTxt;

        /**
         * Parsed oz payload of the message bound last. Each fill replaces it, and the click
         * listeners read its url at tap time, not when they are set.
         */
        public ThirdPlatformOzBean thirdPlatformOZ;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // Parsed again on every fill, with a new ThirdPlatformOzBean passed in, because a
            // holder is reused for different messages.
            thirdPlatformOZ = ThirdPlatformOzBean.getThirdPlatformOZ(mMessage.getOz(), new ThirdPlatformOzBean());
            sendItemTitle.setText(mMessage.getM());
            sendBottomNoteTxt.setText(thirdPlatformOZ.platform);
            // Visibility is set in both branches, since a recycled holder may still carry the
            // previous message's state. GONE removes the icon's space from the row.
            if (TextUtils.isEmpty(thirdPlatformOZ.icon)) {
                sendBottomIconImg.setVisibility(View.GONE);
            } else {
                sendBottomIconImg.setVisibility(View.VISIBLE);
                String imgUrl = XiaopUtils.getImgPath(thirdPlatformOZ.icon);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setOldController(sendBottomIconImg.getController());
                builder.setUri(imgUrl).setAutoPlayAnimations(true);
                builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable
                            anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // unbind can null the view field before the image arrives, so the callback
                        // checks it before touching layout params.
                        if (imageInfo == null || sendBottomIconImg == null) { return; }
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        // Only positive sizes are used, which avoids a division by zero; otherwise
                        // the width stays as it is.
                        if (width > 0 && height > 0) {
                            ViewGroup.LayoutParams vlp = sendBottomIconImg.getLayoutParams();
                            // Keeps the laid-out height and scales the width to the image's aspect
                            // ratio: height 40 with a 300x100 image gives 40 * 300 / 100 = 120.
                            // The 1f makes the arithmetic float before the cast.
                            vlp.width = (int) (vlp.height * 1f * width / height);
                            sendBottomIconImg.setLayoutParams(vlp);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        ViewUtils.showHideView(sendBottomIconImg, false);
                    }
                });
                sendBottomIconImg.setController(builder.build());
            }
            // sendContentLayout and mFragment come from the parent holder. The lambda reads
            // thirdPlatformOZ when tapped, so it opens the url of the message bound most recently.
            sendContentLayout.setOnClickListener(v -> mFragment.startFragment(WebViewFragment.newInstance(thirdPlatformOZ.url)));
        }

        /**
         * Mirrors fillSendContainer for the receive-side views; a change to one side needs the
         * same change on the other.
         */
        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();
            thirdPlatformOZ = ThirdPlatformOzBean.getThirdPlatformOZ(mMessage.getOz(), new ThirdPlatformOzBean());
            receiveItemTitle.setText(mMessage.getM());
            receiveBottomNoteTxt.setText(thirdPlatformOZ.platform);
            if (TextUtils.isEmpty(thirdPlatformOZ.icon)) {
                receiveBottomIconImg.setVisibility(View.GONE);
            } else {
                receiveBottomIconImg.setVisibility(View.VISIBLE);
                String imgUrl = XiaopUtils.getImgPath(thirdPlatformOZ.icon);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setOldController(receiveBottomIconImg.getController());
                builder.setUri(imgUrl).setAutoPlayAnimations(true);
                builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable
                            anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null || receiveBottomIconImg == null) { return; }
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        if (width > 0 && height > 0) {
                            ViewGroup.LayoutParams vlp = receiveBottomIconImg.getLayoutParams();
                            // Same aspect-ratio rule as the sent side: height 40 with a 50x50 icon
                            // gives width 40.
                            vlp.width = (int) (vlp.height * 1f * width / height);
                            receiveBottomIconImg.setLayoutParams(vlp);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        ViewUtils.showHideView(receiveBottomIconImg, false);
                    }
                });
                receiveBottomIconImg.setController(builder.build());
            }
            // The receive-side tap target also reads the url from thirdPlatformOZ at tap time.
            receiveContentLayout.setOnClickListener(v -> mFragment.startFragment(WebViewFragment.newInstance(thirdPlatformOZ.url)));
        }
    }
}
