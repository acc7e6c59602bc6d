/*
 * Declares one no-argument release method, with no shared logic, for implementers to define.
 */
package com.evrovan.map.mobile.common;

public interface Releasable {
    public void release();
}
