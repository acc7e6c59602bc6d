/*
 * Binds the views of the group-conversation footer holder to its fields and click handlers. The
 * constructor first lets the base binding do its part. It then looks up each required view in the
 * inflated source and assigns it to the holder. For six views it also attaches a debounced click
 * listener that calls the matching holder method, and keeps the view in a field. unbind later
 * clears the holder's fields, detaches those six listeners and finally hands off to the base
 * binding.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class GroupTopic$GroupFootViewHolder_ViewBinding extends BaseTopic$FootViewHolder_ViewBinding {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private GroupTopic.GroupFootViewHolder target;

  /**
   * These view fields keep each view that got a click listener, so unbind can detach it; the
   * QR-code and notice layouts have no holder field, so these fields are the only references to
   * them.
   */
  private View view2131296701;

  private View view2131297070;

  private View view2131297789;

  private View view2131297053;

  private View view2131297063;

  private View view2131298909;

  @UiThread
  public GroupTopic$GroupFootViewHolder_ViewBinding(GroupTopic.GroupFootViewHolder target,
      View source) {
    // Base footer views are bound first; unbind mirrors this by calling the parent last.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.viewMoreMemberBtn, "field 'viewMoreMemberBtn' and method 'onMoreMemberClick'");
    target.viewMoreMemberBtn = Utils.castView(view, R.id.viewMoreMemberBtn, "field 'viewMoreMemberBtn'", TextView.class);
    view2131298909 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMemberClick();
      }
    });
    target.groupNameValueTxt = Utils.findRequiredViewAsType(source, R.id.groupNameValueTxt, "field 'groupNameValueTxt'", TextView.class);
    target.groupNameNextArrow = Utils.findRequiredViewAsType(source, R.id.groupNameNextArrow, "field 'groupNameNextArrow'", ImageView.class);
    target.groupNoticeValueTxt = Utils.findRequiredViewAsType(source, R.id.groupNoticeValueTxt, "field 'groupNoticeValueTxt'", TextView.class);
    target.groupNoticeTipTxt = Utils.findRequiredViewAsType(source, R.id.groupNoticeTipTxt, "field 'groupNoticeTipTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.groupManageLayout, "field 'groupManageLayout' and method 'onGroupManageLayoutClick'");
    target.groupManageLayout = Utils.castView(view, R.id.groupManageLayout, "field 'groupManageLayout'", RelativeLayout.class);
    view2131297053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupManageLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickNameLayout, "field 'nickNameLayout' and method 'onNickNameContainerClicked'");
    target.nickNameLayout = Utils.castView(view, R.id.nickNameLayout, "field 'nickNameLayout'", RelativeLayout.class);
    view2131297789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameContainerClicked();
      }
    });
    target.nickNameValueTxt = Utils.findRequiredViewAsType(source, R.id.nickNameValueTxt, "field 'nickNameValueTxt'", TextView.class);
    target.inspectInterestGroupLayout = Utils.findRequiredViewAsType(source, R.id.inspectInterestGroupLayout, "field 'inspectInterestGroupLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.deleteExitBtn, "field 'deleteExitBtn' and method 'onDeleteExitBtnClicked'");
    target.deleteExitBtn = Utils.castView(view, R.id.deleteExitBtn, "field 'deleteExitBtn'", TextView.class);
    view2131296701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteExitBtnClicked();
      }
    });
    // This layout is bound for its click only, so no holder field is assigned.
    view = Utils.findRequiredView(source, R.id.groupQrcodeLayout, "method 'onGroupQrcodeClicked'");
    view2131297070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupQrcodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.groupNoticeLayout, "method 'onGroupNoticeClicked'");
    view2131297063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNoticeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupTopic.GroupFootViewHolder target = this.target;
    // Throws on a repeated unbind instead of silently running the detach steps twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMoreMemberBtn = null;
    target.groupNameValueTxt = null;
    target.groupNameNextArrow = null;
    target.groupNoticeValueTxt = null;
    target.groupNoticeTipTxt = null;
    target.groupManageLayout = null;
    target.nickNameLayout = null;
    target.nickNameValueTxt = null;
    target.inspectInterestGroupLayout = null;
    target.deleteExitBtn = null;

    // Each anonymous listener captures target, so clearing them releases the holder from these
    // views.
    view2131298909.setOnClickListener(null);
    view2131298909 = null;
    view2131297053.setOnClickListener(null);
    view2131297053 = null;
    view2131297789.setOnClickListener(null);
    view2131297789 = null;
    view2131296701.setOnClickListener(null);
    view2131296701 = null;
    view2131297070.setOnClickListener(null);
    view2131297070 = null;
    view2131297063.setOnClickListener(null);
    view2131297063 = null;

    // Base bindings are cleared only after this subclass has finished with its own.
    super.unbind();
  }
}
