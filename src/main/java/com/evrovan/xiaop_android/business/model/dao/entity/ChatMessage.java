/*
 * Holds the stored fields of a chat message as an ObjectBox base entity, whose properties persist
 * through entity subclasses rather than in a box of its own. Messages move between this persisted
 * form and a Message object in both directions: copy(Message) loads one through setters, and
 * getMessage builds a new Message from the fields. Four status flags are stored negated, so a
 * default false stores a read, played, MQTT-sent, acknowledged message, and the positive accessors
 * invert them. The at field holds a JSON string list that the at helpers parse with Gson, edit and
 * write back, while the to list is edited in place.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.DepartmentGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.GroupTopic;
import com.evrovan.xiaop_android.business.model.dao.StringListConverter;
import com.evrovan.xiaop_android.global.GlobalVars;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so concrete message kinds come from subclasses; identity for equals and hashCode is
 * the local id alone, not serverId.
 */
@BaseEntity
public abstract class ChatMessage {
    /**
     * Local ObjectBox id: 0 before the first put, then assigned by the store on insert.
     */
    @Id
    public long id;
    @Index
    private long serverId;
    /**
     * VALUE indexes store the string itself rather than a hash of it.
     */
    @Index(type = IndexType.VALUE)
    private String fr;
    @Index(type = IndexType.VALUE)
    private String fn;
    @Index
    private String sid;
    /**
     * Persisted as a single String column through StringListConverter; in memory it is a list that
     * addTo mutates in place.
     */
    @Convert(converter = StringListConverter.class, dbType = String.class)
    private List<String> to;
    private int tp;
    private int s;
    @Index(type = IndexType.VALUE)
    private String m;
    private long ts;
    private String oz;
    /**
     * JSON array of strings, or null when there are none; the list helpers below keep to that
     * empty-to-null rule.
     */
    private String at;
    private String msgCode;
    private String extOz;
    private String nn;
    /**
     * Only -1 is interpreted here, by isWaitForUpload.
     */
    private int progress;
    @Index(type = IndexType.VALUE)
    private String searchContent;
    private String translateTxt;


    /**
     * These four flags are stored negated: a false column, which is also the Java default, means
     * read, played, sent over MQTT and acknowledged respectively.
     */
    private boolean isNotRead;
    private boolean isNotPlay;
    private boolean isNotAck;
    private boolean isNotMqttSend;
    private boolean isSendFailed;

    private long lastModifyTs;


    /**
     * Transient fields are not persisted by ObjectBox; they live only on the in-memory object and
     * are carried across by the copy methods and getMessage, except tmpIndex, which only
     * copy(ChatMessage) carries.
     */
    @Transient
    protected boolean isSelected;
    @Transient
    protected String frRealPath;

    @Transient
    protected boolean isTranslateOpen;
    @Transient
    protected boolean isTranslating;

    @Transient
    protected Object memObj;
    @Transient
    protected int tmpIndex;

    public ChatMessage() {
        super();
    }

    public ChatMessage(int tp) {
        this(tp, null);
    }

    public ChatMessage(int tp, String m) {
        super();
        setTp(tp);
        setM(m);
    }

    /**
     * Shallow field-by-field copy into this object, transient state included; the to list and
     * memObj are shared with the source, not duplicated. A null source leaves this object
     * unchanged, and this is returned for chaining.
     */
    public ChatMessage copy(ChatMessage pChatMessage) {
        if (pChatMessage != null) {
            id = pChatMessage.id;
            serverId = pChatMessage.serverId;
            fr = pChatMessage.fr;
            tp = pChatMessage.tp;
            s = pChatMessage.s;
            m = pChatMessage.m;
            fn = pChatMessage.fn;
            nn = pChatMessage.nn;
            ts = pChatMessage.ts;
            oz = pChatMessage.oz;
            at = pChatMessage.at;
            sid = pChatMessage.sid;
            to = pChatMessage.to;
            msgCode = pChatMessage.msgCode;
            searchContent = pChatMessage.searchContent;
            translateTxt = pChatMessage.translateTxt;

            isNotRead = pChatMessage.isNotRead;
            isNotPlay = pChatMessage.isNotPlay;
            isNotMqttSend = pChatMessage.isNotMqttSend;
            isNotAck = pChatMessage.isNotAck;
            isSendFailed = pChatMessage.isSendFailed;
            extOz = pChatMessage.extOz;
            progress = pChatMessage.progress;
            lastModifyTs = pChatMessage.lastModifyTs;
            isSelected = pChatMessage.isSelected;
            frRealPath = pChatMessage.frRealPath;
            isTranslateOpen = pChatMessage.isTranslateOpen;
            isTranslating = pChatMessage.isTranslating;
            memObj = pChatMessage.memObj;
            tmpIndex = pChatMessage.tmpIndex;
        }
        return this;
    }

