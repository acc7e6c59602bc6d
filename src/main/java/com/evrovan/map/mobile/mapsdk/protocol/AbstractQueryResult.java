package com.evrovan.map.mobile.mapsdk.protocol;

import java.io.Serializable;

/**
 * Base of query results: the server's status code and text. Status 0 means success.
 */
public abstract class AbstractQueryResult implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int mStatus;
    private String mInfo;

    public AbstractQueryResult() {
    }

    public AbstractQueryResult(int status, String info) {
        mStatus = status;
        mInfo = info;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getInfo() {
        return mInfo;
    }

    @Override
    public AbstractQueryResult clone() {
        try {
            return (AbstractQueryResult) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
