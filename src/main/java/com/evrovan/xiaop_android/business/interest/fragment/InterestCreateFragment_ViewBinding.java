/*
 * Butter Knife view binding for the create-group form. The constructor first lets the toolbar base
 * binding run, then looks up the title and description inputs and their counter texts by id, typed
 * as EditText or TextView. unbind drops its target reference, nulls those four fields and then
 * hands off to the base unbind.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class InterestCreateFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private InterestCreateFragment target;

  @UiThread
  public InterestCreateFragment_ViewBinding(InterestCreateFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout without these ids fails at bind time.
    target.titleEdit = Utils.findRequiredViewAsType(source, R.id.titleEdit, "field 'titleEdit'", EditText.class);
    target.descEdit = Utils.findRequiredViewAsType(source, R.id.descEdit, "field 'descEdit'", EditText.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.descText, "field 'descText'", TextView.class);
  }

  @Override
  public void unbind() {
    InterestCreateFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEdit = null;
    target.descEdit = null;
    target.titleText = null;
    target.descText = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
