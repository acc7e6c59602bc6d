/*
 * Keyboard host contract: exposes its text field and receives soft-keyboard height and
 * function-panel visibility changes.
 */
package sj.keyboard.interfaces;

import android.widget.EditText;

public interface ICommonKeyBoard {
    EditText getEditText();
    void notifySoftKeyboardChange(int softHeight);
    void notifyFuncVisibleChange(boolean isVisible);
    boolean isSoftKeyboardPop();
}
