/*
 * Connects a BaseTopic.FootViewHolder to its inflated layout. The constructor looks up four views
 * by id, casts them and assigns them to the holder's fields. It also attaches debounced click
 * listeners that forward to the holder's handler methods. Each of those views is also kept in a
 * field here so that unbind can detach its listener. unbind clears the holder's fields and the
 * listeners and may run only once per binding.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class BaseTopic$FootViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind then finds null and throws.
     */
    private BaseTopic.FootViewHolder target;

    /**
     * This field and the three below keep the views that got click listeners: fixedTopSwitch,
     * isNotifySwitch, chatFileLayout and historyMsgAutoCleanSwitch, in that order.
     */
    private View view2131296979;

    private View view2131297289;

    private View view2131296556;

    private View view2131297123;

    @UiThread
    public BaseTopic$FootViewHolder_ViewBinding(final BaseTopic.FootViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, with this description in its message, when the id is absent
        // from the layout, so all four views must exist in it.
        view = Utils.findRequiredView(source, R.id.fixedTopSwitch, "field 'fixedTopSwitch' and method 'onFixedTopSwitchClick'");
        target.fixedTopSwitch = Utils.castView(view, R.id.fixedTopSwitch, "field 'fixedTopSwitch'", SwitchCompat.class);
        view2131296979 = view;
        // The debouncing listener drops rapid repeat clicks and calls the holder method only for
        // the first one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFixedTopSwitchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.isNotifySwitch, "field 'isNotifySwitch' and method 'onIsNotifySwitchClick'");
        target.isNotifySwitch = Utils.castView(view, R.id.isNotifySwitch, "field 'isNotifySwitch'", SwitchCompat.class);
        view2131297289 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIsNotifySwitchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.chatFileLayout, "field 'chatFileLayout' and method 'chatFileClicked'");
        target.chatFileLayout = Utils.castView(view, R.id.chatFileLayout, "field 'chatFileLayout'", RelativeLayout.class);
        view2131296556 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chatFileClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.historyMsgAutoCleanSwitch, "field 'historyMsgAutoCleanSwitch' and method 'onHistoryMsgAutoCleanSwitchClick'");
        target.historyMsgAutoCleanSwitch = Utils.castView(view, R.id.historyMsgAutoCleanSwitch, "field 'historyMsgAutoCleanSwitch'", SwitchCompat.class);
        view2131297123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryMsgAutoCleanSwitchClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTopic.FootViewHolder target = this.target;
        // Detects a double unbind instead of silently clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields and then removing each listener drops the references in both
        // directions, so neither the holder nor the views reach each other after unbinding.
        target.fixedTopSwitch = null;
        target.isNotifySwitch = null;
        target.chatFileLayout = null;
        target.historyMsgAutoCleanSwitch = null;

        view2131296979.setOnClickListener(null);
        view2131296979 = null;
        view2131297289.setOnClickListener(null);
        view2131297289 = null;
        view2131296556.setOnClickListener(null);
        view2131296556 = null;
        view2131297123.setOnClickListener(null);
        view2131297123 = null;
    }
}
