/*
 * Holds one file upload's state and stores it through ObjectBox, with static helpers that each
 * open the shared box, run one query or write, and turn any exception into an empty or fallback
 * result. A record starts in STATE_INIT. Progress is tracked through currentSize against fileSize,
 * and state moves through the numbered STATE_ constants. The generated FileUploadRecordCursor
 * reads the fields through the getters when a record is put, and the FileUploadRecord_ properties
 * drive the queries below. Equality and hashing depend only on the database id.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.LinkedList;
import java.util.List;

/**
 * Stored by ObjectBox: the generated cursor writes each field through its getter, so a new
 * persisted field needs a getter and must appear in the generated metadata.
 */
@Entity
public class FileUploadRecord {
    /**
     * Stays 0 until the record is first put; ObjectBox then assigns the id and writes it back
     * here.
     */
    @Id
    public long id;                     // 数据库记录id

    /**
     * Indexed, like digest and filePath, because the getSingleRecordBy lookups match on these
     * three columns.
     */
    @Index
    private String dwarfFileId;         // 文件ID （dwarfFileId）， 可空

    private String fileName;            // 文件名，可空
    private long fileSize;              // 文件大小
    @Index
    private String digest;              // 文件摘要
    @Index
    private String filePath;            // 本地文件路径
    private long fileTime;              // 文件时间

    private String thumbUri;            // 缩略图地址，可空
    private String vid;                 // 可空

    /**
     * Only the values 1, 2 and 3 make isCloudDiskUploadRecord true, and only when vid is also
     * non-empty.
     */
    private int vtype;                  // 标识vid的类型

    private long parentId;              // 文件夹ID
    private String parentName;          // 父文件夹名字

    /**
     * Bytes uploaded so far; getProgress divides this by fileSize.
     */
    private long currentSize;           // 文件已上传大小
    /**
     * STATE_INIT also gates updateFileName, which only accepts a new name while the record is
     * still in this state.
     */
    private int state = STATE_INIT;     // 文件上传状态
    private int uploadMethod = UPLOAD_METHOD_DWARF; // 上传方式，默认dwarf方式

    private String failMsg;             // 失败原因，可空

    /*数据库使用*/
    public FileUploadRecord() {
    }

    /**
     * FileUploadRecord的拷贝构造函数
     * @param another
     */
    public FileUploadRecord(FileUploadRecord another) {
        // A null argument leaves every field at its default, so the new record keeps state
        // STATE_INIT and upload method UPLOAD_METHOD_DWARF.
        copy(another);
    }

