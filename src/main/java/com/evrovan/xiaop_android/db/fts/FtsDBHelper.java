/*
 * Maintains a local SQLite full-text index of chat messages and answers keyword searches over it.
 * Each indexed message gets a row in the fts4 table holding its segmented text, plus a row in the
 * data table that shares the same docid and stores its type, item id, timestamps, sid (in ext) and
 * JSON. Adds and updates run inside transactions. Deletes remove the text row at once but only
 * flag the data row, and clearDelData purges the flagged rows later. A search segments the key the
 * same way, matches it against the text table and groups the hits into one result per ext.
 */
package com.evrovan.xiaop_android.db.fts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;
import com.evrovan.xiaop_android.db.DBConstants;
import com.evrovan.xiaop_android.wordsegment.JieBaSegmenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FtsDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "FtsDBHelper";

    /**
     * Opens the database under the application context. SQLiteOpenHelper runs onCreate or
     * onUpgrade only when a readable or writable database is first requested.
     */
    public FtsDBHelper() {
        super(AppEnvVars.appContext, DBConstants.FTS_DB_NAME, null, DBConstants.FTS_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstants.SQL_FTS_INDEX_CREATE);
        db.execSQL(DBConstants.SQL_FTS_DATA_CREATE);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_TYPE);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_SERVERID);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_IID);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_EXT);
    }

    /**
     * Any version change drops both tables and recreates the same schema as onCreate, so every
     * indexed row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        db.execSQL(DBConstants.SQL_FTS_INDEX_DROP);
        db.execSQL(DBConstants.SQL_FTS_DATA_DROP);
        db.execSQL(DBConstants.SQL_FTS_INDEX_CREATE);
        db.execSQL(DBConstants.SQL_FTS_DATA_CREATE);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_TYPE);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_SERVERID);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_IID);
        db.execSQL(DBConstants.SQL_FTS_DATA_INDEX_EXT);
    }

    /**
     * Returns the largest iid stored for dbType, read from the first row of a descending query. It
     * returns -1 when there are no rows or the query throws.
     */
    public long getMaxItemID(int dbType) {
        long maxItemID = -1L;
        Cursor cursor = null;
        try {
            String[] args = {String.valueOf(dbType)};
            cursor = getReadableDatabase().rawQuery(DBConstants.SQL_FTS_DATA_QUERY_ID, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxItemID = cursor.getLong(0);
            }
        }catch (Exception e){
            SogouPlus.onException(e);
        }
        finally {
            IOUtils.close(cursor);
        }
        return maxItemID;
    }

    /**
     * Runs the adds before the updates inside one transaction, so a failure in either rolls back
     * both and the exception reaches the caller. When both lists are null or empty, no database is
     * opened.
     */
    public void addUpdateMessages(int msgType, List<Message> addMessageList, List<Message> updateMessageList) {
        int addNum = addMessageList == null ? 0 : addMessageList.size();
        int updateNum = updateMessageList == null ? 0 : updateMessageList.size();
        SQLiteDatabase database = null;
        if (addNum != 0 || updateNum != 0) {
            database = getWritableDatabase();
            try {
                database.beginTransaction();
                if (addNum > 0) {
                    dealAddMessages(database, msgType, addMessageList);
                }
                if (updateNum > 0) {
                    dealUpdateMessages(database, msgType, updateMessageList);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Indexes messageList in one transaction. A null or empty list returns without opening the
     * database.
     */
    public void addMessages(int msgType, List<Message> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            dealAddMessages(database, msgType, messageList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void dealAddMessages(SQLiteDatabase db, int msgType, List<Message> messageList) {
        for (Message message : messageList) {
            addOneMessage(db, msgType, message);
        }
    }

    /**
     * Writes the fts row first because its returned rowid becomes the docid of the data row. The
     * message is skipped without error when getMessageByTP gives null, when the text to index is
     * empty, or when the fts insert returns -1.
     */
    private void addOneMessage(SQLiteDatabase db, int msgType, Message message) {
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
        if (baseMessage != null) {
            ContentValues values = new ContentValues();
            String searchMsg = "";
            // Type 1 messages are indexed by their raw text, others by their search content
            if (message.getTp() == MessageManager.XMT_CHAT_TXT) {
                searchMsg = message.getM();
            } else {
                searchMsg = baseMessage.getSearchContent();
            }
            if (!TextUtils.isEmpty(searchMsg)) {
                // Stores the segmenter output, and searchMsgList segments its key the same way, so
                // stored text and search terms split alike.
                String writeStr = JieBaSegmenter.get().segment(searchMsg);
                values.put(DBConstants.FTS_COLUMN_CONTENT, writeStr);
                long docId = db.insert(DBConstants.FTS_TABLE_INDEX, DBConstants.FTS_COLUMN_CONTENT, values);
                if (docId != -1L) {
                    values.clear();
                    values.put(DBConstants.FTS_COLUMN_DOCID, docId);
                    values.put(DBConstants.FTS_COLUMN_TYPE, msgType);
                    values.put(DBConstants.FTS_COLUMN_IID, message.id);
                    values.put(DBConstants.FTS_COLUMN_TS, message.getTs());
                    values.put(DBConstants.FTS_COLUMN_SERVERID, message.getServerId());
                    // value keeps the whole Message as JSON, and ext keeps its sid, which searches
                    // use to group and limit hits.
                    values.put(DBConstants.FTS_COLUMN_VALUE, new Gson().toJson(message));
                    values.put(DBConstants.FTS_COLUMN_EXT, message.getSid());
                    values.put(DBConstants.FTS_COLUMN_STATUS, 0);
                    db.insert(DBConstants.FTS_TABLE_DATA, DBConstants.FTS_COLUMN_VALUE, values);
                }
            }
        }
    }

    /**
     * Applies updateOneMessage to each message in one transaction. A null or empty list returns
     * without opening the database.
     */
    public void updateMessages(int msgType, List<Message> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            dealUpdateMessages(database, msgType, messageList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void dealUpdateMessages(SQLiteDatabase database, int msgType, List<Message> messageList) {
        for (Message message : messageList) {
            updateOneMessage(database, msgType, message);
        }
    }

    /**
     * Updates only when a data row already exists for this type and id, so an update never creates
     * rows. Messages without a row, or with a null getMessageByTP result, are left as they are.
     */
    private void updateOneMessage(SQLiteDatabase db, int msgType, Message message) {
        BaseMessage baseMessage = MessageManager.getInstance().getMessageByTP(message);
        if (baseMessage != null) {
            long docId = getDocID(db, msgType, message.id);
            if (docId >= 0L) {
                ContentValues values = new ContentValues();
                String searchMsg = "";
                if (message.getTp() == MessageManager.XMT_CHAT_TXT) {
                    searchMsg = message.getM();
                } else {
                    searchMsg = baseMessage.getSearchContent();
                }
                String writeStr = JieBaSegmenter.get().segment(searchMsg);
                values.put(DBConstants.FTS_COLUMN_CONTENT, writeStr);
                // Both updates target the same docid, which keeps the text row and the data row
                // paired.
                db.update(DBConstants.FTS_TABLE_INDEX, values, "docid = "+docId, null);
                values.clear();
                values.put(DBConstants.FTS_COLUMN_TS, message.getTs());
                values.put(DBConstants.FTS_COLUMN_SERVERID, message.getServerId());
                values.put(DBConstants.FTS_COLUMN_VALUE, new Gson().toJson(message));
                values.put(DBConstants.FTS_COLUMN_EXT, message.getSid());
                // The data row's status is set back to 0 even if delMessages had flagged it.
                values.put(DBConstants.FTS_COLUMN_STATUS, 0);
                db.update(DBConstants.FTS_TABLE_DATA, values, "docid = " + docId, null);
            }
        }
    }

    public long getDocID(int dbType, long itemID) {
        return getDocID(getReadableDatabase(), dbType, itemID);
    }

    /**
     * Returns the first docid found for the item, or -1 when nothing matches.
     */
    private long getDocID(SQLiteDatabase db, int dbType, long itemID) {
        long[] docIDs = getDocIDs(db, dbType, new long[]{itemID});
        return docIDs.length <= 0 ? -1L : docIDs[0];
    }

    public long[] getDocIDs(int dbType, long[] itemIDs) {
        return getDocIDs(getReadableDatabase(), dbType, itemIDs);
    }

    /**
     * Inlines the ids into the IN list: for example, type 0 with ids {5, 9} queries "type = 0 AND
     * iid IN (5,9)". The result order follows the query, not itemIDs. Null or empty input, no
     * match, or an exception all yield an empty array.
     */
    private long[] getDocIDs(SQLiteDatabase db, int type, long[] itemIDs) {
        Cursor cursor = null;
        long[] docIDs;
        try {
            if (itemIDs == null || itemIDs.length <= 0) {
                docIDs = new long[0];
                return docIDs;
            }
            StringBuilder dbIDBuilder = new StringBuilder();
            dbIDBuilder.append(itemIDs[0]);
            for (int i = 1; i < itemIDs.length; i++) {
                dbIDBuilder.append(",").append(itemIDs[i]);
            }
            String sql = String.format(DBConstants.SQL_FTS_DATA_QUERY_DOCIDS, type, dbIDBuilder.toString());
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                docIDs = new long[cursor.getCount()];
                int index = 0;
                do {
                    docIDs[index++] = cursor.getLong(0);
                } while (cursor.moveToNext());
                return docIDs;
            }
            docIDs = new long[0];
            return docIDs;

        }catch (Exception e){
            SogouPlus.onException(e);
            docIDs = new long[0];
            return docIDs;
        }

        finally {
            IOUtils.close(cursor);
        }
    }

    /**
     * Looks up the docids, deletes their fts rows so MATCH no longer finds them, and sets status 1
     * on their data rows. Both statements share one where clause, such as docid IN (12,40).
     * Exceptions are reported and swallowed.
     */
    public void delMessages(int type, long[] itemIDs) {
        if (itemIDs != null && itemIDs.length > 0) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                long[] docIDs = getDocIDs(database, type, itemIDs);

                StringBuilder docIDBuilder = new StringBuilder();
                docIDBuilder.append(DBConstants.FTS_COLUMN_DOCID).append(" IN (").append(docIDs[0]);
                for (int i = 1; i < docIDs.length; i++) {
                    docIDBuilder.append(",").append(docIDs[i]);
                }
                docIDBuilder.append(")");
                String whereClause = docIDBuilder.toString();
                int delNum = database.delete(DBConstants.FTS_TABLE_INDEX, whereClause, null);
                // Data rows are only marked as deleted; clearDelData() removes them later
                ContentValues values = new ContentValues();
                values.put(DBConstants.FTS_COLUMN_STATUS, 1);
                int updateNum = database.update(DBConstants.FTS_TABLE_DATA,values,whereClause, null);
                Log.d(TAG, "delMessages delCount="+delNum +",updateCount="+updateNum);
            } catch (Exception e){
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * Physically removes the data rows flagged by delMessages, whose fts rows were already deleted
     * there.
     */
    public void clearDelData() {
        SQLiteDatabase database = getWritableDatabase();
        int delNum = database.delete(DBConstants.FTS_TABLE_DATA, DBConstants.FTS_COLUMN_STATUS + " = 1", null);
        Log.d(TAG, "clearDelData delNum=" + delNum);
    }

    /**
     * With limNum > 0, first picks up to limNum ext values with the newest matches, then loads
     * matching rows only from those ext values; otherwise it loads all matches. Hits are grouped
     * into one bean per ext, in the order each ext first appears in the cursor, which is sorted by
     * ascending serverid. An empty key or no match gives an empty list, and an exception gives
     * whatever was built so far.
     */
    public List<ChatSearchResultBean> searchMsgList(String key, int limNum) {
        List<ChatSearchResultBean> result = new ArrayList<ChatSearchResultBean>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        String sql;
        try {
            Log.d(TAG, "searchMsgList keyword="+key+",num="+limNum);
            // Prefix match; quotes are doubled because the term is embedded in a SQL literal
            String keyword = JieBaSegmenter.get().segment(key).replace("'", "''") + "*";
            // Searches all four message types; the joined list reads 0,1,2,3.
            String dbTypeStr = TextUtils.join(",", new Object[]{DBConstants.DB_TYPE_MULTI_MESSAGE,
                    DBConstants.DB_TYPE_SERVICE_NO_MESSAGE, DBConstants.DB_TYPE_SERVICE_NO_ASSIST_MESSAGE, DBConstants.DB_TYPE_SINGLE_MESSAGE});
            if (limNum > 0) {
                List<String> sids = queryHotTopics(database, keyword, limNum, dbTypeStr);
                Log.d(TAG, "searchMsgList step one end");
                if (sids.size() <= 0) {
                    return result;
                }
                // Quotes each sid with its own quotes doubled, then drops the trailing comma: for
                // example, a and b give 'a','b'. sids is non-empty here, so deleteCharAt always
                // has a comma to remove.
                StringBuilder sidsStringBuilder = new StringBuilder();
                for (String sidStr : sids) {
                    sidsStringBuilder.append("'").append(sidStr.replace("'", "''")).append("'").append(",");
                }
                sidsStringBuilder.deleteCharAt(sidsStringBuilder.length() - 1);
                sql = String.format(DBConstants.SQL_FTS_DADA_QUERY_SEARCH__MSG_LIMIT, keyword, dbTypeStr, sidsStringBuilder.toString());
            } else {
                sql = String.format(DBConstants.SQL_FTS_DADA_QUERY_SEARCH_MSG_ALL, keyword, dbTypeStr);
            }
            cursor = database.rawQuery(sql, null);
            Log.d(TAG, "searchMsgList step two end,count="+cursor.getCount());
            if (!cursor.moveToFirst()) {
                return result;
            }
            Topic topic;
            ChatSearchResultBean bean;
            Gson gson = new Gson();
            // topicMap returns the same Topic instance for a given ext, so the resultMap lookup
            // finds the bean already created for it.
            Map<String, Topic> topicMap = new HashMap<String, Topic>();
            Map<Topic, ChatSearchResultBean> resultMap = new HashMap<Topic, ChatSearchResultBean>();
            do {
                String sidAndTopicName = cursor.getString(0);
                topic = topicMap.get(sidAndTopicName);
                if (topic == null) {
                    topic = new Topic(sidAndTopicName, "");
                    topicMap.put(sidAndTopicName, topic);
                }
                bean = resultMap.get(topic);
                if (bean == null) {
                    bean = new ChatSearchResultBean(topic, new LinkedList<com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage>());
                    resultMap.put(topic, bean);
                    result.add(bean);
                }
                String messageStr = cursor.getString(1);

            } while (cursor.moveToNext());
            Log.d(TAG, "searchMsgList complete end");

        } catch (Exception e) {
            SogouPlus.onException(e);
        } finally {
            IOUtils.close(cursor);
        }
        return result;
    }

    /**
     * Returns the ext values of the groups with the newest matches, newest first and skipping
     * empty ext. At most limNum values are returned, or up to Integer.MAX_VALUE when limNum is not
     * positive. On an exception it returns whatever was collected.
     */
    private List<String> queryHotTopics(SQLiteDatabase database, String keyword, int limNum, String dbTypeStr) {
        Cursor cursor = null;
        List<String> sidList = new LinkedList<>();
        String sql;
        try {
            sql = String.format(DBConstants.SQL_FTS_DADA_QUERY_EXT_MSG_LIMIT, keyword, dbTypeStr,
                    (limNum <= 0 ? Integer.MAX_VALUE : limNum));
            cursor = database.rawQuery(sql, null);
            if (!cursor.moveToFirst()) {
                return sidList;
            }
            do {
                String sid = cursor.getString(0);
                if (!TextUtils.isEmpty(sid)) {
                    sidList.add(sid);
                }
            } while (cursor.moveToNext());

        }catch (Exception e){
            SogouPlus.onException(e);
        }
        finally {
            IOUtils.close(cursor);
        }
        return sidList;
    }

}
