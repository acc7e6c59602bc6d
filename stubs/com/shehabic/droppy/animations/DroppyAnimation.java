// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. How a DroppyMenuPopup appears and goes.
package com.shehabic.droppy.animations;

import android.view.View;

import com.shehabic.droppy.DroppyMenuPopup;

public interface DroppyAnimation {
    /** Which way the popup opens from its anchor point, told before it is shown. */
    void notifyOrientation(DroppyMenuPopup menuPopup, boolean topToBottom, boolean leftToRight);

    void animateShow(View popupView);

    /** Animates the popup away, then dismisses it with popup.dismissDirect(itemSelected). */
    void animateHide(DroppyMenuPopup popup, View popupView, boolean itemSelected);
}
