/*
 * Builds a centered permission-request dialog that shows a service icon, a line naming the
 * requester and a phone-number permission line, with refuse and accept buttons. A caller fills the
 * Builder through its chained setters and then calls create(). The BaseDialog subclass that
 * create() makes gets its content from buildMessageFwdContentView, which reads the stored values
 * when it runs. Each choice goes to a DialogChooseListener as ACCEPT or REFUSE together with the
 * dialog, and the buttons never dismiss the dialog themselves, so closing it is left to the
 * listener.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;

import java.util.List;

public class AuthDialog {

    /**
     * Receives the user's choice: option is ACCEPT (1) or REFUSE (2), and the dialog is passed
     * along so the listener can dismiss it.
     */
    public interface DialogChooseListener {
        /**
         * 拒绝选项
         */
        int REFUSE = 2;
        /**
         * 接受选项
         */
        int ACCEPT = 1;

        void onChoose(int option, BaseDialog dialog);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Assigned by create() and read by the button handlers at click time, so the listener
         * receives the instance that create() returned.
         */
        private BaseDialog dialog;
        private String iconUrl;
        private String name;
        private String des;
        private DialogChooseListener chooseListener;
        private List<String> permissionList;
        private SimpleDraweeView authIcon;
        private TextView serviceNoDes;
        private TextView permissionDes;
        private LinearLayout permissionListContainer;
        private TextView refuse;
        private TextView accept;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconUrl(String iconUrl){
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setAuthName(String name){
            this.name = name;
            return this;
        }

        public Builder setDes(String des){
            this.des = des;
            return this;
        }

        public Builder setChooseListener(DialogChooseListener listener) {
            chooseListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and replaces the stored one; a touch outside it does not
         * cancel it.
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
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Setter values are read when this runs, not when the setters were called. A null name or
         * des is concatenated as the text "null"; for example, des "abc" gives 获得您的手机号 (abc).
         */
        protected View buildMessageFwdContentView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_auth, null);
            authIcon = (SimpleDraweeView) view.findViewById(R.id.authIcon);
            permissionDes = (TextView) view.findViewById(R.id.permissionDes);
            authIcon.setImageURI(iconUrl);
            serviceNoDes = (TextView) view.findViewById(R.id.serviceNoDes);
            serviceNoDes.setText( name + "申请获得以下权限");
            permissionDes.setText("获得您的手机号 (" + des +")");
            permissionListContainer = (LinearLayout) view.findViewById(R.id.permissionListContainer);
            refuse = (TextView) view.findViewById(R.id.refuse);
            // With no listener set, both buttons do nothing.
            refuse.setOnClickListener(v -> {
                if (chooseListener != null) {
                    chooseListener.onChoose(DialogChooseListener.REFUSE, dialog);
                }
            });
            accept = (TextView) view.findViewById(R.id.accept);
            accept.setOnClickListener(v -> {
                if (chooseListener != null) {
                    chooseListener.onChoose(DialogChooseListener.ACCEPT, dialog);
                }
            });
            return view;
        }

    }

}
