package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * A route point whose POI id is gone (start, via or end), with the old id.
 */
public class UidLoseInfoLocal {
    public enum Type {
        START, VIA, END
    }


    private String uidLoseMessage;
    private String uidLoseTypeStr;
    private Type type;
    private String oldUid;
    public void setUidLoseMessage(String uidLoseMessage) {
        this.uidLoseMessage = uidLoseMessage;
    }

    public void setUidLoseTypeStr(String uidLoseTypeStr) {
        this.uidLoseTypeStr = uidLoseTypeStr;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setOldUid(String oldUid) {
        this.oldUid = oldUid;
    }
}
