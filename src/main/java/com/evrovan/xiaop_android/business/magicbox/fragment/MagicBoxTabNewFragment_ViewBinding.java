package com.evrovan.xiaop_android.business.magicbox.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MagicBoxTabNewFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MagicBoxTabNewFragment target;

  @UiThread
  public MagicBoxTabNewFragment_ViewBinding(MagicBoxTabNewFragment target, View source) {
    super(target, source);

    this.target = target;

    // This is a required binding, so a layout without moduleItemLayout fails here instead of
    // later.
    target.moduleItemLayout = Utils.findRequiredViewAsType(source, R.id.moduleItemLayout, "field 'moduleItemLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MagicBoxTabNewFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // After this, moduleItemLayout is null, and updateAllModuleItem returns early.
    target.moduleItemLayout = null;

    super.unbind();
  }
}
