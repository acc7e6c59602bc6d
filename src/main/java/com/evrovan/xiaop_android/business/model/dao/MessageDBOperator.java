/*
 * Routes every message read, write and delete for the chat layer to one of two storage layouts,
 * picked by the static isNewDB flag. With the flag off, each call goes to the single Message
 * store. With it on, the sid's topic from TopicManager selects one of four per-kind stores:
 * MultiMessage for group topics, ServiceNoMessage for both service-number topic kinds,
 * ServiceNoAssistMessage for assistant topics, and SingleMessage for everything else. ChatMessage
 * results are turned back into Message through convertMessage or convertMessageList. Calls that
 * take no sid either query all four stores and merge the results, or take an integer kind code.
 * Writes copy the caller's Message into a store-specific entity and then copy the assigned id
 * back, so callers keep working with their own objects.
 */
package com.evrovan.xiaop_android.business.model.dao;

import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.MultiMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoAssistMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.SingleMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, and every routing method reads the shared isNewDB flag at call time. A
 * change to the flag therefore redirects all later calls at once, including calls for sids whose
 * earlier rows were written to the other layout.
 */
public final class MessageDBOperator {
    /**
     * True selects the four per-kind stores and false selects the single Message store. The field
     * is public and can be assigned directly; otherwise it changes only through resetDBLabel.
     */
    public static boolean isNewDB;

    static {
        // Runs once when the class is first loaded, so the flag is set before any routing method
        // below can read it.
        resetDBLabel();
    }

    public static void resetDBLabel() {
        // A stored "appDataVersion" of 1 or more turns on the per-kind stores, and a missing value
        // reads as 0, which keeps the old store. For example, a stored 2 gives true and a stored 0
        // gives false. Later changes to the preference are not seen until this method runs again.
        isNewDB = KeyValuePair.getPreferInt("appDataVersion", 0) >= 1;
    }

    /**
     * A null message returns false without touching either store.
     */
    public static boolean isMsgExist(Message message) {
        if (message == null) {
            return false;
        }

        boolean result;
        if (!isNewDB) {
            // The old store checks by local id alone; the sid is not passed to it.
            result = Message.isMessageExit(message.getId());
        } else {
            String sid = message.getSid();
            // The topic looked up for the sid picks the store. instanceof is false for null, so a
            // sid with no known topic falls through to SingleMessage, like any other unmatched
            // topic kind. Every sid-based dispatch below uses this same lookup and fallback.
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                result = MultiMessage.isMsgExistWithID(sid, message.getId());
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                result = ServiceNoMessage.isMsgExistWithID(sid, message.getId());
            } else if (topic instanceof ServiceNoAssistTopic) {
                result = ServiceNoAssistMessage.isMsgExistWithID(sid, message.getId());
            } else {
                result = SingleMessage.isMsgExistWithID(sid, message.getId());
            }
        }

