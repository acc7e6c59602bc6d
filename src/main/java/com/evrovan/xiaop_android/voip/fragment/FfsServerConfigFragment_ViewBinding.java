/*
 * Binds FfsServerConfigFragment's seven view fields from source and sends taps on the restore and
 * save views to onRestoreTxtClick and onSaveTxtClick through debounced listeners. Those two views
 * have no field in the fragment and are held only here, so unbind can detach their listeners.
 * unbind also nulls the fragment's fields and may run only once, since a second call throws.
 */
package com.evrovan.xiaop_android.voip.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FfsServerConfigFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private FfsServerConfigFragment target;

    /**
     * These hold the restore and save views, which are bound for their click methods only; they
     * are the only references this binding keeps to them.
     */
    private View view2131298132;
    private View view2131298184;

    @UiThread
    public FfsServerConfigFragment_ViewBinding(final FfsServerConfigFragment target, View source) {
        super(target, source);
        this.target = target;

        // Any missing id or wrong view type throws here, with the quoted description in the
        // message.
        target.ffsServerEdit = Utils.findRequiredViewAsType(source, R.id.ffsServerEdit, "field 'ffsServerEdit'", EditText.class);
        target.ffsPortEdit = Utils.findRequiredViewAsType(source, R.id.ffsPortEdit, "field 'ffsPortEdit'", EditText.class);
        target.ffsPwdEdit = Utils.findRequiredViewAsType(source, R.id.ffsPwdEdit, "field 'ffsPwdEdit'", EditText.class);
        target.ffsKeyEdit = Utils.findRequiredViewAsType(source, R.id.ffsKeyEdit, "field 'ffsKeyEdit'", EditText.class);
        target.accountTxt = Utils.findRequiredViewAsType(source, R.id.accountTxt, "field 'accountTxt'", TextView.class);
        target.registrationStateTxt = Utils.findRequiredViewAsType(source, R.id.registrationStateTxt, "field 'registrationStateTxt'", TextView.class);
        target.registerFailMsgTxt = Utils.findRequiredViewAsType(source, R.id.registerFailMsgTxt, "field 'registerFailMsgTxt'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.restoreTxt, "method 'onRestoreTxtClick'");
        view2131298132 = view;
        // Debouncing keeps a quick double tap from running restore, and its toast, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRestoreTxtClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveTxt, "method 'onSaveTxtClick'");
        view2131298184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveTxtClick();
            }
        });
    }

    @Override
    public void unbind() {
        FfsServerConfigFragment target = this.target;
        // target being null means the bindings were already cleared, so a repeated unbind fails
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ffsServerEdit = null;
        target.ffsPortEdit = null;
        target.ffsPwdEdit = null;
        target.ffsKeyEdit = null;
        target.accountTxt = null;
        target.registrationStateTxt = null;
        target.registerFailMsgTxt = null;

        // Removing the listeners drops the views' captured reference to the fragment.
        view2131298132.setOnClickListener(null);
        view2131298132 = null;
        view2131298184.setOnClickListener(null);
        view2131298184 = null;

        // The superclass is released after this class's own fields.
        super.unbind();
    }
}
