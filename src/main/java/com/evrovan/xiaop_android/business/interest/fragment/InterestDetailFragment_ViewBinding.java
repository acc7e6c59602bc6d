/*
 * Butter Knife view binding for the group detail page. After the toolbar base binding, the
 * constructor looks up seven views: the group name text, the comment list, the send box with its
 * input and button, and the join area with its button. Both layouts are bound as plain View
 * through findRequiredView. The rest are cast to their typed classes. unbind reverses this by
 * nulling all seven fields before the base unbind runs.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.business.interest.view.PinnedHeaderListView;

public class InterestDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private InterestDetailFragment target;

  @UiThread
  public InterestDetailFragment_ViewBinding(InterestDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // The group name field is filled from the interestInfoText id.
    target.mInterestGroupNameText = Utils.findRequiredViewAsType(source, R.id.interestInfoText, "field 'mInterestGroupNameText'", TextView.class);
    // The generic listView id must hold a PinnedHeaderListView, or the typed lookup throws.
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mCommentListView'", PinnedHeaderListView.class);
    // Only visibility-level access is needed for the layouts, so no cast is applied.
    target.mSendCommentLayout = Utils.findRequiredView(source, R.id.sendEditLayout, "field 'mSendCommentLayout'");
    target.mEditComment = Utils.findRequiredViewAsType(source, R.id.msgedittext, "field 'mEditComment'", EditText.class);
    target.mSentCommentBtn = Utils.findRequiredViewAsType(source, R.id.msgsendbt, "field 'mSentCommentBtn'", Button.class);
    target.mJoinLayout = Utils.findRequiredView(source, R.id.joinLayout, "field 'mJoinLayout'");
    target.mJoinBtn = Utils.findRequiredViewAsType(source, R.id.joinBtn, "field 'mJoinBtn'", Button.class);
  }

  @Override
  public void unbind() {
    InterestDetailFragment target = this.target;
    // Guards against a second unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInterestGroupNameText = null;
    target.mCommentListView = null;
    target.mSendCommentLayout = null;
    target.mEditComment = null;
    target.mSentCommentBtn = null;
    target.mJoinLayout = null;
    target.mJoinBtn = null;

    // Base toolbar bindings are released after this class's own fields.
    super.unbind();
  }
}
