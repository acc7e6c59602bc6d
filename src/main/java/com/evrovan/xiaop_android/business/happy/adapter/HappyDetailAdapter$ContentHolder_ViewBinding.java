/*
 * Binds the views of the post row into HappyDetailAdapter.ContentHolder fields and routes clicks
 * on the avatar to the holder's onAvatarClick; unbind undoes both. The constructor resolves each
 * id from source and raises an error naming the field when a view is missing or has the wrong
 * type. The avatar view is also kept in its own field, because unbind still has to detach its
 * click listener after the holder's fields are cleared. Calling unbind a second time throws.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.parise.ThumbDownView;
import com.evrovan.xiaop_android.business.happy.parise.ThumbUpView;

public class HappyDetailAdapter$ContentHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; set to null by unbind, which also marks the binding as
   * cleared.
   */
  private HappyDetailAdapter.ContentHolder target;

  /**
   * Same view object as target.mAvatar. It is kept here so unbind can still reach it to remove the
   * listener once the holder field has been nulled.
   */
  private View avatarClickView;

  @UiThread
  public HappyDetailAdapter$ContentHolder_ViewBinding(HappyDetailAdapter.ContentHolder target,
      View source) {
    this.target = target;

    View view;
    // The avatar is found once as a plain View because it serves both the field and the click
    // binding; the error text names both uses, so a missing id points at either one.
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mAvatar' and method 'onAvatarClick'");
    // castView only checks and casts the view already found to SimpleDraweeView; it does not
    // search source a second time.
    target.mAvatar = Utils.castView(view, R.id.img_avatar, "field 'mAvatar'", SimpleDraweeView.class);
    avatarClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a quick double tap calls onAvatarClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the constructor parameter captured by the listener, not the field, so the
        // call keeps working after this.target is nulled until the listener is removed.
        target.onAvatarClick();
      }
    });
    target.anonyImg = Utils.findRequiredViewAsType(source, R.id.anonyImg, "field 'anonyImg'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", TextView.class);
    target.showFullText = Utils.findRequiredViewAsType(source, R.id.showFullText, "field 'showFullText'", TextView.class);
    target.mViewShare = Utils.findRequiredView(source, R.id.share_layout, "field 'mViewShare'");
    target.mShareIcon = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'mShareIcon'", SimpleDraweeView.class);
    target.mTextShareTitle = Utils.findRequiredViewAsType(source, R.id.share_title, "field 'mTextShareTitle'", TextView.class);
    target.mViewEmptyComment = Utils.findRequiredView(source, R.id.empty_comment_layout, "field 'mViewEmptyComment'");
    // mRecyclerImgs and recy_reward are only bound here as RecyclerView; the holder sets their
    // adapters and layout managers itself.
    target.mRecyclerImgs = Utils.findRequiredViewAsType(source, R.id.recy_imgs, "field 'mRecyclerImgs'", RecyclerView.class);
    target.soundBodyLayout = Utils.findRequiredViewAsType(source, R.id.soundBodyLayout, "field 'soundBodyLayout'", RelativeLayout.class);
    target.soundProgress = Utils.findRequiredViewAsType(source, R.id.soundProgress, "field 'soundProgress'", ProgressBar.class);
    target.soundIcon = Utils.findRequiredViewAsType(source, R.id.soundIcon, "field 'soundIcon'", SimpleDraweeView.class);
    target.soundPlayingView = Utils.findRequiredViewAsType(source, R.id.soundPlayingView, "field 'soundPlayingView'", VoiceWaveView.class);
    target.soundDescTxt = Utils.findRequiredViewAsType(source, R.id.soundDescTxt, "field 'soundDescTxt'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.mImagePraise = Utils.findRequiredViewAsType(source, R.id.img_praise, "field 'mImagePraise'", ThumbUpView.class);
    target.mImageOppose = Utils.findRequiredViewAsType(source, R.id.img_oppose, "field 'mImageOppose'", ThumbDownView.class);
    target.mImageComment = Utils.findRequiredViewAsType(source, R.id.img_comment, "field 'mImageComment'", ImageView.class);
    target.mTextOpposeCount = Utils.findRequiredViewAsType(source, R.id.text_oppose_count, "field 'mTextOpposeCount'", TextView.class);
    target.mTextPraiseCount = Utils.findRequiredViewAsType(source, R.id.text_praise_count, "field 'mTextPraiseCount'", TextView.class);
    target.mTextCommentCount = Utils.findRequiredViewAsType(source, R.id.text_comment_count, "field 'mTextCommentCount'", TextView.class);
    target.mCommentTitle = Utils.findRequiredViewAsType(source, R.id.commentTitle, "field 'mCommentTitle'", TextView.class);
    target.departText = Utils.findRequiredViewAsType(source, R.id.departText, "field 'departText'", TextView.class);
    target.rewardLayout = Utils.findRequiredView(source, R.id.rewardLayout, "field 'rewardLayout'");
    target.clickView = Utils.findRequiredView(source, R.id.clickView, "field 'clickView'");
    target.rewardTxt = Utils.findRequiredViewAsType(source, R.id.rewardTxt, "field 'rewardTxt'", TextView.class);
    target.recy_reward = Utils.findRequiredViewAsType(source, R.id.recy_reward, "field 'recy_reward'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyDetailAdapter.ContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any second unbind hit the exception above.
    this.target = null;

    target.mAvatar = null;
    target.anonyImg = null;
    target.mTextName = null;
    target.mTextContent = null;
    target.showFullText = null;
    target.mViewShare = null;
    target.mShareIcon = null;
    target.mTextShareTitle = null;
    target.mViewEmptyComment = null;
    target.mRecyclerImgs = null;
    target.soundBodyLayout = null;
    target.soundProgress = null;
    target.soundIcon = null;
    target.soundPlayingView = null;
    target.soundDescTxt = null;
    target.text_time = null;
    target.mImagePraise = null;
    target.mImageOppose = null;
    target.mImageComment = null;
    target.mTextOpposeCount = null;
    target.mTextPraiseCount = null;
    target.mTextCommentCount = null;
    target.mCommentTitle = null;
    target.departText = null;
    target.rewardLayout = null;
    target.clickView = null;
    target.rewardTxt = null;
    target.recy_reward = null;

    // The listener is removed after the fields are cleared and through the saved view, because
    // target.mAvatar is already null at this point.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
  }
}
