/*
 * Helpers for reaching the login screen and checking password input. enterLoginPage builds a
 * LoginActivity intent that carries the logout reason and an optional follow-up intent. It
 * debounces repeated starts using the static lastStartTime on the uptime clock. It starts from the
 * current activity when there is one, and from the application context otherwise. verifyPwd and
 * isValidPwdChar use the same character classes, and filterInput caps text length in the style of
 * an input filter.
 */
package com.evrovan.xiaop_android.business.login;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;

public class LoginUtils {
    private static final String TAG = "LoginUtils";
    /**
     * Uptime of the last login start that went ahead; -1 until the first one.
     */
    private static long lastStartTime = -1;

    /**
     * Falls back to the application context when none is given. The new-task and clear-task flags
     * let it start from a non-activity context and drop the existing back stack.
     */
    public static Intent getLoginIntent(Context context) {
        if (null == context) {
            context = AppEnvVars.appContext;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * 进入登陆页面， 会调用XiaopApp中的getCurrentActivity()
     */
    public static void enterLoginPage(int reasonCode) {
        enterLoginPage(reasonCode, null);
    }

    /**
     * @param nextIntent 下个要执行的Intent
     */
    public static void enterLoginPage(int reasonCode, Intent nextIntent) {
        Intent loginIntent = new Intent(AppEnvVars.appContext, LoginActivity.class);
        loginIntent.putExtra(LoginConstants.KEY_LOGOU_REASON, reasonCode);

        if (null != nextIntent) {
            loginIntent.putExtra(LoginConstants.KEY_NEXT_INTENT, nextIntent);
        }
        // Null when no activity is current; the start below then uses the application context with
        // NEW_TASK added, which a non-activity context needs.
        Context context = XiaopApp.getInstance().getCurrentActivity();
        long distanceTime = SystemClock.uptimeMillis() - lastStartTime;
        Log.d(TAG, "enterLoginPage reasonCode=" + reasonCode + ",distanceTime=" + distanceTime + ",curActivity=" + context);
        // Within 800 ms of the last start, only an other-device logout or a call with nextIntent
        // starts login again. Those starts get no task flags unless no activity is current.
        if (distanceTime < 800) {
            if (reasonCode != LoginConstants.LOGOUT_REASON_OTHER_DEVICE_LOGIN && null == nextIntent) {
                return;
            }
        } else if (context instanceof LoginActivity) {
            return;
        } else {
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Set only when a start actually goes ahead, so skipped calls never extend the 800 ms
        // window.
        lastStartTime = SystemClock.uptimeMillis();
        if (null == context) {
            context = AppEnvVars.appContext;
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(loginIntent);
    }


    /**
     * Any ASCII char from '!' to '~' passes, and the letter and digit tests already fall inside
     * that range, so space, control chars and non-ASCII chars fail.
     */
    public static boolean isValidPwdChar(char ch) {
        if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || (ch < 127 && ch > ' ')) {
            return true;
        }
        return false;
    }

    /**
     * A null pwd throws NullPointerException on length(). Example: "Abc12345" has 8 chars with
     * uppercase, lowercase and digits, so count is 3 and it passes; "abcdefgh" has only one class
     * and fails.
     */
    public static boolean verifyPwd(String pwd) {
        { // filter
            int count = pwd.length();
            if (count < 8 || count > 16) {
                return false;
            }
        }

        // Each class sets its own bit (0, 4, 8 or 12). A space or non-ASCII char resets sum to 0
        // and stops the loop, so count becomes 0 and the whole password fails.
        int sum = 0;
        for (char ch : pwd.toCharArray() ) {
            if (ch >= 'A' && ch <= 'Z') {
                sum |= 1; // 包含大写字母
            } else if (ch >= 'a' && ch <= 'z') {
                sum |= 1 << 4; // 包含小写字字母
            } else if (ch >= '0' && ch <= '9') {
                sum |= 1 << 8; // 包含数字
            } else if (ch < 127 && ch > ' ') {
                sum |= 1 << 12; // 包含其他字符
            } else {
                sum = 0;
                break;
            }
        }
        int count = 0;
        if ((sum & 0x1) > 0) {
            count++;
        }
        if ((sum & (0x01 << 4)) > 0) {
            count++;
        }
        if ((sum & (0x01 << 8)) > 0) {
            count++;
        }
        if ((sum & (0x01 << 12)) > 0) {
            count++;
        }

        if (count >= 3) {
            return true;
        }
        return false;
    }

    /**
     * InputFilter style: null keeps the input as typed, and "" rejects it. With maxCount 16 and
     * a 14-char dest, a 5-char source is cut to its first 2 chars.
     */
    public static CharSequence filterInput(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend, int maxCount) {
        CharSequence result = null;
        // Room left once the dstart..dend span of dest is replaced by the new text.
        int keep = maxCount - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            result = "";
        } else if (keep < end - start) {
            result = source.subSequence(start, start + keep);
        }
        return result;
    }
}