    /**
     * Loads from a Message through setters, mapping negated flags through their positive forms:
     * for example an unplayed source (isNotPlayed true) calls setPlayed(false), which stores
     * isNotPlay true. tmpIndex is not taken from the source.
     */
    public ChatMessage copy(Message pMessage) {
        if (pMessage != null) {
            setId(pMessage.getId());
            setServerId(pMessage.getServerId());
            setFr(pMessage.getFr());
            setTp(pMessage.getTp());
            setS(pMessage.getS());
            setM(pMessage.getM());
            setFn(pMessage.getFn());
            setNn(pMessage.getNn());
            setTs(pMessage.getTs());
            setOz(pMessage.getOz());
            setAt(pMessage.getAt());
            setSid(pMessage.getSid());
            setTo(pMessage.getTo());
            setMsgCode(pMessage.getMsgCode());
            setSearchContent(pMessage.getSearchContent());
            setTranslateTxt(pMessage.getTranslateTxt());

            setRead(pMessage.isRead());
            setPlayed(!pMessage.isNotPlayed());
            setSendFailed(pMessage.isSendFailed());
            setSendSuccess(pMessage.isAcked());
            setMqttSend(pMessage.isMqttSend());
            setExtOz(pMessage.getExtOz());
            setProgress(pMessage.getProgress());
            setLastModifyTs(pMessage.getLastModifyTs());
            setSelected(pMessage.isSelected());
            setFrRealPath(pMessage.getFrRealPath());
            setTranslateOpen(pMessage.isTranslateOpen());
            setTranslating(pMessage.isTranslating());
            setMemObj(pMessage.getMemObj());
        }
        return this;
    }

    /**
     * Builds a new Message on each call, the inverse of copy(Message): same field set, negated
     * flags mapped back, tmpIndex left out. The to list and memObj references are passed as they
     * are.
     */
    public Message getMessage() {
        Message pMessage = new Message();

        pMessage.setId(id);
        pMessage.setServerId(serverId);
        pMessage.setFr(fr);
        pMessage.setTp(tp);
        pMessage.setS(s);
        pMessage.setM(m);
        pMessage.setFn(fn);
        pMessage.setNn(nn);
        pMessage.setTs(ts);
        pMessage.setOz(oz);
        pMessage.setAt(at);
        pMessage.setSid(sid);
        pMessage.setTo(to);
        pMessage.setMsgCode(msgCode);
        pMessage.setSearchContent(searchContent);
        pMessage.setTranslateTxt(translateTxt);

        pMessage.setRead(isRead());
        pMessage.setNotPlayed(!isPlayed());
        pMessage.setSendFailed(isSendFailed());
        pMessage.setAcked(isSendSuccess());
        pMessage.setMqttSend(isMqttSend());
        pMessage.setExtOz(extOz);
        pMessage.setProgress(progress);
        pMessage.setLastModifyTs(lastModifyTs);
        pMessage.setSelected(isSelected);
        pMessage.setFrRealPath(frRealPath);
        pMessage.setTranslateOpen(isTranslateOpen);
        pMessage.setTranslating(isTranslating);
        pMessage.setMemObj(memObj);
        return pMessage;
    }

    /**
     * Looks up the topic for this message's sid. For a group topic that is not a department group,
     * nn wins when non-empty, so nn "A" with fn "B" yields "A" and an empty nn yields "B". Any
     * other topic kind, or no topic found, yields fn.
     */
    public String getTopicShowName(){
        BaseTopic pTopic = TopicManager.getInstance().getTopicBySidType(getSid());
        if (pTopic instanceof GroupTopic) {
            if (!(pTopic instanceof DepartmentGroupTopic)) {
                return !TextUtils.isEmpty(getNn()) ? getNn() : getFn();
            }
        }
        return getFn();
    }