    /**
     * 更新文件名；新文件名为空时，若当前无文件名则根据路径生成
     * @param fileName
     */
    public boolean updateFileName(String fileName) {
        // With an empty name, the record falls back to a name taken from filePath, but only if it
        // has none yet. This case still returns false, because no caller-supplied name was
        // applied.
        if(TextUtils.isEmpty(fileName)) {
            if(TextUtils.isEmpty(this.fileName)) {
                this.fileName = FileUtils.getFileName(filePath, false);
            }
            return false;
        } else {
            // A non-empty name is accepted only before the upload starts. In any later state the
            // old name is kept and the call returns false.
            if(state == STATE_INIT) {
                this.fileName = fileName;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 从另一个对象拷贝
     * @param another
     */
    public FileUploadRecord copy(FileUploadRecord another) {
        // The id is copied as well, so putting the copy overwrites the same database row rather
        // than adding a new one. A null argument changes nothing, and this is still returned so
        // calls can be chained.
        if(another != null) {
            this.id = another.id;
            this.dwarfFileId = another.dwarfFileId;
            this.fileName = another.fileName;
            this.fileSize = another.fileSize;
            this.digest = another.digest;
            this.filePath = another.filePath;
            this.fileTime = another.fileTime;
            this.thumbUri = another.thumbUri;
            this.vid = another.vid;
            this.vtype = another.vtype;
            this.parentId = another.parentId;
            this.parentName = another.parentName;
            this.currentSize = another.currentSize;
            this.state = another.state;
            this.uploadMethod = another.uploadMethod;
            this.failMsg = another.failMsg;
        }
        return this;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Adds to the running total with no upper limit. getProgress treats any total beyond fileSize
     * as out of range.
     */
    public void addLoadSize(long loadSize) {
        this.currentSize += loadSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(int uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    /**
     * 判断上传是否成功
     * @return
     */
    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    /**
     * 判断是否失败
     */
    public boolean isFail() {
        return state == STATE_FAILED;
    }

    /**
     * 获取上传进度, 如fileSize为0，返回0
     * @return
     */
    public int getProgress() {
        // The multiply is done in long arithmetic before the cast. Example: fileSize 2000 and
        // currentSize 500 give 50000 / 2000 = 25. A result below 0 or above 100 reports 0; for
        // example, currentSize 2500 gives 125, which becomes 0.
        int progress = fileSize == 0 ? 0 : (int)(100 * currentSize / fileSize);
        return (progress < 0 || progress > 100) ? 0 : progress;
    }

    /**
     * 判断是否属于云盘上传记录
     * 注意type判断
     * @return
     */
    public boolean isCloudDiskUploadRecord() {
        // Both checks must pass: with a vid but vtype 0, the record is not counted as a cloud-disk
        // upload.
        return !TextUtils.isEmpty(vid) && (vtype == 2 || vtype == 1
                || vtype == 3);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the long id into the low ones and adds 31. It uses only id,
        // which keeps it consistent with equals.
        return (int)(this.id ^ (this.id >>> 32)) + 31;
    }


    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(!(o instanceof FileUploadRecord))
            return false;
        else {
            FileUploadRecord another = (FileUploadRecord) o;
            // Records compare by id alone, so two unsaved records, both with id 0, are equal even
            // if every other field differs.
            return this.id == another.id;
        }
    }

    /**
     * 获取所有上传记录
     *
     * @return
     */
    public static List<FileUploadRecord> getAllRecord() {
        List<FileUploadRecord> fileUploadRecordList;
        try {
            // Every helper looks up the store and box on each call. On an exception it passes the
            // error to onException and returns an empty list, so callers cannot tell a failure
            // from a table with no rows.
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            fileUploadRecordList = fileUploadRecordBox.query().build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecordList = new LinkedList<>();
        }
        return fileUploadRecordList;
    }

    /**
     * 获取正在上传的记录
     *
     * @return
     */
    public static List<FileUploadRecord> getAllUploadingRecord(int uploadMethod) {
        List<FileUploadRecord> fileUploadRecordList;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            // The three notEqual filters exclude finished, failed and uploaded records. This
            // leaves records in init, pre-upload or uploading state for the given upload method,
            // for example every unfinished dwarf upload when uploadMethod is 1.
            fileUploadRecordList = fileUploadRecordBox.query()
                    .equal(FileUploadRecord_.uploadMethod, uploadMethod)
                    .notEqual(FileUploadRecord_.state, STATE_SUCCESS)
                    .notEqual(FileUploadRecord_.state, STATE_FAILED)
                    .notEqual(FileUploadRecord_.state, STATE_UPLOADED)
                    .build().find();
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecordList = new LinkedList<>();
        }
        return fileUploadRecordList;
    }

    /**
     * 根据路径，获取单个上传记录
     *
     * @return
     */
    public static FileUploadRecord getSingleRecordByPath(String path) {
        FileUploadRecord fileUploadRecord;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            List<FileUploadRecord> fileUploadRecordList = fileUploadRecordBox.query()
                    .equal(FileUploadRecord_.filePath, path)
                    .build().find();
            // The query sets no order, so when several rows share a path, which one is returned is
            // not fixed. The result is null when nothing matches or when the query throws.
            fileUploadRecord = (fileUploadRecordList.size() > 0) ? fileUploadRecordList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecord = null;
        }
        return fileUploadRecord;
    }

    /**
     * 根据文件ID，获取单个上传记录
     *
     * @return
     */
    public static FileUploadRecord getSingleRecordByDwarfFileId(String dwarfFileId) {
        FileUploadRecord fileUploadRecord;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            List<FileUploadRecord> fileUploadRecordList = fileUploadRecordBox.query()
                    .equal(FileUploadRecord_.dwarfFileId, dwarfFileId)
                    .build().find();
            fileUploadRecord = (fileUploadRecordList.size() > 0) ? fileUploadRecordList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecord = null;
        }
        return fileUploadRecord;
    }

    /**
     * 根据digest，获取单个上传记录
     *
     * @return
     */
    public static FileUploadRecord getSingleRecordByDigest(String digest) {
        FileUploadRecord fileUploadRecord;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            List<FileUploadRecord> fileUploadRecordList = fileUploadRecordBox.query()
                    .equal(FileUploadRecord_.digest, digest)
                    .build().find();
            fileUploadRecord = (fileUploadRecordList.size() > 0) ? fileUploadRecordList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecord = null;
        }
        return fileUploadRecord;
    }

    /**
     * 根据id，获取单个上传记录
     *
     * @return
     */
    public static FileUploadRecord getSingleRecordById(long id) {
        FileUploadRecord fileUploadRecord;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            // Looks up the id with a query and keeps the first hit, returning null when the id is
            // absent or the query fails.
            List<FileUploadRecord> fileUploadRecordList = fileUploadRecordBox.query()
                    .equal(FileUploadRecord_.id, id)
                    .build().find();
            fileUploadRecord = (fileUploadRecordList.size() > 0) ? fileUploadRecordList.get(0) : null;
        } catch (Exception e) {
            SogouPlus.onException(e);
            fileUploadRecord = null;
        }
        return fileUploadRecord;
    }

    /**
     * 添加或者更新上传记录
     */
    public static void addOrUpdateRecord(FileUploadRecord fileUploadRecord) {
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            // A record with id 0 is inserted and gets its new id written back through the cursor;
            // any other id replaces that row. Failures are only passed to onException, so callers
            // get no signal.
            fileUploadRecordBox.put(fileUploadRecord);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * 删除所有
     */
    public static long removeAllRecord() {
        long count;
        try {
            BoxStore boxStore = StoreManager.getBoxStore();
            Box<FileUploadRecord> fileUploadRecordBox = boxStore.boxFor(FileUploadRecord.class);
            // Returns the number of rows removed, or -1 if the removal threw.
            count = fileUploadRecordBox.query().build().remove();
        } catch (Exception e) {
            SogouPlus.onException(e);
            count = -1;
        }
        return count;
    }


    /**
     * 文件初始化状态
     */
    public static final int STATE_INIT = 0;
    /**
     * 文件预上传状态
     */
    public static final int STATE_PRE_UPLOAD = 1;
    /**
     * 文件上传中
     */
    public static final int STATE_UPLOADING = 2;
    /**
     * 文件上传完毕
     */
    public static final int STATE_UPLOADED = 3;
    /**
     * 文件上传成功
     */
    public static final int STATE_SUCCESS = 4;
    /**
     * 文件上传失败
     */
    public static final int STATE_FAILED = 5;

    /**
     * dwarf方式上传
     */
    public static final int UPLOAD_METHOD_DWARF = 1;
    /**
     * HTTP方式上传
     */
    public static final int UPLOAD_METHOD_HTTP = 2;
}
