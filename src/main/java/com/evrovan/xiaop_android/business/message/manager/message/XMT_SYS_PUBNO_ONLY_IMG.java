/*
 * Handles a public-account message that is a single image, and shows it as a received image in a
 * conversation row. The holder extends MessageCanSendByUser's holder; fillContent stores the
 * parsed ozMessageBean and then runs the parent fill. The send side is hidden. The receive side
 * sizes the image from the payload, loads it through Fresco and hides the sender name. Tapping the
 * image opens a viewer over all image messages with the same sid. progressChanged, an EventBus
 * subscriber, updates the progress views of the matching message.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.event.ProgressChangeEvent;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.event.AtContactEvent;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.model.MMSBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.yinglan.imageloadingview.ImageLoadingView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XMT_SYS_PUBNO_ONLY_IMG extends XMT_SYS_PUBNO_BASE {
    public XMT_SYS_PUBNO_ONLY_IMG(Message m) {
        super(m);
    }

    public XMT_SYS_PUBNO_ONLY_IMG() {
    }

    @Override
    public String getDescInTopic() {
        // The placeholder [图片] is used when the bean, pubchat or mms list is missing or empty.
        // Otherwise the first mms title is used, even if that title is null.
        String des = "[图片]";
        if (ozMessageBean != null && ozMessageBean.getPubchat() != null) {
            List<MMSBean> mmsBeans = ozMessageBean.getPubchat().getMms();
            if (mmsBeans != null && mmsBeans.size() > 0) {
                des = mmsBeans.get(0).getTitle();
            }
        }
        return des;
    }

    @Override
    public int getType() {
        return 10014;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context cxt, ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_msg_img, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        try {
            ((ViewHolder) viewHolder).fillContent(XMT_SYS_PUBNO_ONLY_IMG.this, ozMessageBean);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    public class ViewHolder extends MessageCanSendByUser.ViewHolder {
        @BindView(R.id.sendMsgImage)
        public SimpleDraweeView sendMsgImage;
        @BindView(R.id.sendDonutProgress)
        ImageLoadingView sendDonutProgress;
        @BindView(R.id.receiveMsgImage)
        public SimpleDraweeView receiveMsgImage;
        @BindView(R.id.receiveDonutProgress)
        ImageLoadingView receiveDonutProgress;
        /**
         * Set on each bind in fillContent and read by fillReceiveContainer.
         */
        OzMessageBean ozMessageBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void fillContent(BaseMessage msg, OzMessageBean msgBean) {
            // Stored before the parent fill runs, so any overridden hook below that it calls sees
            // the current message's bean.
            ozMessageBean = msgBean;
            super.fillContent(msg);
        }


        @Override
        protected void fillSendContainer() {
            super.fillSendContainer();
            // The send container is hidden after the parent fills it, so this row only ever shows
            // the received side.
            this.sendContainer.setVisibility(View.GONE);
            
        }

        @Override
        protected void fillReceiveContainer() {
            super.fillReceiveContainer();

            //code字段可能为服务端生成的图片名称，也可能为本地路径
            String path = ozMessageBean.getPubchat().getContent();
            XMT_CHAT_IMG.ImageInfo imageInfo = XMT_CHAT_IMG.ImageInfo.getImageInfo(path, new XMT_CHAT_IMG.ImageInfo());
            // A missing or non-positive width or height falls back to 290. For example, w 0 and h
            // 400 become 290 by 400 before sizing.
            if (imageInfo.w <= 0)
                imageInfo.w = 290f;
            if (imageInfo.h <= 0)
                imageInfo.h = 290f;
            // As used here, entries 0 and 1 of sizeArray are the view width and height, and 2 and
            // 3 are the sizes passed on for loading. Entry 4 picks FIT_XY when it is 0 and
            // CENTER_CROP otherwise.
            float[] sizeArray = XMT_CHAT_IMG.getImageSize(imageInfo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) receiveMsgImage.getLayoutParams();
            layoutParams.width = (int) sizeArray[0];
            layoutParams.height = (int) sizeArray[1];
            receiveMsgImage.setLayoutParams(layoutParams);
            receiveMsgImage.getHierarchy().setActualImageScaleType(sizeArray[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);

            String imagePath = imageInfo.code;
            //服务端生成的图片名称
            if (!ozMessageBean.getPubchat().getCode().startsWith("file://")) {
                receiveDonutProgress.setVisibility(View.GONE);
                imagePath = XiaopUtils.getImgPath(imagePath, (int) sizeArray[2], (int) sizeArray[3]);
            } else {
                receiveDonutProgress.setVisibility(View.VISIBLE);
            }

            receiveMsgImage.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imagePath))
                    .build());
            this.receiveNameTxt.setVisibility(View.GONE);

            // Tapping the image opens the viewer over every image message of this conversation,
            // starting at this one.
            this.receiveContentLayout.setOnClickListener((View view) -> viewPics(mMessage, mFragment));
        }

        @Override
        protected void updateReceiveHeadView() {
            // The topic is looked up once per bind, and both listeners below capture it.
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mMessage.getSid());
            receiverHeadImage.setImageURI(XiaopUtils.getAvatarUrl(mMessage.getSid(), 160, 160));
            receiverHeadImage.setOnClickListener(view -> {
                // A service-account topic opens the service info page for the sid. Any other topic
                // opens the sender's contact page.
                if (topic instanceof NewServiceNoTopic) {
                    Topic topicT = Topic.getSingleTopicBySid(mMessage.getSid());
                    mFragment.startFragment(ServiceNoInfoFragment.newInstance(topicT));
                } else {
                    mFragment.startFragment(ContactInfoFragment.newInstance(mMessage.getFr()));
                }
            });
            // In a group topic, a long press posts an AtContactEvent for the sender. Returning
            // true consumes the long press in every case.
            receiverHeadImage.setOnLongClickListener(view -> {
                if (topic instanceof GroupTopic) {
                    EventBus.getDefault().post(new AtContactEvent(mMessage.getFr(), mMessage.getTopicShowName()));
                }
                return true;
            });
        }

        public void viewPics(Message m, BaseFragment fragment) {
            Gson gson = new Gson();
            // index ends as the position of m among the images that were collected, or 0 if m is
            // not among them.
            int index = 0;
            int count = 0;
            List<MediaOperateParams> picUrls = new LinkedList<MediaOperateParams>();
            // Loads the messages of this sid with type XMT_SYS_PUBNO_2, then keeps only those that
            // resolve to the image subtype.
            List<Message> messageList = MessageDBOperator.getMsgListWithType(m.getSid(), MessageManager.XMT_SYS_PUBNO_2, false);
            XMT_SYS_PUBNO_BASE pubnoMessage;
            for (Message message : messageList) {
                pubnoMessage = XMT_SYS_PUBNO.getMessage(message);
                if (pubnoMessage instanceof XMT_SYS_PUBNO_ONLY_IMG) {
                    // A message whose content fails to parse is skipped and not counted, so index
                    // stays aligned with picUrls. For example, with image A, unparsable B, and
                    // then m, m gets index 1.
                    try {
                        String content = pubnoMessage.ozMessageBean.getPubchat().getContent();
                        XMT_CHAT_IMG.ImageInfo imageInfo = gson.fromJson(content, XMT_CHAT_IMG.ImageInfo.class);
                        if (message.getId() == m.getId()) {
                            index = count;
                        }

                        float[] sizeArray = XMT_CHAT_IMG.getImageSize(imageInfo);
                        picUrls.add(new MediaCodeOperateParams(imageInfo.code, 0, (int) sizeArray[2], (int) sizeArray[3]));
                        count += 1;
                    } catch (Exception e) {

                    }
                }
            }
            // Passes the list, the start index and the fragment's class name to the viewer.
            MediaUtils.enterMediaViewPage(picUrls, index, fragment.getClass().getName());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void progressChanged(ProgressChangeEvent progressChangeEvent) {
            // Only events for this holder's message are applied. mPercent runs from 0 to 100 and
            // is scaled to 0 to 1, so 45 becomes 0.45, and the view hides once the value reaches
            // 100.
            if (getMessageId() == progressChangeEvent.mMessageId) {
                float fPercent = progressChangeEvent.mPercent;
                // mSend picks whether the send or the receive progress view is updated.
                if (progressChangeEvent.mSend) {
                    this.sendDonutProgress.setProgress(fPercent / 100);
                    if (fPercent >= 100) {
                        this.sendDonutProgress.setVisibility(View.GONE);
                    }
                } else {
                    this.receiveDonutProgress.setProgress(fPercent / 100);
                    if (fPercent >= 100) {
                        this.receiveDonutProgress.setVisibility(View.GONE);
                    }
                }
            }
        }


    }
}