    /**
     * True when GlobalVars.isMySelf accepts this message's fr value.
     */
    public boolean isMessageSent(){
        return GlobalVars.isMySelf(getFr());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String pFr) {
        fr = pFr;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int pTp) {
        tp = pTp;
    }

    public int getS() {
        return s;
    }

    public void setS(int pS) {
        s = pS;
    }

    public String getM() {
        return m;
    }

    public void setM(String pM) {
        m = pM;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String pFn) {
        fn = pFn;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String pNn) {
        nn = pNn;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long pTs) {
        ts = pTs;
    }

    public String getOz() {
        return oz;
    }

    public void setOz(String pOz) {
        oz = pOz;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String pAt) {
        at = pAt;
    }

    /**
     * Parses at with Gson on every call, so the returned list is a fresh copy that callers may
     * edit; a null at gives null rather than an empty list.
     */
    public List<String> getAtList() {
        return new Gson().fromJson(getAt(), new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Looks for the literal entry "all"; a null at list counts as false.
     */
    public boolean isAtAll() {
        List<String> pAtList = getAtList();
        return pAtList == null ? false : pAtList.contains("all");
    }

    /**
     * This overload stores null for a null or empty list, so it never writes an empty JSON array;
     * any other list is serialized to JSON.
     */
    public void setAt(List<String> pAtList) {
        if (pAtList == null || pAtList.size() == 0) {
            setAt((String) null);
        } else {
            setAt(new Gson().toJson(pAtList));
        }
    }

    /**
     * Appends every given entry to the parsed list with no duplicate check, unlike addAt(String);
     * with no existing list the argument itself is serialized. Null or empty input changes
     * nothing.
     */
    public void addAt(List<String> pAtList) {
        if (pAtList != null && pAtList.size() != 0) {
            List<String> pList = getAtList();
            if (pList == null) {
                pList = pAtList;
            } else {
                pList.addAll(pAtList);
            }
            setAt(pList);
        }
    }

    /**
     * Adds one entry only when it is non-empty and not yet present, then reserializes: at ["u1"]
     * plus "u1" returns early, plus "u2" stores ["u1","u2"].
     */
    public void addAt(String pUnique) {
        if (!TextUtils.isEmpty(pUnique)) {
            List<String> pList = getAtList();
            if (pList == null) {
                pList = new ArrayList<String>();
            } else if (pList.contains(pUnique)) {
                return;
            }
            pList.add(pUnique);
            setAt(pList);
        }
    }

    /**
     * Removes one "all" entry and rewrites at only when something was removed; if that empties the
     * list, setAt(List) stores null.
     */
    public void removeAtAll() {
        List<String> pList = getAtList();
        if (pList != null) {
            if (pList.remove("all")) {
                setAt(pList);
            }
        }
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String pSid) {
        sid = pSid;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> pToList) {
        to = pToList;
    }

    /**
     * Unlike the at helpers, this edits the held to list in place: a missing list is created and
     * installed before the add, and an empty or already present entry is ignored.
     */
    public void addTo(String pUnique) {
        if (!TextUtils.isEmpty(pUnique)) {
            List<String> pList = getTo();
            if (pList == null) {
                pList = new ArrayList<String>();
                setTo(pList);
            } else if (pList.contains(pUnique)) {
                return;
            }
            pList.add(pUnique);
        }
    }

    /**
     * Bounds-checked read: a null list counts as length 0, so any index out of range returns null
     * instead of throwing.
     */
    public String getTo(int pIndex) {
        List<String> pList = getTo();
        int pLength = (pList == null) ? 0 : pList.size();
        return pIndex < 0 || pIndex >= pLength ? null : pList.get(pIndex);
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String pSearchContent) {
        searchContent = pSearchContent;
    }

    public String getTranslateTxt() {
        return translateTxt;
    }

    public void setTranslateTxt(String pTranslateTxt) {
        translateTxt = pTranslateTxt;
    }

    public boolean isNotRead() {
        return isNotRead;
    }

    public void setNotRead(boolean notRead) {
        isNotRead = notRead;
    }

    /**
     * Positive view of isNotRead; the play, MQTT send and ack pairs below follow the same
     * inversion.
     */
    public boolean isRead() {
        return !isNotRead;
    }

    public void setRead(boolean isRead) {
        isNotRead = !isRead;
    }

    public boolean isNotPlay() {
        return isNotPlay;
    }

    public void setNotPlay(boolean notPlay) {
        isNotPlay = notPlay;
    }

    public boolean isPlayed() {
        return !isNotPlay;
    }

    public void setPlayed(boolean isPlayed) {
        isNotPlay = !isPlayed;
    }

    public boolean isNotMqttSend() {
        return isNotMqttSend;
    }

    public void setNotMqttSend(boolean notMqttSend) {
        isNotMqttSend = notMqttSend;
    }

    public boolean isMqttSend() {
        return !isNotMqttSend;
    }

    public void setMqttSend(boolean isMqttSend) {
        isNotMqttSend = !isMqttSend;
    }

    public boolean isNotAck() {
        return isNotAck;
    }

    public void setNotAck(boolean notAck) {
        isNotAck = notAck;
    }

    /**
     * Success means acknowledged, the inverse of isNotAck; isSendFailed is a separate stored flag,
     * so both accessors can return false at once.
     */
    public boolean isSendSuccess() {
        return !isNotAck;
    }

    public void setSendSuccess(boolean pSendSuccess) {
        isNotAck = !pSendSuccess;
    }

    public boolean isSendFailed() {
        return isSendFailed;
    }

    public void setSendFailed(boolean sendFailed) {
        isSendFailed = sendFailed;
    }

    public String getExtOz() {
        return extOz;
    }

    public void setExtOz(String pExtOz) {
        extOz = pExtOz;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int pProgress) {
        progress = pProgress;
    }

    // A progress of -1 marks a message still waiting for upload
    public boolean isWaitForUpload() {
        return getProgress() == -1;
    }

    public long getLastModifyTs() {
        return lastModifyTs;
    }

    public void setLastModifyTs(long pLastModifyTs) {
        lastModifyTs = pLastModifyTs;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getFrRealPath() {
        return frRealPath;
    }

    public void setFrRealPath(String frRealPath) {
        this.frRealPath = frRealPath;
    }

    /**
     * Either a matching local id or a matching serverId is enough: ids 3 and 7 that both carry
     * serverId 100 return true. A null argument returns false.
     */
    public boolean isSameByIDOrServerID(ChatMessage pMessage) {
        if (pMessage == null) {
            return false;
        }
        return pMessage.getId() == getId() || pMessage.getServerId() == getServerId();
    }

    public boolean isTranslateOpen() {
        return isTranslateOpen;
    }

    public void setTranslateOpen(boolean translateOpen) {
        isTranslateOpen = translateOpen;
    }

    public boolean isTranslating() {
        return isTranslating;
    }

    public void setTranslating(boolean translating) {
        isTranslating = translating;
    }

    public Object getMemObj() {
        return memObj;
    }

    public void setMemObj(Object pMemObj) {
        memObj = pMemObj;
    }

    public int getTmpIndex() {
        return tmpIndex;
    }

    public void setTmpIndex(int pTmpIndex) {
        tmpIndex = pTmpIndex;
    }

    /**
     * Derived from id only, matching equals; the high and low 32 bits of id are folded together,
     * so id 5 gives 5 ^ 0 = 5 and a hash of 31 + 5 = 36.
     */
    @Override
    public int hashCode() {
        long pId = getId();
        return 31 + ((int) (pId ^ pId >>> 32));
    }

    /**
     * Equality is by local id alone, across subclasses, matching hashCode.
     */
    @Override
    public boolean equals(final Object object) {
        return object instanceof ChatMessage && getId() == ((ChatMessage) object).getId();
    }

    /**
     * Prints the class name, the id-based hash and a subset of fields; m, sid and the flags are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder pBuilder = new StringBuilder();
        pBuilder.append(getClass().getName()).append("#").append(hashCode());
        pBuilder.append("[serverId=").append(serverId);
        pBuilder.append(",tp=").append(tp);
        pBuilder.append(",fr=").append(fr);
        pBuilder.append(",fn=").append(fn);
        pBuilder.append(",ts=").append(ts);
        pBuilder.append(",oz=").append(oz).append("]");
        return pBuilder.toString();
    }

}
