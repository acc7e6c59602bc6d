package com.evrovan.xiaop_android.dwarf.model.bean;

/**
 * The request header of the dwarf transfer protocol, sent as JSON after the magic word and a
 * 2-byte length: which stored file, which byte range, whether to PUT (upload) or GET (download),
 * and the key the server handed out with the file.
 */
public class QuestNote {

    private long recordId;
    private String fileId;
    private long start;
    private long length;
    private String questType;
    private String key;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getQuestType() {
        return questType;
    }

    public void setQuestType(String questType) {
        this.questType = questType;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
