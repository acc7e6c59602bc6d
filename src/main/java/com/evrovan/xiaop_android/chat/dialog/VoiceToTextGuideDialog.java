/*
 * Builds and drives a two-step guide dialog for the long-press voice-to-text switch, centered with
 * a zoom animation and a 0.5 dim. create() wraps a BaseDialog subclass whose createContentView
 * calls back into buildContentView. That method inflates the layout, shows the first step and sets
 * mirrored margins on two circle views from the screen width. Tapping the first step reveals the
 * second, and the known button dismisses. Call setDismissListener before create(), because
 * create() hands the listener to the dialog when it is built.
 */
package com.evrovan.xiaop_android.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

/**
 * 　描述：长按语音转文字开关引导弹框<br>
 */
public final class VoiceToTextGuideDialog {

    private final Context context;

    private DialogInterface.OnDismissListener dismissListener; //弹框消失监听

    /**
     * Null until create() runs, and null again after dismiss().
     */
    public BaseDialog dialog;

    private View rootView;

    private RelativeLayout firstStepLayout;

    private RelativeLayout secondStepLayout;

    private TextView knownBtn;

    private RelativeLayout leftCircleLayout;

    private RelativeLayout rightCircleLayout;

    public VoiceToTextGuideDialog(Context context) {
        this.context = context;
    }

    public VoiceToTextGuideDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * Each call builds a fresh dialog and overwrites the reference to any earlier one.
     */
    public Dialog create() {
        dialog = new BaseDialog(context, R.style.voice_text_dialog_note) {

            @Override
            protected @StyleRes
            int getAnimation() {
                return R.style.dialogAnimationEffectZoom;
            }

            @Override
            protected boolean showAtCenter() {
                return true;
            }

            @Override
            protected View createContentView() {
                return VoiceToTextGuideDialog.this.buildContentView();
            }

            @Override
            public void show() {
                super.show();
                // The dim is set on the window after the base show() has run.
                Window window = getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0.5f;
                window.setAttributes(wlp);
            }
        };
        // Back press may cancel the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    protected View buildContentView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_voice_to_text_guide, null);

        firstStepLayout = (RelativeLayout) rootView.findViewById(R.id.firstStepLayout);
        firstStepLayout.setVisibility(View.VISIBLE);
        // changeToSecondStep works on the step fields assigned in this method.
        firstStepLayout.setOnClickListener(v -> changeToSecondStep());

        secondStepLayout = (RelativeLayout) rootView.findViewById(R.id.secondStepLayout);

        knownBtn = (TextView) rootView.findViewById(R.id.knownBtn);
        knownBtn.setOnClickListener(v -> dismiss());

        leftCircleLayout = (RelativeLayout) rootView.findViewById(R.id.leftCircleLayout);
        int screenWidth = ViewUtils.getScreenWidth();
        // Margin = (screen width - 2 × 90dp) / 3.2, truncated; e.g. 1080px at 3x density gives
        // (1080 - 540) / 3.2 = 168.75, so 168px.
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

    private void changeToSecondStep() {
        firstStepLayout.setVisibility(View.GONE);
        secondStepLayout.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // Repeat calls find dialog null and do nothing until create() runs again.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
