/*
 * Forwards chat messages to one or more contacts, and checks beforehand which of them may be
 * forwarded. loopFwdMsg either sends each message separately (type 1), or first asks the server
 * for a merge code through createMergeMsg and sends one merge message built from it. Both paths
 * end in fwdMsgs. It resolves each contact's session id from the contact itself, from the current
 * user's own computer session, or from the server. It then hands the message to its type handler
 * or to the cloud-disk forward call. checkFwdMessages runs before forwarding and filters out types
 * that cannot be forwarded, behind a confirmation dialog.
 */
package com.evrovan.xiaop_android.business.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.manager.message.MessageCanSendByUser;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.model.MergeMsgCodeBean;
import com.evrovan.xiaop_android.business.message.model.UidToSidBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 消息转发的工具类
 *
 */

public final class MessageFwdUtils {

    /**
     * 单条消息循环发送到different sessions
     *
     * @param contacts      多次转发的联系人信息
     * @param msg           要转发的当前消息
     * @return 返回是否成功发送给好友
     */
    public static final Observable<Boolean> loopFwdMsg(@NonNull List<ContactData> contacts,
                                                       @NonNull Message msg) {
        // Delegates with no leave message, so only the message itself is sent to each contact.
        return loopFwdMsg(contacts, msg, null);
    }

    /**
     * 单条消息循环发送到different sessions后，可能会多次的发送文字留言给消息的发送对象
     *
     * @param contacts      多次转发的联系人信息
     * @param msg           要转发的当前消息
     * @param leaveMessage  给转发好友的留言信息
     * @return 返回是否成功发送给好友
     */
    public static final Observable<Boolean> loopFwdMsg(@NonNull List<ContactData> contacts,
                                                       @NonNull Message msg,
                                                       String leaveMessage) {
        // Wraps the single message in a fresh list, so the later append of a leave message never
        // touches a caller's list. It is always forwarded as type 1, one message at a time.
        List<Message> messages = new ArrayList<>();
        messages.add(msg);

        return loopFwdMsg(1, contacts, messages, leaveMessage);
    }


    /**
     * 多条消息循环发送到different sessions
     *
     * @param contacts      多次转发的联系人信息
     * @param messages      要转发的消息list
     * @return 返回是否成功发送给好友
     */
    public static final Observable<Boolean> loopFwdMsg(int forwardType,
                                                       @NonNull List<ContactData> contacts,
                                                       @NonNull List<Message> messages) {
        return loopFwdMsg(forwardType, contacts, messages, null);
    }

    /**
     * 多条消息循环发送到different sessions
     *
     * @param contacts      多次转发的联系人信息
     * @param messages      要转发的消息list
     * @param leaveMessage  给转发好友的留言信息
     * @return 返回是否成功发送给好友
     */
    public static final Observable<Boolean> loopFwdMsg(int forwardType,
                                                       @NonNull List<ContactData> contacts,
                                                       @NonNull List<Message> messages,
                                                       String leaveMessage) {

        Observable observable;
        // Type 1 forwards every message separately; any other value first merges the list into one
        // merge message. In type 1 a non-empty leave message is appended to the caller's own list.
        // It therefore goes out after the forwarded messages to every contact, and the caller's
        // list keeps the extra entry.
        if (forwardType == 1) {
            if (!TextUtils.isEmpty(leaveMessage)) {
                messages.add(new Message(MessageManager.XMT_CHAT_TXT, leaveMessage));
            }

            // Builds one inner stream per contact; flatMap merges them, so the Booleans of
            // different contacts can arrive interleaved.
            observable = Observable.from(contacts)
                    .flatMap(contactData -> fwdMsgs(contactData, forwardType, messages));
        }
        else {
            // Shared holder for the merge message and the optional note. It is filled inside the
            // first flatMap and read by the second, so the second step relies on the first having
            // run.
            final List<Message> fwdMessages = new ArrayList<>();
            observable = createMergeMsg(messages)
                    .flatMap(message -> {
                        fwdMessages.add(message);

                        if (!TextUtils.isEmpty(leaveMessage)) {
                            fwdMessages.add(new Message(MessageManager.XMT_CHAT_TXT, leaveMessage));
                        }

                        // Contacts are emitted only after the merge message exists. Each contact
                        // then receives the contents of fwdMessages as a type-1 forward: the merge
                        // message plus the note.
                        return Observable.from(contacts);
                    })
                    .flatMap(contactData -> fwdMsgs(contactData,
                            1, fwdMessages));

        }

        return observable;
    }


