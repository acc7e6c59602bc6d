/*
 * Edit callback that also returns the output file path when done.
 */
package com.cjt2325.cameralibrary.lisenter;

public interface IVideoEditListener extends IEditListener {

    void onComplete(String outputPath);
}
