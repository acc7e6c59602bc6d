/*
 * Shows a stack of at most three reward cards built from Praise entries, with a close button below
 * the front card. update rebuilds the stack: the first entry is in front, and each deeper card is
 * shifted right and up by 6.5dp per step and faded by 0.2 per step. When there are at least two
 * entries, tapping the front card plays an animation that grows it and fades it out, then slides
 * the others forward. After each tap the removed card is reused as the new back card while entries
 * remain beyond the visible three. When a tap removes the last entry, or the close button is
 * tapped, Callback.close is called.
 */
package com.evrovan.xiaop_android.business.happy.parise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.gift.Gift;
import com.evrovan.xiaop_android.business.happy.parise.gift.GiftManager;

import java.util.ArrayList;
import java.util.List;

public class CardView extends RelativeLayout {
    /**
     * Cap on cards built at once; further entries wait in datas until a removal frees a slot.
     */
    public static final int MAX_VIEW_NUM = 3;
    public Callback callback;
    /**
     * Every entry still to show, in front-to-back order; index 0 matches the front card and
     * rewardViews.get(0).
     */
    List<HappyBean.Praise> datas = new ArrayList<>();
    List<RewardView> rewardViews = new ArrayList<>();
    /**
     * The card that responds to taps; update sets it to the front card, or to null when there are
     * no cards.
     */
    RewardView curView;
    ImageView imageView;
    /**
     * Entries not yet dismissed; set from datas.size() in update and decremented alongside
     * datas.remove(0), so the two stay equal.
     */
    private int count;
    private float offset = ViewUtils.dpToPx(6.5f);// 6.5dp 偏移值
    private float alpha = 0.2f;// 0.2 透明度;
    /**
     * Lets onLayout place the close button once after each update.
     */
    private boolean isFirstLayout = true;

    public CardView(@NonNull Context context) {
        super(context);
    }