    /**
     * 产生合并消息
     *
     * @param msgList 要合并的消息
     * @return 合并消息
     */
    public static final Observable<Message> createMergeMsg(List<Message> msgList) {
        // Not for favorites by default.
        return createMergeMsg(msgList, false);
    }

    /**
     * 产生合并消息
     *
     * @param msgList 要合并的消息
     * @param isFavor 是否用于收藏
     * @return 合并消息
     */
    public static final Observable<Message> createMergeMsg(List<Message> msgList, boolean isFavor) {
        // step 1: 创建合并消息,需要的参数是当前聊天的谁,发送的消息,merge_mids
        StringBuilder mids = new StringBuilder();
        // For an empty list sid stays null, and the server call below is made with a null session
        // and an empty id string.
        String sid = null;
        BaseTopic baseTopic = null;
        for (Message baseDBMsg : msgList) {
            // Server ids are joined with commas, e.g. ids 7 and 9 give "7,9," before the trailing
            // comma is cut below.
            mids.append(baseDBMsg.getServerId()).append(",");
            // Topic and sid come from the first message whose sid resolves to a topic. While none
            // resolves, sid keeps being overwritten, so it ends as the last message's sid.
            if (baseTopic == null) {
                sid = baseDBMsg.getSid();
                baseTopic = TopicManager.getInstance().getTopicBySidType(sid);
            }
        }

        if (mids.length() > 0) {
            mids.delete(mids.length() - 1, mids.length());
        }

        // Copied into a final local so the anonymous class below can read it.
        final BaseTopic curTopic = baseTopic;

        return XiaopServiceWrapper.getDefault().createMergeMsg(sid, mids.toString())
                .compose(XiaopServiceWrapper.<MergeMsgCodeBean>transformWithoutError())
                .flatMap(new Func1<MergeMsgCodeBean, Observable<Message>>() {
                    @Override
                    public Observable<Message> call(MergeMsgCodeBean mergeMsgCodeBean) {
                        // 生成合并消息
                        Message m = new Message(MessageManager.XMT_CHAT_MERGE, null);

                        // 生成合并的摘要消息
                        XMT_CHAT_MERGE.MergeSummary summary = new XMT_CHAT_MERGE.MergeSummary();
                        // Stores the code the server returned for the joined ids in the summary.
                        summary.code = mergeMsgCodeBean.getCode();

                        // 收藏使用
                        summary.isFavor = isFavor;

                        StringBuilder msgBody = new StringBuilder();
                        BaseMessage baseMessage;
                        // Builds preview text from the description lines of the first messages,
                        // one per line. count is checked after appending, so the loop stops after
                        // the fourth message; six messages give four lines.
                        int count = 0;
                        for (Message baseDBMsg : msgList) {
                            // getMessageByTP maps the stored row to its type handler, whose
                            // getDescInMerge supplies the preview line.
                            baseMessage = MessageManager.getInstance().getMessageByTP(baseDBMsg);
                            msgBody.append(baseMessage.getDescInMerge()).append("\n");

                            count++;
                            if (count > 3) break;
                        }
                        // Drops the final newline so the preview does not end in an empty line.
                        if (msgBody.length() > 0) {
                            msgBody.delete(msgBody.length() - 1, msgBody.length());
                        }

                        summary.setSummary(msgBody.toString());

                        // Group sessions get a fixed group-chat title; all other sessions are
                        // titled by sender names.
                        if (curTopic instanceof GroupTopic) {
                            summary.title = "群聊";
                        } else {
                            String title = null;
                            // Takes the first non-empty sender name, then stops at the first
                            // different name and joins the two with the Chinese "and". Names A, A,
                            // B give "A与B". If every sender matches, the title is that one name.
                            for (Message baseDBMsg : msgList) {
                                if (TextUtils.isEmpty(title)) {
                                    title = baseDBMsg.getFn();
                                } else if (!title.equals(baseDBMsg.getFn())) {
                                    title += "与" + baseDBMsg.getFn();
                                    break;
                                }

                            }
                            summary.title = title;
                        }

                        // The encoded summary becomes the merge message's content; one merge
                        // message is emitted per server response.
                        m.setM(summary.encode());

                        return Observable.just(m);
                    }
                });

    }


