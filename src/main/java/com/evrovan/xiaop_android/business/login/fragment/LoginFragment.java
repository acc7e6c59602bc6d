/*
 * Runs the password login screen: it pre-fills the last used account, updates the login button as
 * the fields change, and on click fetches an RSA public key, encrypts the password and calls
 * loginNew. A response that carries data schedules a delayed finish, which posts a LoginEvent and
 * closes the host activity. A successful status without data opens an SMS code dialog, and the
 * code typed there re-runs loginNew and goes through the same result check. The user name,
 * password, key and encrypted values are fields set by the login click and reused by the SMS code
 * paths, so those paths rely on an earlier click. While the dialog is open, keyboard events slide
 * it up and down.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.data.encryption.rsa.RSAKey;
import com.wellevio.hutils.data.encryption.rsa.RSATool;
import com.wellevio.hutils.data.encryption.rsa.impl.RSAToolFactory;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.SmsCodeDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.OSUtils;
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.login.LoginConstants;
import com.evrovan.xiaop_android.business.login.LoginSPUtils;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.login.bean.LoginBean;
import com.evrovan.xiaop_android.business.login.event.LoginEvent;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_login, eventBusType = Init.EventType.VISIBLE)
public class LoginFragment extends ToolbarFragment {
    private static final String TAG = "LoginFragment";
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * What code for the delayed message that finishes the activity after a successful login;
     * onDestroy removes it.
     */
    private static final int MSG_DELAY_FINISH = 0x0F01;

    @BindView(R.id.userNameInput)
    ComposeEditText edtUserName;

    @BindView(R.id.pwdInput)
    ComposeEditText edtPassword;

    @BindView(R.id.loginTxt)
    TextView loginTxt;

    @BindView(R.id.debugTxt)
    TextView versionSwitchTxt;

    private String mUserName;
    private String mPassword;
    /**
     * Base64 of the RSA-encrypted raw password; it is read only when a new SMS code is requested.
     */
    private String mEncrypedPwd;
    private String mPubKey;
    /**
     * Account name shown on start, chosen in onViewCreated from several stored sources.
     */
    private String loginRecordName;
    private User recordUser;

    /**
     * Base64 of the RSA-encrypted JSON holding the password and GlobalVars.ssn; it is the password
     * argument of both loginNew calls, with or without an SMS code.
     */
    private String mEncrypedPwdSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // Device description sent with each loginNew call, with its parts joined by '|':
        // android|brand|model|release|brand version|device name.
        this.model = "android" + "|" + OSUtils.getBrand() + "|" + OSUtils.getModel() + "|" + OSUtils.getReleaseVersion()
                + "|" + OSUtils.getBrandVersion() + "|" + OSUtils.getDeviceName();
        Log.d("LoginFragment", "onCreate model=" + model);
        // Clears the web view cache on the shared executor rather than on the UI thread.
        AppEnvVars.EXECUTOR.execute(() -> WebViewUtils.clearBrowseCache());
    }


    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Keeps the soft keyboard hidden when the screen opens and pans the window, rather than
        // resizing it, when the keyboard appears.
        return super.setImmersionBar(immersionBar).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only debug mode shows the switch back to the release environment.
        if (XiaopVersions.isDebugMode()) {
            this.versionSwitchTxt.setVisibility(View.VISIBLE);
            this.versionSwitchTxt.setText("切换回正式环境");
        } else {
            this.versionSwitchTxt.setVisibility(View.GONE);
        }
        // Name fallback order is the saved login record name, then the helper's stored user name,
        // then the uid of the user record, then an empty string, so setText and setSelection never
        // get null.
        loginRecordName = LoginSPUtils.getLoginRecordName();
        if (TextUtils.isEmpty(loginRecordName)) {
            loginRecordName = XiaopSharedPreferencesHelper.getLoginUserName();
        }
        recordUser = LoginSPUtils.getLoginUserRecord();
        // Without a saved user record, a new User is filled from the name found so far; its uid is
        // then tried as the next fallback.
        if (recordUser == null) {
            recordUser = new User();
            checkUserID();
        }
        if (TextUtils.isEmpty(loginRecordName)) {
            loginRecordName = recordUser.getUid();
        }
        if (TextUtils.isEmpty(loginRecordName)) {
            loginRecordName = "";
        }
        edtUserName.setText(loginRecordName);
        edtUserName.getInputEdit().setSelection(loginRecordName.length());
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        checkLoginBtnState();
        checkUserHeadImg();
        if (smsCodeDialogBuilder != null && smsCodeDialogBuilder.isShowing()) {
            smsCodeDialogBuilder.showSoftInput();
        }
    }

    private void checkUserID() {
        if (!TextUtils.isEmpty(loginRecordName)) {
            int atPos = loginRecordName.indexOf("@corp.example");
            if (atPos != -1) {
                recordUser.setUid(loginRecordName.substring(0, atPos));
            } else {
                if (PhoneFormatUtil.isMobilePhoneNum(loginRecordName)) {
                    recordUser.setMobphone(loginRecordName);
                } else if (StringUtils.isWorkNum(loginRecordName)) {
                    recordUser.setUno(loginRecordName);
                } else {
                    recordUser.setUid(loginRecordName);
                }
            }
        }
    }

    /**
     * The button is enabled when at least one field has text and is gray only when both are empty;
     * onLoginClick still rejects an empty name or password on its own.
     */
    private void checkLoginBtnState() {
        boolean isNameEmpty = edtUserName.getText().length() <= 0;
        boolean isPwdEmpty = edtPassword.getText().length() <= 0;
        loginTxt.setEnabled(!isNameEmpty || !isPwdEmpty);
        loginTxt.setBackgroundResource(isNameEmpty && isPwdEmpty ? R.drawable.gray_round_corner_solid : R.drawable.blue_round_corner_solid);
    }

    private void checkUserHeadImg() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending finish means the loading view is still shown, so it is hidden and the message
        // is dropped before it can finish the activity from a destroyed fragment.
        if (handler.hasMessages(MSG_DELAY_FINISH)) {
            hideLoading();
        }
        handler.removeMessages(MSG_DELAY_FINISH);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // An OK result from the debug URL screen rebuilds the shared Retrofit instance used by
        // later calls.
        if (requestCode == LoginConstants.REQ_CODE_DEBUG_URL) {
            if (resultCode == Activity.RESULT_OK) {
                XiaopServiceWrapper.defaultWrapper().reBuildRetrofit();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        int what = msg.what;
        // msg.obj is the LoginEvent built in checkLoginResult; it is broadcast before the host
        // activity closes with RESULT_FIRST_USER.
        if (MSG_DELAY_FINISH == what) {
            hideLoading();
            EventBus.getDefault().post(msg.obj);
            _mActivity.setResult(Activity.RESULT_FIRST_USER);
            _mActivity.finish();
        } else {
            super.handleMessage(msg);
        }
    }

    @OnTextChanged(value = {R.id.userNameInputEdit, R.id.pwdInputEdit}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        checkLoginBtnState();
        checkUserHeadImg();
    }

    @OnClick(R.id.loginTxt)
    public void onLoginClick() {
        mUserName = edtUserName.getText();
        // Newlines are removed from the name and carriage returns from the password before the
        // empty checks, so a name made only of '\n' is rejected.
        mUserName = mUserName.replace("\n", "");
        if (TextUtils.isEmpty(mUserName)) {
            edtUserName.setErrorTip("请输入正确的用户名");
            return;
        }
        mPassword = edtPassword.getText();
        mPassword = mPassword.replace("\r", "");
        if (TextUtils.isEmpty(mPassword)) {
            edtPassword.setErrorTip("请输入正确的密码");
            return;
        }

        // Disabled to block repeat taps while the request runs; the error handler and the failure
        // branches of checkLoginResult enable it again.
        loginTxt.setEnabled(false);

        showLoading();
        // The public key is fetched, saved and used to encrypt the password inside flatMap before
        // loginNew runs; an exception thrown by encryptionPwdSn there reaches the error handler
        // below.
        XiaopServiceWrapper.getDefault()
                .getPubKey()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(pubKey -> {
                    mPubKey = pubKey;
                    XiaopSharedPreferencesHelper.savePubKey(pubKey);
                    encryptionPwd();
                    encryptionPwdSn();
                    // The null argument is the SMS code; checkSmsCode repeats this call with the
                    // code filled in.
                    return XiaopServiceWrapper.getDefault().loginNew(mUserName, mEncrypedPwdSn, "2", null, "4.3.4", model);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(loginBeanBaseBean -> checkLoginResult(loginBeanBaseBean, null), throwable -> {
                    hideLoading();
                    SogouPlus.onException(throwable);
                    showMessage(throwable.getMessage());
                    loginTxt.setEnabled(true);
                });

    }

    /**
     * Failures here are only logged and leave mEncrypedPwd unchanged, which is null if it was
     * never set; encryptionPwdSn rethrows instead.
     */
    private void encryptionPwd() {
        try {
            RSATool rsaTool = RSAToolFactory.getRSATool();
            RSAKey publicKey = rsaTool.loadPublicKey(mPubKey);
            byte[] encryptPwd = rsaTool.encryptWithKey(mPassword.getBytes(), publicKey);
            mEncrypedPwd = new String(Base64.encode(encryptPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void encryptionPwdSn() {
        try {
            RSATool rsaTool = RSAToolFactory.getRSATool();
            RSAKey publicKey = rsaTool.loadPublicKey(mPubKey);
            // The encrypted payload is the JSON text {"pwd":...,"sn":...}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("pwd", mPassword);
            jsonObject.addProperty("sn", GlobalVars.ssn);
            Gson gson = new Gson();
            String rsaValue = gson.toJson(jsonObject);
            byte[] encryptPwd = rsaTool.encryptWithKey(rsaValue.getBytes(), publicKey);
            mEncrypedPwdSn = new String(Base64.encode(encryptPwd));
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the login stream reports an error instead of calling loginNew.
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles results for the first login and the SMS code retry. A null result only re-enables
     * the button, and a nonzero status shows statusText, or 登录失败(5) for status 5 with empty text.
     * Data present starts the delayed finish; status 0 without data means an SMS code is needed.
     */
    private void checkLoginResult(BaseBean<LoginBean> baseBean, String smscode) {
        hideLoading();
        if (baseBean == null) {
            loginTxt.setEnabled(true);
            return;
        }
        if (baseBean.status != 0) {
            loginTxt.setEnabled(true);
            ToastUtils.toast(TextUtils.isEmpty(baseBean.statusText) ? "登录失败(" + baseBean.status + ")" : baseBean.statusText);
            return;
        }
        LoginBean loginBean = baseBean.data;

        if (loginBean != null) {
            LoginSPUtils.saveLoginRecordName(mUserName);
            hidePopEnterPasswordDialog();
            XiaopSharedPreferencesHelper.saveLoginTime(System.currentTimeMillis());
            // The cast requires the host to be LoginActivity; its reqType and nextItent travel in
            // the LoginEvent.
            LoginActivity activity = (LoginActivity) _mActivity;
            int reqType = activity.reqType;
            // Any earlier pending finish is dropped, so one LoginEvent is posted 800 ms after the
            // latest success.
            handler.removeMessages(MSG_DELAY_FINISH);
            handler.sendMessageDelayed(
                    Message.obtain(handler, MSG_DELAY_FINISH,
                            new LoginEvent(loginBean, smscode, reqType, System.currentTimeMillis(), activity.nextItent)
                    ), 800);
        } else {
            loginTxt.setEnabled(true);
            showSmsCodeConfirmPopup(baseBean);
        }
    }

    private SmsCodeDialog.Builder smsCodeDialogBuilder;

    /**
     * Shows statusText for any non-null result, but opens the dialog only on status 0. An open
     * dialog is reused by resetting its prompt instead of stacking a second one; its listeners
     * request a new code or retry login with the typed code.
     */
    private void showSmsCodeConfirmPopup(BaseBean baseBean) {
        if (baseBean == null) {
            showMessage("获取验证码失败,请您重新获取");
            return;
        }
        showMessage(baseBean.statusText);
        if (baseBean.status == 0) {
            try {
                if (smsCodeDialogBuilder != null && smsCodeDialogBuilder.isShowing()) {
                    smsCodeDialogBuilder.resetCaptchaPromptView();
                } else {
                    smsCodeDialogBuilder = new SmsCodeDialog.Builder(getActivity())
                            .setCaptchaRequestListener(() -> reRequestSmsCode()
                            )
                            .setInputFinishListener(this::checkSmsCode);
                    smsCodeDialogBuilder.create().show();
                }
            } catch (Exception e) {
                showMessage("获取验证码失败,请您重新获取");
            }
        }
    }

    /**
     * Dropping the builder makes the visibility and keyboard checks see no dialog.
     */
    private void hidePopEnterPasswordDialog() {
        if (smsCodeDialogBuilder != null) {
            smsCodeDialogBuilder.dismiss();
        }
        smsCodeDialogBuilder = null;
    }

    /**
     * 重新请求服务器验证码
     */
    private void reRequestSmsCode() {
        // Sends the plain encrypted password from the last login click, with the current time in
        // milliseconds as the third argument.
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getTPCode(mUserName, mEncrypedPwd, String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseBean -> {
                    try {
                        hideLoading();
                        showSmsCodeConfirmPopup(baseBean);

                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    hideLoading();
                    showMessage(throwable.getMessage());
                });
    }

    private String model;

    /**
     * Retries login with the typed code and the same encrypted payload; the code is passed to
     * checkLoginResult so it ends up in the LoginEvent. Unlike onLoginClick, errors here leave the
     * login button as it is.
     */
    private void checkSmsCode(String smsCode) {
        showLoading();
        XiaopServiceWrapper.getDefault().loginNew(mUserName, mEncrypedPwdSn, "2", smsCode, "4.3.4", model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseBean -> {
                    checkLoginResult(baseBean, smsCode);
                }, throwable -> {
                    hideLoading();
                    SogouPlus.onException(throwable);
                    showMessage(throwable.getMessage());
                });
    }

    @OnClick(R.id.forgetPwdTxt)
    public void forgetPassword() {
        startFragment(ForgetFragment.newInstance());
    }

    @OnClick(R.id.debugTxt)
    public void changToRelease() {
        // Writes the fixed release base URL and posts a LogoutEvent from the user-behaviour
        // source.
        XiaopVersions.saveVersionUrl("https://oa.corp.example");
        EventBus.getDefault().post(new LogoutEvent(true, -1).setSource("userBehavior"));
    }

    /**
     * Distance in pixels that the SMS dialog was last moved up, kept so the hide event moves it
     * back by the same amount.
     */
    float offset = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        if (smsCodeDialogBuilder != null && smsCodeDialogBuilder.isShowing()) {
            View viewWrapper = smsCodeDialogBuilder.dialog.findViewById(R.id.dialog_base_inner_wrapper);
            if (viewWrapper != null) {
                // On show, the dialog returns to translation 0 and animates up by 90 dp; on hide,
                // it animates down by the stored offset, which is 0 if no show came first.
                if (event.isKeyboardShow) {
                    viewWrapper.setTranslationY(0);
                    offset = ViewUtils.dpToPx(90);
                }
                float offsetValue = event.isKeyboardShow ? -offset : offset;
                viewWrapper.animate().setDuration(100).translationYBy(offsetValue).start();
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the dialog's keyboard while this screen is covered; onSupportVisible shows it
        // again.
        if (smsCodeDialogBuilder != null && smsCodeDialogBuilder.isShowing()) {
            smsCodeDialogBuilder.hideSoftInput();
        }
    }
}
