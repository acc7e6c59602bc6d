/*
 * Shows a share dialog with two share targets and a cancel button. Each share button calls the
 * listener given to the matching Builder method, passing the clicked view, and then dismisses the
 * dialog; cancel only dismisses.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;

/**
 * 分享小P的对话框
 */
public class ShareXiaopDialog {
    public static class Builder {
        private final Context mContext;

        private View.OnClickListener mShareToWeixinContact;
        private View.OnClickListener mShareToWeixinMoment;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 分享到微信联系人
         */
        public Builder onShareToWeixinContact(View.OnClickListener listener) {
            mShareToWeixinContact = listener;
            return this;
        }

        /**
         * 分享到微信朋友圈
         */
        public Builder onShareToWeixinMoment(View.OnClickListener listener) {
            mShareToWeixinMoment = listener;
            return this;
        }

        /**
         * The share listeners are read from the builder when a button is clicked, not when
         * create() runs, so setting them after create() still takes effect.
         */
        public Dialog create() {
            return new BaseDialog(mContext) {
                @Override
                protected View createContentView() {
                    final View contentView = LayoutInflater.from(Builder.this.mContext)
                            .inflate(R.layout.dialog_share_xiaop, null);

                    contentView.findViewById(R.id.share_weixin_contact).setOnClickListener(v -> {
                        mShareToWeixinContact.onClick(v);
                        dismiss();
                    });

                    contentView.findViewById(R.id.share_weixin_moment).setOnClickListener(v -> {
                        mShareToWeixinMoment.onClick(v);
                        dismiss();
                    });

                    contentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                        dismiss();
                    });

                    return contentView;
                }
            };
        }
    }
}
