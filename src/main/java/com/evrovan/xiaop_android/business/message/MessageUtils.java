/*
 * Helpers for chat messages and sessions. They extract a file name and source from file-like
 * messages, derive the current user's own computer session id and read admin state from service
 * sessions. They also find unread mentions, build emoji and video messages, and restore recent
 * history from the server. The methods are independent static calls; several read the current uid
 * from GlobalVars and map stored messages to type handlers through MessageManager. recoverMessage
 * posts fetched history on the EventBus as MqttMessage objects flagged with setOutInject(true).
 */
package com.evrovan.xiaop_android.business.message;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.wellevio.hutils.data.encryption.md5.MD5Helper;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.emotion.bean.EmojiInfoBean;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.model.CloudDiskFileOzBean;
import com.evrovan.xiaop_android.business.message.model.DwarfFileOzBean;
import com.evrovan.xiaop_android.business.message.model.EmojiBean;
import com.evrovan.xiaop_android.business.message.model.FileOzBean;
import com.evrovan.xiaop_android.business.message.model.RecentTopicBean;
import com.evrovan.xiaop_android.business.message.model.UnreadInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.model.MqttMessage;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 消息的工具集合
 */
public final class MessageUtils {

    private static final String TAG = "MessageUtils";

    /**
     * Returns a pair of file name and source for file-like messages. Cloud-disk files give their
     * stored name and dwarf id; normal and dwarf files give their name and the message content.
     * Images and videos get a fixed name with a jpeg or mp4 extension, plus the content. A null
     * message, an extra field that yields no bean, or any other type gives two nulls.
     */
    public static Pair<String, String> getCloudDiskFileParamOfMessage(Message message) {
        Pair<String, String> pair;
        if (message == null) {
            pair = new Pair<>(null, null);
        } else {
            switch (message.getTp()) {
                case MessageManager.XMT_CHAT_CLOUD_DISK_FILE:
                    CloudDiskFileOzBean cloudDiskFile = CloudDiskFileOzBean.getFileOZ(message.getOz
                                    (),
                            null);
                    if (cloudDiskFile == null) {
                        pair = new Pair<>(null, null);
                    } else {
                        pair = new Pair<>(cloudDiskFile.fileName, cloudDiskFile.dwarfId);
                    }
                    break;
                case MessageManager.XMT_CHAT_FILE:
                    FileOzBean fileOzBean = FileOzBean.getFileOZ(message.getOz(), null);
                    if (fileOzBean == null) {
                        pair = new Pair<>(null, null);
                    } else {
                        pair = new Pair<>(fileOzBean.getFilename(), message.getM());
                    }
                    break;
                case MessageManager.XMT_CHAT_DWARF_FILE:
                    DwarfFileOzBean dwarfFileOzBean = DwarfFileOzBean.getFileOZ(message.getOz(),
                            null);
                    if (dwarfFileOzBean == null) {
                        pair = new Pair<>(null, null);
                    } else {
                        pair = new Pair<>(dwarfFileOzBean.getFilename(), message.getM());
                    }
                    break;
                case MessageManager.XMT_CHAT_IMG:
                    // 使用统一的文件名
                    String pictureFileName = "聊天图片" + ".jpeg";
                    pair = new Pair<>(pictureFileName, message.getM());
                    break;
                case MessageManager.XMT_CHAT_VIDEO:
                    // 使用统一的文件名
                    String videoFileName = "聊天视频" + ".mp4";
                    pair = new Pair<>(videoFileName, message.getM());
                    break;
                default:
                    pair = new Pair<>(null, null);
                    break;
            }
        }

        return pair;
    }


    /**
     * Prefixes "d-" to the MD5 of the current uid, so one user always gets the same id.
     * checkMyComputer in MessageFwdUtils uses it when a contact is the user themself.
     */
    public static String getMyComputerSid() {
        return "d-" + MD5Helper.getMD5(GlobalVars.uid());
    }


