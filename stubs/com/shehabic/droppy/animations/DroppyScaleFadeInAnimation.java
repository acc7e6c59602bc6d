// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. The popup grows and fades in, and shrinks and fades away.
package com.shehabic.droppy.animations;

import android.view.View;

import com.shehabic.droppy.DroppyMenuPopup;

public class DroppyScaleFadeInAnimation extends DroppyScaleAnimation {
    public DroppyScaleFadeInAnimation(int showDuration, int hideDuration) {
        super(showDuration, hideDuration);
    }

    @Override
    public void animateShow(View popupView) {
        preparePivot(popupView);
        popupView.setScaleX(0f);
        popupView.setScaleY(0f);
        popupView.setAlpha(0f);
        popupView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(showDuration).start();
    }

    @Override
    public void animateHide(final DroppyMenuPopup popup, View popupView, final boolean itemSelected) {
        preparePivot(popupView);
        popupView.animate().cancel();
        popupView.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(hideDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                popup.dismissDirect(itemSelected);
            }
        }).start();
    }
}
