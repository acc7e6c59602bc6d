/*
 * Connects SetMobileFragment's annotated fields to views under the given root view and routes
 * clicks on the verify button to getVerifyCode; unbind undoes all of it.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SetMobileFragment_ViewBinding extends ToolbarFragment_ViewBinding {
    private SetMobileFragment target;

    /**
     * Kept so that unbind can remove the click listener installed in the constructor.
     */
    private View btnVerifyView;

    @UiThread
    public SetMobileFragment_ViewBinding(final SetMobileFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mMobileNumber = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mMobileNumber'", EditText.class);
        target.mVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_verify, "field 'mVerifyCode'", EditText.class);
        target.mCardNumber = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'mCardNumber'", EditText.class);
        View view;
        // One lookup serves both the mVerifyText field and the click handler, so the same view is
        // cast to TextView and also given the listener.
        view = Utils.findRequiredView(source, R.id.btn_verify, "field 'mVerifyText' and method 'getVerifyCode'");
        target.mVerifyText = Utils.castView(view, R.id.btn_verify, "field 'mVerifyText'", TextView.class);
        btnVerifyView = view;
        // The debouncing listener drops clicks that follow each other too closely, so a fast
        // double tap calls getVerifyCode only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerifyCode();
            }
        });
    }

    @Override
    public void unbind() {
        SetMobileFragment target = this.target;
        // A second unbind fails here because the first one already set the target reference to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mMobileNumber = null;
        target.mVerifyCode = null;
        target.mCardNumber = null;
        target.mVerifyText = null;
        // Removing the listener before dropping the view reference means the view no longer holds
        // the fragment through the anonymous listener.
        btnVerifyView.setOnClickListener(null);
        btnVerifyView = null;
        super.unbind();
    }
}