    /**
     * 转发消息到某一个联系人
     *
     * @param contactData 转发的目标联系人
     * @return
     */
    private static Observable<Boolean> fwdMsgs(ContactData contactData,
                                               int forwardType,
                                               List<Message> messages) {
        // Forwards each message to one contact and emits the Boolean results of the sends.
        // Messages go through flatMap, so their sends may overlap.
        return Observable.from(messages)
                .flatMap(msg -> {

                    String toUid = contactData.getToUid();

                    // 转发给 我的电脑
                    String sid = checkMyComputer(contactData);

                    // 1. 有sid时，本地查询获得Topic后转发
                    // 2. sid是空的，通过服务端接口用uid查询sid
                    // 2-a. 如果当前转发的联系人本地没有Topic，那就需要在本地生成Topic缓存起来
                    Observable<Boolean> ret;
                    // A non-empty sid comes either from the contact or from checkMyComputer. The
                    // server is asked to map the uid to a session only when it is empty.
                    if (!TextUtils.isEmpty(sid)) {
                        // step 2-1: 本地查询获得Topic
                        Topic topic = TopicManager.getInstance().checkTopic(sid);

                        // 找到对应topic,本地发送消息
                        BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
                        // Cloud-disk source files are forwarded by a server call with the message
                        // id and target sid, not by the message handler.
                        if (msg.getTp() == MessageManager.XMT_CHAT_CLOUD_DISK_FILE_SOURCE) {
                            ret = fwCloudDiskFile(topic, msg);
                        } else {
                            // step 3: 发送消息
                            MessageCanSendByUser baseMessage = (MessageCanSendByUser) MessageManager
                                    .getInstance().getMessageByTP(msg);
                            // The type handler does the actual forward, given the recipient uid
                            // and the topic resolved above.
                            ret = baseMessage.fwdMessage(toUid, msg, baseTopic);
                        }

                    } else {
                        // 没有sid，只能通过服务端返回的sid来解决
                        ret = XiaopServiceWrapper.getDefault().getSidByUid(toUid)
                                .compose(XiaopServiceWrapper.<UidToSidBean>transformWithoutError())
                                .flatMap(uidToSidBean -> {
                                    // 获取到sid后查询本地Topic

                                    Topic topic = Topic.getSingleTopicBySid(uidToSidBean.sid);
                                    BaseTopic baseTopic;
                                    // A server sid with no local topic gets a new topic named
                                    // after the contact, with zero unread messages and the
                                    // AppEnvVars calibration time as last receive time. Its type
                                    // is copied from the handler when getTopicBySidType finds one.
                                    if (topic == null) {
                                        // 本地没有则生成Topic缓存起来
                                        topic = new Topic(uidToSidBean.sid, contactData.getName());
                                        topic.setToUid(toUid);
                                        topic.setIconHead(toUid);
                                        topic.setUnreadCount(0);
                                        topic.setLastReceiveTime(AppEnvVars.getCalibrationTime());

                                        baseTopic = TopicManager.getInstance().getTopicBySidType
                                                (topic);
                                        if (baseTopic != null) {
                                            topic.setType(baseTopic.getTopicType());
                                        }

                                        // Saved before forwarding so the session exists locally
                                        // when the handler sends into it.
                                        Topic.addOrUpdateTopic(topic);
                                    } else {
                                        baseTopic = TopicManager.getInstance().getTopicBySidType
                                                (topic);
                                    }


                                    Observable<Boolean> fwdResult;
                                    if (msg.getTp() == MessageManager.XMT_CHAT_CLOUD_DISK_FILE_SOURCE) {
                                        fwdResult = fwCloudDiskFile(topic, msg);
                                    } else {
                                        MessageCanSendByUser baseMessage = (MessageCanSendByUser)
                                                MessageManager.getInstance().getMessageByTP(msg);
                                        fwdResult = baseMessage.fwdMessage(toUid, msg, baseTopic);
                                    }

                                    return fwdResult;
                                });
                    }


                    return ret;
                });
    }


