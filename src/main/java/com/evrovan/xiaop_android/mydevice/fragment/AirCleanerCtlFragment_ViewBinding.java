/*
 * Wires an AirCleanerCtlFragment to its inflated layout. The constructor finds each required view
 * in the source view and stores it in the fragment's fields. It also attaches click listeners to
 * the six speed views, and each listener calls the fragment's matching onSpeedNTxtClick method.
 * The same six speed views are collected into the fragment's speedTxts array as well. unbind
 * reverses this: it nulls the fragment's fields, detaches the listeners and then delegates to the
 * toolbar binding, and a second call on the same binding throws.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.mydevice.widget.ComposeLeinidsView;

public class AirCleanerCtlFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private AirCleanerCtlFragment target;

  /**
   * Each speedNTxtView is kept only so unbind can remove its click listener after the fragment's
   * own references are gone.
   */
  private View speed1TxtView;

  private View speed2TxtView;

  private View speed3TxtView;

  private View speed4TxtView;

  private View speed5TxtView;

  private View speed6TxtView;

  @UiThread
  public AirCleanerCtlFragment_ViewBinding(final AirCleanerCtlFragment target, View source) {
    // The superclass constructor runs before any field here is set, so a failure there leaves this
    // fragment's fields untouched.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException quoting the given description when
    // the id is absent from source or the view has another type. A layout change that drops or
    // retypes a view therefore fails here rather than later as a null pointer.
    target.ledisView = Utils.findRequiredViewAsType(source, R.id.ledisView, "field 'ledisView'", ComposeLeinidsView.class);
    target.noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", RelativeLayout.class);
    target.filterPercentValueTxt = Utils.findRequiredViewAsType(source, R.id.filterPercentValueTxt, "field 'filterPercentValueTxt'", TextView.class);
    target.filterPercentNameTxt = Utils.findRequiredViewAsType(source, R.id.filterPercentNameTxt, "field 'filterPercentNameTxt'", TextView.class);
    // midSplitLine is only needed as a plain View, so no type check is applied.
    target.midSplitLine = Utils.findRequiredView(source, R.id.midSplitLine, "field 'midSplitLine'");
    target.windyValueTxt = Utils.findRequiredViewAsType(source, R.id.windyValueTxt, "field 'windyValueTxt'", TextView.class);
    target.windyNameTxt = Utils.findRequiredViewAsType(source, R.id.windyNameTxt, "field 'windyNameTxt'", TextView.class);
    target.speedLayout = Utils.findRequiredViewAsType(source, R.id.speedLayout, "field 'speedLayout'", LinearLayout.class);
    // Speed views are looked up here as plain Views for their listeners and again below as
    // TextViews for speedTxts. Both lookups return the same view object.
    view = Utils.findRequiredView(source, R.id.speed1Txt, "method 'onSpeed1TxtClick'");
    speed1TxtView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched, so
    // a fast double tap normally reaches onSpeed1TxtClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed1TxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed2Txt, "method 'onSpeed2TxtClick'");
    speed2TxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed2TxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed3Txt, "method 'onSpeed3TxtClick'");
    speed3TxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed3TxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed4Txt, "method 'onSpeed4TxtClick'");
    speed4TxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed4TxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed5Txt, "method 'onSpeed5TxtClick'");
    speed5TxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed5TxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed6Txt, "method 'onSpeed6TxtClick'");
    speed6TxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed6TxtClick();
      }
    });
    // Argument order fixes the index mapping: speed1Txt becomes speedTxts[0] and speed6Txt becomes
    // speedTxts[5]. Reordering these arguments changes which view the fragment reaches at each
    // index.
    target.speedTxts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.speed1Txt, "field 'speedTxts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.speed2Txt, "field 'speedTxts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.speed3Txt, "field 'speedTxts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.speed4Txt, "field 'speedTxts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.speed5Txt, "field 'speedTxts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.speed6Txt, "field 'speedTxts'", TextView.class));
  }

  @Override
  public void unbind() {
    AirCleanerCtlFragment target = this.target;
    // A second unbind call lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as unbound even if a later step throws.
    this.target = null;

    // Nulling these fields stops the fragment from holding views of a destroyed layout. Fragment
    // code must not touch them after unbind.
    target.ledisView = null;
    target.noteLayout = null;
    target.filterPercentValueTxt = null;
    target.filterPercentNameTxt = null;
    target.midSplitLine = null;
    target.windyValueTxt = null;
    target.windyNameTxt = null;
    target.speedLayout = null;
    target.speedTxts = null;

    // Listeners are removed because each anonymous listener captures target. Otherwise a view that
    // outlives the binding would keep the fragment reachable.
    speed1TxtView.setOnClickListener(null);
    speed1TxtView = null;
    speed2TxtView.setOnClickListener(null);
    speed2TxtView = null;
    speed3TxtView.setOnClickListener(null);
    speed3TxtView = null;
    speed4TxtView.setOnClickListener(null);
    speed4TxtView = null;
    speed5TxtView.setOnClickListener(null);
    speed5TxtView = null;
    speed6TxtView.setOnClickListener(null);
    speed6TxtView = null;

    super.unbind();
  }
}
