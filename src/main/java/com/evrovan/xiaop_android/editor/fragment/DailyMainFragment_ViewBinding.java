package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import butterknife.internal.Utils;
import com.evrovan.eid.ui.widget.CustomViewPager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class DailyMainFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private DailyMainFragment target;

  @UiThread
  public DailyMainFragment_ViewBinding(DailyMainFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    DailyMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
