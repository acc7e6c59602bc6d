/*
 * Binds the main disk fragment's views and click handlers after the toolbar base binding. The
 * constructor assigns each required view to the target's field. For six of them it also installs a
 * DebouncingOnClickListener that calls the matching handler on the target, and keeps each clicked
 * view in this binding's own fields. unbind nulls the target's fields, removes those six listeners
 * through the kept references, then hands back to the base binding.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.CustomViewPager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public final class CloudDiskFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CloudDiskFragment target;

  /**
   * Held so unbind can remove the click listeners; the target's fields are nulled first, so these
   * references are then the only way left to reach the views.
   */
  private View funCreateNewTxtView;
  private View funOperateTxtView;
  private View fwdLayoutView;
  private View renameLayoutView;
  private View saveLayoutView;
  private View moreLayoutView;

  @UiThread
  public CloudDiskFragment_ViewBinding(final CloudDiskFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'mViewPager'", CustomViewPager.class);
    target.operateFunMenu = Utils.findRequiredViewAsType(source, R.id.operateFunMenu, "field 'operateFunMenu'", LinearLayout.class);
    View view;
    // The view is fetched uncast first, so one reference both fills the typed field through
    // castView and receives the listener; castView throws if the view is not the named type.
    view = Utils.findRequiredView(source, R.id.funCreateNewTxt, "field 'funCreateNewTxt' and method 'onFunCreateNewTxtClick'");
    target.funCreateNewTxt = Utils.castView(view, R.id.funCreateNewTxt, "field 'funCreateNewTxt'", TextView.class);
    funCreateNewTxtView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a fast double tap normally runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunCreateNewTxtClick();
      }
    });
    // funLine1 is kept as a plain View, with no cast and no listener.
    target.funLine1 = Utils.findRequiredView(source, R.id.funLine1, "field 'funLine1'");
    view = Utils.findRequiredView(source, R.id.funOperateTxt, "field 'funOperateTxt' and method 'onFunOperateTxtClick'");
    target.funOperateTxt = Utils.castView(view, R.id.funOperateTxt, "field 'funOperateTxt'", TextView.class);
    funOperateTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFunOperateTxtClick();
      }
    });
    target.diskFileFunctions = Utils.findRequiredViewAsType(source, R.id.diskFileFunctions, "field 'diskFileFunctions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fwdLayout, "field 'fwdLayout' and method 'onFwdLayoutClick'");
    target.fwdLayout = Utils.castView(view, R.id.fwdLayout, "field 'fwdLayout'", RelativeLayout.class);
    fwdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFwdLayoutClick();
      }
    });
    target.fwdImg = Utils.findRequiredViewAsType(source, R.id.fwdImg, "field 'fwdImg'", ImageView.class);
    target.fwdTxt = Utils.findRequiredViewAsType(source, R.id.fwdTxt, "field 'fwdTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.renameLayout, "field 'renameLayout' and method 'onRenameLayoutClick'");
    target.renameLayout = Utils.castView(view, R.id.renameLayout, "field 'renameLayout'", RelativeLayout.class);
    renameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenameLayoutClick();
      }
    });
    target.renameImg = Utils.findRequiredViewAsType(source, R.id.renameImg, "field 'renameImg'", ImageView.class);
    target.renameTxt = Utils.findRequiredViewAsType(source, R.id.renameTxt, "field 'renameTxt'", TextView.class);
    // The save layout's click goes to onSaveImgClick, not to a method named after the layout.
    view = Utils.findRequiredView(source, R.id.saveLayout, "field 'saveLayout' and method 'onSaveImgClick'");
    target.saveLayout = Utils.castView(view, R.id.saveLayout, "field 'saveLayout'", RelativeLayout.class);
    saveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveImgClick();
      }
    });
    target.saveImg = Utils.findRequiredViewAsType(source, R.id.saveImg, "field 'saveImg'", ImageView.class);
    target.saveTxt = Utils.findRequiredViewAsType(source, R.id.saveTxt, "field 'saveTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.moreLayout, "field 'moreLayout' and method 'onMoreLayoutClick'");
    target.moreLayout = Utils.castView(view, R.id.moreLayout, "field 'moreLayout'", RelativeLayout.class);
    moreLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreLayoutClick();
      }
    });
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImg, "field 'moreImg'", ImageView.class);
    target.moreTxt = Utils.findRequiredViewAsType(source, R.id.moreTxt, "field 'moreTxt'", TextView.class);
    target.uploadNoteTxt = Utils.findRequiredViewAsType(source, R.id.uploadNoteTxt, "field 'uploadNoteTxt'", TextView.class);
    target.diskVolumeEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.diskVolumeEmptyNoteTxt, "field 'diskVolumeEmptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudDiskFragment target = this.target;
    // Calling unbind twice throws here, because this.target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.operateFunMenu = null;
    target.funCreateNewTxt = null;
    target.funLine1 = null;
    target.funOperateTxt = null;
    target.diskFileFunctions = null;
    target.fwdLayout = null;
    target.fwdImg = null;
    target.fwdTxt = null;
    target.renameLayout = null;
    target.renameImg = null;
    target.renameTxt = null;
    target.saveLayout = null;
    target.saveImg = null;
    target.saveTxt = null;
    target.moreLayout = null;
    target.moreImg = null;
    target.moreTxt = null;
    target.uploadNoteTxt = null;
    target.diskVolumeEmptyNoteTxt = null;

    // Setting each listener to null drops the listener's reference to the target, so the views no
    // longer call into the fragment after unbind.
    funCreateNewTxtView.setOnClickListener(null);
    funCreateNewTxtView = null;
    funOperateTxtView.setOnClickListener(null);
    funOperateTxtView = null;
    fwdLayoutView.setOnClickListener(null);
    fwdLayoutView = null;
    renameLayoutView.setOnClickListener(null);
    renameLayoutView = null;
    saveLayoutView.setOnClickListener(null);
    saveLayoutView = null;
    moreLayoutView.setOnClickListener(null);
    moreLayoutView = null;

    // The base binding is unbound last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
