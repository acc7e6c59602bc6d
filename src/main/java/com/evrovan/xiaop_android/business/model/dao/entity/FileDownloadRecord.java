/*
 * Stores download records in ObjectBox and tracks each download's progress as a list of byte-range
 * segments. The static helpers get a box from StoreManager's store and run queries on the indexed
 * fields. On any exception they report it through SogouPlus.onException and return an empty list,
 * null or -1 instead of throwing. Each instance holds its key (dwarf file id, or URI plus save
 * path), a state code, a download method and segments persisted as a String through
 * FileSegementListConverter. Call checkSegments once totalSize is known so the segment list is
 * consistent. Segment updates find their target by its start offset, and progress is summed from
 * the segments.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.FileSegementListConverter;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Desc:文件下载记录
 **/

@Entity
public class FileDownloadRecord {

    /**
     * 等待下载
     */
    public static final int STATE_INIT = 0;

    /**
     * 准备下载
     */
    public static final int STATE_PRE_DOWNLOAD = 1;

    /**
     * 下载中
     */
    public static final int STATE_DOWNLOADING = 2;

    /**
     * 下载成功
     */
    public static final int STATE_DOWNLOADED = 3;

    /**
     * 下载成功
     */
    public static final int STATE_SUCCESS = 4;

    /**
     * 下载失败
     */
    public static final int STATE_FAILED = 5;

    /**
     * 下载方式 dwarf
     */
    public static final int DOWNLOAD_METHOD_DWARF = 1;

    /**
     * 下载方式 http
     */
    public static final int DOWNLOAD_METHOD_HTTP = 2;

    /**
     * Runs an unfiltered query over the whole box. On failure it returns an empty LinkedList, so
     * callers never receive null.
     */
    public static List<FileDownloadRecord> getAllRecord() {
        List<FileDownloadRecord> list;
        try {
            list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query().build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            list = new LinkedList<>();
        }
        return list;
    }

    /**
     * Keeps records of the given method whose state is not SUCCESS, FAILED or DOWNLOADED. That
     * leaves INIT, PRE_DOWNLOAD, DOWNLOADING and any unlisted code. Example: a dwarf record in
     * state 2 is returned, but one in state 3 is not.
     */
    public static List<FileDownloadRecord> getAllDownloadingRecord(int downloadMethod) {
        List<FileDownloadRecord> list;
        try {
            list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query()
                    .equal(FileDownloadRecord_.downloadMethod, downloadMethod)
                    .notEqual(FileDownloadRecord_.state, STATE_SUCCESS)
                    .notEqual(FileDownloadRecord_.state, STATE_FAILED)
                    .notEqual(FileDownloadRecord_.state, STATE_DOWNLOADED)
                    .build()
                    .find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            list = new LinkedList<>();
        }
        return list;
    }

