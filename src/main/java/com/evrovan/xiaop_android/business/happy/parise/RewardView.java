/*
 * Inflates one of two reward-card layouts into this RelativeLayout, chosen by the style passed at
 * construction, and exposes the inflated child views through public fields and getters for callers
 * to fill in. The send layout supplies the reward button; the receive layout supplies the head
 * image, name and anonymity view. On every measure pass the card is scaled uniformly so it fits
 * within the screen width minus 16dp on each side and within the screen height, and it is never
 * enlarged.
 */
package com.evrovan.xiaop_android.business.happy.parise;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

public class RewardView extends RelativeLayout {
    /**
     * Any style other than STYLE_SEND selects the receive layout in init.
     */
    public static final int STYLE_SEND = 0;
    public static final int STYLE_RECEIVE = 1;
    private static final String TAG = "RewardView";
    public ImageView coverView;
    public ImageView giftView;
    public TextView txt1;
    public TextView txt2;
    public TextView moneyView;
    public Button rewardBtn;
    public SimpleDraweeView hearIcon;
    public TextView headName;
    public CheckBox checkBox;
    /**
     * Only the two-argument constructor sets this; the XML constructors leave it at 0, which
     * equals STYLE_SEND.
     */
    private int style;
    private View anonyImg;
    /**
     * Uniform scale set in onMeasure; it stays 1 unless the measured size exceeds the screen
     * bounds.
     */
    private float userScale = 1.0f;

    public RewardView(@NonNull Context context, int style) {
        super(context);
        // Must be assigned before init, which reads it to pick the layout.
        this.style = style;
        init(context);
    }

    public float getUserScale() {
        return userScale;
    }

    public RewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Children absent from the chosen layout stay null: with the send style hearIcon, headName and
     * anonyImg are never looked up, and with the receive style rewardBtn is not.
     */
    public void init(Context context) {
        if (style == STYLE_SEND) {
            LayoutInflater.from(context).inflate(R.layout.happy_layout_reward, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.happy_layout_reward_receive, this);
        }
        coverView = (ImageView) findViewById(R.id.coverImg);
        giftView = (ImageView) findViewById(R.id.giftIcon);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.note);
        moneyView = (TextView) findViewById(R.id.money);
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        if (style == STYLE_SEND) {
            rewardBtn = (Button) findViewById(R.id.reward);
        } else {
            hearIcon = (SimpleDraweeView) findViewById(R.id.headImage);
            headName = (TextView) findViewById(R.id.headName);
            anonyImg = findViewById(R.id.anonyImg);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example at 3px per dp on a 1080x1920 screen: maxWidth = 1080 - 96 = 984, and a card
        // measuring 1200x1000 gives ratios 1.22 and 0.52, so width governs and userScale = 984 /
        // 1200 ≈ 0.82.
        int maxWidth = ViewUtils.getScreenWidth() - ViewUtils.dpToPxInt(16) * 2;
        int maxHeight = ViewUtils.getScreenHeight();
        if (width > maxWidth || height > maxHeight) {
            // The dimension that overflows most sets the scale, so both end up within bounds; the
            // measured size is left unchanged and only the drawn view shrinks.
            if (width * 1.0f / maxWidth > height * 1.0f / maxHeight) {
                userScale = maxWidth * 1.0f / width;
            } else {
                userScale = maxHeight * 1.0f / height;
            }
        } else {
            userScale = 1.0f;
        }
        Log.d(TAG, "onMeasure,width=" + width + ",height=" + height + ",userScale=" + userScale +
                ",maxWidth=" + maxWidth + ",maxHeight=" + maxHeight);
        setScaleX(userScale);
        setScaleY(userScale);
    }


    /**
     * INVISIBLE rather than GONE keeps the space of the cover and gift views in the layout, so the
     * card does not reflow.
     */
    public void hideCoveAndIcon() {
        coverView.setVisibility(INVISIBLE);
        giftView.setVisibility(INVISIBLE);
    }

    public void showCoveAndIcon() {
        coverView.setVisibility(VISIBLE);
        giftView.setVisibility(VISIBLE);
    }

    public ImageView getGiftView() {
        return giftView;
    }

    /**
     * Replaces only the field; the view inflated into the layout stays where it is.
     */
    public void setGiftView(ImageView giftView) {
        this.giftView = giftView;
    }

    public SimpleDraweeView getHearIcon() {
        return hearIcon;
    }


    public TextView getTxt1() {
        return txt1;
    }

    public void setTxt1(TextView txt1) {
        this.txt1 = txt1;
    }

    public TextView getTxt2() {
        return txt2;
    }

    public void setTxt2(TextView txt2) {
        this.txt2 = txt2;
    }

    public TextView getMoneyView() {
        return moneyView;
    }

    public void setMoneyView(TextView moneyView) {
        this.moneyView = moneyView;
    }

    public Button getRewardBtn() {
        return rewardBtn;
    }

    public void setRewardBtn(Button rewardBtn) {
        this.rewardBtn = rewardBtn;
    }

    public TextView getHeadName() {
        return headName;
    }

    public void setHeadName(TextView headName) {
        this.headName = headName;
    }

    public void setHearIcon(SimpleDraweeView hearIcon) {
        this.hearIcon = hearIcon;
    }

    public View getAnonyImg() {
        return anonyImg;
    }

    public void setAnonyImg(View anonyImg) {
        this.anonyImg = anonyImg;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
