/*
 * Shows a text message full screen in a read-only EditText inside a ScrollView and closes on a
 * tap. The message comes from arguments in onCreate and is placed in onViewCreated. After layout,
 * the view measures the text against the screen height to decide its alignment. Taps on short text
 * close the screen, while taller text stays open for scrolling. Empty text is reported and closed
 * once the fragment becomes visible.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;

/**
 * 查看文本消息.
 */
@Init(id = R.layout.fragment_view_text)
public class ViewTextFragment extends BaseFragment {

    @BindView(R.id.txtContainer)
    ScrollView txtContainer;
    @BindView(R.id.txtContent)
    EditText txtContent;
    /**
     * The text to show; it may be null if the argument was missing, and that case is handled in
     * onSupportVisible.
     */
    private CharSequence mMessage = null;

    public static ViewTextFragment newInstance(CharSequence msg) {
        ViewTextFragment viewTextFragment = new ViewTextFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("message", msg);
        viewTextFragment.setArguments(bundle);
        return viewTextFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessage = mArguments.getCharSequence("message");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtContent.setText(mMessage);
        // TYPE_NULL keeps the soft keyboard from opening; single-line is turned off afterwards so
        // the text still wraps.
        txtContent.setInputType(InputType.TYPE_NULL);
        txtContent.setSingleLine(false);
        txtContent.setOnClickListener(v -> {
            pop();
        });

        // Screen height in pixels, used below to tell text that fits on one screen from text that
        // must scroll.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        txtContainer.setOnTouchListener((v, event) -> {
            boolean result = false;
            switch (event.getAction()) {
                // Example: on a 1920-pixel-tall screen, text 800 pixels tall closes on touch-up
                // and consumes the event; text 2400 pixels tall leaves the event to the ScrollView
                // so it can scroll.
                case MotionEvent.ACTION_UP:
                    // close only when the text fits on one screen
                    int top = txtContent.getTop();
                    int bottom = txtContent.getBottom();
                    if (bottom - top < dm.heightPixels) {
                        pop();
                        result = true;
                    }
                    break;
                default:
                    break;
            }
            return result;
        });

        // Delayed by 100 ms so the view has been laid out and getTop and getBottom hold real
        // values. Text as tall as the screen or taller is pinned to the top-left so it scrolls
        // from its start.
        txtContent.postDelayed(() -> {
            int top = txtContent.getTop();
            int bottom = txtContent.getBottom();
            if (bottom - top >= dm.heightPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) txtContent.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                txtContent.setLayoutParams(layoutParams);
            }
            // Multi-line text is left-aligned and vertically centred.
            if (txtContent.getLineCount() > 1) {

                txtContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        }, 100);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (TextUtils.isEmpty(mMessage)) {
            showMessage("文本为空");
            pop();
        }
    }
}
