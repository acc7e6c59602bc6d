/*
 * Persists VoIP call records in an ObjectBox store and converts them to and from VoipCallBean. A
 * record is filled with copy or the four-field constructor, saved with addOrUpdateCallLog, and
 * read back with getCallLogByUUIDAndType or getLastCallLog. All static helpers reach the store
 * through StoreManager.getBoxStore(). They report any exception to SogouPlus.onException instead
 * of throwing it.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.query.Query;

import java.util.List;

import org.obvelia.sipua.VoipCallBean;

@Entity
public class CallLog {

    /**
     * ObjectBox treats 0 as "not yet stored" and assigns a new id on put.
     */
    @Id
    public long id;

    @Index
    private String voipuuid;

    private String voipname;

    private String voipnumber;

    @Index
    private String type;

    private String callId;

    public CallLog() {
    }


    public CallLog(String voipuuid, String voipname, String voipnumber, String type) {
        this.voipuuid = voipuuid;
        this.voipname = voipname;
        this.voipnumber = voipnumber;
        this.type = type;
    }

    /**
     * Overwrites the five call fields from the bean, or changes nothing when it is null. It leaves
     * id alone, so a record that was already loaded still updates its own row when saved.
     */
    public CallLog copy(VoipCallBean voipCallBean) {
        if (voipCallBean != null) {
            this.voipnumber = voipCallBean.getVoipnumber();
            this.type = voipCallBean.getType();
            this.voipname = voipCallBean.getVoipname();
            this.voipuuid = voipCallBean.getVoipuuid();
            this.callId = voipCallBean.getVoipcallId();
        }
        return this;
    }

    /**
     * The reverse of copy: id is not carried over, so the bean cannot identify the stored row.
     */
    public VoipCallBean newCallBean() {
        VoipCallBean callBean = new VoipCallBean();
        callBean.setType(type);
        callBean.setVoipcallId(callId);
        callBean.setVoipname(voipname);
        callBean.setVoipnumber(voipnumber);
        callBean.setVoipuuid(voipuuid);
        return callBean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVoipuuid() {
        return voipuuid;
    }

    public void setVoipuuid(String voipuuid) {
        this.voipuuid = voipuuid;
    }

    public String getVoipname() {
        return voipname;
    }

    public void setVoipname(String voipname) {
        this.voipname = voipname;
    }

    public String getVoipnumber() {
        return voipnumber;
    }

    public void setVoipnumber(String voipnumber) {
        this.voipnumber = voipnumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }


    /**
     * Returns the first record whose uuid and type both match exactly, or null if none matches or
     * the query throws.
     */
    public static CallLog getCallLogByUUIDAndType(String voipuuid, String type) {
        CallLog callLog = null;
        try {
            Query<CallLog> callLogQuery = StoreManager.getBoxStore().boxFor(CallLog.class)
                    .query().equal(CallLog_.voipuuid, voipuuid)
                    .equal(CallLog_.type, type).build();
            // Offset 0, limit 1, so at most one row is read even when several match.
            List<CallLog> callLogList = callLogQuery.find(0l, 1l);
            if (callLogList.size() > 0) {
                callLog = callLogList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return callLog;
    }

    public static CallLog getLastCallLog() {
        CallLog callLog = null;
        try {
            // Sorting by id descending puts the record with the highest id first.
            Query<CallLog> callLogQuery = StoreManager.getBoxStore().boxFor(CallLog.class)
                    .query().orderDesc(CallLog_.id).build();
            List<CallLog> callLogList = callLogQuery.find(0l, 1l);
            if (callLogList.size() > 0) {
                callLog = callLogList.get(0);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return callLog;
    }

    /**
     * Returns the stored id, or -1 when put throws. An id of 0 inserts a new row; any other id
     * overwrites that row.
     */
    public static long addOrUpdateCallLog(CallLog callLog) {
        long result = -1;
        try {
            result = StoreManager.getBoxStore().boxFor(CallLog.class).put(callLog);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return result;
    }


    public boolean isIncoming() {
        // The comparison ignores case, so "INCOMING" counts too. A null type yields false.
        return "incoming".equalsIgnoreCase(this.type);
    }

}
