/*
 * Declares a single test of whether a media item matches the given parameters object.
 */
package com.evrovan.xiaop_android.media.listener;

public interface IMediaEqualListener {
    boolean mediaEqual(Object params);
}
