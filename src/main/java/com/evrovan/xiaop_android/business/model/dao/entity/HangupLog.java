/*
 * ObjectBox entity that records call identifiers so the code can tell whether one has already been
 * logged. checkHangupLog looks up rows by the indexed voipuuid, and addOrUpdateCallLog stores a
 * row through the shared BoxStore from StoreManager. Failures in either method are passed to
 * SogouPlus.onException instead of being thrown.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.query.Query;

import java.util.List;

@Entity
public class HangupLog {
    @Id
    public long id;

    /**
     * Indexed so the equality query in checkHangupLog can find rows by this value.
     */
    @Index
    private String voipuuid;

    /**
     * Returns true when at least one row has this voipuuid and false when none does; it also
     * returns true when the lookup throws, so a failure reads as already logged.
     */
    public static boolean checkHangupLog(String voipuuid) {
        try {
            Box<HangupLog> callLogBox = StoreManager.getBoxStore().boxFor(HangupLog.class);
            Query<HangupLog> queryBuilder = callLogBox.query().equal(HangupLog_.voipuuid, voipuuid).build();
            List<HangupLog> callLogList = queryBuilder.find();
            if (callLogList.size() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return true;
    }

    /**
     * Returns the id that put assigned or kept, or -1 if the put throws.
     */
    public static long addOrUpdateCallLog(HangupLog callLog) {
        long hangupLogId = -1;
        try {
            Box<HangupLog> callLogBox = StoreManager.getBoxStore().boxFor(HangupLog.class);
            hangupLogId = callLogBox.put(callLog);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        return hangupLogId;
    }


    public HangupLog() {
    }

    public HangupLog(String voipuuid) {
        this.voipuuid = voipuuid;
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
}
