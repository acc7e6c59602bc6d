package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 短信验证码输入视图：关闭按钮、验证码输入框、重新获取倒计时，可选内置数字键盘。
 * 输满位数时回调 {@link InputFinishListener}；倒计时结束后点击提示回调 {@link CaptchaRequestListener}。
 */
public class SmsCodeView extends LinearLayout {
    /** 重新获取验证码的等待秒数 */
    public static final int CAPTCHA_WAIT_SECONDS = 60;

    private final ImageView imgCancel;
    private final VerificationCodeEditText codeEdit;
    private final TextView captchaPrompt;
    private final GridLayout virtualKeyboard;

    private InputFinishListener inputFinishListener;
    private CaptchaRequestListener captchaRequestListener;
    private int leftSeconds;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            leftSeconds--;
            updateCaptchaPrompt();
            if (leftSeconds > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public SmsCodeView(Context context) {
        this(context, null);
    }

    public SmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        imgCancel = new ImageView(context);
        imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        titleBar.addView(imgCancel, new LayoutParams(dp(32), dp(32)));
        TextView title = new TextView(context);
        title.setText("请输入短信验证码");
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        codeEdit = new VerificationCodeEditText(context);
        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == codeEdit.getFigures() && inputFinishListener != null) {
                    inputFinishListener.onInputFinish(s.toString());
                }
            }
        });
        LayoutParams editLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(56));
        editLp.topMargin = dp(16);
        addView(codeEdit, editLp);

        captchaPrompt = new TextView(context);
        captchaPrompt.setGravity(Gravity.END);
        captchaPrompt.setOnClickListener(v -> {
            if (leftSeconds <= 0 && captchaRequestListener != null) {
                captchaRequestListener.onCaptchaRequest();
            }
        });
        addView(captchaPrompt, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        virtualKeyboard = new GridLayout(context);
        virtualKeyboard.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (String key : keys) {
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (!key.isEmpty()) {
                keyView.setOnClickListener(v -> onVirtualKey(key));
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            lp.height = dp(48);
            virtualKeyboard.addView(keyView, lp);
        }
        virtualKeyboard.setVisibility(GONE);
        addView(virtualKeyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        startCountDown();
    }

    private void onVirtualKey(String key) {
        Editable text = codeEdit.getText();
        if ("删除".equals(key)) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (text.length() < codeEdit.getFigures()) {
            text.append(key);
        }
    }

    public ImageView getImgCancel() {
        return imgCancel;
    }

    public void setInputFinishListener(InputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public void setCaptchaRequestListener(CaptchaRequestListener captchaRequestListener) {
        this.captchaRequestListener = captchaRequestListener;
    }

    /**
     * 显示内置数字键盘时，不弹出系统软键盘
     */
    public void setVirtualKeyboardViewShow(boolean show) {
        virtualKeyboard.setVisibility(show ? VISIBLE : GONE);
        codeEdit.setShowSoftInputOnFocus(!show);
    }

    public void showSoftInput() {
        codeEdit.requestFocus();
        if (virtualKeyboard.getVisibility() == VISIBLE) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(codeEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
    }

    /**
     * 新验证码已发送：清空输入，重新开始倒计时
     */
    public void resetCaptchaPromptView() {
        codeEdit.setText("");
        startCountDown();
    }

    public void dismiss() {
        removeCallbacks(countDown);
        hideSoftInput();
    }

    private void startCountDown() {
        removeCallbacks(countDown);
        leftSeconds = CAPTCHA_WAIT_SECONDS;
        updateCaptchaPrompt();
        postDelayed(countDown, 1000);
    }

    private void updateCaptchaPrompt() {
        if (leftSeconds > 0) {
            captchaPrompt.setText(leftSeconds + "秒后重新获取");
            captchaPrompt.setTextColor(Color.GRAY);
        } else {
            captchaPrompt.setText("重新获取验证码");
            captchaPrompt.setTextColor(0xFF41A2FA);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface InputFinishListener {
        void onInputFinish(String code);
    }

    public interface CaptchaRequestListener {
        void onCaptchaRequest();
    }
}
