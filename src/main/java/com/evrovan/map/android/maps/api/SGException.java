/*
 * Checked exception for this map API; it is built from a message, from another exception kept as
 * the cause, or with neither.
 */
package com.evrovan.map.android.maps.api;

/**
 * 异常出现时抛出的异常<br>
 */
public class SGException extends Exception {

    public SGException(String message){
        super(message);
    }

    public SGException(){

    }

    public SGException(Exception e) {
        super(e);
    }
}
