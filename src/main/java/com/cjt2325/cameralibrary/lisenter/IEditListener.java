/*
 * Base callback for edit screens, reporting that editing was cancelled.
 */
package com.cjt2325.cameralibrary.lisenter;

public interface IEditListener {
    void onCancel();
}
