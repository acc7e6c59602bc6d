/*
 * Binds views from a DailyEditFragment layout to the fragment's fields and connects ten clickable
 * views to its handler methods, on top of the toolbar bindings made by the superclass. The
 * constructor looks up every view by id, and each lookup throws if the view is missing or has the
 * wrong type. Views that have click handlers are also kept in private fields, so that unbind can
 * detach their listeners later. unbind may run only once: it clears the fragment's fields, removes
 * every listener, and then lets the superclass clear the toolbar bindings.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.editor.widget.RichEditor;

public class DailyEditFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set back to null by unbind, which makes a second unbind call fail instead of quietly doing
   * nothing.
   */
  private DailyEditFragment target;

  /**
   * These fields exist only so unbind can remove the click listeners. The last six views have no
   * field on the fragment, so these are their only references.
   */
  private View dailyLookImgView;
  private View showHideImgView;
  private View moveNextBtnView;
  private View oneKeyProduceBtnView;
  private View closeImgView;
  private View addAnnexImgView;
  private View todoImgView;
  private View orderListImgView;
  private View unorderListImgView;
  private View splitLineImgView;

  /**
   * Must run on the main thread. Lookups run in order, so the first missing id throws and no later
   * field or listener gets set.
   */
  @UiThread
  public DailyEditFragment_ViewBinding(final DailyEditFragment target, View source) {
    // The superclass binds the toolbar views first. Clearing happens in the reverse order in
    // unbind.
    super(target, source);
    this.target = target;

    target.subTitleTxt = Utils.findRequiredViewAsType(source, R.id.subTitleTxt, "field 'subTitleTxt'", TextView.class);
    // The description string is used only in the exception message when the view cannot be found.
    View view = Utils.findRequiredView(source, R.id.dailyLookImg, "field 'dailyLookImg' and method 'onDailyLookImgClick'");
    // castView throws if the view found under this id is not an ImageView.
    target.dailyLookImg = Utils.castView(view, R.id.dailyLookImg, "field 'dailyLookImg'", ImageView.class);
    dailyLookImgView = view;
    // The anonymous listener holds the final target. The fragment stays reachable from the view
    // until unbind replaces this listener with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDailyLookImgClick();
      }
    });
    // Plain field bindings with no click method only need lookup by id and type.
    target.richEditor = Utils.findRequiredViewAsType(source, R.id.richEditor, "field 'richEditor'", RichEditor.class);
    target.importLayout = Utils.findRequiredViewAsType(source, R.id.importLayout, "field 'importLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.showHideImg, "field 'showHideImg' and method 'onShowHideImgClick'");
    target.showHideImg = Utils.castView(view, R.id.showHideImg, "field 'showHideImg'", ImageView.class);
    showHideImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowHideImgClick();
      }
    });
    target.recordList = Utils.findRequiredViewAsType(source, R.id.recordList, "field 'recordList'", RecyclerView.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.moveNextBtn, "field 'moveNextBtn' and method 'onMoveNextBtnClick'");
    target.moveNextBtn = Utils.castView(view, R.id.moveNextBtn, "field 'moveNextBtn'", TextView.class);
    moveNextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveNextBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.oneKeyProduceBtn, "field 'oneKeyProduceBtn' and method 'onOneKeyProduceBtnClick'");
    target.oneKeyProduceBtn = Utils.castView(view, R.id.oneKeyProduceBtn, "field 'oneKeyProduceBtn'", TextView.class);
    oneKeyProduceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneKeyProduceBtnClick();
      }
    });
    target.operateFunLayout = Utils.findRequiredViewAsType(source, R.id.operateFunLayout, "field 'operateFunLayout'", RelativeLayout.class);
    // This view has only a click method and no fragment field, so the lookup description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.closeImg, "method 'onCloseImgClick'");
    closeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addAnnexImg, "method 'onAddAnnexImgClick'");
    addAnnexImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAnnexImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.todoImg, "method 'onTodoImgClick'");
    todoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodoImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.orderListImg, "method 'onOrderListImgClick'");
    orderListImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderListImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.unorderListImg, "method 'onUnorderListImgClick'");
    unorderListImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnorderListImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.splitLineImg, "method 'onSplitLineImgClick'");
    splitLineImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSplitLineImgClick();
      }
    });
  }

  /**
   * Clears this class's own bindings first and calls the superclass last.
   */
  @Override
  public void unbind() {
    DailyEditFragment target = this.target;
    // A repeated unbind throws IllegalStateException because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitleTxt = null;
    target.dailyLookImg = null;
    target.richEditor = null;
    target.importLayout = null;
    target.showHideImg = null;
    target.recordList = null;
    target.btnLayout = null;
    target.moveNextBtn = null;
    target.oneKeyProduceBtn = null;
    target.operateFunLayout = null;

    // Replacing each listener with null drops the listener's hold on the fragment before the view
    // reference is released.
    dailyLookImgView.setOnClickListener(null);
    dailyLookImgView = null;
    showHideImgView.setOnClickListener(null);
    showHideImgView = null;
    moveNextBtnView.setOnClickListener(null);
    moveNextBtnView = null;
    oneKeyProduceBtnView.setOnClickListener(null);
    oneKeyProduceBtnView = null;
    closeImgView.setOnClickListener(null);
    closeImgView = null;
    addAnnexImgView.setOnClickListener(null);
    addAnnexImgView = null;
    todoImgView.setOnClickListener(null);
    todoImgView = null;
    orderListImgView.setOnClickListener(null);
    orderListImgView = null;
    unorderListImgView.setOnClickListener(null);
    unorderListImgView = null;
    splitLineImgView.setOnClickListener(null);
    splitLineImgView = null;

    // The toolbar bindings are cleared only after every field and listener above has been
    // released.
    super.unbind();
  }
}
