package com.evrovan.map.mobile.mapsdk.protocol;

import com.evrovan.map.mobile.utils.ClientInfo;

import java.io.Serializable;

/**
 * Base of query parameters. A query's URL is its service URL followed by getQueryParams(); the
 * API key comes from the client info that MapService hands in at start.
 */
public abstract class AbstractQueryParams implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Car-machine builds parse some replies differently; this build is a phone build.
     */
    public static boolean isCarMachineMode = false;

    private static AClientInfo commonParamsGetter;

    public static void setConmmonParamsGetter(ClientInfo clientInfo) {
        commonParamsGetter = clientInfo;
    }

    /**
     * The key MapService took from its licence key (handed to ClientInfo.init as the user id);
     * null before a successful start.
     */
    public static String getApiKey() {
        return commonParamsGetter == null ? null : commonParamsGetter.getUserId();
    }

    /**
     * Query-string part ("&name=value..."), appended to the service URL.
     */
    protected String getQueryParams() {
        return "";
    }

    protected boolean checkParamsValid() {
        return true;
    }

    /**
     * Rejects a missing required parameter.
     */
    protected void unNullCheck(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }

    @Override
    public AbstractQueryParams clone() {
        try {
            return (AbstractQueryParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
