/*
 * Binds AddFreshAirFirstStepFragment's views. The constructor fills freshair_redpoint,
 * checkboxIndicator and nextBtn from the source view, requiring each id to exist with the expected
 * type. It also attaches debounced click listeners for nextBtn and checkBoxLayout that call the
 * fragment's handlers. unbind clears those fields and listeners and can run only once.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddFreshAirFirstStepFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private AddFreshAirFirstStepFragment target;

    private View view2131297788;
    private View view2131296559;

    @UiThread
    public AddFreshAirFirstStepFragment_ViewBinding(final AddFreshAirFirstStepFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.freshair_redpoint = Utils.findRequiredViewAsType(source, R.id.freshair_redpoint, "field 'freshair_redpoint'", ImageView.class);
        target.checkboxIndicator = Utils.findRequiredViewAsType(source, R.id.checkboxIndicator, "field 'checkboxIndicator'", AppCompatCheckBox.class);
        // nextBtn is both a field and a click target, so it is looked up once. The same view is
        // then cast to TextView for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextBtnClicked'");
        target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
        view2131297788 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextBtnClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkBoxLayout, "method 'checkBoxLayoutOnClicked'");
        view2131296559 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkBoxLayoutOnClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddFreshAirFirstStepFragment target = this.target;
        // Copying target into a local lets the field be nulled at once while the fragment's view
        // fields are still cleared. A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to the bound views.
        target.freshair_redpoint = null;
        target.checkboxIndicator = null;
        target.nextBtn = null;

        // Removing the listeners drops the views' references to the fragment before super.unbind
        // clears the base class bindings.
        view2131297788.setOnClickListener(null);
        view2131297788 = null;
        view2131296559.setOnClickListener(null);
        view2131296559 = null;

        super.unbind();
    }
}
