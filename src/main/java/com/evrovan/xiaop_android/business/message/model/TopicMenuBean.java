package com.evrovan.xiaop_android.business.message.model;

import android.support.v7.widget.Toolbar;

/**
 * The chat screen's toolbar menu of a conversation kind: the menu to inflate and who handles its clicks.
 */
public class TopicMenuBean {
    private int menuResId;
    private Toolbar.OnMenuItemClickListener listener;

    public int getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public Toolbar.OnMenuItemClickListener getListener() {
        return listener;
    }

    public void setListener(Toolbar.OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