        return result;
    }

    /**
     * Passes both service-id bounds unchanged, in min-then-max order, to the chosen store, and
     * returns that store's answer directly with no post-processing.
     */
    public static boolean hasMoreMessage(String sid, long minServiceId, long maxServiceId) {
        boolean result;
        if (!isNewDB) {
            result = Message.hasMoreMessage(sid, minServiceId, maxServiceId);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                result = MultiMessage.hasMoreMessage(sid, minServiceId, maxServiceId);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                result = ServiceNoMessage.hasMoreMessage(sid, minServiceId, maxServiceId);
            } else if (topic instanceof ServiceNoAssistTopic) {
                result = ServiceNoAssistMessage.hasMoreMessage(sid, minServiceId, maxServiceId);
            } else {
                result = SingleMessage.hasMoreMessage(sid, minServiceId, maxServiceId);
            }
        }

        return result;
    }

    /**
     * Returns the message count for one sid from whichever store holds that conversation. The old
     * store is asked through getMessageCount rather than a method named like the new stores'
     * methods.
     */
    public static int getMsgNum(String sid) {
        int num;
        if (!isNewDB) {
            num = Message.getMessageCount(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                num = MultiMessage.getMsgNum(sid);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                num = ServiceNoMessage.getMsgNum(sid);
            } else if (topic instanceof ServiceNoAssistTopic) {
                num = ServiceNoAssistMessage.getMsgNum(sid);
            } else {
                num = SingleMessage.getMsgNum(sid);
            }
        }

        return num;
    }

    /**
     * The ts bound is forwarded as given. Its unit and whether the comparison is inclusive are
     * decided by the store methods, not here.
     */
    public static int getMsgNumAfterTime(String sid, long ts) {
        int num;
        if (!isNewDB) {
            num = Message.getMsgNumAfterTime(sid, ts);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                num = MultiMessage.getMsgNumAfterTime(sid, ts);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                num = ServiceNoMessage.getMsgNumAfterTime(sid, ts);
            } else if (topic instanceof ServiceNoAssistTopic) {
                num = ServiceNoAssistMessage.getMsgNumAfterTime(sid, ts);
            } else {
                num = SingleMessage.getMsgNumAfterTime(sid, ts);
            }
        }

        return num;
    }

    /**
     * Counts unread messages for the sid only. Unread messages in other conversations, or in the
     * other layout, are not included.
     */
    public static int getUnreadMsgCount(String sid) {
        int count;
        if (!isNewDB) {
            count = Message.getUnreadCount(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                count = MultiMessage.getUnreadMsgCount(sid);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                count = ServiceNoMessage.getUnreadMsgCount(sid);
            } else if (topic instanceof ServiceNoAssistTopic) {
                count = ServiceNoAssistMessage.getUnreadMsgCount(sid);
            } else {
                count = SingleMessage.getUnreadMsgCount(sid);
            }
        }

        return count;
    }

    /**
     * Both server-id bounds go to the store in min-then-max order. Swapping them here would
     * silently change the range each store queries.
     */
    public static int getMsgNumBetween(String sid, long minServerId, long maxServerId) {
        int num;
        if (!isNewDB) {
            num = Message.getMessageNumBetween(sid, minServerId, maxServerId);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                num = MultiMessage.getMsgNumBetween(sid, minServerId, maxServerId);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                num = ServiceNoMessage.getMsgNumBetween(sid, minServerId, maxServerId);
            } else if (topic instanceof ServiceNoAssistTopic) {
                num = ServiceNoAssistMessage.getMsgNumBetween(sid, minServerId, maxServerId);
            } else {
                num = SingleMessage.getMsgNumBetween(sid, minServerId, maxServerId);
            }
        }

        return num;
    }

    /**
     * In the new layout, a store result of null passes through convertMessage and comes back as
     * null, so a conversation with no unread message yields null.
     */
    public static Message getFirstUnreadMsg(String sid) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstUnreadMessage(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstUnreadMsg(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstUnreadMsg(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstUnreadMsg(sid));
            } else {
                msg = convertMessage(SingleMessage.getFirstUnreadMsg(sid));
            }
        }

        return msg;
    }

    /**
     * Looks up by server id within one sid. Unlike the single-argument getMsgWithServiceID further
     * down, only the sid's own store is queried.
     */
    public static Message getFirstMsgByServerID(String sid, long serverId) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstMsgByServerID(sid, serverId);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstMsgByServerID(sid, serverId));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstMsgByServerID(sid, serverId));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstMsgByServerID(sid, serverId));
            } else {
                msg = convertMessage(SingleMessage.getFirstMsgByServerID(sid, serverId));
            }
        }

        return msg;
    }

    /**
     * Unwraps a per-kind store entity into the Message form callers use. A null input gives a null
     * output, which lets every lookup below pass a missing row straight through without its own
     * null check.
     */
    public static Message convertMessage(ChatMessage msg) {
        if (msg == null) {
            return null;
        }

        return msg.getMessage();
    }

    /**
     * Takes only the sid; the ordering that decides which message counts as first lies inside each
     * store method.
     */
    public static Message getFirstMsgByTs(String sid) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstMsgByTs(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstMsgByTs(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstMsgByTs(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstMsgByTs(sid));
            } else {
                msg = convertMessage(SingleMessage.getFirstMsgByTs(sid));
            }
        }

        return msg;
    }

    /**
     * Both timestamp bounds are forwarded in min-then-max order, and a null store result becomes a
     * null Message.
     */
    public static Message getFirstMsgBetweenWithTs(String sid, long minTs, long maxTs) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstMsgBetweenWithTs(sid, minTs, maxTs);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstMsgBetweenWithTs(sid, minTs, maxTs));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstMsgBetweenWithTs(sid, minTs, maxTs));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstMsgBetweenWithTs(sid, minTs, maxTs));
            } else {
                msg = convertMessage(SingleMessage.getFirstMsgBetweenWithTs(sid, minTs, maxTs));
            }
        }

        return msg;
    }

    /**
     * Same routing as the other single-message lookups. The filter that decides which message
     * qualifies is applied inside each store method.
     */
    public static Message getFirstReceiverMsg(String sid) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstReceiverMsg(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstReceiverMsg(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstReceiverMsg(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstReceiverMsg(sid));
            } else {
                msg = convertMessage(SingleMessage.getFirstReceiverMsg(sid));
            }
        }

        return msg;
    }

    /**
     * The count argument is handed to the store unchanged; this method does no range check on it,
     * so zero or negative values reach the store as they are.
     */
    public static Message getFirstMsgByCount(String sid, int count) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getFirstMsgByCount(sid, count);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getFirstMsgByCount(sid, count));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getFirstMsgByCount(sid, count));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getFirstMsgByCount(sid, count));
            } else {
                msg = convertMessage(SingleMessage.getFirstMsgByCount(sid, count));
            }
        }

        return msg;
    }

    /**
     * With no sid there is no topic to look up, so the new layout searches all four stores for the
     * server id.
     */
    public static Message getMsgWithServiceID(long serviceID) {
        Message msg = null;
        if (!isNewDB) {
            msg = Message.getSingleMessageByServerId(serviceID);
        } else {
            // The array initializer runs all four queries before the loop starts, so every store
            // is queried even when the first one already has a match. The loop then takes the
            // first non-null result in the order Multi, ServiceNo, ServiceNoAssist, Single. For
            // example, if both the ServiceNo and Single stores return a row, the ServiceNo one is
            // returned.
            for (ChatMessage chatMsg : new ChatMessage[]{
                    MultiMessage.getMsgWithServiceID(serviceID),
                    ServiceNoMessage.getMsgWithServiceID(serviceID),
                    ServiceNoAssistMessage.getMsgWithServiceID(serviceID),
                    SingleMessage.getMsgWithServiceID(serviceID)
            }) {
                if (chatMsg != null) {
                    msg = convertMessage(chatMsg);
                    // Stops at the first hit. If all four stores return null, msg keeps its
                    // initial null.
                    break;
                }
            }
        }

        return msg;
    }

    /**
     * Scoped to the sid's own store, so only one store query runs, unlike the overload above.
     */
    public static Message getMsgWithServiceID(String sid, long serviceID) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getSingleMessageByServerId(sid, serviceID);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getMsgWithServiceID(sid, serviceID));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getMsgWithServiceID(sid, serviceID));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getMsgWithServiceID(sid, serviceID));
            } else {
                msg = convertMessage(SingleMessage.getMsgWithServiceID(sid, serviceID));
            }
        }

        return msg;
    }

    /**
     * Looks up by local id within a sid. The new-layout local ids come from the per-kind store
     * that inserted the row, which is why the sid is needed to pick the store.
     */
    public static Message getMsgWithID(String sid, long id) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getSingleMessageById(sid, id);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getMsgWithID(sid, id));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getMsgWithID(sid, id));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getMsgWithID(sid, id));
            } else {
                msg = convertMessage(SingleMessage.getMsgWithID(sid, id));
            }
        }

        return msg;
    }

    /**
     * A null message returns null. Otherwise only its sid and id are used to re-read the stored
     * copy through the overload above.
     */
    public static Message getMsgWithID(Message message) {
        if (message == null) {
            return null;
        }

        return getMsgWithID(message.getSid(), message.getId());
    }

    /**
     * Finds the single latest message across all conversations. In the new layout this means
     * comparing the newest row from each of the four stores.
     */
    public static Message getLatestMessage() {
        Message msg;
        if (!isNewDB) {
            msg = Message.getLastMessage();
        } else {
            ChatMessage latestMsg = null;
            // All four stores are queried before any comparison, in the order Single, ServiceNo,
            // ServiceNoAssist, Multi. That order matters for ties.
            for (ChatMessage tmpMsg : new ChatMessage[]{
                    SingleMessage.getLatestMessage(),
                    ServiceNoMessage.getLatestMessage(),
                    ServiceNoAssistMessage.getLatestMessage(),
                    MultiMessage.getLatestMessage()
            }) {
                // The first entry seeds the candidate. A null candidate is replaced by the next
                // entry even if that entry is also null, so leading nulls are skipped.
                if (latestMsg == null) {
                    latestMsg = tmpMsg;
                } else {
                    if (tmpMsg != null) {
                        // The strict comparison keeps the earlier store's message when server ids
                        // are equal. For example, Single at 40 and Multi at 40 keep Single, while
                        // Multi at 41 would win.
                        if (tmpMsg.getServerId() > latestMsg.getServerId()) {
                            latestMsg = tmpMsg;
                        }
                    }
                }
            }

            // If all four stores return null, latestMsg stays null and convertMessage returns
            // null.
            msg = convertMessage(latestMsg);
        }

        return msg;
    }

    /**
     * Per-sid variant: only the sid's own store is asked, so no cross-store comparison by server
     * id is needed.
     */
    public static Message getLatestMessage(String sid) {
        Message msg;
        if (!isNewDB) {
            msg = Message.getLastMessage(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msg = convertMessage(MultiMessage.getLatestMessage(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msg = convertMessage(ServiceNoMessage.getLatestMessage(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msg = convertMessage(ServiceNoAssistMessage.getLatestMessage(sid));
            } else {
                msg = convertMessage(SingleMessage.getLatestMessage(sid));
            }
        }

        return msg;
    }

    /**
     * In the new layout the store's list is converted element by element. A null list from the
     * store stays null rather than becoming empty.
     */
    public static List<Message> getUnreadMsgList(String sid) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getUnreadMessageList(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getUnreadMsgList(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getUnreadMsgList(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getUnreadMsgList(sid));
            } else {
                msgList = convertMessageList(SingleMessage.getUnreadMsgList(sid));
            }
        }

        return msgList;
    }

    /**
     * Returns null for a null input, not an empty list, so list-returning routes can yield null.
     * The order is preserved, and any null element becomes a null entry in the new ArrayList. The
     * input list is only read, never modified.
     */
    public static List<Message> convertMessageList(List<? extends ChatMessage> chatMsgList) {
        if (chatMsgList == null) {
            return null;
        }

        List<Message> list = new ArrayList<>();
        for (ChatMessage msg : chatMsgList) {
            list.add(convertMessage(msg));
        }

        return list;
    }

    /**
     * Same as getUnreadMsgList except that voice messages are filtered out; the filtering happens
     * inside each store method.
     */
    public static List<Message> getUnreadMsgListExcludeVoice(String sid) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getUnreadMessageExceptVoiceList(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getUnreadMsgListExcludeVoice(sid));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getUnreadMsgListExcludeVoice(sid));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getUnreadMsgListExcludeVoice(sid));
            } else {
                msgList = convertMessageList(SingleMessage.getUnreadMsgListExcludeVoice(sid));
            }
        }

        return msgList;
    }

    /**
     * The minServiceId bound is forwarded as is. Selecting messages that carry an at-mention is
     * done by each store method.
     */
    public static List<Message> getUnreadMsgListWithAt(String sid, long minServiceId) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getUnreadWithAtMsgBySid(sid, minServiceId);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getUnreadMsgListWithAt(sid, minServiceId));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getUnreadMsgListWithAt(sid, minServiceId));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getUnreadMsgListWithAt(sid, minServiceId));
            } else {
                msgList = convertMessageList(SingleMessage.getUnreadMsgListWithAt(sid, minServiceId));
            }
        }

        return msgList;
    }

    /**
     * id, isDesc, isLess and limitCount are forwarded in the same order to every store. isLess
     * selects which side of id is read, isDesc sets the ordering, and limitCount caps the rows.
     */
    public static List<Message> getMsgListLessGreaterWithID(String sid, long id, boolean isDesc, boolean isLess, int limitCount) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMessageListThatIdLeOrGe(sid, id, isDesc, isLess, limitCount);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListLessGreaterWithID(sid, id, isDesc, isLess, limitCount));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListLessGreaterWithID(sid, id, isDesc, isLess, limitCount));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListLessGreaterWithID(sid, id, isDesc, isLess, limitCount));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListLessGreaterWithID(sid, id, isDesc, isLess, limitCount));
            }
        }

        return msgList;
    }

    /**
     * Same shape as the local-id version above, but the pivot is a server id. The old store has
     * its own method for this case.
     */
    public static List<Message> getMsgListLessGreaterWithServiceID(String sid, long serverId, boolean isDesc, boolean isLess, int limitCount) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMessageListThatIdLtOrGt(sid, serverId, isDesc, isLess, limitCount);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListLessGreaterWithServiceID(sid, serverId, isDesc, isLess, limitCount));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListLessGreaterWithServiceID(sid, serverId, isDesc, isLess, limitCount));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListLessGreaterWithServiceID(sid, serverId, isDesc, isLess, limitCount));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListLessGreaterWithServiceID(sid, serverId, isDesc, isLess, limitCount));
            }
        }

        return msgList;
    }

    /**
     * Wraps the single type in a one-element array, so both overloads share one code path and
     * store call.
     */
    public static List<Message> getMsgListWithType(String sid, int type, boolean isDesc) {
        return getMsgListWithType(sid, new int[]{type}, isDesc);
    }

    /**
     * The types array is forwarded without copying or validation; an empty or null array reaches
     * the store as given.
     */
    public static List<Message> getMsgListWithType(String sid, int[] types, boolean isDesc) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMessageListBySidAndType(sid, types, isDesc);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListWithType(sid, types, isDesc));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListWithType(sid, types, isDesc));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListWithType(sid, types, isDesc));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListWithType(sid, types, isDesc));
            }
        }

        return msgList;
    }

    /**
     * In the new layout this never returns null: it always builds a fresh list from all four
     * stores, appended in the order Multi, ServiceNo, ServiceNoAssist, Single.
     */
    public static List<Message> getMsgListWithCode(String androidCode) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMsgsByAndroidCode(androidCode);
        } else {
            msgList = new ArrayList<>();
            // 四个表都遍历一遍
            List<Message> tmpList = convertMessageList(MultiMessage.getMsgListWithCode(androidCode));
            // A null list from a store is skipped rather than added, so one store with no result
            // does not break the merge.
            if (tmpList != null) {
                msgList.addAll(tmpList);
            }

            tmpList = convertMessageList(ServiceNoMessage.getMsgListWithCode(androidCode));
            if (tmpList != null) {
                msgList.addAll(tmpList);
            }

            tmpList = convertMessageList(ServiceNoAssistMessage.getMsgListWithCode(androidCode));
            if (tmpList != null) {
                msgList.addAll(tmpList);
            }

            tmpList = convertMessageList(SingleMessage.getMsgListWithCode(androidCode));
            if (tmpList != null) {
                msgList.addAll(tmpList);
            }
        }

        return msgList;
    }

    /**
     * Per-sid variant: only the sid's store is searched, and its result, possibly null, is
     * converted and returned.
     */
    public static List<Message> getMsgListWithCode(String sid, String androidCode) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMsgsByAndroidCode(sid, androidCode);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListWithCode(sid, androidCode));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListWithCode(sid, androidCode));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListWithCode(sid, androidCode));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListWithCode(sid, androidCode));
            }
        }

        return msgList;
    }

    /**
     * The ids array goes to the store unchanged. The order of the returned messages is whatever
     * the store produces, not necessarily the order of ids.
     */
    public static List<Message> getMsgListWithIDs(String sid, long[] ids) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMessagesByIds(sid, ids);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListWithIDs(sid, ids));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListWithIDs(sid, ids));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListWithIDs(sid, ids));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListWithIDs(sid, ids));
            }
        }

        return msgList;
    }

    /**
     * fid, excludeType, orderTime and limitCount are all forwarded unchanged. Filtering by sender
     * and type, the time cutoff and the row cap are all done in the store.
     */
    public static List<Message> getMsgListWithFr(String sid, String fid, int[] excludeType, long orderTime, int limitCount) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMsgListWithFr(sid, fid, excludeType, orderTime, limitCount);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListWithFr(sid, fid, excludeType, orderTime, limitCount));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListWithFr(sid, fid, excludeType, orderTime, limitCount));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListWithFr(sid, fid, excludeType, orderTime, limitCount));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListWithFr(sid, fid, excludeType, orderTime, limitCount));
            }
        }

        return msgList;
    }

    /**
     * Returns the sid's messages within the timestamp range; both bounds are forwarded in
     * min-then-max order.
     */
    public static List<Message> getMsgListBetweenWithTs(String sid, long minTs, long maxTs) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.getMsgListBetweenWithTs(sid, minTs, maxTs);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.getMsgListBetweenWithTs(sid, minTs, maxTs));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.getMsgListBetweenWithTs(sid, minTs, maxTs));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.getMsgListBetweenWithTs(sid, minTs, maxTs));
            } else {
                msgList = convertMessageList(SingleMessage.getMsgListBetweenWithTs(sid, minTs, maxTs));
            }
        }

        return msgList;
    }

    // type: 0 group, 1 service account, 2 service account assistant, 3 single chat
    public static List<Message> getMsgListBetweenWithID(int type, long minId, long maxId, long limitCount) {
        // Ignores isNewDB and always reads a per-kind store, chosen by the integer code rather
        // than by topic. For example, type 3 reads SingleMessage and type 1 reads
        // ServiceNoMessage.
        List<Message> msgList;
        if (type == 1) {
            msgList = convertMessageList(ServiceNoMessage.getMsgListBetweenWithID(minId, maxId, limitCount));
        } else if (type == 2) {
            msgList = convertMessageList(ServiceNoAssistMessage.getMsgListBetweenWithID(minId, maxId, limitCount));
        } else if (type == 0) {
            msgList = convertMessageList(MultiMessage.getMsgListBetweenWithID(minId, maxId, limitCount));
        } else if (type == 3) {
            msgList = convertMessageList(SingleMessage.getMsgListBetweenWithID(minId, maxId, limitCount));
        } else {
            // Any code outside 0 to 3, such as 4 or -1, yields an empty mutable list rather than
            // null.
            msgList = new LinkedList<>();
        }

        return msgList;
    }

    /**
     * Like getMsgListBetweenWithID, this selects the store by integer code, bypasses isNewDB and
     * takes no sid. The ids are matched within the one chosen store only.
     */
    public static List<Message> getMsgListWithIDs(int type, long[] ids, boolean isDesc) {
        List<Message> msgList;
        if (type == 1) {
            msgList = convertMessageList(ServiceNoMessage.getMsgListWithIDs(ids, isDesc));
        } else if (type == 2) {
            msgList = convertMessageList(ServiceNoAssistMessage.getMsgListWithIDs(ids, isDesc));
        } else if (type == 0) {
            msgList = convertMessageList(MultiMessage.getMsgListWithIDs(ids, isDesc));
        } else if (type == 3) {
            msgList = convertMessageList(SingleMessage.getMsgListWithIDs(ids, isDesc));
        } else {
            // An unknown code returns an empty list without querying any store.
            msgList = new LinkedList<>();
        }

        return msgList;
    }

    /**
     * The old store's search method takes the keyword first, so the arguments are passed in the
     * reverse order from this method's parameters.
     */
    public static List<Message> searchMsgList(String sid, String keyword) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.searchMessageBySid(keyword, sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.searchMsgList(sid, keyword));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.searchMsgList(sid, keyword));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.searchMsgList(sid, keyword));
            } else {
                msgList = convertMessageList(SingleMessage.searchMsgList(sid, keyword));
            }
        }

        return msgList;
    }

    /**
     * Does not check isNewDB and does not convert results. It always returns the per-kind store's
     * own ChatMessage subtype, and callers needing Message must apply convertMessage to each entry
     * themselves.
     */
    public static List<? extends ChatMessage> searchMsgListLazy(String sid, String keyword) {
        List<? extends ChatMessage> msgList;
        BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
        if (topic instanceof GroupTopic) {
            msgList = MultiMessage.searchMsgListLazy(sid, keyword);
        } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
            msgList = ServiceNoMessage.searchMsgListLazy(sid, keyword);
        } else if (topic instanceof ServiceNoAssistTopic) {
            msgList = ServiceNoAssistMessage.searchMsgListLazy(sid, keyword);
        } else {
            msgList = SingleMessage.searchMsgListLazy(sid, keyword);
        }

        return msgList;
    }

    /**
     * The argument order is swapped for the old store here as well: keyword, then sid, then types
     * and isDesc.
     */
    public static List<Message> searchMsgListWithTypes(String sid, String keyword, int[] types, boolean isDesc) {
        List<Message> msgList;
        if (!isNewDB) {
            msgList = Message.searchFileMessageBySidTypes(keyword, sid, types, isDesc);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                msgList = convertMessageList(MultiMessage.searchMsgListWithTypes(sid, keyword, types, isDesc));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                msgList = convertMessageList(ServiceNoMessage.searchMsgListWithTypes(sid, keyword, types, isDesc));
            } else if (topic instanceof ServiceNoAssistTopic) {
                msgList = convertMessageList(ServiceNoAssistMessage.searchMsgListWithTypes(sid, keyword, types, isDesc));
            } else {
                msgList = convertMessageList(SingleMessage.searchMsgListWithTypes(sid, keyword, types, isDesc));
            }
        }

        return msgList;
    }

    /**
     * A null message returns -1 without touching storage, matching the failure value the stores
     * return.
     */
    public static long addOrUpdateMsg(Message msg) {
        long insertId;
        if (msg == null) {
            insertId = -1;
        } else if (!isNewDB) {
            insertId = Message.addOrUpdateMessage(msg);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(msg.getSid());
            if (topic instanceof GroupTopic) {
                // A fresh store entity is filled from msg and handed to the store. The caller's
                // object is not stored directly, so only the id is reflected back below.
                insertId = MultiMessage.addOrUpdateMsg(new MultiMessage().copy(msg));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                insertId = ServiceNoMessage.addOrUpdateMsg(new ServiceNoMessage().copy(msg));
            } else if (topic instanceof ServiceNoAssistTopic) {
                insertId = ServiceNoAssistMessage.addOrUpdateMsg(new ServiceNoAssistMessage().copy(msg));
            } else {
                insertId = SingleMessage.addOrUpdateMsg(new SingleMessage().copy(msg));
            }

            // -1 marks failure, and only a real id is written back, so msg keeps its previous id
            // if the write fails. For example, if the store returns 57, msg.getId() becomes 57.
            // The old-store branch does not go through this write-back.
            if (insertId != -1) {
                msg.setId(insertId);
            }
        }

        return insertId;
    }

    /**
     * A synchronized static method locks MessageDBOperator.class. It serializes only against the
     * other synchronized methods here, addOrUpdateMsgWithCheckAck and addOrUpdateMsgListSync;
     * plain calls to addOrUpdateMsg do not take the lock.
     */
    public static synchronized long addOrUpdateMsgSync(Message msg) {
        return addOrUpdateMsg(msg);
    }

    /**
     * Holds the same class lock as the other Sync writers, so an ack-checked write cannot
     * interleave with them. It returns -1 for a null message or a failed write.
     */
    public static synchronized long addOrUpdateMsgWithCheckAck(Message msg) {
        long insertId;
        if (msg == null) {
            insertId = -1;
        } else if (!isNewDB) {
            insertId = Message.addOrUpdateMessageByCheckAckState(msg);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(msg.getSid());
            // Keeps a reference to the entity handed to the store so that its state can be read
            // back after the call. Every branch assigns it, so it is always set before the
            // write-back below.
            ChatMessage stored;
            if (topic instanceof GroupTopic) {
                insertId = MultiMessage.addOrUpdateMsgWithCheckAck((MultiMessage) (stored = new MultiMessage().copy(msg)));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                insertId = ServiceNoMessage.addOrUpdateMsgWithCheckAck((ServiceNoMessage) (stored = new ServiceNoMessage().copy(msg)));
            } else if (topic instanceof ServiceNoAssistTopic) {
                insertId = ServiceNoAssistMessage.addOrUpdateMsgWithCheckAck((ServiceNoAssistMessage) (stored = new ServiceNoAssistMessage().copy(msg)));
            } else {
                insertId = SingleMessage.addOrUpdateMsgWithCheckAck((SingleMessage) (stored = new SingleMessage().copy(msg)));
            }

            if (insertId != -1) {
                msg.setId(insertId);
                // as the old store's path does, the caller's copy takes the acked state it kept
                msg.setAcked(stored.isSendSuccess());
                // The send-failed flag and the server id follow the same rule as the acked state:
                // after the call, the caller's Message carries whatever the store left in the
                // copy. None of these four fields is touched when the result is -1.
                msg.setSendFailed(stored.isSendFailed());
                msg.setServerId(stored.getServerId());
            }
        }

        return insertId;
    }

    /**
     * A null or empty list returns false with no store call.
     */
    public static boolean addOrUpdateMsgList(List<Message> msgList) {
        if (msgList == null || msgList.size() == 0) {
            return false;
        }

        boolean isSuccess = false;
        if (!isNewDB) {
            isSuccess = Message.addOrUpdateMessage(msgList);
        } else {
            // The new layout goes through addOrUpdateMsgListDirect, which does the per-store split
            // and id write-back.
            isSuccess = addOrUpdateMsgListDirect(msgList);
        }

        return isSuccess;
    }

    /**
     * Writes straight to the per-kind stores without checking isNewDB. The batch is split by topic
     * into four lists, written once per store, and the new ids are mapped back to the caller's
     * messages.
     */
    public static boolean addOrUpdateMsgListDirect(List<Message> msgList) {
        int count = msgList == null ? 0 : msgList.size();
        if (count == 0) {
            return false;
        }

        boolean result = true;
        List<SingleMessage> singleMsgList = new LinkedList<>();
        List<ServiceNoMessage> serviceMsgList = new LinkedList<>();
        List<ServiceNoAssistMessage> assistMsgList = new LinkedList<>();
        List<MultiMessage> multiMsgList = new LinkedList<>();

        MultiMessage multiMsg;
        for (int i = 0; i < count; i++) {
            Message msg = msgList.get(i);
            // Each message's own sid picks its bucket, so one input list may contain several
            // conversations of different kinds.
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(msg.getSid());
            if (topic instanceof GroupTopic) {
                multiMsg = new MultiMessage().copy(msg);
                // tmpIndex records the message's position in msgList so each copy can find its
                // source after the batch write. For example, with input [group A, single B, group
                // C], A gets 0 and C gets 2 in the Multi list, and B gets 1 in the Single list.
                multiMsg.setTmpIndex(i);
                multiMsgList.add(multiMsg);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                ServiceNoMessage serviceNoMessage = new ServiceNoMessage().copy(msg);
                serviceNoMessage.setTmpIndex(i);
                serviceMsgList.add(serviceNoMessage);
            } else if (topic instanceof ServiceNoAssistTopic) {
                ServiceNoAssistMessage serviceNoAssistMessage = new ServiceNoAssistMessage().copy(msg);
                serviceNoAssistMessage.setTmpIndex(i);
                assistMsgList.add(serviceNoAssistMessage);
            } else {
                SingleMessage singleMsg = new SingleMessage().copy(msg);
                singleMsg.setTmpIndex(i);
                singleMsgList.add(singleMsg);
            }
        }

        // The non-short-circuit & writes all four batches even when an earlier one returns false.
        // An empty bucket skips its store call through the size test and counts as success. For
        // example, if the Single write fails and the Multi write succeeds, result is false but the
        // Multi rows are still stored.
        result = (singleMsgList.size() == 0 || SingleMessage.addOrUpdateMsgList(singleMsgList))
                & (serviceMsgList.size() == 0 || ServiceNoMessage.addOrUpdateMsgList(serviceMsgList))
                & (assistMsgList.size() == 0 || ServiceNoAssistMessage.addOrUpdateMsgList(assistMsgList))
                & (multiMsgList.size() == 0 || MultiMessage.addOrUpdateMsgList(multiMsgList));

        // Ids are copied back for every copy whatever the result, so after a partial failure the
        // messages from the failed batch get whatever id their copy holds.
        for (SingleMessage sMsg : singleMsgList) {
            msgList.get(sMsg.getTmpIndex()).setId(sMsg.getId());
        }

        for (ServiceNoMessage sMsg : serviceMsgList) {
            msgList.get(sMsg.getTmpIndex()).setId(sMsg.getId());
        }

        for (ServiceNoAssistMessage sMsg : assistMsgList) {
            msgList.get(sMsg.getTmpIndex()).setId(sMsg.getId());
        }

        for (MultiMessage sMsg : multiMsgList) {
            msgList.get(sMsg.getTmpIndex()).setId(sMsg.getId());
        }

        return result;
    }

    /**
     * Takes the class lock around the full list write, including the null and empty check and the
     * layout choice.
     */
    public static synchronized boolean addOrUpdateMsgListSync(List<Message> msgList) {
        return addOrUpdateMsgList(msgList);
    }

    /**
     * The nameMap is passed to the store unchanged; this method does not filter or inspect it.
     */
    public static boolean updateMsgNickName(String sid, Map<String, String> nameMap) {
        boolean result;
        if (!isNewDB) {
            result = Message.updateMessageNickName(sid, nameMap);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                result = MultiMessage.updateMsgNickName(sid, nameMap);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                result = ServiceNoMessage.updateMsgNickName(sid, nameMap);
            } else if (topic instanceof ServiceNoAssistTopic) {
                result = ServiceNoAssistMessage.updateMsgNickName(sid, nameMap);
            } else {
                result = SingleMessage.updateMsgNickName(sid, nameMap);
            }
        }

        return result;
    }

    /**
     * Clears every conversation. In the new layout this means emptying all four stores through
     * delMsgDirect.
     */
    public static long delMsg() {
        long num;
        if (!isNewDB) {
            num = Message.clearMessages();
        } else {
            num = delMsgDirect();
        }

        return num;
    }

    /**
     * Ignores isNewDB and clears all four per-kind stores.
     */
    public static long delMsgDirect() {
        long totalNum = 0;
        for (long num : new long[]{
                SingleMessage.delMsg(),
                ServiceNoMessage.delMsg(),
                ServiceNoAssistMessage.delMsg(),
                MultiMessage.delMsg()
        }) {
            // Only positive counts are added, so a negative store result does not lower the total.
            // For example, results 3, -1, 0 and 5 give 8.
            if (num > 0) {
                totalNum += num;
            }
        }

        return totalNum;
    }

    /**
     * Deletes every message of one sid. The count returned is whatever the chosen store reports.
     */
    public static long delMsg(String sid) {
        long num;
        if (!isNewDB) {
            num = Message.removeMessagesBySid(sid);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                num = MultiMessage.delMsg(sid);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                num = ServiceNoMessage.delMsg(sid);
            } else if (topic instanceof ServiceNoAssistTopic) {
                num = ServiceNoAssistMessage.delMsg(sid);
            } else {
                num = SingleMessage.delMsg(sid);
            }
        }

        return num;
    }

    /**
     * limitServerID is forwarded to the store unchanged; which side of it is deleted, and whether
     * the bound is inclusive, is decided there.
     */
    public static long delMsg(String sid, long limitServerID) {
        long num;
        if (!isNewDB) {
            num = Message.removeMessagesBySid(sid, limitServerID);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);
            if (topic instanceof GroupTopic) {
                num = MultiMessage.delMsg(sid, limitServerID);
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                num = ServiceNoMessage.delMsg(sid, limitServerID);
            } else if (topic instanceof ServiceNoAssistTopic) {
                num = ServiceNoAssistMessage.delMsg(sid, limitServerID);
            } else {
                num = SingleMessage.delMsg(sid, limitServerID);
            }
        }

        return num;
    }

    /**
     * A null message returns false. Otherwise a store-specific copy is built, as for writes, and
     * passed to that store's delete.
     */
    public static boolean delMsg(Message message) {
        boolean result;
        if (message == null) {
            result = false;
        } else if (!isNewDB) {
            result = Message.removeMessage(message);
        } else {
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(message.getSid());
            if (topic instanceof GroupTopic) {
                result = MultiMessage.delMsg(new MultiMessage().copy(message));
            } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                result = ServiceNoMessage.delMsg(new ServiceNoMessage().copy(message));
            } else if (topic instanceof ServiceNoAssistTopic) {
                result = ServiceNoAssistMessage.delMsg(new ServiceNoAssistMessage().copy(message));
            } else {
                result = SingleMessage.delMsg(new SingleMessage().copy(message));
            }
        }

        return result;
    }

    public static long delMsg(List<Message> msgList) {
        long num;
        if (msgList == null || msgList.size() == 0) {
            // A null or empty list returns -1, which is distinct from 0, the count when nothing
            // matched.
            num = -1;
        } else  {
            if (!isNewDB) {
                num = Message.removeMessages(msgList);
            } else {
                List<SingleMessage> singleMsgList = new LinkedList<>();
                List<ServiceNoMessage> serviceMsgList = new LinkedList<>();
                List<ServiceNoAssistMessage> assistMsgList = new LinkedList<>();
                List<MultiMessage> multiMsgList = new LinkedList<>();

                // Each message is bucketed by its own sid's topic. No position is recorded,
                // because nothing is written back to the caller's messages after a delete.
                for (Message msg : msgList) {
                    BaseTopic topic = TopicManager.getInstance().getTopicBySidType(msg.getSid());
                    if (topic instanceof GroupTopic) {
                        multiMsgList.add(new MultiMessage().copy(msg));
                    } else if (topic instanceof ServiceNoTopic || topic instanceof NewServiceNoTopic) {
                        serviceMsgList.add(new ServiceNoMessage().copy(msg));
                    } else if (topic instanceof ServiceNoAssistTopic) {
                        assistMsgList.add(new ServiceNoAssistMessage().copy(msg));
                    } else {
                        singleMsgList.add(new SingleMessage().copy(msg));
                    }
                }

                num = 0;
                // All four stores' delete methods are called, even for buckets that stayed empty.
                // Only positive counts are summed, so a store returning a negative value adds
                // nothing.
                for (long tmpNum : new long[]{
                        SingleMessage.delMsg(singleMsgList),
                        ServiceNoMessage.delMsg(serviceMsgList),
                        ServiceNoAssistMessage.delMsg(assistMsgList),
                        MultiMessage.delMsg(multiMsgList)
                }) {
                    if (tmpNum > 0) {
                        num += tmpNum;
                    }
                }
            }
        }

        return num;
    }
}
