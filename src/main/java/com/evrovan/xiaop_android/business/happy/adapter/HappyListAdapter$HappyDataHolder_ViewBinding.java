/*
 * Connects a HappyListAdapter.HappyDataHolder to the views of one inflated post row, and later
 * disconnects it. The constructor looks up each annotated view by id inside the given root view
 * and stores it straight into the holder's package-visible fields. unbind then nulls the same
 * fields. The constructor must run before the holder touches any view, and unbind may run only
 * once per binding.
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

public class HappyListAdapter$HappyDataHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is kept so unbind can reach its fields, and unbind sets it to null,
   * which is how a second unbind is detected.
   */
  private HappyListAdapter.HappyDataHolder target;

  /**
   * Each lookup searches the subtree of source for the id and casts the view to the stated class.
   * A missing view, or one of another type, makes the call throw with the quoted field name in the
   * message, so the layout and these fields must stay in step.
   */
  @UiThread
  public HappyListAdapter$HappyDataHolder_ViewBinding(HappyListAdapter.HappyDataHolder target,
      View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", SimpleDraweeView.class);
    target.anonyImg = Utils.findRequiredViewAsType(source, R.id.anonyImg, "field 'anonyImg'", ImageView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.text_content = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'text_content'", TextView.class);
    target.showFullText = Utils.findRequiredViewAsType(source, R.id.showFullText, "field 'showFullText'", TextView.class);
    target.shareArticleContainer = Utils.findRequiredViewAsType(source, R.id.shareArticleContainer, "field 'shareArticleContainer'", RelativeLayout.class);
    target.articleIcon = Utils.findRequiredViewAsType(source, R.id.articleIcon, "field 'articleIcon'", SimpleDraweeView.class);
    target.articleTitle = Utils.findRequiredViewAsType(source, R.id.articleTitle, "field 'articleTitle'", TextView.class);
    target.imgContainer0 = Utils.findRequiredViewAsType(source, R.id.imgContainer0, "field 'imgContainer0'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", MiniPlayView.class);
    target.soundBodyLayout = Utils.findRequiredViewAsType(source, R.id.soundBodyLayout, "field 'soundBodyLayout'", RelativeLayout.class);
    target.soundProgress = Utils.findRequiredViewAsType(source, R.id.soundProgress, "field 'soundProgress'", ProgressBar.class);
    target.soundIcon = Utils.findRequiredViewAsType(source, R.id.soundIcon, "field 'soundIcon'", SimpleDraweeView.class);
    target.soundPlayingView = Utils.findRequiredViewAsType(source, R.id.soundPlayingView, "field 'soundPlayingView'", VoiceWaveView.class);
    target.soundDescTxt = Utils.findRequiredViewAsType(source, R.id.soundDescTxt, "field 'soundDescTxt'", TextView.class);
    target.img_praise = Utils.findRequiredViewAsType(source, R.id.img_praise, "field 'img_praise'", ThumbUpView.class);
    target.img_oppose = Utils.findRequiredViewAsType(source, R.id.img_oppose, "field 'img_oppose'", ThumbDownView.class);
    target.img_comment = Utils.findRequiredViewAsType(source, R.id.img_comment, "field 'img_comment'", ImageView.class);
    target.text_view_count = Utils.findRequiredViewAsType(source, R.id.text_view_count, "field 'text_view_count'", TextView.class);
    target.text_comment_count = Utils.findRequiredViewAsType(source, R.id.text_comment_count, "field 'text_comment_count'", TextView.class);
    target.text_praise_count = Utils.findRequiredViewAsType(source, R.id.text_praise_count, "field 'text_praise_count'", TextView.class);
    target.text_oppose_count = Utils.findRequiredViewAsType(source, R.id.text_oppose_count, "field 'text_oppose_count'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.text_tag = Utils.findRequiredViewAsType(source, R.id.text_tag, "field 'text_tag'", TextView.class);
    // The field is declared as a plain View, so this lookup needs no type check.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    // The nine ids are passed in order, so imgViews[k] is the view with id imgk. The adapter's
    // grid index mapping depends on this order.
    target.imgViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.img0, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img1, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img2, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img3, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img4, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img5, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img6, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img7, "field 'imgViews'", SimpleDraweeView.class)
        , Utils.findRequiredViewAsType(source, R.id.img8, "field 'imgViews'", SimpleDraweeView.class));
    // imageLine1 to imageLine3 land at indices 0 to 2, one row for every three image slots.
    target.imageLineViews = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.imageLine1, "field 'imageLineViews'", LinearLayout.class)
        , Utils.findRequiredViewAsType(source, R.id.imageLine2, "field 'imageLineViews'", LinearLayout.class)
        , Utils.findRequiredViewAsType(source, R.id.imageLine3, "field 'imageLineViews'", LinearLayout.class));
  }

  /**
   * Marked CallSuper, so a subclass override must still run this clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    HappyListAdapter.HappyDataHolder target = this.target;
    // A second call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the holder; the fields are then
    // nulled through the local copy.
    this.target = null;

    // Dropping every view reference lets the row's views be collected while the holder object
    // lives on.
    target.rootLayout = null;
    target.img_avatar = null;
    target.anonyImg = null;
    target.text_name = null;
    target.text_content = null;
    target.showFullText = null;
    target.shareArticleContainer = null;
    target.articleIcon = null;
    target.articleTitle = null;
    target.imgContainer0 = null;
    target.videoView = null;
    target.soundBodyLayout = null;
    target.soundProgress = null;
    target.soundIcon = null;
    target.soundPlayingView = null;
    target.soundDescTxt = null;
    target.img_praise = null;
    target.img_oppose = null;
    target.img_comment = null;
    target.text_view_count = null;
    target.text_comment_count = null;
    target.text_praise_count = null;
    target.text_oppose_count = null;
    target.text_time = null;
    target.text_tag = null;
    target.bottomLine = null;
    target.imgViews = null;
    target.imageLineViews = null;
  }
}
