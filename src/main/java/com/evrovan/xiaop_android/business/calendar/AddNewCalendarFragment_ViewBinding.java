/*
 * Binds AddNewCalendarFragment's views: taskDes and deadTime are found by id, and a missing view
 * fails at once. Clicks on chooseDeadTime reach chooseDeadTimeClicked through a debouncing
 * listener that drops rapid repeat taps.
 */
package com.evrovan.xiaop_android.business.calendar;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddNewCalendarFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private AddNewCalendarFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View chooseDeadTimeView;

    @UiThread
    public AddNewCalendarFragment_ViewBinding(final AddNewCalendarFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.taskDes = Utils.findRequiredViewAsType(source, R.id.taskDes, "field 'taskDes'", EditText.class);
        target.deadTime = Utils.findRequiredViewAsType(source, R.id.deadTime, "field 'deadTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.chooseDeadTime, "method 'chooseDeadTimeClicked'");
        chooseDeadTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseDeadTimeClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddNewCalendarFragment target = this.target;
        // A second unbind call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.taskDes = null;
        target.deadTime = null;

        chooseDeadTimeView.setOnClickListener(null);
        chooseDeadTimeView = null;

        super.unbind();
    }
}