    /**
     * 从NoServiceTopic中获取是否是管理员
     *
     * @param baseTopic 当前的topic
     */
    public static String getIsAdmin(BaseTopic baseTopic) {
        // Only service-number topics are checked. Their sid is split on '-' and the third part is
        // compared with the current uid, e.g. "x-y-u1" yields "u1". A different uid gives "1"; the
        // current user's uid gives "0".
        try {
            if (baseTopic instanceof NewServiceNoTopic || baseTopic instanceof
                    ServiceNoAssistTopic) {
                String uid = baseTopic.mTopic.getSid().split("-")[2];
                return !uid.equalsIgnoreCase(GlobalVars.uid()) ? "1" : "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }


    /**
     * 判断当前topic有没有所有人，或者自己的at消息
     *
     * @param topic 当前的topic
     * @return 第一条at所有人或者自己的未读消息，没有则为null
     */
    public static BaseMessage getLastUnreadAtMeByTopic(Topic topic) {
        if (topic == null) {
            return null;
        }

        // Reads unread messages that carry mentions, starting from the topic's first-unread
        // marker.
        List<Message> unreadMessageList = MessageDBOperator.getUnreadMsgListWithAt
                (topic.getSid(), topic.getFirstUnread());


        if (unreadMessageList == null || unreadMessageList.size() == 0) {
            return null;
        }

        List<String> atMembers;
        // Returns the first message in query order that mentions everyone ("all") or the current
        // uid and has a type handler. Matching messages without a handler are skipped.
        for (Message dbMessage : unreadMessageList) {
            atMembers = dbMessage.getAtList();
            if (atMembers != null && (atMembers.contains("all") || atMembers.contains(GlobalVars
                    .uid()))) {
                BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(dbMessage);
                if (baseMessage != null) {
                    return baseMessage;
                }
            }
        }

        return null;
    }

    /**
     * 构造出一个发送emoji的message
     *
     * @param emojiInfoBean 表情信息
     */
    public static Message getEmojiMessage(EmojiInfoBean emojiInfoBean) {
        Message dbMessage = new Message(MessageManager.XMT_CHAT_EMOJI);
        EmojiBean emojiBean = new EmojiBean();
        // The description is wrapped in brackets, so "smile" becomes "[smile]". A present GIF file
        // name marks the emoji as an animated emotion.
        emojiBean.setExpdes("[" + emojiInfoBean.getDesc() + "]");
        emojiBean.setExpid(emojiInfoBean.getExpId());
        emojiBean.setIsemotion(!TextUtils.isEmpty(emojiInfoBean.getGifFileName()));
        dbMessage.setM(emojiBean.encode());

        return dbMessage;
    }


    /**
     * 构造出一个发送video消息
     * 主要还是Gson包装出ozBean
     *
     * @param bundle 需要其中的参数信息:
     *               filePath string
     *               w int
     *               h int
     *               firstFrame string
     *               videoLength int
     */
    public static Message getVideoMessage(Bundle bundle) {

        Message video = new Message(MessageManager.XMT_CHAT_VIDEO);
        // Bundle keys: filePath for the video, firstFrame for the cover image, w and h for its
        // dimensions, and videoLength for the duration.
        File adjustFile = new File(bundle.getString("filePath"));

        XMT_CHAT_VIDEO.VideoInfo videoInfoBody = new XMT_CHAT_VIDEO.VideoInfo();
        videoInfoBody.setW(bundle.getInt("w"));
        videoInfoBody.setH(bundle.getInt("h"));
        String localFileUrl = bundle.getString("firstFrame");
        videoInfoBody.setImgCode(Uri.fromFile(new File(localFileUrl)).toString());
        // Integer division by 1000 truncates, e.g. 4500 gives 4.
        videoInfoBody.setVideoTime(bundle.getInt("videoLength") / 1000);
        // File.length gives the size in bytes, or 0 if the file does not exist.
        videoInfoBody.setVideoSize(adjustFile.length());

        // The content holds the file URI; the extra field holds the JSON of size, cover and
        // duration.
        video.setM(Uri.fromFile(adjustFile).toString());
        video.setOz(new Gson().toJson(videoInfoBody));

        return video;
    }

    /**
     * 最近消息业务上的恢复消息
     * 依次接口调用
     *
     * @param sessionCount 恢复的会话数
     * @param messageCount 每个会话恢复的消息数
     * @param completeRun  完成后的回调
     */
    public static void recoverMessage(int sessionCount, int messageCount, Runnable completeRun) {

        // A non-positive session count falls back to 30; further down, a non-positive message
        // count falls back to 100 per session.
        if (sessionCount <= 0) {
            sessionCount = 30;
        }

        XiaopServiceWrapper.getDefault().getRecentChatHistory(sessionCount)
                .compose(XiaopServiceWrapper.<List<RecentTopicBean>>transformWithoutError())
                .flatMap(recentTopicBeanList -> {
                    // 获取相应的消息
                    return recentTopicBeanList == null || recentTopicBeanList.size() == 0 ?
                            Observable.empty() : Observable.from(recentTopicBeanList);
                })
                .flatMap(recentTopicBean -> {
                    // Of this bean only the SID is read afterwards; it carries the recent session
                    // id into the history request.
                    UnreadInfoBean unreadInfoBean = new UnreadInfoBean();
                    unreadInfoBean.setCT(100);
                    unreadInfoBean.setSID(recentTopicBean.getSid());
                    unreadInfoBean.setUCT(100);

                    return XiaopServiceWrapper.getDefault().getChatHistoryInTopic(unreadInfoBean
                            .getSID(), 0, messageCount > 0 ? messageCount :
                            100)
                            .compose(XiaopServiceWrapper.transformWithoutError());
                })
                .flatMap(messageHeaderBeen -> {
                    if (messageHeaderBeen == null || messageHeaderBeen.size() == 0) {
                        return Observable.empty();
                    }
                    // 后台获取到的历史消息列表是时间逆序的格式，需要顺序发送
                    Collections.reverse(messageHeaderBeen);

                    return Observable.from(messageHeaderBeen);
                })
                .flatMap(messageHeaderBean -> Observable.just(messageHeaderBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageHeaderBean -> {
                    EventBus.getDefault().post(new MqttMessage().copy(messageHeaderBean)
                            .setOutInject(true));
                }, throwable -> {
                    SogouPlus.onException(throwable);
                }, () -> {
                    if (completeRun != null) {
                        completeRun.run();
                    }
                });

    }


}
