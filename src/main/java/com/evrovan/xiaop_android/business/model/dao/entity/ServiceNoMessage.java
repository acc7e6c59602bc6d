/*
 * Static helpers read, count, write and delete rows of this entity in the ObjectBox box that
 * StoreManager's shared BoxStore provides. Most queries are scoped to one conversation by the sid
 * property. Every static method builds a fresh query inside a try block, reports any Exception
 * through SogouPlus.onException, and then returns its starting value: false, 0, -1, null or an
 * empty LinkedList. Counts use findLazy().size(), single-row lookups order first and then call
 * find(0, 1), and list methods use find() or an optional limit. The instance members only forward
 * construction and copying to ChatMessage.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;
import com.evrovan.xiaop_android.global.GlobalVars;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Being an ObjectBox entity lets ServiceNoMessage_ supply the sid, id, serverId, ts, tp, fr and
 * other property handles that every query below filters and orders on.
 */
@Entity
public class ServiceNoMessage extends ChatMessage {

    /**
     * Returns true only when some stored row matches both the sid and the local id.
     */
    public static boolean isMsgExistWithID(String sid, long id) {
        boolean isExist = false;
        try {
            // findLazy().size() reads the match count without loading each entity, which is all a
            // yes/no check needs.
            int size = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.id, id).build().findLazy().size();
            if (size > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return isExist;
    }

    //查询之外是否还有消息
    public static boolean hasMoreMessage(String sid, long minSid, long maxSid) {
        boolean hasMore = false;
        try {
            // Counts rows of this sid whose serverId falls outside the window, with the two bounds
            // joined by or(). For a loaded window with minSid 100 and maxSid 150, a stored row
            // with serverId 99 or 151 makes the result true, while rows 100 through 150 alone give
            // false.
            int size = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .less(ServiceNoMessage_.serverId, minSid).or()
                .greater(ServiceNoMessage_.serverId, maxSid).build().findLazy().size();
            if (size > 0) {
                hasMore = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return hasMore;
    }

    /**
     * Counts every stored message of the sid. The result is 0 both for an unknown sid and after a
     * caught failure.
     */
    public static int getMsgNum(String sid) {
        int num = 0;
        try {
            num = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    /**
     * The ts comparison is strict, so a row whose ts equals time is not counted.
     */
    public static int getMsgNumAfterTime(String sid, long time) {
        int num = 0;
        try {
            num = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .greater(ServiceNoMessage_.ts, time).build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    /**
     * Counts rows of the sid whose isNotRead flag is true.
     */
    public static int getUnreadMsgCount(String sid) {
        int num = 0;
        try {
            num = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.isNotRead, true).build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    public static int getMsgNumBetween(String sid, long minSid, long maxSid) {
        int num = 0;
        try {
            // Both serverId bounds are exclusive. With minSid 10 and maxSid 14 only serverIds 11,
            // 12 and 13 count, giving 3. Adjacent bounds such as 10 and 11 always give 0.
            num = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .greater(ServiceNoMessage_.serverId, minSid).and()
                .less(ServiceNoMessage_.serverId, maxSid).build().findLazy().size();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return num;
    }

    public static ServiceNoMessage getFirstUnreadMsg(String sid) {
        ServiceNoMessage notRead = null;
        try {
            // Ascending serverId order plus find(0, 1) yields the unread row with the lowest
            // serverId. The method returns null when nothing of the sid is unread.
            List<ServiceNoMessage> uLList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.isNotRead, true)
                .order(ServiceNoMessage_.serverId).build().find(0, 1);
            if (uLList.size() != 0) {
                notRead = uLList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return notRead;
    }

    public static ServiceNoMessage getFirstMsgByServerID(String sid, long serverID) {
        ServiceNoMessage serverMsg = null;
        try {
            // equal(...).or().greater(...) makes the match serverId at or above serverID, and
            // ascending order picks the nearest. With stored serverIds 48, 52 and 60 and serverID
            // 50, it returns 52. With serverID 52 it returns 52 itself.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.serverId, serverID).or()
                .greater(ServiceNoMessage_.serverId, serverID)
                .order(ServiceNoMessage_.serverId).build().find(0, 1);
            if (msgList.size() != 0) {
                serverMsg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return serverMsg;
    }

    public static ServiceNoMessage getFirstMsgByTs(String sid) {
        ServiceNoMessage msg = null;
        try {
            // Returns the row of the sid with the smallest ts, or null when the sid has no rows.
            List<ServiceNoMessage> uLList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .order(ServiceNoMessage_.ts).build().find(0, 1);
            if (uLList.size() != 0) {
                msg = uLList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getFirstMsgByID() {
        ServiceNoMessage msg = null;
        try {
            // No sid filter is applied and the order is descending by local id, so this returns
            // the row with the highest id across all conversations.
            List<ServiceNoMessage> uLList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .orderDesc(ServiceNoMessage_.id).build().find(0, 1);
            if (uLList.size() != 0) {
                msg = uLList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getFirstMsgBetweenWithTs(String sid, long minTs, long maxTs) {
        ServiceNoMessage msg = null;
        try {
            // Filters the sid to ts values from minTs to maxTs via between, then orders ascending
            // by ts. The first row returned is the earliest one in that range.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).between(ServiceNoMessage_.ts, minTs, maxTs)
                .order(ServiceNoMessage_.ts).build().find(0, 1);
            if (msgList.size() != 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getFirstReceiverMsg(String sid) {
        ServiceNoMessage receiverMsg = null;
        try {
            // Rows whose fr equals the current user's uid from GlobalVars are excluded. Descending
            // serverId then gives the highest-serverId row from any other sender.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .notEqual(ServiceNoMessage_.fr, GlobalVars.uid())
                .orderDesc(ServiceNoMessage_.serverId).build().find(0, 1);
            if (msgList.size() != 0) {
                receiverMsg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return receiverMsg;
    }

    public static ServiceNoMessage getFirstMsgByCount(String sid, int count) {
        // Turns a one-based position into a zero-based offset. A count of 5 gives offset 4, the
        // fifth row in ascending serverId. A count of 0 or below falls back to offset 0, the first
        // row.
        int offset = 0;
        if (count > 0) {
            offset = count - 1;
        }
        ServiceNoMessage msg = null;
        try {
            // A null result means the sid has fewer rows than the requested position.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).order(ServiceNoMessage_.serverId).build()
                .find(offset, 1);
            if (msgList.size() != 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getMsgWithServiceID(long serviceMsgId) {
        ServiceNoMessage msg = null;
        try {
            // Matches serverId across all sids and loads every match with find(). With no order
            // set, the returned row is simply the first one in the result list.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.serverId, serviceMsgId).build().find();
            if (msgList.size() > 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getMsgWithServiceID(String sid, long serviceMsgId) {
        ServiceNoMessage msg = null;
        try {
            // Same lookup as the overload above, but limited to one sid and to a single fetched
            // row.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.serverId, serviceMsgId).build().find(0, 1);
            if (msgList.size() > 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getMsgWithID(String sid, long id) {
        ServiceNoMessage msg = null;
        try {
            // Matches on the local id within the sid. addOrUpdateMsgWithCheckAck uses this to read
            // the stored copy before overwriting it.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).equal(ServiceNoMessage_.id, id).build()
                .find(0, 1);
            if (msgList.size() > 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getLatestMessage() {
        ServiceNoMessage msg = null;
        try {
            // Highest serverId over the whole box, regardless of sid.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .orderDesc(ServiceNoMessage_.serverId).build().find(0, 1);
            if (msgList.size() > 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static ServiceNoMessage getLatestMessage(String sid) {
        ServiceNoMessage msg = null;
        try {
            // Highest serverId within one sid.
            List<ServiceNoMessage> msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).orderDesc(ServiceNoMessage_.serverId).build()
                .find(0, 1);
            if (msgList.size() > 0) {
                msg = msgList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msg;
    }

    public static List<ServiceNoMessage> getUnreadMsgList(String sid) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Loads all unread rows of the sid with no ordering. An empty LinkedList is returned
            // on failure.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.isNotRead, true).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getUnreadMsgListExcludeVoice(String sid) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Same as getUnreadMsgList, except that rows whose tp equals 3 are left out.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .notEqual(ServiceNoMessage_.tp, 3L)
                .equal(ServiceNoMessage_.isNotRead, true).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getUnreadMsgListWithAt(String sid, long minServerID) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Keeps unread rows of the sid that have a non-null at value. The or() admits serverId
            // equal to minServerID as well as greater, so the lower bound is inclusive. Results
            // are ordered newest serverId first.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .notNull(ServiceNoMessage_.at)
                .equal(ServiceNoMessage_.isNotRead, true)
                .greater(ServiceNoMessage_.serverId, minServerID).or()
                .equal(ServiceNoMessage_.serverId, minServerID)
                .orderDesc(ServiceNoMessage_.serverId).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }


    public static List<ServiceNoMessage> getMsgListLessGreaterWithID(String sid, long id, boolean isDesc, boolean isLess, int limit) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Both list methods below take the pivot side from isLess, the direction from isDesc
            // and a cap from limit. A limit of 0 or below loads every match.
            QueryBuilder<ServiceNoMessage> builder = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid);
            if (isLess) {
                builder = builder.less(ServiceNoMessage_.id, id);
            } else {
                builder = builder.greater(ServiceNoMessage_.id, id);
            }
            // The or() adds the pivot id itself to the strict comparison. With id 40 and isLess
            // true, the result holds ids below 40 plus row 40. Filtering is on local id, but
            // sorting is on serverId.
            builder = builder.or().equal(ServiceNoMessage_.id, id);
            if (isDesc) {
                builder = builder.orderDesc(ServiceNoMessage_.serverId);
            } else {
                builder = builder.order(ServiceNoMessage_.serverId);
            }
            Query<ServiceNoMessage> query = builder.build();
            // find(0, limit) takes the first limit rows after sorting. With isDesc true, isLess
            // true and limit 20, these are the 20 nearest rows at or below the pivot.
            msgList = limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListLessGreaterWithServiceID(String sid, long serviceMsgId, boolean isDesc, boolean isLess, int limit) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Unlike the id variant, the serverId comparison has no equality branch, so the row
            // carrying serviceMsgId is never part of the result.
            QueryBuilder<ServiceNoMessage> builder = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid);
            if (isLess) {
                builder = builder.less(ServiceNoMessage_.serverId, serviceMsgId);
            } else {
                builder = builder.greater(ServiceNoMessage_.serverId, serviceMsgId);
            }
            if (isDesc) {
                builder = builder.orderDesc(ServiceNoMessage_.serverId);
            } else {
                builder = builder.order(ServiceNoMessage_.serverId);
            }
            Query<ServiceNoMessage> query = builder.build();
            // With serviceMsgId 40, isLess true, isDesc true and limit 20, the result is up to 20
            // rows stepping down from serverId 39.
            msgList = limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListWithType(String sid, int[] typeArray, boolean isDesc) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Keeps rows of the sid whose tp appears in typeArray, then sorts by serverId in the
            // direction isDesc picks.
            QueryBuilder<ServiceNoMessage> builder = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).in(ServiceNoMessage_.tp, typeArray);
            if (isDesc) {
                builder = builder.orderDesc(ServiceNoMessage_.serverId);
            } else {
                builder = builder.order(ServiceNoMessage_.serverId);
            }
            msgList = builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListWithCode(String appMsgId) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Matches msgCode across all conversations, so rows from several sids can come back.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.msgCode, appMsgId).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListWithCode(String sid, String appMsgId) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Same msgCode match, limited to one sid.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).equal(ServiceNoMessage_.msgCode, appMsgId)
                .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }


    public static List<ServiceNoMessage> getMsgListWithIDs(long[] ids, boolean isDesc) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // A null or empty id array skips the query and returns the empty LinkedList. The
            // results are ordered by local id, not by the order of the array.
            if (ids != null && ids.length != 0) {
                QueryBuilder<ServiceNoMessage> builder = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                    .in(ServiceNoMessage_.id, ids);
                if (isDesc) {
                    builder = builder.orderDesc(ServiceNoMessage_.id);
                } else {
                    builder = builder.order(ServiceNoMessage_.id);
                }
                msgList = builder.build().find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListWithIDs(String sid, long[] ids) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Same guard as above. Rows whose id is in the array but belong to another sid are
            // filtered out.
            if (ids != null && ids.length != 0) {
                msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_
                    .sid, sid)
                    .in(ServiceNoMessage_.id, ids).build().find();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListWithFr(String sid, String fromId,
        int[] notTypeArray, long lastTs, int limit) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Keeps rows of the sid sent by fromId whose tp is not in notTypeArray and whose ts is
            // strictly below lastTs, newest first. Passing the smallest ts of one page as the next
            // lastTs continues backward without repeating a row.
            Query<ServiceNoMessage> query = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).equal(ServiceNoMessage_.fr, fromId)
                .notIn(ServiceNoMessage_.tp, notTypeArray)
                .less(ServiceNoMessage_.ts, lastTs)
                .orderDesc(ServiceNoMessage_.ts).build();
            msgList = limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListBetweenWithTs(String sid, long minTs, long maxTs) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Returns every row of the sid in the ts range, oldest first, with no cap.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .between(ServiceNoMessage_.ts, minTs, maxTs)
                .order(ServiceNoMessage_.ts).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> getMsgListBetweenWithID(long sId, long eId, long limit) {
        List<ServiceNoMessage> groupSnapshotList = new LinkedList<>();
        try {
            // Selects a local id range from sId to eId across all sids, in ascending id order. The
            // limit is a long here, and a value of 0 or below returns the whole range.
            Query<ServiceNoMessage> query = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .between(ServiceNoMessage_.id, sId, eId)
                .order(ServiceNoMessage_.id).build();
            groupSnapshotList = limit > 0 ? query.find(0, limit) : query.find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return groupSnapshotList;
    }

    public static List<ServiceNoMessage> searchMsgList(String sid, String keyword) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Combines the sid, tp equal to 1, and a keyword match on m or searchContent through
            // the builder's and()/or() chain. Results come back newest serverId first.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.tp, 1L).and()
                .contains(ServiceNoMessage_.m, keyword).or()
                .contains(ServiceNoMessage_.searchContent, keyword)
                .orderDesc(ServiceNoMessage_.serverId).build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> searchMsgListLazy(String sid, String keyword) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Same conditions as searchMsgList, but findLazy returns a list that reads entities
            // from the store as they are accessed instead of loading them all up front.
            msgList = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid)
                .equal(ServiceNoMessage_.tp, 1L).and()
                .contains(ServiceNoMessage_.m, keyword).or()
                .contains(ServiceNoMessage_.searchContent, keyword)
                .orderDesc(ServiceNoMessage_.serverId).build().findLazy();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static List<ServiceNoMessage> searchMsgListWithTypes(String sid, String keyword, int[] typeArray, boolean isDesc) {
        List<ServiceNoMessage> msgList = new LinkedList<>();
        try {
            // Here the keyword is matched against fn or searchContent rather than m, and the tp
            // filter comes from typeArray.
            QueryBuilder<ServiceNoMessage> builder = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                .equal(ServiceNoMessage_.sid, sid).in(ServiceNoMessage_.tp, typeArray)
                .contains(ServiceNoMessage_.fn, keyword).or()
                .contains(ServiceNoMessage_.searchContent, keyword);
            if (isDesc) {
                // The ordering calls change the builder itself, so build() below still applies the
                // chosen direction.
                builder.orderDesc(ServiceNoMessage_.serverId);
            } else {
                builder.order(ServiceNoMessage_.serverId);
            }
            msgList = builder.build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return msgList;
    }

    public static long addOrUpdateMsg(ServiceNoMessage msg) {
        long success = -1;
        try {
            // put inserts or updates by the entity's id and returns that id. A new entity receives
            // its assigned id this way, and -1 marks a caught failure.
            success = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).put(msg);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static boolean addOrUpdateMsgList(List<ServiceNoMessage> msgList) {
        boolean success = false;
        try {
            // A null or empty list writes nothing and returns false. Otherwise the whole list goes
            // through one put call.
            if (msgList != null && msgList.size() != 0) {
                StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).put(msgList);
                success = true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    /**
     * Synchronized on the class, so the read of the stored copy and the following write cannot
     * interleave with another call to this method. A null msg returns -1 untouched.
     */
    public static synchronized long addOrUpdateMsgWithCheckAck(ServiceNoMessage msg) {
        long result = -1;
        try {
            if (msg != null) {
                ServiceNoMessage original = getMsgWithID(msg.getSid(), msg.getId());
                // If the stored copy already counts as sent but the incoming one does not, the
                // sent state is carried over. The success flag is set, the failed flag is cleared
                // and the stored serverId is copied, so a later unacknowledged write does not undo
                // an earlier acknowledgement.
                if (original != null && original.isSendSuccess() && !msg.isSendSuccess()) {
                    msg.setSendSuccess(true);
                    msg.setSendFailed(false);
                    msg.setServerId(original.getServerId());
                }
                result = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).put(msg);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public static boolean updateMsgNickName(String sid, Map<String, String> map) {
        boolean success = false;
        try {
            // Sets each row's nn from a sender-to-name map. Rows are paged by ascending id and
            // only changed rows are written, also in batches.
            Box<ServiceNoMessage> box = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class);
            List<ServiceNoMessage> dataList = null;
            // ObjectBox ids start at 1, so a starting bound of greater-than-0 includes the sid's
            // first row.
            long lastID = 0;
            final int PAGE_SIZE = 5000;
            List<ServiceNoMessage> msgCacheList = new ArrayList<>();
            do {
                // Keyset paging resumes after lastID instead of using an offset, so
                // already-visited rows are not rescanned and the page size stays fixed at
                // PAGE_SIZE.
                dataList = box.query().equal(ServiceNoMessage_.sid, sid)
                    .greater(ServiceNoMessage_.id, lastID)
                    .order(ServiceNoMessage_.id).build().find(0, PAGE_SIZE);
                int len = 0;
                if (dataList != null) {
                    len = dataList.size();
                }
                // An empty page ends the do-while(true) loop. This break is its only exit.
                if (len == 0) {
                    break;
                }
                for (int i = 0; i < len; i++) {
                    ServiceNoMessage item = dataList.get(i);
                    // The name is looked up by the row's fr. A sender absent from the map yields
                    // null from get, which is then compared and written like any other value.
                    String newName = map.get(item.getFr());
                    // Pages are sorted by id, so the last item carries the largest id. Recording
                    // it lets the next query start just after this page.
                    if (i == len - 1) {
                        lastID = item.getId();
                    }
                    if (!Strings.equals(newName, item.getNn())) {
                        item.setNn(newName);
                        msgCacheList.add(item);
                        // Flushing at 5000 changed rows keeps the pending buffer bounded no matter
                        // how many pages are read.
                        if (msgCacheList.size() >= 5000) {
                            box.put(msgCacheList);
                            msgCacheList.clear();
                        }
                    }
                }
            } while (true);
            // Writes whatever changed rows remain below the batch size after the last page.
            if (msgCacheList.size() != 0) {
                box.put(msgCacheList);
            }
            success = true;
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static long delMsg() {
        long success = -1;
        try {
            // Removes every row of this entity across all sids. It returns the number removed, or
            // -1 on failure.
            success = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static long delMsg(String sid) {
        long success = -1;
        try {
            // Removes all rows of one sid and returns the removed count.
            success = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static long delMsg(String sid, long maxID) {
        long success = -1;
        try {
            // The serverId comparison is strict, so the row whose serverId equals maxID and
            // anything above it are kept.
            success = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().equal(ServiceNoMessage_.sid, sid)
                .less(ServiceNoMessage_.serverId, maxID).build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static boolean delMsg(ServiceNoMessage msg) {
        boolean success = false;
        try {
            if (msg != null) {
                // Deletes by local id alone, without checking sid. Returns true only when at least
                // one row was removed, and false for a null msg.
                success = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query()
                    .equal(ServiceNoMessage_.id, msg.getId()).build().remove() > 0;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return success;
    }

    public static long delMsg(List<ServiceNoMessage> msgList) {
        long result = -1;
        try {
            // A null or empty list skips the delete and leaves the result at -1 rather than 0.
            int len = msgList == null ? 0 : msgList.size();
            if (len != 0) {
                long[] idArray = new long[len];
                for (int i = 0; i < len; i++) {
                    ServiceNoMessage item = msgList.get(i);
                    // A null item leaves its array slot at 0, which matches no row because
                    // ObjectBox ids start at 1.
                    if (item != null) {
                        idArray[i] = item.getId();
                    }
                }
                // One in() query removes every listed id in a single call and returns how many
                // rows went.
                result = StoreManager.getBoxStore().boxFor(ServiceNoMessage.class).query().in(ServiceNoMessage_.id, idArray).build()
                    .remove();
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }

    public ServiceNoMessage() {
        super();
    }

    /**
     * Passes null as the second argument of the two-argument ChatMessage constructor.
     */
    public ServiceNoMessage(int type) {
        super(type, null);
    }

    public ServiceNoMessage(int type, String m) {
        super(type, m);
    }

    /**
     * Narrows the return type so a copied instance can be used as ServiceNoMessage directly, for
     * example new ServiceNoMessage().copy(other).
     */
    @Override
    public ServiceNoMessage copy(ChatMessage msg) {
        super.copy(msg);
        return this;
    }

    /**
     * Same forwarding as the ChatMessage overload, for a plain Message source.
     */
    @Override
    public ServiceNoMessage copy(Message msg) {
        super.copy(msg);
        return this;
    }
}
