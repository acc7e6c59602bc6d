/*
 * Holds the table names, schema and SQL text for the full-text search store. The fts4 virtual
 * table ftsIndex holds segmented message text, and the plain table ftsData holds per-message
 * metadata under the same docid. Queries match in ftsIndex and read their results from ftsData.
 * The format-style queries expect the caller to fill in match terms and id lists itself.
 */
package com.evrovan.xiaop_android.db;

public final class DBConstants {

    /**
     * These values are stored in ftsData.type, and the search queries pass all four as their type
     * list.
     */
    public static final int DB_TYPE_MULTI_MESSAGE = 0;
    public static final int DB_TYPE_SERVICE_NO_MESSAGE = 1;
    public static final int DB_TYPE_SERVICE_NO_ASSIST_MESSAGE = 2;
    public static final int DB_TYPE_SINGLE_MESSAGE = 3;

    public static final String FTS_TABLE_INDEX = "ftsIndex";
    public static final String FTS_TABLE_DATA = "ftsData";

    public static final String FTS_COLUMN_CONTENT = "content";

    public static final String FTS_COLUMN_DOCID = "docid";
    public static final String FTS_COLUMN_TS = "ts";
    public static final String FTS_COLUMN_SERVERID = "serverid";
    public static final String FTS_COLUMN_IID = "iid";
    public static final String FTS_COLUMN_TYPE = "type";
    public static final String FTS_COLUMN_EXT = "ext";
    public static final String FTS_COLUMN_VALUE = "value";
    public static final String FTS_COLUMN_STATUS = "status";

    /**
     * The helper shown here opens the database without using this key.
     */
    public static final String FTS_KEY = "FTS_KEY_PLACEHOLDER";
    public static final String FTS_DB_NAME = "ftsData.db";
    public static final String FTS_WCDB_NAME = "ftsWCData.db";
    /**
     * Raising this makes the helper's upgrade drop and rebuild both tables, which discards every
     * indexed message.
     */
    public static final int FTS_DB_VERSION = 4;

    /**
     * Both index variants create the same table name and differ only in tokenizer: unicode61 here
     * and mmicu below.
     */
    public final static String SQL_FTS_INDEX_CREATE = "CREATE VIRTUAL TABLE IF NOT EXISTS ftsIndex " +
            "USING fts4(content,tokenize=unicode61);";
    public final static String SQL_FTS_INDEX_WC_CREATE = "CREATE VIRTUAL TABLE IF NOT EXISTS ftsIndex " +
            "USING fts4(content,tokenize=mmicu);";

    public final static String SQL_FTS_INDEX_DROP = "DROP TABLE IF EXISTS ftsIndex;";

    /**
     * docid is copied from the rowid of the matching ftsIndex row. status 0 marks a live row, and
     * 1 marks a row that is deleted but not yet purged.
     */
    public final static String SQL_FTS_DATA_CREATE = "CREATE TABLE IF NOT EXISTS ftsData(docid INTEGER PRIMARY" +
            " KEY,type INT, iid INTEGER,ts INTEGER,serverid INTEGER, value TEXT,ext TEXT,status INT DEFAULT 0);";

    public final static String SQL_FTS_DATA_DROP = "DROP TABLE IF EXISTS ftsData;";

    public final static String SQL_FTS_DATA_INDEX_TYPE = "CREATE INDEX type_i on ftsData(type);";
    public final static String SQL_FTS_DATA_INDEX_SERVERID = "CREATE INDEX serverid_i on ftsData(serverid);";
    public final static String SQL_FTS_DATA_INDEX_IID = "CREATE INDEX iid_i on ftsData(iid);";
    public final static String SQL_FTS_DATA_INDEX_EXT = "CREATE INDEX ext_i on ftsData(ext);";

    /**
     * Sorting descending makes the first row the largest iid for the type.
     */
    public final static String SQL_FTS_DATA_QUERY_ID = "SELECT iid FROM ftsData WHERE type = ? ORDER BY iid DESC";

    /**
     * %d takes the type and %s takes a comma-joined id list such as 5,9, inlined rather than
     * bound.
     */
    public final static String SQL_FTS_DATA_QUERY_DOCIDS = "SELECT docid FROM ftsData WHERE type = %d AND iid IN (%s)";

    /**
     * The match term is placed inside single quotes, so any quotes in it must be doubled before
     * formatting. Only rows with status 0 come back, oldest serverid first.
     */
    public final static String SQL_FTS_DADA_QUERY_SEARCH_MSG_ALL = "SELECT ext,value FROM ftsData LEFT OUTER JOIN ftsIndex USING(docid) WHERE docid IN (SELECT docid FROM ftsIndex WHERE content MATCH '%s') AND type IN (%s) AND status = 0 ORDER BY serverid";

    /**
     * The third %s is a comma list of already-quoted ext values that narrows the hits.
     */
    public final static String SQL_FTS_DADA_QUERY_SEARCH__MSG_LIMIT = "SELECT ext,value FROM ftsData LEFT OUTER JOIN ftsIndex USING(docid) WHERE docid IN (SELECT docid FROM ftsIndex WHERE content MATCH '%s') AND type IN (%s) AND status = 0 AND ext IN (%s) ORDER BY serverid";

    /**
     * For each ext, keeps the highest serverid among the matches and returns at most %d ext
     * values, newest first.
     */
    public final static String SQL_FTS_DADA_QUERY_EXT_MSG_LIMIT = "SELECT ext,MAX(serverid) AS maxServerID FROM ftsData LEFT OUTER JOIN ftsIndex USING(docid) WHERE docid IN (SELECT docid FROM ftsIndex WHERE content MATCH '%s') AND type IN (%s) AND status = 0 GROUP BY ext ORDER BY maxServerID DESC LIMIT %d";
}
