/*
 * Contract that lets a component report whether it is ready for use.
 */
package com.evrovan.map.mobile.status;

public interface Readiness {

    boolean isReady();
}
