/*
 * Bundles what one outgoing message needs: the wire bean, its target topic, the stored Message
 * entity and optional upload files. The BaseTopic constructor takes the topic, and initMessage
 * then builds the entity from messageBean. messageBean and topic must be set before initMessage or
 * getRefKeyPart, which read them without null checks.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VOICE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import okhttp3.MultipartBody;

public class MessageToSendBean {
    public MessageBean messageBean;
    public BaseTopic baseTopic;
    public Topic topic;
    public Message message;
    public FileUploadBean uploadFile; //图片，语音，视频等
    public FileUploadBean videoFirstFrameUploadFile; //视频帧数据
    public boolean isFwd = false;

    public MessageToSendBean() {
    }

    /**
     * A null baseTopic leaves topic null. Otherwise topic.copy is called with the topic looked up
     * by the same sid.
     */
    public MessageToSendBean(BaseTopic baseTopic) {
        this.baseTopic = baseTopic;
        this.topic = baseTopic == null ? null : baseTopic.mTopic;
        if (topic != null) {
            topic.copy(Topic.getSingleTopicBySid(topic.getSid()));
        }
    }

    public MultipartBody.Part getRefKeyPart() {
        return MultipartBody.Part.createFormData("refkey", topic.getSid());
    }

    /**
     * The local id comes from lastMsg, or 0 when it is null. The server id is always replaced by
     * the next id from MessageCache, even when messageBean carried one.
     */
    public void initMessage(Message lastMsg) {
        message = messageBean.toMessage();
        message.setId(lastMsg != null ? lastMsg.getId() : 0L);//id是主键
        message.setSid(topic.getSid());
        message.setServerId(MessageCache.getInstance().getNextMessageID());
        message.setRead(true);
        message.setLastModifyTs(message.getTs());
        message.setProgress(-1);
        // The msg code is read from whichever payload type oz is. OzMessageBean is tested first,
        // so its subclasses such as ThirdPlatformOzBean match there. An unknown or null oz sets no
        // code.
        Object oz = messageBean.getOz();
        if(oz instanceof OzMessageBean){
            message.setMsgCode(((OzMessageBean)oz).getMsgcode_android());
        }else if(oz instanceof XMT_CHAT_IMG.ImageInfo){
            message.setMsgCode(((XMT_CHAT_IMG.ImageInfo)oz).msgcode_android);
        }else if(oz instanceof XMT_CHAT_VIDEO.VideoInfo){
            message.setMsgCode(((XMT_CHAT_VIDEO.VideoInfo)oz).getMsgcode_android());
        }else if(oz instanceof XMT_CHAT_VOICE.VoiceInfo){
            message.setMsgCode(((XMT_CHAT_VOICE.VoiceInfo)oz).getMsgcode_android());
        }else if(oz instanceof FileOzBean){
            message.setMsgCode(((FileOzBean)oz).getMsgcode_android());
        }else if(oz instanceof DwarfFileOzBean){
            message.setMsgCode(((DwarfFileOzBean)oz).getMsgcode_android());
        }else if(oz instanceof CloudDiskFileOzBean){
            message.setMsgCode(((CloudDiskFileOzBean)oz).getMsgcode_android());
        }
    }
}
