/*
 * Wires the six category-header text views of a CategoryHolder to its click methods, and later
 * undoes that wiring. The constructor looks up each required view in source, stores it in a field
 * and attaches a debouncing listener that calls the matching holder method. unbind clears the
 * target and every listener, and it works only once: a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.myfavor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class FavorListAdapter$CategoryHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the clicks; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private FavorListAdapter.CategoryHolder target;

  /**
   * Each view field keeps its looked-up view so that unbind can detach the listener without
   * searching the layout again.
   */
  private View view2131297205;

  private View view2131296936;

  private View view2131297587;

  private View view2131296557;

  private View view2131297394;

  private View view2131297090;

  @UiThread
  public FavorListAdapter$CategoryHolder_ViewBinding(final FavorListAdapter.CategoryHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not inside source, and the description string names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.imgVideoTxt, "method 'onImgVideoTxtClick'");
    view2131297205 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgVideoTxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fileTxt, "method 'onFileTxtClick'");
    view2131296936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileTxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.memoTxt, "method 'onMemoTxtClick'");
    view2131297587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMemoTxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatRecordTxt, "method 'onChatRecordTxtClick'");
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatRecordTxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkTxt, "method 'onLinkTxtClick'");
    view2131297394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkTxtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.happyTxt, "method 'onHappyTxtClick'");
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHappyTxtClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guard that makes unbind one-shot, because target is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners hold the constructor's target parameter, not the field, so the
    // holder is released only once each listener is detached.
    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131296936.setOnClickListener(null);
    view2131296936 = null;
    view2131297587.setOnClickListener(null);
    view2131297587 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
    view2131297394.setOnClickListener(null);
    view2131297394 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
  }
}
