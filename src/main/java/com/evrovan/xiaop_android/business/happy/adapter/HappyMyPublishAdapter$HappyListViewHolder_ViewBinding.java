/*
 * Connects each view field of HappyMyPublishAdapter.HappyListViewHolder to its view in the row
 * layout, and releases those fields later. The constructor looks up every field by its resource id
 * under the given source view and assigns it to the holder. unbind sets the same fields back to
 * null and can run only once. ButterKnife.bind in the holder's constructor creates this binding,
 * so the fields are filled before the adapter ever binds data to the row.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.parise.ThumbDownView;
import com.evrovan.xiaop_android.business.happy.parise.ThumbUpView;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;

public class HappyMyPublishAdapter$HappyListViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder this binding filled in; null means the binding has already been released.
   */
  private HappyMyPublishAdapter.HappyListViewHolder target;

  /**
   * Must run on the main thread and expects source to contain every listed id. Each lookup throws
   * an IllegalStateException naming the field when its view is missing or of the wrong class, so a
   * layout without soundProgress fails here rather than later with a null field.
   */
  @UiThread
  public HappyMyPublishAdapter$HappyListViewHolder_ViewBinding(HappyMyPublishAdapter.HappyListViewHolder target,
      View source) {
    this.target = target;

    // The quoted description only appears in that exception message. Note that R.id.img_praise,
    // img_oppose and img_comment fill the fields praise, oppose and comment, so ids and field
    // names do not always match.
    target.timerContainer = Utils.findRequiredViewAsType(source, R.id.timerContainer, "field 'timerContainer'", LinearLayout.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", RelativeLayout.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", SimpleDraweeView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_content = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'text_content'", TextView.class);
    target.shareArticleContainer = Utils.findRequiredViewAsType(source, R.id.shareArticleContainer, "field 'shareArticleContainer'", RelativeLayout.class);
    target.articleIcon = Utils.findRequiredViewAsType(source, R.id.articleIcon, "field 'articleIcon'", SimpleDraweeView.class);
    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.articleTitle, "field 'articleTitle'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.img_praise, "field 'praise'", ThumbUpView.class);
    target.oppose = Utils.findRequiredViewAsType(source, R.id.img_oppose, "field 'oppose'", ThumbDownView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.img_comment, "field 'comment'", ImageView.class);
    target.text_view_count = Utils.findRequiredViewAsType(source, R.id.text_view_count, "field 'text_view_count'", TextView.class);
    target.text_comment_count = Utils.findRequiredViewAsType(source, R.id.text_comment_count, "field 'text_comment_count'", TextView.class);
    target.text_praise_count = Utils.findRequiredViewAsType(source, R.id.text_praise_count, "field 'text_praise_count'", TextView.class);
    target.text_oppose_count = Utils.findRequiredViewAsType(source, R.id.text_oppose_count, "field 'text_oppose_count'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.text_tag = Utils.findRequiredViewAsType(source, R.id.text_tag, "field 'text_tag'", TextView.class);
    target.imgContainer0 = Utils.findRequiredViewAsType(source, R.id.imgContainer0, "field 'imgContainer0'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", MiniPlayView.class);
    target.soundBodyLayout = Utils.findRequiredViewAsType(source, R.id.soundBodyLayout, "field 'soundBodyLayout'", RelativeLayout.class);
    target.soundProgress = Utils.findRequiredViewAsType(source, R.id.soundProgress, "field 'soundProgress'", ProgressBar.class);
    target.soundIcon = Utils.findRequiredViewAsType(source, R.id.soundIcon, "field 'soundIcon'", SimpleDraweeView.class);
    target.soundPlayingView = Utils.findRequiredViewAsType(source, R.id.soundPlayingView, "field 'soundPlayingView'", VoiceWaveView.class);
    target.soundDescTxt = Utils.findRequiredViewAsType(source, R.id.soundDescTxt, "field 'soundDescTxt'", TextView.class);
    // arrayOf keeps the argument order, so imgViews[0] through imgViews[8] are img0 through img8.
    // The adapter relies on these indexes when it places images in rows of three.
    target.imgViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.img0, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img1, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img2, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img3, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img4, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img5, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img6, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img7, "field 'imgViews'", SimpleDraweeView.class), 
        Utils.findRequiredViewAsType(source, R.id.img8, "field 'imgViews'", SimpleDraweeView.class));
    // imageLineViews[0], [1] and [2] are imageLine1, imageLine2 and imageLine3, the first, second
    // and third image rows.
    target.imageLineViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.imageLine1, "field 'imageLineViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.imageLine2, "field 'imageLineViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.imageLine3, "field 'imageLineViews'", LinearLayout.class));
  }

  /**
   * After this call the holder's view fields are all null, so it must be bound again before any
   * code touches them.
   */
  @Override
  @CallSuper
  public void unbind() {
    HappyMyPublishAdapter.HappyListViewHolder target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the binding counts as released while the local
    // copy is still used below.
    this.target = null;

    target.timerContainer = null;
    target.day = null;
    target.month = null;
    target.contentContainer = null;
    target.img_avatar = null;
    target.text_name = null;
    target.text_content = null;
    target.shareArticleContainer = null;
    target.articleIcon = null;
    target.articleTitle = null;
    target.praise = null;
    target.oppose = null;
    target.comment = null;
    target.text_view_count = null;
    target.text_comment_count = null;
    target.text_praise_count = null;
    target.text_oppose_count = null;
    target.text_time = null;
    target.text_tag = null;
    target.imgContainer0 = null;
    target.videoView = null;
    target.soundBodyLayout = null;
    target.soundProgress = null;
    target.soundIcon = null;
    target.soundPlayingView = null;
    target.soundDescTxt = null;
    // The arrays are dropped as a whole; the views inside them are not cleared one by one.
    target.imgViews = null;
    target.imageLineViews = null;
  }
}
