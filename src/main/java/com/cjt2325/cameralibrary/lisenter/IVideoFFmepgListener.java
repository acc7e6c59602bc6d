/*
 * Callbacks for one FFmpeg run. Every method passes back the caller's sign string, so a shared
 * listener can tell runs apart.
 */
package com.cjt2325.cameralibrary.lisenter;

public interface IVideoFFmepgListener {

    void onSuccess(String message, final String outputfilePath, final String sign);

    void onProgress(String message, final String sign);

    void onFailure(String message, final String sign);

    void onStart(final String sign);

}
