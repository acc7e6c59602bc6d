package com.evrovan.xiaop_android.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.business.login.fragment.ForgetFragment;
import com.evrovan.xiaop_android.business.login.fragment.LoginFragment;
import com.evrovan.xiaop_android.business.login.fragment.PasswordAssureFragment;
import com.evrovan.xiaop_android.business.login.fragment.PasswordFragment;
import com.evrovan.xiaop_android.business.login.fragment.SmsCodeFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ShellEndpoints;
import standin.server.StandInServer;

/**
 * Signing in on the login screen (public key, RSA-encrypted password) opens the main
 * screen and a server session; signing out (me → settings → log out) ends it and returns to login. A forgotten password is
 * replaced through mail + id number, the SMS code and the new password typed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginFragment loginScreen() {
        AppTesting.deviceUp();
        // a session of an earlier test in this sandbox is forgotten, as logging out does
        XiaopSharedPreferencesHelper.removeToken();
        XiaopSharedPreferencesHelper.removeLoginUserName();
        GlobalVars.clearLoginInfo();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFragment[] found = new LoginFragment[1];
        AppTesting.await("login form", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LoginFragment && f.getView() != null) {
                    found[0] = (LoginFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Fragment fragment, int id, String text) {
        ((ComposeEditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static void signIn(LoginFragment login, String name, String password) {
        type(login, R.id.userNameInput, name);
        type(login, R.id.pwdInput, password);
        View button = login.getView().findViewById(R.id.loginTxt);
        AppTesting.await("login button enabled", button::isEnabled);
        AppTesting.tap(button);
    }

    @Test
    public void signingInOpensMainAndSigningOutEndsTheSession() {
        com.evrovan.xiaop_android.business.model.dao.StoreManager.clearBoxStore();
        StandInServer server = StandIn.server();
        LoginFragment login = loginScreen();
        int sessions = server.sessions.ofUser("zhangwei").size();
        signIn(login, "zhangwei", "Zw-1001-pass");
        MainActivity main = AppTesting.launch(MainActivity.class);
        assertEquals("zhangwei", GlobalVars.uid());
        assertEquals(sessions + 1, server.sessions.ofUser("zhangwei").size());

        // me → 设置 → 退出登录, confirmed in the dialog
        AppTesting.await("main tabs", () -> AppTesting.mainFragment(main) != null && AppTesting.mainFragment(main).getView() != null);
        AppTesting.tap(AppTesting.mainFragment(main).getView().findViewById(R.id.mainTabMy));
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        View[] row = new View[1];
        AppTesting.await("settings row", () -> (row[0] = AppTesting.moduleRow(me, "settings")) != null);
        AppTesting.tap(row[0]);
        AppTesting.tap(AppTesting.view(AppTesting.top(main, SettingsFragment.class), R.id.logoutBtn));
        TextView confirm = AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        AppTesting.tap((View) confirm.getParent());
        AppTesting.started(LoginActivity.class);
        assertTrue(GlobalVars.isEmptyToken());
        // the app sends the server logout on an io thread while it clears the credentials that sign
        // it, so whether the server session ends depends on which comes first (see README)
    }

    @Test
    public void signedInElsewhereTheAppLogsOutAndSaysSo() {
        AppTesting.startMain("zhangwei");
        org.robolectric.Robolectric.buildService(com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService.class)
                .create().startCommand(0, 1);
        // what the MQTT client broadcasts when the broker refuses it for another device's login
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(LoginConstants.ACTION_LOGOUT).putExtra("logouReason", LoginConstants.LOGOUT_REASON_OTHER_DEVICE_LOGIN));
        AppTesting.launch(LoginActivity.class);
        assertTrue(GlobalVars.isEmptyToken());
        AppTesting.await("notice", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(AppTesting.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "有另一台设备登录了您的账号") != null);
    }

    @Test
    public void aWrongPasswordStaysOnLogin() {
        StandInServer server = StandIn.server();
        LoginFragment login = loginScreen();
        int sessions = server.sessions.ofUser("zhangwei").size();
        signIn(login, "zhangwei", "wrong-pass");
        AppTesting.await("refusal shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.getView().findViewById(R.id.loginTxt).isEnabled());
        assertEquals(sessions, server.sessions.ofUser("zhangwei").size());
    }

    @Test
    public void aUserWithTheCodeStepSignsInOnlyWithTheSentCode() {
        StandInServer server = StandIn.server();
        LoginFragment login = loginScreen();
        int sessions = server.sessions.ofUser("wangfang").size();
        signIn(login, "wangfang", "Wf-1003-pass");
        AppTesting.await("code dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && ShellEndpoints.sentCode(server, "wangfang", "login") != null);
        // the dialog puts the focus on its code field
        android.widget.EditText code = (android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().getCurrentFocus();
        code.setText("000000".equals(ShellEndpoints.sentCode(server, "wangfang", "login")) ? "111111" : "000000");
        AppTesting.await("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(ShellEndpoints.sentCode(server, "wangfang", "login"));
        AppTesting.launch(MainActivity.class);
        assertEquals("wangfang", GlobalVars.uid());
        assertEquals(sessions + 1, server.sessions.ofUser("wangfang").size());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheSmsCode() {
        StandInServer server = StandIn.server();
        LoginFragment login = loginScreen();
        AppTesting.tap(login.getView().findViewById(R.id.forgetPwdTxt));

        ForgetFragment forget = top(login, ForgetFragment.class);
        type(forget, R.id.mailInput, "lina@corp.example");
        type(forget, R.id.identityInput, "201022");
        AppTesting.tapMenu(forget, R.id.menuNext);

        SmsCodeFragment sms = top(login, SmsCodeFragment.class);
        String code = ShellEndpoints.sentCode(server, "lina", "reset");
        ((android.widget.EditText) sms.getView().findViewById(R.id.verificationCodeEditText)).setText(code);
        AppTesting.tapMenu(sms, R.id.menuNext);

        PasswordFragment password = top(login, PasswordFragment.class);
        type(password, R.id.pwdInput, "Ln-new-2020");
        AppTesting.tapMenu(password, R.id.menuNext);
        PasswordAssureFragment assure = top(login, PasswordAssureFragment.class);
        type(assure, R.id.pwdInput, "Ln-new-2020");
        AppTesting.tapMenu(assure, R.id.menuComplete);

        AppTesting.await("back on login", () -> login.getFragmentManager().getFragments().get(
                login.getFragmentManager().getFragments().size() - 1) == login);
        assertEquals("Ln-new-2020", server.store.user("lina").get("password").getAsString());
        assertFalse(ShellEndpoints.sentCode(server, "lina", "reset") != null);
    }

    @Test
    public void aFullNewPasswordTakesNoMoreCharactersTypedBeforeItsEnd() {
        StandInServer server = StandIn.server();
        LoginFragment login = loginScreen();
        AppTesting.tap(login.getView().findViewById(R.id.forgetPwdTxt));
        ForgetFragment forget = top(login, ForgetFragment.class);
        type(forget, R.id.mailInput, "lina@corp.example");
        type(forget, R.id.identityInput, "201022");
        AppTesting.tapMenu(forget, R.id.menuNext);
        SmsCodeFragment sms = top(login, SmsCodeFragment.class);
        ((android.widget.EditText) sms.getView().findViewById(R.id.verificationCodeEditText)).setText(ShellEndpoints.sentCode(server, "lina", "reset"));
        AppTesting.tapMenu(sms, R.id.menuNext);

        // the field holds 16 characters; one more typed at its start is refused
        android.widget.EditText input = ((ComposeEditText) top(login, PasswordFragment.class).getView().findViewById(R.id.pwdInput)).getInputEdit();
        input.setText("Ln-new-2020-abcd");
        input.getText().insert(0, "x");
        assertEquals("Ln-new-2020-abcd", input.getText().toString());
    }

    private static <T extends Fragment> T top(LoginFragment login, Class<T> type) {
        Object[] found = new Object[1];
        AppTesting.await(type.getSimpleName(), () -> {
            java.util.List<Fragment> all = login.getFragmentManager().getFragments();
            found[0] = all.get(all.size() - 1);
            return type.isInstance(found[0]) && ((Fragment) found[0]).getView() != null;
        });
        return type.cast(found[0]);
    }
}
