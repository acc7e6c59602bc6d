package com.evrovan.map.mobile.geometry;

import java.io.Serializable;

/**
 * Base of the geometry types.
 */
public abstract class Geometry implements Serializable {
    private static final long serialVersionUID = 1L;
}
