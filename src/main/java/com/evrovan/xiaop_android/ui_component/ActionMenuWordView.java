package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;

/**
 * The toolbars' item view, put in place of appcompat's by res/layout/abc_action_menu_item_layout.xml:
 * an item with withText in its showAsAction shows its title beside its icon on every screen, where
 * appcompat 28 decides that by the screen alone (480dp wide, or landscape). Such a word takes the colour
 * of the toolbar's title (ToolbarFragment's toolbarLeftTitle), which the pages set to suit the bar's
 * colour, as they pick white or dark icons.
 */
public class ActionMenuWordView extends ActionMenuItemView {

    public ActionMenuWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        MenuItemImpl item = getItemData();
        super.setText(text == null && item != null && item.showsTextAsAction() ? item.getTitleCondensed() : text, type);
        matchTitle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        matchTitle();
    }

    private void matchTitle() {
        if (getItemData() == null || !getItemData().showsTextAsAction()) {
            return;
        }
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof Toolbar) {
                TextView title = ((View) parent).findViewById(R.id.toolbarLeftTitle);
                if (title != null) {
                    setTextColor(title.getTextColors());
                }
                return;
            }
        }
    }
}
