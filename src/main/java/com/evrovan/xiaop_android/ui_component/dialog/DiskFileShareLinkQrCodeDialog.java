/*
 * Builds a bottom-aligned dialog that shows a QR code for a cloud-disk share link, plus the link
 * password when the link type is 1. The link comes either from a bean set up front or, when none
 * is set, from DiskFileShareDialog.createDiskFileShareLinkBean using the chosen files, link type
 * and valid days. Either way the result flows into showPassword and then displayQrCodeImg. The QR
 * bitmap is encoded off the main thread and delivered back to it, and the note text reports each
 * stage or failure. Tapping cancel dismisses the dialog and then runs the completion callback.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileShareLinkBean;
import com.evrovan.xiaop_android.utilities.qrcode.QRCodeEncoder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 根据分享链接创建分享二维码弹层
 */
public final class DiskFileShareLinkQrCodeDialog {

    private DiskFileShareLinkQrCodeDialog() {
    }

    /**
     * Holds the settings and, once the content view is built, the view references; the link bean
     * field is filled later by the asynchronous request when it starts out empty.
     */
    public static class Builder {
        private final Context mContext;
        private BaseDialog dialog;
        private View rootView;
        private TextView cancelTxt;
        private ImageView qrCodeImg;
        private TextView qrCodeNoteTxt;
        private TextView passwordTxt;

        /**
         * The builder's own list: setShareDiskFiles replaces its contents rather than the
         * reference, so a null argument leaves it empty.
         */
        private List<DiskFileBean> diskFiles = new ArrayList<>();
        /**
         * Link type passed to the request; only 1 shows the password, so the default 0 hides it.
         */
        private int ctype = 0;
        /**
         * Valid days passed to the request when no bean is given; defaults to 7.
         */
        private int validDay = 7;
        private DiskFileShareLinkBean diskFileShareLinkBean;
        private Action0 complete;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 请求分享的云盘文件列表
         */
        public Builder setShareDiskFiles(List<DiskFileBean> diskFiles) {
            this.diskFiles.clear();
            if (diskFiles != null) {
                this.diskFiles.addAll(diskFiles);
            }
            return this;
        }

        public Builder setDiskFileShareLinkBean(DiskFileShareLinkBean diskFileShareLinkBean) {
            this.diskFileShareLinkBean = diskFileShareLinkBean;
            return this;
        }

        /**
         * 请求分享的链接类型(1:加密分享链接,显示密码)
         */
        public Builder setCtype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        /**
         * 请求分享链接有效天数
         */
        public Builder setValidDay(int validDay) {
            this.validDay = validDay;
            return this;
        }

        public Builder setComplete(Action0 complete) {
            this.complete = complete;
            return this;
        }

        /**
         * Creates the dialog without showing it; touches outside are ignored, leaving the cancel
         * text as the shown way to close it.
         */
        public Dialog create() {
            dialog = new BaseDialog(mContext) {
                @Override
                @StyleRes
                protected int getAnimation() {
                    return R.style.baseDialogAnimationEffect;
                }

                @Override
                protected int getLayoutRule() {
                    return RelativeLayout.ALIGN_PARENT_BOTTOM;
                }

                @Override
                protected View createContentView() {
                    return buildDiskFileShareContentView();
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
         * Wires the body before the cancel text; initBodyLayout may start the link request, whose
         * callbacks later write into the views it looked up.
         */
        protected View buildDiskFileShareContentView() {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_disk_file_share_link_qrcode, null);
            initBodyLayout();
            initCancelText();
            return rootView;
        }

        private void initBodyLayout() {
            qrCodeImg = (ImageView) rootView.findViewById(R.id.qrCodeImg);
            passwordTxt = (TextView) rootView.findViewById(R.id.passwordTxt);
            qrCodeNoteTxt = (TextView) rootView.findViewById(R.id.qrCodeNoteTxt);

            // With no preset bean the link is requested, and its callbacks are moved to the main
            // thread because they touch views.
            if (diskFileShareLinkBean == null) {
                DiskFileShareDialog.createDiskFileShareLinkBean(diskFiles, ctype, validDay)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(shareLink -> {
                            diskFileShareLinkBean = shareLink;
                            // A null result is shown as a note and a toast, and neither password
                            // nor QR code is drawn.
                            if (diskFileShareLinkBean == null) {
                                ToastUtils.toast("创建云盘分享链接为空");
                                qrCodeNoteTxt.setText("创建云盘分享链接为空");
                                return;
                            }
                            showPassword();
                            displayQrCodeImg();
                        }, e -> {
                            SogouPlus.onException(e);
                            qrCodeNoteTxt.setText("创建云盘分享链接失败");
                            ToastUtils.toast("创建云盘分享链接失败(" + e.getMessage() + ")");
                        });
            } else {
                showPassword();
                displayQrCodeImg();
            }
        }

        /**
         * Reads the secret from the bean, so it runs only after the bean is set; for any ctype
         * other than 1 the password line is removed from the layout (GONE).
         */
        private void showPassword() {
            if (ctype != 1) {
                passwordTxt.setVisibility(View.GONE);
            } else {
                passwordTxt.setVisibility(View.VISIBLE);
                passwordTxt.setText("密码：".concat(diskFileShareLinkBean.getSecret()));
            }
        }

        private void displayQrCodeImg() {
            // Shown until the encoded bitmap arrives.
            qrCodeNoteTxt.setText("云盘外部链接二维码生成中...");
            // Observable.just(1) is only a trigger so the encoding inside flatMap runs on the io
            // scheduler; the bitmap side is 120 dp converted to pixels, and the result is applied
            // on the main thread.
            Observable.just(1)
                    .flatMap(i -> Observable.just(QRCodeEncoder.syncEncodeQRCode(diskFileShareLinkBean.getUrl(), ViewUtils.dpToPxInt(120f))))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        qrCodeImg.setImageBitmap(bitmap);
                        qrCodeNoteTxt.setText("扫描二维码,打开分享链接");
                    }, e -> {
                        SogouPlus.onException(e);
                        ToastUtils.toast("云盘外部链接分享二维码创建失败");
                        qrCodeNoteTxt.setText("云盘外部链接分享二维码创建失败");
                    });
        }

        private void initCancelText() {
            cancelTxt = (TextView) rootView.findViewById(R.id.cancelTxt);
            cancelTxt.setOnClickListener(v -> cancelExit());
        }

        /**
         * Dismisses first, then runs the completion callback; each step is skipped when its field
         * is null.
         */
        private void cancelExit() {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (complete != null) {
                complete.call();
            }
        }

    }

}
