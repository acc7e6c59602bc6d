/*
 * Fills each reward (praise) row with the sender's avatar, name and class code, send time, gift
 * icon and gift description. The avatar and its click action depend on whether the record is
 * anonymous. For an anonymous sender, a tap opens the media viewer on the sender's image path.
 * Otherwise it opens the contact page for the sender.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.gift.Gift;
import com.evrovan.xiaop_android.business.happy.parise.gift.GiftManager;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.LinkedList;
import java.util.List;

/** 打赏适配器 */
public class HappyRewardAdapter extends CommonAdapter<HappyBean.Praise> {

  private BaseFragment baseFragment;
  Context context;

  public HappyRewardAdapter(Context context, List<HappyBean.Praise> data, BaseFragment baseFragment) {
    super(data);
    this.baseFragment = baseFragment;
    this.context = context;
  }

  public void showContactInfo(String data) {
    // Opens the sender's contact page inside the hosting fragment's navigation.
    ContactInfoFragment fragment = ContactInfoFragment.newInstance(data);
    baseFragment.startFragment(fragment);
  }

  /** 匿名头像查看 */
  public void showAnonymousHead(String data) {
    List<MediaOperateParams> list = new LinkedList<>();
    // The viewer gets a one-item list starting at index 0, plus the host fragment's class name.
    list.add(new MediaCodeOperateParams(data));
    MediaUtils.enterMediaViewPage(list, 0,
            baseFragment.getClass().getName());
  }

  @Override
  protected void bindView(CommonViewHolder<HappyBean.Praise> holder, final HappyBean.Praise data, final int position) {
    // Anonymity decides the overlay badge, the avatar source, the name color and the click action.
    boolean isAnonymous = HappyUtils.isAnonymous(data.presence);
    holder.showView(R.id.anonyImg, isAnonymous);
    holder.setSimpleDrawee(R.id.headImage, HappyUtils.getHeadImg(isAnonymous, data.sender, data.senderPath));
    TextView nameView = holder.getView(R.id.name);
    nameView.setTextColor(HappyUtils.getTextColor(isAnonymous));
    // String.concat throws NullPointerException on a null argument, so senderName and classCode
    // must be non-null.
    String name = "".concat(data.senderName).concat(" ").concat(data.classCode);
    nameView.setText(name);
    TextView timeView = holder.getView(R.id.time);
    // The send time is shifted by the global time offset before formatting.
    timeView.setText(TimeUtils.getHumanTime(data.sendTime, GlobalVars.timeOffset));
    // The gift is looked up by amount and code. When none matches, the icon is cleared and
    // formatDesc falls back to its default text.
    Gift g = GiftManager.getInstance().findGift(data.reward, data.gcode);
    ImageView imageView = holder.getView(R.id.giftIcon);
    if (g != null) {
      imageView.setImageResource(g.giftDrawable);
    } else {
      imageView.setImageDrawable(null);
    }
    TextView desView = holder.getView(R.id.descs);
    desView.setText(formatDesc(data, g));
    // Only the avatar is clickable, and which action it runs is chosen once per bind.
    holder.setClickListener(R.id.headImage, isAnonymous ? (View v) -> showAnonymousHead(data.senderPath) : (View v) -> showContactInfo(data.sender));
  }

  /**
   * Without a matching gift, a fixed default gift name and wish are used. The reward is printed
   * with two decimals, e.g. 5.0 becomes "5.00".
   */
  private String formatDesc(HappyBean.Praise data, Gift g) {
    String giftDesc = "冰激凌";
    String title = "祝你天天开心";
    if (g != null) {
      giftDesc = g.name;
      title = g.giftWish;
    }
    return String.format("打赏了￥%.2f的%s,%s" ,data.reward, giftDesc, title);
  }

  @Override
  protected int getLayoutId(int viewType) {
    return R.layout.item_happy_reward_detail;
  }
}
