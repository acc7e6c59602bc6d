/*
 * Tracks offline-message fetching per topic. Callers first reset state with
 * initOfflineMessageState, then queue topics whose unread or unreceived count is positive, then
 * call startReqOfflineMessage, which sends the first batch for each queued topic and starts the
 * offline subscription. Each finished response comes back through onOffLineReqEnd, which sends the
 * next batch of at most 20000 for that topic or drops the entry once its count is covered. When
 * the queue empties, the static fetching flag is cleared and every registered listener is told.
 * isMessageOffline checks a message's server id against the queued entry for its topic.
 */
package com.evrovan.xiaop_android.business.message;

import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_OFFLINE_TOPIC;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

import java.util.ArrayList;
import java.util.List;

public class OfflineMessageUtils {
    /**
     * Written only through setOfflineMsgGetSign; volatile so that threads reading it without a
     * lock see the latest value.
     */
    public static volatile boolean isGettingOfflineMsg = false;
    /**
     * Queued requests, guarded by synchronizing on the list itself; an entry stays until it has
     * nothing left to request.
     */
    private static final List<OfflineReqModel> reqModels = new ArrayList<>();
    /**
     * Guarded by its own monitor; setOfflineMsgGetSign copies it before notifying.
     */
    private static final List<OfflineStatusListener> listeners = new ArrayList<>();

    public static void initOfflineMessageState() {
        // The flag is raised before the queue is cleared, so listeners hear that fetching has
        // begun even if nothing gets queued; startReqOfflineMessage lowers it again when the queue
        // turns out empty.
        setOfflineMsgGetSign(true);
        synchronized (reqModels) {
            reqModels.clear();
        }
    }

    public static void addOfflineReqTask(XMT_SYS_GET_OFFLINE_TOPIC.UnreadTopicItem item, boolean isUnRead) {
        // Topics whose chosen count is zero or negative are never queued, so isMessageOffline
        // returns false for their messages.
        int num = isUnRead ? item.unread : item.unrecv;
        if (num > 0) {
            synchronized (reqModels) {
                reqModels.add(new OfflineReqModel(item, isUnRead));
            }
        }
    }

    public static void startReqOfflineMessage() {
        synchronized (reqModels) {
            int size = reqModels.size();
            // A failed entry is removed and both i and size step back, so the element that shifted
            // into the freed slot is still checked; e.g. with size 3 and entry 0 failing, i goes
            // to -1 then 0, size to 2, and the former entry 1 is visited next.
            for (int i = 0; i < size; i++) {
                if (!dealOfflineReqMode(reqModels.get(i))) {
                    reqModels.remove(i);
                    i--;
                    size--;
                }
            }
            if (size == 0) {
                setOfflineMsgGetSign(false);
            } else {
                MQTTHelperV2.getInstance().startOfflineSubscription();
            }
        }
    }

    /**
     * Remaining is the chosen count minus reqNum; at most 20000 is requested per call and reqNum
     * grows by that amount. For unread 45000 the calls request 20000, 20000 and 5000, and the
     * fourth finds 0 remaining and returns false so the caller removes the entry. A null model
     * also returns false.
     */
    private static boolean dealOfflineReqMode(OfflineReqModel reqModel) {
        if (reqModel != null) {
            int remain = reqModel.getRemainNum();
            if (remain > 0) {
                int req = remain;
                if (remain > 20000) {
                    req = 20000;
                    // reqNum is raised before sending so the next call for this entry asks for the
                    // following batch.
                    reqModel.reqNum += 20000;
                } else {
                    reqModel.reqNum += remain;
                }
                if (reqModel.isUnRead) {
                    XMT_SYS_GET_SINGLE_TOPIC_UNREAD_OFFLINE.sendMessage(reqModel.topicItem.sid, GlobalVars.uid(), req);
                } else {
                    XMT_SYS_GET_SINGLE_TOPIC_UNRECEIVE_OFFLINE.sendMessage(reqModel.topicItem.sid, GlobalVars.uid(), req);
                }
                return true;
            }
        }
        return false;
    }

