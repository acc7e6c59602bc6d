/*
 * Connects ActivityApplyFragment's views and callbacks through ButterKnife. The constructor looks
 * up the description field, the count field and the apply button in source, stores them in the
 * fragment's fields, and attaches text watchers and a click listener that call back into the
 * fragment. unbind undoes each of these steps. The watcher instances are kept in fields so that
 * unbind can remove exactly the ones that were added. unbind may run only once per binding.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ActivityApplyFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ActivityApplyFragment target;

  private View view2131296723;

  private TextWatcher view2131296723TextWatcher;

  private View view2131296362;

  private TextWatcher view2131296362TextWatcher;

  private View view2131296359;

  @UiThread
  public ActivityApplyFragment_ViewBinding(ActivityApplyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the message names both the field
    // and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.descEditTxt, "field 'descEditTxt' and method 'onTextChanged'");
    target.descEditTxt = Utils.castView(view, R.id.descEditTxt, "field 'descEditTxt'", EditText.class);
    view2131296723 = view;
    // Only afterTextChanged forwards to the fragment, matching the AFTER_TEXT_CHANGED callback it
    // declares; the other two hooks are intentionally empty.
    view2131296723TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view2131296723TextWatcher);
    // The count field gets its own watcher that calls the same fragment method, so edits to either
    // field re-evaluate the button.
    view = Utils.findRequiredView(source, R.id.applyNumEditTxt, "field 'applyNumEditTxt' and method 'onTextChanged'");
    target.applyNumEditTxt = Utils.castView(view, R.id.applyNumEditTxt, "field 'applyNumEditTxt'", EditText.class);
    view2131296362 = view;
    view2131296362TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(view2131296362TextWatcher);
    view = Utils.findRequiredView(source, R.id.applyBtn, "field 'applyBtn' and method 'onApplyBtnClick'");
    target.applyBtn = Utils.castView(view, R.id.applyBtn, "field 'applyBtn'", TextView.class);
    view2131296359 = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not start two
    // sign-up requests through onApplyBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityApplyFragment target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields releases the views; the fragment's null check on applyBtn
    // depends on this.
    target.descEditTxt = null;
    target.applyNumEditTxt = null;
    target.applyBtn = null;

    ((TextView) view2131296723).removeTextChangedListener(view2131296723TextWatcher);
    // The watcher reference is dropped only after it has been removed from its view, so the view
    // no longer calls back into a cleared fragment.
    view2131296723TextWatcher = null;
    view2131296723 = null;
    ((TextView) view2131296362).removeTextChangedListener(view2131296362TextWatcher);
    view2131296362TextWatcher = null;
    view2131296362 = null;
    // Clearing the click listener drops the anonymous listener that still references the fragment.
    view2131296359.setOnClickListener(null);
    view2131296359 = null;

    // The base toolbar bindings are released after this class's own bindings.
    super.unbind();
  }
}
