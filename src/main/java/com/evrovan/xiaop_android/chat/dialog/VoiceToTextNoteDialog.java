/*
 * Builds a one-screen tip dialog about long-pressing a voice message to turn it into text,
 * centered with a zoom animation and a 0.5 dim supplied through getDimAmount. create() wraps a
 * BaseDialog subclass whose createContentView calls buildContentView. That method inflates the
 * layout, makes a tap anywhere on it dismiss the dialog and places two circle views at mirrored
 * margins worked out from the screen width. Set the dismiss listener before create(), which hands
 * it to the dialog.
 */
package com.evrovan.xiaop_android.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

/**
 * 　描述：语音长按转文字提示弹框<br>
 */
public final class VoiceToTextNoteDialog {

    private final Context context;

    private DialogInterface.OnDismissListener dismissListener; //弹框消失监听

    public BaseDialog dialog;

    private View rootView;

    private RelativeLayout leftCircleLayout;

    private RelativeLayout rightCircleLayout;

    public VoiceToTextNoteDialog(Context context) {
        this.context = context;
    }

    public VoiceToTextNoteDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public Dialog create() {
        dialog = new BaseDialog(context, R.style.voice_text_dialog_note) {

            @Override
            protected @StyleRes
            int getAnimation() {
                return R.style.dialogAnimationEffectZoom;
            }

            @Override
            protected float getDimAmount() {
                return 0.5f;
            }

            @Override
            protected boolean showAtCenter() {
                return true;
            }

            @Override
            protected View createContentView() {
                return VoiceToTextNoteDialog.this.buildContentView();
            }
        };
        // Outside touches are ignored while back press still cancels; taps on the content itself
        // close the dialog through dismiss().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    protected View buildContentView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_voice_to_text_note, null);

        rootView.setOnClickListener(v -> dismiss());

        leftCircleLayout = (RelativeLayout) rootView.findViewById(R.id.leftCircleLayout);
        int screenWidth = ViewUtils.getScreenWidth();
        // Margin = (screen width - 2 × 90dp) / 3.2, given to the left circle as a left margin and
        // to the right circle as a right margin; e.g. 720px at 2x density gives (720 - 360) / 3.2
        // = 112.
        int circleMarginOffset = (int) ((screenWidth - ViewUtils.dpToPxInt(90) * 2) * 1.0f / 3.2f);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftCircleLayout.getLayoutParams();
        rlp.leftMargin = circleMarginOffset;
        leftCircleLayout.setLayoutParams(rlp);
        rightCircleLayout = (RelativeLayout) rootView.findViewById(R.id.rightCircleLayout);
        RelativeLayout.LayoutParams rightRlp = (RelativeLayout.LayoutParams) rightCircleLayout.getLayoutParams();
        rightRlp.rightMargin = circleMarginOffset;
        rightCircleLayout.setLayoutParams(rightRlp);

        return rootView;
    }

    public void dismiss() {
        // Clearing the reference makes repeat calls do nothing until create() builds a new dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