    public CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the stack, then pops it in from 80% to full size on both axes.
     */
    public void show(List<HappyBean.Praise> temp) {
        update(temp);
        ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1).start();
        ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1).start();
    }

    public void update(List<HappyBean.Praise> temp) {
        // A null list is treated as empty, which leaves only the close button.
        int size = temp == null ? 0 : temp.size();
        datas.clear();
        if (size > 0) {
            datas.addAll(temp);
        }
        for (int i = 0; i < rewardViews.size(); i++) {
            removeAllViews();
        }
        rewardViews.clear();
        removeAllViews();

        // One params object is shared by every card built below; -1 is RelativeLayout.TRUE, so
        // each card is centered horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL, -1);

        // Card i sits i*offset right and up with alpha 1 - 0.2*i, so the third card (i = 2) is
        // 13dp right, 13dp up and at alpha 0.6.
        for (int i = 0; i < size && i < MAX_VIEW_NUM; i++) {
            RewardView rewardView = new RewardView(getContext(), 1);
            rewardView.setLayoutParams(params);
            updateRewardView(datas.get(i), rewardView);

            // Inserting at index 0 draws each new card beneath the earlier ones, so entry 0 ends
            // up on top.
            addView(rewardView, 0, params);

            rewardView.setTranslationX(i * offset);
            rewardView.setAlpha(1 - alpha * i);
            rewardView.setTranslationY(-i * offset);

            rewardViews.add(rewardView);
            // Cards behind the front one get hideCoveAndIcon; only the front card keeps them.
            if (i != 0) {
                rewardViews.get(i).hideCoveAndIcon();
            }
        }
        count = datas.size();//直接赋值就行
        curView = rewardViews.isEmpty() ? null : rewardViews.get(0);

        // The close button is added after the cards, so it is drawn above them; resetting
        // isFirstLayout makes onLayout position it again.
        imageView = new ImageView(getContext());
        isFirstLayout = true;
        RelativeLayout.LayoutParams imaParams = new RelativeLayout.LayoutParams(-2, -2);
        imaParams.addRule(CENTER_HORIZONTAL, -1);
        imageView.setImageResource(R.drawable.btn_close);
        addView(imageView, imaParams);
        // Must run after curView is set above, since it attaches the tap to that card.
        initAnim();
        imageView.setOnClickListener(v -> {
            doAllDeal();
        });
    }

    /**
     * Fills one card from an entry: amount text, gift texts and image, sender name, head image and
     * anonymous badge.
     */
    private void updateRewardView(HappyBean.Praise data, RewardView rewardView) {
        // The amount is formatted with two decimals and the 元 suffix, e.g. 5.0 becomes "5.00元";
        // the span sets that last character to 16sp.
        SpannableString sb = new SpannableString(String.format("%.2f元", data.reward));
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(ViewUtils.spToPxInt(16), false);
        sb.setSpan(as, sb.length() - 1, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        rewardView.getMoneyView().setText(sb);

        // With no matching gift, the texts and gift image are cleared. This
        // matters when a card view is reused for a later entry.
        Gift gift = GiftManager.getInstance().findGift(data.reward, data.gcode);
        if (gift != null) {
            rewardView.getTxt1().setText(gift.desc);
            rewardView.getTxt2().setText(gift.giftWish);
            rewardView.getGiftView().setImageResource(gift.giftDrawable);
        } else {
            rewardView.getTxt1().setText("");
            rewardView.getTxt2().setText("");
            rewardView.getGiftView().setImageResource(0);
        }
        // The sender name follows the 来自 prefix.
        rewardView.getHeadName().setText(String.format("来自%s", data.senderName));
        // Anonymous presence decides both which head image URL is used and whether the anonymous
        // badge shows.
        boolean anonymous = HappyUtils.isAnonymous(data.presence);
        String url = HappyUtils.getHeadImg(anonymous, data.sender, data.senderPath);
        Log.d("testest", "url=" + url);
        rewardView.getHearIcon().setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build());
        rewardView.getAnonyImg().setVisibility(anonymous ? View.VISIBLE : View.GONE);
    }

    public void initAnim() {
        // The tap is enabled only with at least two entries, so a single card never animates away
        // by tapping.
        if (curView == null || datas == null || datas.size() <= 1) {
            return;
        }
        curView.setOnClickListener(v -> {
            startAnim();
        });
    }

    /**
     * The front card shrinks to 90% of its user scale (200ms), grows to 108% (200ms), holds for
     * 600ms, then grows to 129.6% while fading out (300ms). Each card behind it then slides one
     * step forward and gains 0.2 alpha, one card after another, 300ms each.
     */
    private void startAnim() {
        // Clearing the listener first stops repeated taps from starting overlapping animations.
        curView.setOnClickListener(null);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(curView, "scaleX", curView.getUserScale() * 0.9f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(curView, "scaleY", curView.getUserScale() * 0.9f);
        animator1.setDuration(200);
        animator2.setDuration(200);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(curView, "scaleX", curView.getUserScale() * 1.08f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(curView, "scaleY", curView.getUserScale() * 1.08f);
        animator3.setDuration(200);
        animator4.setDuration(200);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(curView, "alpha", 1, 1);
        animator5.setDuration(600);

        ObjectAnimator animator6 = ObjectAnimator.ofFloat(curView, "scaleX", curView.getUserScale() * 1.296f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(curView, "scaleY", curView.getUserScale() * 1.296f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(curView, "alpha", 1, 0);
        animator6.setDuration(300);
        animator7.setDuration(300);
        animator8.setDuration(300);

        set.play(animator1).with(animator2).before(animator3);
        set.play(animator3).with(animator4).before(animator5);
        set.play(animator6).with(animator7).with(animator8).after(animator5);

        animator6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bookkeeping is posted to the view's queue, so it runs after this animator
                // callback returns.
                CardView.this.post(() -> {
                    try {
                        // count, datas and rewardViews each drop their first element together,
                        // keeping index 0 aligned with the front card.
                        count--;
                        curView.hideCoveAndIcon();
                        removeView(curView);
                        datas.remove(0);
                        rewardViews.remove(0);
                        // After the decrement, count >= 3 means an entry is still waiting beyond
                        // the visible cards. E.g. with 5 entries, count becomes 4, datas.get(2) is
                        // the entry now third in line, and the removed card is reused to show it
                        // at the back.
                        if (count >= MAX_VIEW_NUM) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(CENTER_HORIZONTAL, -1);
                            addView(curView, 0, params);

                            updateRewardView(datas.get(MAX_VIEW_NUM - 1), curView);

                            rewardViews.add(curView);
                            // The reused card is reset to the back slot: two steps of offset, its
                            // user scale restored after the grow animation, and alpha 0.6.
                            curView.hideCoveAndIcon();
                            curView.setTranslationX(2 * offset);
                            curView.setTranslationY(-2 * offset);
                            curView.setScaleX(curView.getUserScale());
                            curView.setScaleY(curView.getUserScale());
                            curView.setAlpha(1 - 2 * alpha);
                        }

                        curView.setOnClickListener(null);
                        // With no entries left the owner is asked to close; otherwise the next
                        // card becomes curView, and the set's end listener attaches its tap.
                        if (count == 0) {
                            doAllDeal();
                        } else {
                            curView = rewardViews.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        ObjectAnimator lastAnimator = animator6;
        // Start and end values are read now, so each card moves from its current spot one offset
        // left and down and gains 0.2 alpha; each slide starts after the previous card's slide
        // ends.
        for (int i = 1; i < rewardViews.size(); i++) {
            RewardView rewardView = rewardViews.get(i);
            ObjectAnimator animatora = ObjectAnimator.ofFloat(rewardView, "translationX", rewardViews.get(i).getTranslationX(),
                    rewardViews.get(i).getTranslationX() - offset);
            ObjectAnimator animatorb = ObjectAnimator.ofFloat(rewardView, "translationY", rewardViews.get(i).getTranslationY(),
                    rewardViews.get(i).getTranslationY() + offset);
            ObjectAnimator animatorc = ObjectAnimator.ofFloat(rewardView, "alpha", rewardViews.get(i).getAlpha(),
                    rewardViews.get(i).getAlpha() + alpha);
            animatora.setDuration(300);
            animatorb.setDuration(300);
            animatorc.setDuration(300);
            // The second card becomes the front one, so its cover and icon reappear as it starts
            // moving.
            if (i == 1) {
                animatora.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rewardView.showCoveAndIcon();
                    }
                });
            }
            set.play(animatora).with(animatorb).with(animatorc).after(lastAnimator);
            lastAnimator = animatora;
        }
        set.start();
        // When the whole sequence ends, the tap is attached again to whichever card curView then
        // holds.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (curView != null) {
                    curView.setOnClickListener(v -> {
                        if (rewardViews.size() != 0) {
                            startAnim();
                        }
                    });
                }
            }
        });
    }

    /**
     * Both the close button and the removal of the last entry end here; without a callback nothing
     * happens.
     */
    private void doAllDeal() {
        if (callback != null) {
            callback.close();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once per update, on the first layout with a card present: the close button goes 30dp below the
        // front card's height.
        if (imageView != null && isFirstLayout && rewardViews.size() > 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            // isFirstLayout is cleared only when params exist, so missing params make the next
            // layout try again.
            if (params != null) {
                int height = rewardViews.get(0).getHeight();
                Log.d("testtest", "pHeight=" + getHeight() + ",height=" + height);
                params.setMargins(0, height + ViewUtils.dpToPxInt(30), 0, 0);
                imageView.setLayoutParams(params);
                isFirstLayout = false;
            }
        }
    }

    /**
     * Receives the close request from doAllDeal.
     */
    public interface Callback {
        void close();
    }
}
