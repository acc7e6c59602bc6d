/*
 * Shows a dimmed popup menu laid out across the screen width and centred vertically, then forwards
 * the id of the tapped item to a callback. Both public overloads end in one private builder; the
 * shorter one passes no dismiss callback. The builder reads the display size, turns fixed dp sizes
 * into pixels, and computes the anchor point so the stack of items sits in the middle of the
 * screen.
 */
package com.evrovan.xiaop_android.business.message;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItemInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleFadeInAnimation;
import com.evrovan.util.ui.ViewUtils;

public final class DroppyMenuUtils {

    /**
     * Same as the five-argument overload with a null dismiss callback.
     */
    public static final void showMidMenu(Context context,
                                         View anchorView,
                                         MenuClickListener listener,
                                         DroppyMenuItemInterface... items){
        showMidMenu(context,
                anchorView,
                null,
                listener,
                items);
    }

    /**
     * Public entry point; the varargs items are passed on unchanged to the private builder.
     */
    public static final void showMidMenu(Context context,
                                         View anchorView,
                                         DroppyMenuPopup.OnDismissCallback dismissCallback,
                                         MenuClickListener listener,
                                         DroppyMenuItemInterface... items) {
        DroppyMenuUtils.showMidMenuArray(
                context,
                anchorView,
                dismissCallback,
                listener,
                items);
    }

    private static final void showMidMenuArray(Context context,
                                               View anchorView,
                                               DroppyMenuPopup.OnDismissCallback dismissCallback,
                                               final MenuClickListener listener,
                                               DroppyMenuItemInterface... menuItems) {

        // Shows nothing when there is no context, no anchor or no item; the caller gets no signal
        // that the menu was skipped.
        if (context == null
                ||
                anchorView == null
                ||
                menuItems.length == 0) {
            return;
        }

        // The screen size in pixels is needed for the item width and the vertical centring below.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // minMargin is the gap on each side, so the minimum item width is screen width minus two
        // margins; e.g. 1080 px wide with a 90 px margin gives 900 px.
        int minMargin = ViewUtils.dpToPxInt(60f/2);
        int contentHeightPadding = ViewUtils.dpToPxInt(8f/2);
        // itemHeight also feeds the vertical anchor: top = (screen height − 2 × padding − items ×
        // itemHeight) / 2. For example, a 1920 px screen, 12 px padding and 3 items of 120 px give
        // (1920 − 24 − 360) / 2 = 768, which leaves equal space above and below.
        int itemHeight =ViewUtils.dpToPxInt(80f/2);

        // Items are added in the order the caller passed them.
        DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(context, anchorView);
        for (DroppyMenuItemInterface item : menuItems) {
            builder.addMenuItem(item);
        }

        DroppyScaleFadeInAnimation scaleFadeInAnimation = new DroppyScaleFadeInAnimation(300,150){
            // The empty override drops orientation notifications for this animation, so the centre
            // pivot set below stays in effect.
            @Override
            public void notifyOrientation(DroppyMenuPopup menuPopup, boolean topToBottom, boolean leftToRight) {
            }
        };
        scaleFadeInAnimation.setPivotXValue(0.5f);
        scaleFadeInAnimation.setPivotYValue(0.5f);

        // popup is centered vertically on screen with horizontal margins
        DroppyMenuPopup droppyMenuPopup = builder
                .setMenuItemMinValue(dm.widthPixels-minMargin*2,itemHeight)
                .setMenuItemPadding(ViewUtils.dpToPxInt(32f/2),ViewUtils.dpToPxInt(4f/2),ViewUtils.dpToPxInt(32f/2),ViewUtils.dpToPxInt(4f/2))
                .setPopupPaddingOffset(0,contentHeightPadding,0,contentHeightPadding)
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(152f/2),ViewUtils.dpToPxInt(72f/2))
                .setMenuItemTxtColor(Color.parseColor("#000000"))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(scaleFadeInAnimation)
                .setOffset(0, 0)
                .setAnchorPosition(minMargin,(dm.heightPixels-contentHeightPadding*2-menuItems.length*itemHeight)/2)
                .dimAlpha(0.3f)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(dismissCallback)
                .setOnClick(new DroppyClickCallbackInterface(){
                    // The id passed in comes from the popup's click callback for the tapped item.
                    @Override
                    public void call(View v, int id) {

                        // With a null listener the tap still reaches the popup but is otherwise
                        // ignored; listener is final so this anonymous class can capture it.
                        if (listener != null) {
                            listener.onMenuItemClick(id);
                        }
                    }
                })
                .build();

        droppyMenuPopup.show();

    }

    /**
     * Receives the id of the tapped menu item.
     */
    public interface MenuClickListener {
        void onMenuItemClick(int id);
    }
}
