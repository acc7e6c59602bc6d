/*
 * Shows the status panel of a scanner screen: it switches between an idle prompt and a busy
 * "identifying" prompt with a spinning icon, and can show an optional bottom note. Every
 * constructor inflates the same layout once through initView. The rotation animation is built
 * there and reused by later calls. Each state setter first clears any running animation, so only
 * setIdentifyState leaves the icon spinning, and leaving the window clears it too. The setters
 * assume initView found every child view in the inflated layout.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.R;

public class ScanStateView extends RelativeLayout {

    private RelativeLayout qrNoteLayout;
    private ImageView qrProcessView;
    private TextView noteView;
    private TextView titleView;
    private TextView bottomNoteTxt;
    private RotateAnimation animation;

    public ScanStateView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ScanStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanStateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        // Inflating with this as the root attaches the layout's views under this RelativeLayout,
        // so the lookups below search the children just added.
        final View stateView = View.inflate(mContext, R.layout.item_state_view, this);
        qrNoteLayout = stateView.findViewById(R.id.qrNoteLayout);
        qrProcessView = stateView.findViewById(R.id.qrProcessView);
        titleView = stateView.findViewById(R.id.titleView);
        noteView = stateView.findViewById(R.id.noteView);
        bottomNoteTxt = stateView.findViewById(R.id.bottomNoteTxt);
        // A full turn about the view's own centre (0.5f of its width and height), repeated forever
        // at one turn per 1000 ms, restarting from 0 degrees each time.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite rotation once the view leaves the window, so it does not keep running
        // on a detached view.
        clearQrAnim();
    }

    private void clearQrAnim() {
        // qrProcessView is null only if the inflated layout lacks that id.
        if (qrProcessView != null) {
            qrProcessView.clearAnimation();
        }
    }

    public void setNormalScanState() {
        // Clearing first means that switching back from the identifying state stops the spin.
        clearQrAnim();
        qrNoteLayout.setBackgroundResource(R.drawable.qr_note_bg);
        qrProcessView.setImageResource(R.drawable.qr_note);
        titleView.setText("靠近二维码");
        noteView.setText("将二维码放入框内,即可自动扫描");
    }

    public void setIdentifyState() {
        clearQrAnim();
        qrNoteLayout.setBackgroundResource(R.drawable.qr_note_bg);
        qrProcessView.setImageResource(R.drawable.qr_progress);
        titleView.setText("正在识别扫描中的二维码");
        noteView.setText("请确保识别正确二维码");
        // Started after the image swap so that the progress drawable is what rotates; calling
        // again restarts the same shared animation from 0 degrees.
        qrProcessView.startAnimation(animation);
    }

    public void setBottomNote(String bottomNote) {
        // Null or empty text hides the note with GONE, so it takes no layout space instead of
        // leaving a blank line.
        if (TextUtils.isEmpty(bottomNote)) {
            bottomNoteTxt.setVisibility(GONE);
        } else {
            bottomNoteTxt.setVisibility(VISIBLE);
            bottomNoteTxt.setText(bottomNote);
        }
    }

}
