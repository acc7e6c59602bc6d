/*
 * ButterKnife view binding for ContactSelectListAdapter.ContactDataHolder. The constructor looks
 * up each row view by id in the item layout and writes it into the holder's fields. It routes
 * clicks on the contact info row and the fold note row to the holder's handlers. unbind() reverses
 * this: it nulls the fields, detaches both listeners, and refuses to run a second time.
 */
package com.evrovan.xiaop_android.business.contacts.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ContactSelectListAdapter$ContactDataHolder_ViewBinding implements Unbinder {
    private ContactSelectListAdapter.ContactDataHolder target;

    /**
     * Keeps the contact info row so unbind can detach its click listener after the holder's own
     * field has been nulled.
     */
    private View view2131296615;

    /**
     * Keeps the fold note row for the same reason, so its listener can be removed in unbind.
     */
    private View view2131296988;

    @UiThread
    public ContactSelectListAdapter$ContactDataHolder_ViewBinding(final ContactSelectListAdapter.ContactDataHolder target,
                                                                  View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string ends
        // up in that error message; the row must exist in the layout.
        view = Utils.findRequiredView(source, R.id.contactInfoLayout, "field 'contactInfoLayout' and method 'onContactInfoLayouClick'");
        target.contactInfoLayout = Utils.castView(view, R.id.contactInfoLayout, "field 'contactInfoLayout'", RelativeLayout.class);
        view2131296615 = view;
        // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards to the
        // holder, so a double tap does not toggle selection twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContactInfoLayouClick();
            }
        });
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
        target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
        target.departmentTxt = Utils.findRequiredViewAsType(source, R.id.departmentTxt, "field 'departmentTxt'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
        target.customImg = Utils.findRequiredViewAsType(source, R.id.customImg, "field 'customImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.foldNoteLayout, "field 'foldNoteLayout' and method 'onFoldLayouClick'");
        target.foldNoteLayout = Utils.castView(view, R.id.foldNoteLayout, "field 'foldNoteLayout'", RelativeLayout.class);
        view2131296988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFoldLayouClick();
            }
        });
        target.foldNoteTxt = Utils.findRequiredViewAsType(source, R.id.foldNoteTxt, "field 'foldNoteTxt'", TextView.class);
        target.foldImg = Utils.findRequiredViewAsType(source, R.id.foldImg, "field 'foldImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactSelectListAdapter.ContactDataHolder target = this.target;
        // Clearing this.target first makes a second unbind call fail here instead of touching
        // already-nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactInfoLayout = null;
        target.avatarImg = null;
        target.nameTxt = null;
        target.departmentTxt = null;
        target.checkBox = null;
        target.customImg = null;
        target.foldNoteLayout = null;
        target.foldNoteTxt = null;
        target.foldImg = null;

        // Listeners are removed through the saved views because the holder's fields were just set
        // to null.
        view2131296615.setOnClickListener(null);
        view2131296615 = null;
        view2131296988.setOnClickListener(null);
        view2131296988 = null;
    }
}
