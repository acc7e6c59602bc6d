package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.util.AttributeSet;

/**
 * The toolbars' item view, put in place of appcompat's by res/layout/abc_action_menu_item_layout.xml:
 * an item with withText in its showAsAction shows its title beside its icon on every screen, where
 * appcompat 28 decides that by the screen alone (480dp wide, or landscape).
 */
public class ActionMenuWordView extends ActionMenuItemView {

    public ActionMenuWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        MenuItemImpl item = getItemData();
        super.setText(text == null && item != null && item.showsTextAsAction() ? item.getTitleCondensed() : text, type);
    }
}
