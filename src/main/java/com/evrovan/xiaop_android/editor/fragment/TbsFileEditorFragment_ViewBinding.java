/*
 * Attaches the four note-panel views of TbsFileEditorFragment after the base class binds its own
 * views, and detaches them on unbind. Unbinding is allowed once; a second call throws
 * IllegalStateException.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public final class TbsFileEditorFragment_ViewBinding extends BaseFileEditorFragment_ViewBinding {
  private TbsFileEditorFragment target;

  @UiThread
  public TbsFileEditorFragment_ViewBinding(TbsFileEditorFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires the id to exist in the layout with the stated view type, otherwise
    // binding fails with an error naming the field.
    target.noteLayout = Utils.findRequiredViewAsType(source, R.id.noteLayout, "field 'noteLayout'", LinearLayout.class);
    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    target.noteRetryTxt = Utils.findRequiredViewAsType(source, R.id.noteRetryTxt, "field 'noteRetryTxt'", TextView.class);
    target.noteOtherAppTxt = Utils.findRequiredViewAsType(source, R.id.noteOtherAppTxt, "field 'noteOtherAppTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    TbsFileEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated unbind is detected; the base bindings
    // are released last through super.unbind.
    this.target = null;

    target.noteLayout = null;
    target.noteTxt = null;
    target.noteRetryTxt = null;
    target.noteOtherAppTxt = null;

    super.unbind();
  }
}