    public static void onOffLineReqEnd(String sid, boolean isUnRead) {
        // Probe carrying only the sid; equals compares topic items only, so the lookup depends on
        // how UnreadTopicItem equality treats this sid-only item.
        OfflineReqModel reqModel = new OfflineReqModel(sid, isUnRead);
        synchronized (reqModels) {
            int index = reqModels.indexOf(reqModel);
            if (index != -1) {
                if (!dealOfflineReqMode(reqModels.get(index))) {
                    reqModels.remove(index);
                    // The flag is lowered only when this call drops the last entry.
                    if (reqModels.size() == 0) {
                        setOfflineMsgGetSign(false);
                    }
                }
            }
        }
    }

    public static boolean isMessageOffline(Message message) {
        if (message == null) {
            return false;
        }
        // The kind passed here has no effect on the match, because equals ignores isUnRead;
        // indexOf returns the first entry for the topic, whichever kind it is.
        OfflineReqModel reqModel = new OfflineReqModel(message.getSid(), false);
        synchronized (reqModels) {
            int index = reqModels.indexOf(reqModel);
            if (index == -1) {
                return false;
            } else {
                OfflineReqModel target = reqModels.get(index);
                // True when the message comes before the entry's first unread point, i.e. it
                // belongs to the range still being fetched.
                return message.getServerId() < target.getFirstUnRead();
            }
        }
    }

    public static void addOffLineListener(OfflineStatusListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public static void removeOfflineListener(OfflineStatusListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners are notified from a snapshot taken under the lock, so a callback can add or remove
     * listeners without disturbing the loop, and callbacks run on the caller's thread outside the
     * lock.
     */
    public static void setOfflineMsgGetSign(boolean value) {
        isGettingOfflineMsg = value;
        List<OfflineStatusListener> sendListeners;
        synchronized (listeners) {
            sendListeners = new ArrayList<>(listeners);
        }
        for (OfflineStatusListener listener : sendListeners) {
            listener.onOfflineStatusChange(value);
        }
    }

    public static class OfflineReqModel {
        public final boolean isUnRead;
        public final XMT_SYS_GET_OFFLINE_TOPIC.UnreadTopicItem topicItem;
        /**
         * Number of messages already requested for this entry; getRemainNum subtracts it from the
         * chosen count.
         */
        public int reqNum;

        public OfflineReqModel(XMT_SYS_GET_OFFLINE_TOPIC.UnreadTopicItem item, boolean isUnRead) {
            this.topicItem = item;
            this.isUnRead = isUnRead;
        }

        /**
         * Builds a lookup probe with only the sid set, used by onOffLineReqEnd and
         * isMessageOffline.
         */
        public OfflineReqModel(String sid, boolean isUnRead) {
            this.isUnRead = isUnRead;
            topicItem = new XMT_SYS_GET_OFFLINE_TOPIC.UnreadTopicItem();
            topicItem.sid = sid;
        }

        public int getRemainNum() {
            // Returns -1 when there is no topic item; otherwise the unread or unrecv count minus
            // what was already requested.
            return topicItem == null ? -1 : (isUnRead ? topicItem.unread : topicItem.unrecv) - reqNum;
        }

        public long getFirstUnRead() {
            // Unread entries, or entries with no unreceived messages, use firstUnread; otherwise
            // the point is just after lastUnrecv, e.g. lastUnrecv 100 gives 101, so server ids up
            // to 100 count as offline.
            return topicItem == null ? -1 : (isUnRead || topicItem.unrecv == 0 ? topicItem.firstUnread : topicItem.lastUnrecv + 1);
        }

        @Override
        public int hashCode() {
            // Hash and equality depend only on topicItem and ignore isUnRead and reqNum, so unread
            // and unreceived entries built on equal items compare equal.
            return (topicItem == null) ? 1 : 31 + topicItem.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof OfflineReqModel) {
                OfflineReqModel model = (OfflineReqModel) o;
                if (this.topicItem == model.topicItem || (this.topicItem != null && this.topicItem.equals(model.topicItem))) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Receives the new value of isGettingOfflineMsg each time it is set.
     */
    public interface OfflineStatusListener {
        void onOfflineStatusChange(boolean isGetting);
    }
}
