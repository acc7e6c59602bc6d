/*
 * Builds a centred, zoom-animated dialog that shows a list of praise items in a CardView and tells
 * an optional listener when it closes. Callers set the data and listener on the Builder, then call
 * create(), which returns an anonymous BaseDialog subclass. Its content hook calls
 * buildMessageFwdContentView, which fills the card, makes the card's callback dismiss the dialog,
 * and installs the dismiss listener that calls onClose. Touches outside the dialog do not close
 * it.
 */
package com.evrovan.xiaop_android.business.happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.View;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.CardView;

import java.util.List;

public class CardDialog {
    /**
     * Called at most once per built content view, on any dismissal, whether it came from the
     * card's callback or elsewhere.
     */
    public interface UserListener {
        void onClose();

    }

    public static class Builder {

        public float money;//奖励金额
        public boolean isAnony = true;//是否匿名打赏
        List<HappyBean.Praise> data;
        private BaseDialog dialog;
        private final Context mContext;
        private UserListener userListener;
        private CardView cardView;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setData(List<HappyBean.Praise> data) {
            this.data = data;
            return this;
        }

        public Builder setUserListener(UserListener listener) {
            this.userListener = listener;
            return this;
        }


        /**
         * Stores the dialog in a field that buildMessageFwdContentView uses later. Creating the
         * content before this has run would dereference a null dialog, and each call replaces the
         * stored dialog.
         */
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

                // Returning false asks the base dialog not to clip children, in step with the
                // card's own clip settings in buildMessageFwdContentView.
                @Override
                protected boolean clipChildren() {
                    return false;
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }



        protected View buildMessageFwdContentView() {
            cardView = new CardView(mContext);
            cardView.update(data);
            // The listener is installed here rather than in create(). Clearing userListener after
            // the call makes onClose fire at most once, even if dismissal is reported again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(userListener != null){
                        userListener.onClose();
                        userListener = null;
                    }
                }
            });
            // Both clip flags are off so the card's children may draw outside its bounds and
            // padding.
            cardView.setClipChildren(false);
            cardView.setClipToPadding(false);
            // Dismissing from the card's callback also runs the dismiss listener above, so onClose
            // follows.
            cardView.setCallback(() -> dialog.dismiss());
            return cardView;
        }

    }

}