    /**
     * Returns the contact's own sid when it has one. When the sid is empty and the contact is the
     * current user, returns the user's own computer session, creating that topic locally with the
     * same fields as in fwdMsgs if it is missing. For any other contact without a sid the empty
     * value is returned, and fwdMsgs falls back to the server.
     */
    private static final String checkMyComputer(ContactData contactData) {
        String toUid = contactData.getToUid();
        String sid = contactData.getSid();

        if (TextUtils.isEmpty(sid) && TextUtils.equals(toUid, GlobalVars.uid())) {
            sid = MessageUtils.getMyComputerSid();

            Topic topic = Topic.getSingleTopicBySid(sid);
            BaseTopic baseTopic;
            if (topic == null) {
                // 本地没有则生成Topic缓存起来
                topic = new Topic(sid, contactData.getName());
                topic.setToUid(toUid);
                topic.setIconHead(toUid);
                topic.setUnreadCount(0);
                topic.setLastReceiveTime(AppEnvVars.getCalibrationTime());

                baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
                if (baseTopic != null) {
                    topic.setType(baseTopic.getTopicType());
                }

                Topic.addOrUpdateTopic(topic);
            }
        }

        return sid;
    }

    /**
     * Maps any emitted server result to true, so the caller sees one Boolean per forwarded file.
     */
    private static Observable<Boolean> fwCloudDiskFile(Topic topic, Message msg) {
        return XiaopServiceWrapper.getDefault().fwdDiskFile(msg.getId(), topic.getSid())
                .compose(XiaopServiceWrapper.transform())
                .flatMap(s -> Observable.just(true));
    }

    /**
     * 检查将要转发的消息类型是否允许
     *
     * @param messages 将要转发的消息
     */
    public static final void checkFwdMessages(Context context, int fwdType,
                                              List<Message> messages,
                                              Runnable exitRun, Runnable enterRun) {
        // Only types 1 (one by one) and 2 (merged) are checked. Any other type, and a null or
        // empty list, returns without calling either callback.
        if (fwdType != 1 && fwdType != 2){
            return;
        }

        int size = messages == null ? 0 : messages.size();
        if (size == 0)
            return;

        // 不允许转发的消息对象
        BaseMessage baseMessage;
        List<Message> unfwdAbleMessages = new ArrayList<>();
        // A message counts as not forwardable when no type handler is found or its handler does
        // not allow the forward operation.
        for (Message dbMsg : messages) {
            baseMessage = MessageManager.getInstance().getMessageByTP(dbMsg);
            if (baseMessage != null && baseMessage.isOperateAble(MessageConstants.MSG_FUN_TYPE_FWD)) {
                continue;
            }
            unfwdAbleMessages.add(dbMsg);
        }

        // 提示用户，如果点击继续发送，过滤
        if (unfwdAbleMessages.size() > 0) {
            // The dialog cannot be dismissed by an outside touch, so the user must choose continue
            // or cancel.
            new MaterialDialog.Builder(context)
                    .content("你选择的消息中，语音、通话、红包、特殊消息不支持转发，是否继续？")
                    .positiveText("继续")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        // 需要转发的消息去除unfwdAbleMessages
                        if (fwdType == 1){
                            // Only one-by-one forwarding removes the blocked messages, and it
                            // removes them from the caller's list; for merged forwarding the list
                            // stays whole. If nothing is left, exitRun runs instead of enterRun.
                            messages.removeAll(unfwdAbleMessages);
                            if (messages.size() == 0){
                                // 退出
                                if (exitRun != null){
                                    exitRun.run();
                                }
                                return;
                            }
                        }

                        if (enterRun != null){
                            enterRun.run();
                        }
                    })
                    .onNegative((dialog, which) -> {
                        if (exitRun != null)
                            exitRun.run();
                    }).show();
        } else {
            // Nothing is blocked, so it proceeds at once without a dialog.
            if (enterRun != null){
                enterRun.run();
            }
        }

    }





}
