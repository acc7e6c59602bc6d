/*
 * Lets the user change their mobile number. The user requests a verification code for the new
 * number, types the six-character code and the last six characters of their ID card, then submits
 * from the toolbar menu. onViewCreated sets length limits on the phone and code fields and a
 * pattern filter on the ID field. getVerifyCode calls the captcha service and, on success, starts
 * a 60-second countdown that keeps the verify button disabled. onMenuItemClick checks all three
 * fields, calls the update service, writes the new number into the locally stored user record and
 * pops the fragment. Both requests and the countdown are bound to the fragment lifecycle.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(menuResId = R.menu.menu_submit, titleResId = R.string.modify_mobile, id = R.layout.fragment_set_mobile)
public class SetMobileFragment extends ToolbarFragment {

    //手机号长度
    private static final int MOBILE_NUMBER_LENGTH = 11;
    //倒计时 60s
    private static final int COUNT_DOWN_TIME = 60;

    @BindView(R.id.edit_phone)
    EditText mMobileNumber;
    @BindView(R.id.edit_verify)
    EditText mVerifyCode;
    @BindView(R.id.edit_card)
    EditText mCardNumber;
    @BindView(R.id.btn_verify)
    TextView mVerifyText;

    public static SetMobileFragment newInstance(){
        SetMobileFragment fragment = new SetMobileFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The phone field is capped at 11 characters, the same length that getVerifyCode and
        // onMenuItemClick check for.
        mMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MOBILE_NUMBER_LENGTH)});
        // The code field accepts at most 6 characters, which is exactly the length onMenuItemClick
        // requires.
        mVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mCardNumber.setFilters(new InputFilter[]{
                new InputFilter() {
                    // p1 accepts 0 to 6 digits. p2 accepts exactly 5 digits followed by x or X.
                    // Together they allow an X only as the sixth and final character.
                    final int NEED_ID_NUMBER = 6;
                    // Scratch buffer reused on every call to build the candidate text. Its initial
                    // capacity only sizes the buffer and does not limit the length.
                    StringBuilder sb = new StringBuilder(MOBILE_NUMBER_LENGTH);
                    final String s1 = String.format("^[0-9]{0,%d}$", NEED_ID_NUMBER);       //最后一位不是X
                    final String s2 = String.format("^[0-9]{%d}[xX]$", NEED_ID_NUMBER - 1); //最后一位是X
                    final Pattern p1 = Pattern.compile(s1);
                    final Pattern p2 = Pattern.compile(s2);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A zero-length source is a pure deletion, which is accepted without any
                        // pattern check.
                        if (end - start != 0) {
                            // Builds the text as it would read after the edit: the kept prefix,
                            // then the inserted characters, then the kept suffix. Example: typing
                            // x at the end of 12345 gives 12345x, which matches p2 and is kept.
                            // Typing x after 123 gives 123x, which matches neither pattern and is
                            // dropped.
                            sb.delete(0, sb.length());
                            sb.append(dest.subSequence(0, dstart));
                            sb.append(source.subSequence(start, end));
                            sb.append(dest.subSequence(dend, dest.length()));
                            Matcher matcher1 = p1.matcher(sb.toString());
                            Matcher matcher2 = p2.matcher(sb.toString());
                            if (matcher1.find() || matcher2.find()) {
                                return null;
                            }
                            // Returning an empty string rejects the whole inserted chunk, so a
                            // paste that would only partly fit is discarded entirely.
                            return "";
                        }
                        return null;
                    }
                }
        });

    }

    @OnClick(R.id.btn_verify)
    public void getVerifyCode() {
        String mobile = mMobileNumber.getText().toString();
        // Only short input is rejected here. The length filter already blocks anything over 11
        // characters, so in effect exactly 11 are required.
        if (mobile.length() < MOBILE_NUMBER_LENGTH) {
            showMessage("请输入11位手机号码");
            return;
        }
        showLoading();
        // The button stays disabled during the request and, on success, for the whole countdown.
        // Only the error path or the end of the countdown re-enables it.
        mVerifyText.setEnabled(false);
        XiaopServiceWrapper.getDefault()
                .sendMobileCaptcha(mobile)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    // Exceptions thrown inside the success handler are reported rather than passed
                    // on to the subscription's error handler.
                    try {
                        hideLoading();
                        showMessage("验证码已发送");
                        //倒计时
                        countDownVerifyText();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    // On failure the error's message is shown and the button is re-enabled at once
                    // so the user can request another code.
                    SogouPlus.onException(e);
                    hideLoading();
                    showMessage(e.getMessage());
                    mVerifyText.setEnabled(true);
                });
    }

    private void countDownVerifyText() {
        // Ticks once per second on the computation scheduler and stops after 60 ticks. The tick
        // index t runs from 0 to 59, so the label shows 59 at the first tick, one second in, and 0
        // at the last. onComplete then restores the button's original text and re-enables it.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .take(COUNT_DOWN_TIME)
                .subscribe(t -> {
                    Long time = ((long) COUNT_DOWN_TIME - t - 1);
                    mVerifyText.setText(String.format("%d秒后重新获取", time));
                }, e -> {
                    SogouPlus.onException(e);
                    mVerifyText.setEnabled(true);
                }, () -> {
                    mVerifyText.setText(getString(R.string.get_verify_code));
                    mVerifyText.setEnabled(true);
                });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String mobile = mMobileNumber.getText().toString();
        String code = mVerifyCode.getText().toString();
        String card = mCardNumber.getText().toString();
        // Checks run in order and stop at the first failure, showing one message. The ID field
        // must hold exactly 6 characters, which the input filter allows only as 6 digits or as 5
        // digits plus X.
        if (mobile.length() != MOBILE_NUMBER_LENGTH) {
            showMessage("请填写正确的手机号码");
        } else if (code.length() != 6) {
            showMessage("请填写验证码");
        } else if (card.length() != 6) {
            showMessage("请填写身份证号码后6位");
        } else {
            showLoading();
            XiaopServiceWrapper.getDefault()
                    .updateMobile(mobile, code, card)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(s -> {
                        try {
                            hideLoading();
                            showMessage("更新手机号成功");
                            // Runs only after the server accepts the change. It updates the cached
                            // user record for the current uid; if no local record exists, only the
                            // server copy changes.
                            User user = User.getSingleUserByUid(GlobalVars.uid());
                            if (user != null) {
                                user.setMobphone(mobile);
                                User.addOrUpdateUser(user);
                            }
                            pop();
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> {
                        SogouPlus.onException(e);
                        hideLoading();
                        showMessage(e.getMessage());
                    });
            // Returns true only when the request was sent; a failed check falls through and
            // returns false.
            return true;
        }
        return false;
    }
}
