/*
 * Builds a centred, zoom-animated confirmation card from dialog_happy_modify_card. Its two tip
 * texts can be filled from a HappyEvent's modify content. The confirm button notifies the listener
 * and then dismisses; the delete icon only dismisses. Setters are called before create(), which
 * assigns the dialog that the click handlers later dismiss, and outside touches do not close it.
 */
package com.evrovan.xiaop_android.business.happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyEvent;

public class ModifyDialog {
    /**
     * Called only from the confirm button. Closing through the delete icon or any other way does
     * not call it.
     */
    public interface DialogChooseListener{
        void onConfirm();
    }

    public static class Builder {

        private final Context mContext;

        private BaseDialog dialog;
        private DialogChooseListener chooseListener;
        private Button confirmButton;
        private ImageView deleteBtn;
        HappyEvent happyEvent;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setChooseListener(DialogChooseListener chooseListener) {
            this.chooseListener = chooseListener;
            return this;
        }

        public Builder setHappyEvent(HappyEvent happyEvent) {
            this.happyEvent = happyEvent;
            return this;
        }

        /**
         * Has to run before the content is built, because both click handlers dismiss through the
         * dialog field assigned here.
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

            };
            // Outside taps are ignored, so the buttons are the card's only visible ways out.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }



        protected View buildMessageFwdContentView() {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_happy_modify_card, null);
            confirmButton = view.findViewById(R.id.modifyButton);
            // If there is no event or no modify content, both tip texts keep the text set in the
            // layout.
            HappyEvent.Content happyModifyContent = happyEvent != null?happyEvent.getHappyModifyContent() : null;
            if(happyModifyContent != null){
                ((TextView)view.findViewById(R.id.tip1)).setText(happyModifyContent.t1 );
                ((TextView)view.findViewById(R.id.tip2)).setText(happyModifyContent.t2);
            }


            deleteBtn = view.findViewById(R.id.cardDelete);
            // The delete icon closes the dialog without calling chooseListener.
            deleteBtn.setOnClickListener(v -> dialog.dismiss());

            // The listener runs before dismiss, so it sees the dialog still showing. The dialog
            // closes even when no listener is set.
            confirmButton.setOnClickListener( v -> {
                if(chooseListener != null){
                    chooseListener.onConfirm();
                }
                dialog.dismiss();
            });
            return view;
        }

    }
}