    /**
     * Matches uriStr exactly. No match, or a failed query, gives null.
     */
    public static FileDownloadRecord getSingleRecordByUrl(String url) {
        FileDownloadRecord record = null;
        try {
            List<FileDownloadRecord> list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query()
                    .equal(FileDownloadRecord_.uriStr, url)
                    .build()
                    .find();
            // The query sets no order, so when several records share the key, which one comes
            // first is left to the store.
            if (list.size() > 0) {
                record = list.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            record = null;
        }
        return record;
    }

    /**
     * Same lookup as by URL, but keyed on savePath; several downloads to one path still yield a
     * single record.
     */
    public static FileDownloadRecord getSingleRecordByPath(String path) {
        FileDownloadRecord record = null;
        try {
            List<FileDownloadRecord> list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query()
                    .equal(FileDownloadRecord_.savePath, path)
                    .build()
                    .find();
            if (list.size() > 0) {
                record = list.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            record = null;
        }
        return record;
    }

    /**
     * Same lookup keyed on dwarfFileId; HTTP records leave that field null.
     */
    public static FileDownloadRecord getSingleRecordByDwarfFileId(String id) {
        FileDownloadRecord record = null;
        try {
            List<FileDownloadRecord> list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query()
                    .equal(FileDownloadRecord_.dwarfFileId, id)
                    .build()
                    .find();
            if (list.size() > 0) {
                record = list.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            record = null;
        }
        return record;
    }

    public static FileDownloadRecord getSingleRecordById(long id) {
        FileDownloadRecord record = null;
        try {
            List<FileDownloadRecord> list = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class)
                    .query()
                    .equal(FileDownloadRecord_.id, id)
                    .build()
                    .find();
            if (list.size() > 0) {
                record = list.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
            record = null;
        }
        return record;
    }

    /**
     * ObjectBox put inserts when id is 0, writing the new id back into the record, and updates
     * otherwise. A failure is only reported, and the caller is not told.
     */
    public static void addOrUpdateRecord(FileDownloadRecord record) {
        try {
            StoreManager.getBoxStore().boxFor(FileDownloadRecord.class).put(record);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Returns the number of records removed, or -1 if removal threw. An empty store therefore
     * gives 0, not -1.
     */
    public static long removeAllRecord() {
        long count = -1;
        try {
            count = StoreManager.getBoxStore().boxFor(FileDownloadRecord.class).query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return count;
    }


    /**
     * The ObjectBox key, which is 0 until the first put. equals and hashCode depend on it alone.
     */
    @Id
    public long id;

    /**
     * These three fields are indexed because the single-record lookups query them.
     */
    @Index
    private String dwarfFileId;
    @Index
    private String uriStr;
    @Index
    private String savePath;
    private long downloadID;
    private String digest;

    //公共文件参数
    private String fileName;
    /**
     * Full file length in bytes. checkSegments expects the segment lengths to add up to it, and
     * getProgress divides by it.
     */
    private long totalSize;
    private long fileTime;
    /**
     * Persisted as one String column through the converter. It stays null until setSegments or
     * checkSegments supplies a list.
     */
    @Convert(converter = FileSegementListConverter.class, dbType = String.class)
    private List<FileSegment> segments;

    /**
     * A new record starts in STATE_INIT and uses the dwarf method unless the URI constructor
     * switches it to HTTP.
     */
    private int state = STATE_INIT;
    private int downloadMethod = DOWNLOAD_METHOD_DWARF;
    private String failMsg;

    public FileDownloadRecord() {
        // no-arg constructor for objectboxs
    }

    /**
     * Key for an HTTP download. dwarfFileId and digest stay null.
     */
    public FileDownloadRecord(String uriStr, String savePath) {
        this.uriStr = uriStr;
        this.savePath = savePath;
        downloadMethod = DOWNLOAD_METHOD_HTTP;
    }

    /**
     * Key for a dwarf download, which also keeps the digest. uriStr stays null.
     */
    public FileDownloadRecord(String dwarfFileId, String savePath, String digest) {
        this.dwarfFileId = dwarfFileId;
        this.savePath = savePath;
        this.digest = digest;
        downloadMethod = DOWNLOAD_METHOD_DWARF;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDwarfFileId() {
        return dwarfFileId;
    }

    public void setDwarfFileId(String dwarfFileId) {
        this.dwarfFileId = dwarfFileId;
    }

    public String getUriStr() {
        return uriStr;
    }

    public void setUriStr(String uriStr) {
        this.uriStr = uriStr;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(long downloadID) {
        this.downloadID = downloadID;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    /**
     * Segments start with isLoading true, and only setLoadResult clears it. A record with segments
     * therefore counts as loading until every segment has reported a result. With no segments it
     * is false.
     */
    public boolean isLoading() {
        if (getSegmentSize() == 0) {
            return false;
        }
        for (FileSegment segment : segments) {
            if (segment.isLoading) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds to the first segment whose start equals start, and an unmatched start is ignored.
     * Example: a segment from 100 to 200 at position 100, given 30, moves to position 130.
     */
    public void addLoadSize(long start, long size) {
        if (getSegmentSize() == 0) {
            return;
        }
        for (FileSegment segment : segments) {
            if (segment.start == start) {
                segment.addLoadSize(size);
                break;
            }
        }
    }

    /**
     * Stores size directly as the segment's position, an absolute offset rather than one relative
     * to start.
     */
    public void setLoadSize(long start, long size) {
        if (getSegmentSize() == 0) {
            return;
        }
        for (FileSegment segment : segments) {
            if (segment.start == start) {
                segment.position = size;
                break;
            }
        }
    }

    /**
     * Stores size directly as the segment's end offset, which changes that segment's length and
     * remaining size.
     */
    public void setSegmentSize(long start, long size) {
        if (getSegmentSize() == 0) {
            return;
        }
        for (FileSegment segment : segments) {
            if (segment.start == start) {
                segment.end = size;
                break;
            }
        }
    }

    /**
     * true marks the segment complete (position = end), and false rewinds it to start. Either way
     * it stops counting as loading.
     */
    public void setLoadResult(long start, boolean result) {
        if (getSegmentSize() == 0) {
            return;
        }
        for (FileSegment segment : segments) {
            if (segment.start == start) {
                segment.setLoadResult(result);
                break;
            }
        }
    }

    public List<FileSegment> getSegments() {
        return segments;
    }

    /**
     * Example with totalSize 1000: segments 0–600 and 600–1000 sum to 1000 and are kept. If the
     * lengths sum to 900, or any segment is null or has position outside its range, the list
     * collapses to one segment from 0 to 1000 at position 0, and earlier progress is lost.
     */
    public void checkSegments() {
        int count = getSegmentSize();
        if (count != 0) {
            boolean legal = true;
            long total = 0L;
            for (FileSegment segment : segments) {
                if (segment == null || !segment.isLegal()) {
                    legal = false;
                    break;
                }
                total += segment.length();
            }
            // invalid segments are replaced by a single segment covering the whole file
            if (!legal || total != totalSize) {
                // The existing list object is cleared and reused rather than replaced.
                segments.clear();
                segments.add(new FileSegment(0, totalSize, 0));
            }
            return;
        }
        // Reached when the count is 0. A null list is replaced by a new ArrayList, and an empty
        // list is reused.
        if (segments == null) {
            segments = new ArrayList<>();
        }
        segments.add(new FileSegment(0, totalSize, 0));
    }

    public void setSegments(List<FileSegment> segements) {
        this.segments = segements;
    }

    public int getSegmentSize() {
        return segments == null ? 0 : segments.size();
    }

    /**
     * Integer percentage, truncated. Example: 333 of 1000 bytes gives 33. totalSize 0 gives 0, and
     * a result below 0 or above 100 is reported as 0 rather than clamped.
     */
    public int getProgress() {
        int progress = totalSize == 0 ? 0 : (int) (getLoadedSize() * 100 / totalSize);
        return progress < 0 || progress > 100 ? 0 : progress;
    }

    /**
     * Sums position minus start over all segments. A segment rewound by a false result adds 0.
     */
    public long getLoadedSize() {
        long loaded = 0;
        if (segments != null && segments.size() != 0) {
            for (FileSegment segment : segments) {
                loaded += segment.getLoadedSize();
            }
        }
        return loaded;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDownloadMethod() {
        return downloadMethod;
    }

    public void setDownloadMethod(int downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    /**
     * Folds the 64-bit id into an int and uses nothing else, which keeps it consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records with the same id are equal whatever their other fields hold, so all unsaved
        // records (id 0) compare equal.
        return obj instanceof FileDownloadRecord && id == ((FileDownloadRecord) obj).id;
    }


    /**
     * A byte range from start to end, with position as the next offset to fill. Loaded size is
     * position minus start, and remaining size is end minus position. The outer class changes
     * these public fields directly.
     */
    public static class FileSegment {

        public long start;
        public long end;
        public long position;
        /**
         * Starts true, so a fresh segment counts as in progress until setLoadResult runs.
         */
        public boolean isLoading = true;

        public FileSegment() {
        }

        public FileSegment(long start, long end, long position) {
            this.start = start;
            this.end = end;
            this.position = position;
        }

        public long getLoadedSize() {
            return position - start;
        }

        public long getRemainSize() {
            return end - position;
        }

        public long length() {
            return end - start;
        }

        public void addLoadSize(long size) {
            this.position += size;
        }

        public void setLoadResult(boolean result) {
            // Jumping to end or start means a segment's loaded size is either its whole length or
            // 0 after a result.
            position = result ? end : start;
            isLoading = false;
        }

        /**
         * Position must lie between start and end inclusive, which also requires start not to
         * exceed end. Position equal to end means the segment is fully loaded.
         */
        public boolean isLegal() {
            return position >= start && position <= end;
        }
    }
}
