/*
 * Builds a bottom sheet for sharing cloud-disk files. The user picks a validity of 1 day, 7 days
 * or -1 for no expiry, then copies a share link with or without its password, or opens a QR-code
 * dialog. createDiskFileShareLinkBean turns the file list into one service request. The Builder's
 * copy action subscribes to it on the main thread, puts the link text on the clipboard and closes
 * through cancelExit, which also runs the complete callback. The Builder's validDay and
 * diskFileShareLinkBean fields carry state from the checkboxes and from the last copy into the QR
 * dialog.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileShareLinkBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public final class DiskFileShareDialog {

    /**
     * 分享密码长度
     */
    private static final int PASSWORD_LENGTH = 4;

    /**
     * Returns an Observable of the created link. An empty list toasts at once and returns an
     * Observable that emits null, which subscribers must handle. Otherwise vid and vtype come from
     * the first file only, and ids are joined with commas: ids 11 and 12 give "11,12," and the
     * last character is cut to leave "11,12". ctype and validDay are passed to the service call
     * unchanged.
     */
    public static Observable<DiskFileShareLinkBean> createDiskFileShareLinkBean(List<DiskFileBean> diskFiles, int ctype, int validDay) {
        Observable<DiskFileShareLinkBean> diskFileShareLinkSource;
        int size = diskFiles.size();
        if (size == 0) {
            ToastUtils.toast("未包含任何云盘文件");
            diskFileShareLinkSource = Observable.just(null);
        } else {

            DiskFileBean diskFile = diskFiles.get(0);
            String vid = diskFile.vid;
            int vType = diskFile.vtype;
            StringBuilder builder = new StringBuilder();
            for (DiskFileBean tempFile : diskFiles) {
                builder.append(tempFile.id).append(",");
            }
            String ids = builder.toString();
            ids = ids.substring(0, ids.length() - 1);

            diskFileShareLinkSource = XiaopServiceWrapper.getDefault()
                    .createDiskFileShareLink(vid,
                            vType,
                            ids,
                            ctype,
                            validDay)
                    .compose(XiaopServiceWrapper.transform());

        }

        return diskFileShareLinkSource;
    }

    private DiskFileShareDialog() {

    }

    public static class Builder {
        private final Context mContext;

        private BaseDialog dialog;

        /**
         * 头部有效期checkbox
         */
        private CheckBox oneDayCheckBox;
        private CheckBox sevenDayCheckBox;
        private CheckBox everCheckBox;

        /**
         * 复制加密链接
         */
        private TextView copyLinkPwdTxt;

        /**
         * 复制链接
         */
        private TextView copyLinkTxt;

        /**
         * 二维码加密
         */
        private TextView qrCodePwdTxt;

        /**
         * 二维码
         */
        private TextView qrCodeTxt;


        private TextView cancelTxt;

        /**
         * The Builder owns this copy of the caller's list; setShareDiskFiles replaces its contents
         * rather than the reference.
         */
        private List<DiskFileBean> diskFiles = new ArrayList<>();

        /**
         * Holds the result of the most recent copy request, which may be null, and is passed to
         * the QR dialog; it stays null until a copy request has returned.
         */
        private DiskFileShareLinkBean diskFileShareLinkBean;

        private View rootView;

        private int ctype = 0;

        /**
         * Validity in days: 1, 7, or -1 for no expiry, written by the checkbox listeners. The
         * default of 7 matches the seven-day box being checked at start.
         */
        private int validDay = 7;

        private Action0 complete;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Clears first so repeated calls don't accumulate. A null list leaves it empty, which
         * later makes the copy action toast instead of calling the service.
         */
        public Builder setShareDiskFiles(List<DiskFileBean> diskFiles) {
            this.diskFiles.clear();

            if (diskFiles != null) {
                this.diskFiles.addAll(diskFiles);
            }
            return this;
        }

        public Builder setComplete(Action0 complete) {
            this.complete = complete;
            return this;
        }

        /**
         * Each call makes a new bottom-anchored dialog that an outside touch does not cancel; its
         * content comes from buildDiskFileShareContentView when BaseDialog asks for it.
         */
        public Dialog create() {
            dialog = new BaseDialog(mContext) {
                @StyleRes
                @Override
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
         * initTimeLayout has to run before any tap, since each checkbox listener reads all three
         * checkbox fields that it assigns.
         */
        protected View buildDiskFileShareContentView() {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_disk_file_share, null);
            initTimeLayout();
            initBodyLayout();
            initCancelText();
            return rootView;
        }

        /**
         * 初始化时间选择控制
         */
        private void initTimeLayout() {

            // The three boxes act as a radio group. Checking one sets validDay and unchecks the
            // other two, and an uncheck that would leave none checked re-checks the same box, so
            // one always stays selected.
            TextView dayDescTxt = (TextView) rootView.findViewById(R.id.oneDayDescTxt);
            LinearLayout oneDayLayout = (LinearLayout) rootView.findViewById(R.id.oneDayLayout);

            oneDayCheckBox = (CheckBox) rootView.findViewById(R.id.oneDayCheckBox);
            // Each initial state is set before that box's listener is attached, so it fires no
            // listener. This matters because the one-day listener refers to the seven-day and ever
            // boxes, which are still unassigned at this point.
            oneDayCheckBox.setChecked(false);

            oneDayLayout.setOnClickListener(v -> {
                if (!oneDayCheckBox.isChecked()) {
                    oneDayCheckBox.setChecked(true);
                }
            });

            dayDescTxt.setOnClickListener(v -> {
                if (!oneDayCheckBox.isChecked()) {
                    oneDayCheckBox.setChecked(true);
                }
            });

            // A tap toggles the box before this runs. Tapping an already checked box unchecks it,
            // the change listener then re-checks it, and this check finds it checked and does
            // nothing.
            oneDayCheckBox.setOnClickListener(v -> {
                if (!oneDayCheckBox.isChecked()) {
                    oneDayCheckBox.setChecked(true);
                }
            });

            // Example: with seven days selected, tapping the one-day row sets validDay to 1 and
            // unchecks the seven-day box, whose own listener sees one-day checked and leaves it
            // off.
            oneDayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    validDay = 1;
                    sevenDayCheckBox.setChecked(false);
                    everCheckBox.setChecked(false);
                } else if (!sevenDayCheckBox.isChecked() && !everCheckBox.isChecked()) {
                    oneDayCheckBox.setChecked(true);
                }
            });

            LinearLayout sevenDayLayout = (LinearLayout) rootView.findViewById(R.id.sevenDayLayout);
            TextView dayDescTxt1 = (TextView) rootView.findViewById(R.id.sevenDayDescTxt);
            sevenDayCheckBox = (CheckBox) rootView.findViewById(R.id.sevenDayCheckBox);

            sevenDayCheckBox.setChecked(true);

            sevenDayLayout.setOnClickListener(v -> {
                if (!sevenDayCheckBox.isChecked()) {
                    sevenDayCheckBox.setChecked(true);
                }
            });

            dayDescTxt1.setOnClickListener(v -> {
                if (!sevenDayCheckBox.isChecked()) {
                    sevenDayCheckBox.setChecked(true);
                }
            });

            sevenDayCheckBox.setOnClickListener(v -> {
                if (!sevenDayCheckBox.isChecked()) {
                    sevenDayCheckBox.setChecked(true);
                }
            });

            sevenDayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    validDay = 7;
                    oneDayCheckBox.setChecked(false);
                    everCheckBox.setChecked(false);
                } else if (!oneDayCheckBox.isChecked() && !everCheckBox.isChecked()) {
                    sevenDayCheckBox.setChecked(true);
                }
            });

            LinearLayout everLayout = (LinearLayout) rootView.findViewById(R.id.everLayout);
            TextView dayDescTxt2 = (TextView) rootView.findViewById(R.id.everDescTxt);
            everCheckBox = (CheckBox) rootView.findViewById(R.id.everCheckBox);
            everCheckBox.setChecked(false);

            everLayout.setOnClickListener(v -> {
                if (!everCheckBox.isChecked()) {
                    everCheckBox.setChecked(true);
                }
            });

            dayDescTxt2.setOnClickListener(v -> {
                if (!everCheckBox.isChecked()) {
                    everCheckBox.setChecked(true);
                }
            });

            everCheckBox.setOnClickListener(v -> {
                if (!everCheckBox.isChecked()) {
                    everCheckBox.setChecked(true);
                }
            });

            everCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    validDay = -1;
                    oneDayCheckBox.setChecked(false);
                    sevenDayCheckBox.setChecked(false);
                } else if (!oneDayCheckBox.isChecked() && !sevenDayCheckBox.isChecked()) {
                    everCheckBox.setChecked(true);
                }
            });
        }

        /**
         * 初始化中间操作
         */
        private void initBodyLayout() {
            // For both the copy and the QR actions, ctype 1 asks for a password-protected link and
            // 0 for a plain one.
            copyLinkPwdTxt = (TextView) rootView.findViewById(R.id.copyLinkPwdTxt);
            copyLinkPwdTxt.setOnClickListener(v -> {
                copyDiskFileShareLink(1);
            });

            copyLinkTxt = (TextView) rootView.findViewById(R.id.copyLinkTxt);
            copyLinkTxt.setOnClickListener(v -> {
                copyDiskFileShareLink(0);
            });

            qrCodePwdTxt = (TextView) rootView.findViewById(R.id.qrCodePwdTxt);
            qrCodePwdTxt.setOnClickListener(v -> {
                showDiskFileShareQrcode(1);
            });

            qrCodeTxt = (TextView) rootView.findViewById(R.id.qrCodeTxt);
            qrCodeTxt.setOnClickListener(v -> {
                showDiskFileShareQrcode(0);
            });
        }


        /**
         * Requests a new link on each tap; the result and any error are handled on the main
         * thread.
         */
        private void copyDiskFileShareLink(int ctype) {
            DiskFileShareDialog.createDiskFileShareLinkBean(diskFiles,
                    ctype,
                    validDay)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(shareLink -> {
                        diskFileShareLinkBean = shareLink;
                        if (shareLink == null) {
                            ToastUtils.toast("创建云盘分享链接为空");
                        } else {
                            StringBuilder builder = new StringBuilder();
                            builder.append("链接：").append(diskFileShareLinkBean.getUrl());
                            // Only the password variant appends the secret on a second line, so
                            // the text reads 链接：followed by the URL, then 密码：followed by the
                            // secret.
                            if (ctype == 1) {

                                builder.append("\n").append("密码：").append(diskFileShareLinkBean.getSecret());

                            }

                            AndroidUtils.copyClipBoard("diskFileLink", builder.toString());

                            ToastUtils.toast("云盘链接复制成功");
                            // A successful copy closes the sheet and runs complete; a null result
                            // or an error leaves the sheet open.
                            cancelExit();
                        }
                    }, e -> {

                        // The error is passed to onException, and its message is shown in the
                        // toast.
                        SogouPlus.onException(e);
                        ToastUtils.toast("创建云盘分享链接失败(" + e.getMessage() + ")");
                    });
        }

        /**
         * Hands the QR dialog the current files, ctype and validDay along with the last link from
         * a copy, which is null if no copy has returned yet; this sheet stays open.
         */
        private void showDiskFileShareQrcode(int ctype) {
            new DiskFileShareLinkQrCodeDialog.Builder(mContext)
                    .setShareDiskFiles(diskFiles)
                    .setDiskFileShareLinkBean(diskFileShareLinkBean)
                    .setCtype(ctype)
                    .setValidDay(validDay)
                    .create()
                    .show();
        }

        private void initCancelText() {
            cancelTxt = (TextView) rootView.findViewById(R.id.cancelTxt);
            cancelTxt.setOnClickListener(v -> {
                cancelExit();
            });
        }

        /**
         * Shared exit path for the cancel button and a successful copy: it dismisses only if
         * create() has run, then calls complete.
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
