package com.evrovan.xiaop_android.business.mywork;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class TodoOpinionFragment_ViewBinding extends ToolbarFragment_ViewBinding {

    private TodoOpinionFragment target;

    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View viewOpinionSelectPeople;

    @UiThread
    public TodoOpinionFragment_ViewBinding(final TodoOpinionFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mOpinionView = Utils.findRequiredViewAsType(
                source, R.id.opinion_input, "field 'mOpinionView'", EditText.class);
        target.atContacts = Utils.findRequiredViewAsType(
                source, R.id.atContacts, "field 'atContacts'", TextView.class);

        View view;
        // findRequiredView throws if the layout has no such id, and the description string names
        // the method in that error.
        view = Utils.findRequiredView(source, R.id.opinion_select_people, "method 'selectPeople'");
        viewOpinionSelectPeople = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPeople();
            }
        });
    }

    @Override
    public void unbind() {
        TodoOpinionFragment target = this.target;
        // A null target means unbind has already run, so a repeat call fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOpinionView = null;
        target.atContacts = null;

        viewOpinionSelectPeople.setOnClickListener(null);
        viewOpinionSelectPeople = null;

        super.unbind();
    }
}
