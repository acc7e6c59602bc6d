/*
 * ButterKnife binding for the section header holder. It looks up the single header TextView by id
 * and assigns it to the holder, and unbind() nulls that field and throws if the binding was
 * already cleared.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ContactSelectListAdapter$SectionHolder_ViewBinding implements Unbinder {
    private ContactSelectListAdapter.SectionHolder target;

    @UiThread
    public ContactSelectListAdapter$SectionHolder_ViewBinding(ContactSelectListAdapter.SectionHolder target,
                                                              View source) {
        this.target = target;

        // Throws if R.id.sectionText is missing from the header layout, so the header layout must
        // contain this view.
        target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactSelectListAdapter.SectionHolder target = this.target;
        // A null target means unbind already ran, so the second call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sectionText = null;
    }
}
