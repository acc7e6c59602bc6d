/*
 * Wires AddDeviceListFragment's two buttons to its click methods. The constructor looks up
 * freshairBtn and airconditioningBtn in the source view and attaches DebouncingOnClickListener
 * instances that forward each click to the fragment. unbind reverses this and may run only once
 * per binding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddDeviceListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private AddDeviceListFragment target;

    private View view2131296996;
    private View view2131296334;

    @UiThread
    public AddDeviceListFragment_ViewBinding(final AddDeviceListFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source view; the description string
        // names the method in that error.
        view = Utils.findRequiredView(source, R.id.freshairBtn, "method 'freshairBtnOnClicked'");
        view2131296996 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.freshairBtnOnClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.airconditioningBtn, "method 'airconditioningBtnOnClicked'");
        view2131296334 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.airconditioningBtnOnClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call throws here, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the views' references back to the fragment; super.unbind
        // then clears the base class bindings.
        view2131296996.setOnClickListener(null);
        view2131296996 = null;
        view2131296334.setOnClickListener(null);
        view2131296334 = null;

        super.unbind();
    }
}
