/*
 * Looks up the section header's container and text views in a given view by id and stores them on
 * a WorkListAdapter.SectionHolder, following ButterKnife's Unbinder contract. unbind releases
 * those references and works only once, because it clears the held target before nulling the
 * fields.
 */
package com.evrovan.xiaop_android.business.mywork.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class WorkListAdapter$SectionHolder_ViewBinding implements Unbinder {
  private WorkListAdapter.SectionHolder target;

  @UiThread
  public WorkListAdapter$SectionHolder_ViewBinding(WorkListAdapter.SectionHolder target,
      View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.rootContainer, "field 'rootContainer'", LinearLayout.class);
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkListAdapter.SectionHolder target = this.target;
    // A second unbind finds the target already null and throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.sectionText = null;
  }
}
