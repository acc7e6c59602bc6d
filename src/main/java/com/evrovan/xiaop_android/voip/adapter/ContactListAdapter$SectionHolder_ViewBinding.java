/*
 * Binds the single section-title text view of a header holder from its root view, and unbind
 * releases it again. As with the row binding, unbind works only once, because a second call finds
 * the stored target already null and throws IllegalStateException.
 */
package com.evrovan.xiaop_android.voip.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ContactListAdapter$SectionHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.SectionHolder target;

  @UiThread
  public ContactListAdapter$SectionHolder_ViewBinding(ContactListAdapter.SectionHolder target,
      View source) {
    this.target = target;

    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
