package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class BaseFileEditorFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private BaseFileEditorFragment target;

  @UiThread
  public BaseFileEditorFragment_ViewBinding(BaseFileEditorFragment target, View source) {
    super(target, source);

    this.target = target;

    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.menuAnchor = Utils.findRequiredView(source, R.id.menuAnchor, "field 'menuAnchor'");
  }

  @Override
  public void unbind() {
    BaseFileEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.menuAnchor = null;

    super.unbind();
  }
}
