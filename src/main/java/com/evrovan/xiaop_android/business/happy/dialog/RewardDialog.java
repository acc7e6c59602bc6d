/*
 * Shows a reward confirmation card for a given amount. It displays the amount with a 元 suffix, an
 * anonymity checkbox, and a gift that GiftManager picks for that amount. The reward button reports
 * the amount and gift code through onReward; any other dismissal reports onCancel. userListener is
 * cleared after the first report, so only one of the two fires. money and isAnony are public
 * Builder fields, and isAnony is also updated by checkbox clicks.
 */
package com.evrovan.xiaop_android.business.happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.parise.RewardView;
import com.evrovan.xiaop_android.business.happy.parise.gift.Gift;
import com.evrovan.xiaop_android.business.happy.parise.gift.GiftManager;

public class RewardDialog {

    /**
     * onReward and onCancel exclude each other, and at most one fires per built view.
     * onAnonyChange can fire on every checkbox click.
     */
    public interface UserListener{
        void onReward(float money, String gifCode);
        void onCancel();

        void onAnonyChange(boolean anony);
    }

    public static class Builder{

        private final Context mContext;
        public float money;//奖励金额
        /**
         * Starts as anonymous. setAnony and checkbox clicks both overwrite it.
         */
        public boolean isAnony = true;//是否匿名打赏
        private UserListener userListener;
        private BaseDialog dialog;
        private RewardView rewardView;
        private ImageView deleteBtn;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setMoney(float money){
            this.money = money;
            return this;
        }

        public Builder setAnony(boolean anony){
            isAnony = anony;
            return this;
        }

        public Builder setUserListener(UserListener listener){
            this.userListener = listener;
            return this;
        }


        public Dialog create() {
            dialog = new BaseDialog(mContext) {

                @StyleRes
                @Override
                protected int getAnimation() {
                    return R.style.dialogAnimationEffectZoom;
                }

                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                protected View createContentView() {
                    return buildMessageFwdContentView();
                }

                @Override
                public void show() {
                    super.show();
                }

            };
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }



        protected View buildMessageFwdContentView() {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_happy_reward_card, null);
            rewardView = view.findViewById(R.id.cardReward);
            deleteBtn= view.findViewById(R.id.cardDelete);
            deleteBtn.setOnClickListener(v -> dialog.dismiss());
            // Always two decimals plus the suffix: money 5 gives "5.00元", and 12.345 gives
            // "12.35元".
            String content = String.format("%.2f元", money);
            SpannableString sb = new SpannableString(content);
            // The span covers only the last character, the 元 suffix, and sets it to 16sp converted
            // to pixels, which is why dip is false. For "5.00元", length 5, the span is [4,5) and
            // the digits keep the TextView's size.
            AbsoluteSizeSpan as = new AbsoluteSizeSpan(ViewUtils.spToPxInt(16), false);
            sb.setSpan(as,sb.length()-1,sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            rewardView.getMoneyView().setText(sb);
            CheckBox checkBox = rewardView.getCheckBox();
            checkBox.setChecked(isAnony);
            // This is a click listener, so only user taps toast and notify; the setChecked call
            // above triggers neither.
            checkBox.setOnClickListener(v -> {
                isAnony = checkBox.isChecked();
                ToastUtils.toast(isAnony?R.string.open_anony: R.string.close_anony);
                if(userListener != null){
                    userListener.onAnonyChange(isAnony);
                }
            });

            // When no gift is chosen, the text and image keep their layout defaults and onReward
            // receives a null gift code.
            Gift gift = GiftManager.getInstance().chooseGift(money);
            rewardView.getTxt1();
            TextView txt2 = rewardView.getTxt2();
            ImageView giftView = rewardView.getGiftView();

            if(gift != null){
                txt2.setText(gift.desc);
                giftView.setImageResource(gift.giftDrawable);
            }
            rewardView.getRewardBtn().setOnClickListener(v -> {
                if(userListener != null){
                    userListener.onReward(money, gift != null ? gift.gifCode : null);
                    // userListener is cleared before dismiss, so the dismiss listener below finds
                    // it null and skips onCancel.
                    userListener = null;
                }
                dialog.dismiss();
            });

            // Any dismissal not preceded by a reward, such as the delete icon, reports onCancel
            // once.
            dialog.setOnDismissListener(dialog -> {
                if(userListener != null){
                    userListener.onCancel();
                    userListener = null;
                }
            });
            return view;
        }

    }
}
