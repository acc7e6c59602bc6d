package com.evrovan.map.mobile.mapsdk.protocol;

import java.io.Serializable;

/**
 * Base of the protocol's data objects; isNull tells whether the object carries no data.
 */
public abstract class AbstractBaseObject implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * True when the object carries no data; a subclass says when.
     */
    public boolean isNull() {
        return false;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
