package com.evrovan.eid.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.widget.SmsCodeView;
import com.evrovan.eid.ui.widget.VerificationCodeEditText;
import com.evrovan.xiaop_android.business.happy.dialog.RewardDialog;
import com.evrovan.xiaop_android.business.happy.parise.RewardView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.ui_component.dialog.LoadingDialog;
import com.yanzhenjie.permission.ui.dialog.ConfirmDialog;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The common dialogs the app's screens build — a selector sheet, the share sheet, the SMS
 * code dialog of the login, the feed's reward card, the permission confirm dialog and the upgrade
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void selectorRunsItsActionAndClosesTheSheet() {
        List<String> picked = new ArrayList<>();
        Dialog dialog = new SelectDialog.Builder(activity)
                .description("请指定下一环节处理流程")
                .addSelector("转发", v -> picked.add("fwd"))
                .addSelector("收藏", Integer.valueOf(0xFF000000), new SelectDialog.OnSelectItemListener() {
                    @Override
                    public void onSelect(View v) {
                        picked.add("favor");
                    }
                })
                .showCancel("取消")
                .create();
        dialog.show();
        TextView favor = AppTesting.findText(dialog.getWindow().getDecorView(), "收藏");
        assertNotNull(favor);
        AppTesting.tap((View) favor.getParent());
        assertEquals(1, picked.size());
        assertEquals("favor", picked.get(0));
        assertFalse(dialog.isShowing());
    }

    /** The share sheet (as a web page builds it) shows its title; an entry runs, cancel closes it. */
    @Test
    public void shareSheetShowsItsTitleAndRunsTheTappedEntry() {
        List<String> picked = new ArrayList<>();
        GridFunctionDialog.Builder builder = new GridFunctionDialog.Builder(activity).setTitle("分享到")
                .addFunctionItem(0, "浏览器", com.evrovan.xiaop_android.R.drawable.open_browser, item -> picked.add(item.name));
        builder.create().show();
        View root = builder.dialog.getWindow().getDecorView();
        AppTesting.idle();
        assertNotNull(AppTesting.findText(root, "分享到"));
        AppTesting.tap((View) AppTesting.findText(root, "浏览器").getParent());
        assertEquals("浏览器", picked.get(0));
        AppTesting.tap(AppTesting.findText(root, "取消"));
        assertFalse(builder.isShowing());
    }

    @Test
    public void smsCodeDialogHandsOverTheCodeOnceSixDigitsAreIn() {
        List<String> codes = new ArrayList<>();
        SmsCodeDialog.Builder builder = new SmsCodeDialog.Builder(activity).setInputFinishListener(codes::add);
        builder.create().show();
        AppTesting.idle();
        View decor = builder.dialog.getWindow().getDecorView();
        VerificationCodeEditText edit = find(decor, VerificationCodeEditText.class);
        // the content takes the window's width, not its own at the left edge
        assertEquals(decor.getWidth(), find(decor, SmsCodeView.class).getWidth());
        edit.setText("12345");
        assertTrue(codes.isEmpty());
        edit.append("6");
        assertEquals("123456", codes.get(0));
        builder.dismiss();
        assertFalse(builder.isShowing());
    }

    /** The feed's reward card sits in the middle, at a width it needn't shrink from. */
    @Test
    public void rewardCardIsCentredAtItsOwnSize() {
        Dialog dialog = new RewardDialog.Builder(activity).setMoney(5).create();
        dialog.show();
        AppTesting.idle();
        View decor = dialog.getWindow().getDecorView();
        RewardView card = find(decor, RewardView.class);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertEquals(decor.getWidth() - card.getWidth() - at[0], at[0]);
        assertEquals(1f, card.getUserScale(), 0f);
    }

    @Test
    public void permissionConfirmDialogRunsConfirm() {
        List<String> clicks = new ArrayList<>();
        Dialog dialog = new ConfirmDialog.Builder(activity)
                .setTitle("权限申请")
                .setDesc("需要相机权限")
                .setConfirmListener(v -> clicks.add("ok"))
                .create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        AppTesting.tap(AppTesting.findText(dialog.getWindow().getDecorView(), "确定"));
        assertEquals("ok", clicks.get(0));
    }

    /** A loading dialog shown again right after it was hidden can still be hidden. */
    @Test
    public void loadingShownAgainRightAfterHidingCanBeHidden() {
        ProgressDialog loading = new ProgressDialog(activity);
        loading.show();
        loading.hideLoading();
        loading.show();
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isShow());
        loading.hideLoading();
        assertFalse(loading.isShow());
    }

    /** The app's loading dialog, shown again right after it was hidden, can still be hidden. */
    @Test
    public void appLoadingShownAgainRightAfterHidingCanBeHidden() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        loading.hideLoading();
        Dialog shown = loading.show();
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isShow());
        loading.hideLoading();
        assertFalse(shown.isShowing());
    }

    /** A panel shown again right after it was told to slide out ends up shown. */
    @Test
    public void panelShownAgainRightAfterHidingStaysShown() {
        View panel = new View(activity);
        activity.setContentView(panel);
        AnimUtils.hideView(panel, R.anim.slide_bottom_out, null);
        AnimUtils.showView(panel, R.anim.slide_bottom_in);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void forcedUpgradeCannotBeWavedAwayAndItsDownloadCanBeCancelled() {
        VersionBean.Data data = new VersionBean.Data();
        data.utype = VersionBean.Data.UTYPE_FORCE;
        data.version = "4.4.0";
        data.descs = "修复若干问题";
        data.url = StandIn.server().baseUrl() + "/download/xiaop_4_4_0.apk";
        UpgradeDialog.Builder builder = new UpgradeDialog.Builder(activity).setVersionData(data);
        Dialog dialog = builder.create();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppTesting.findText(root, "发现新版本 4.4.0"));
        assertNotNull(AppTesting.findText(root, "退出小P"));
        assertTrue(dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());

        AppTesting.tap(AppTesting.findText(root, "立即升级"));
        assertNotNull(AppTesting.findText(root, "正在升级中"));
        AppTesting.tap(AppTesting.findText(root, "取消升级"));
        assertNotNull(AppTesting.findText(root, "发现新版本 4.4.0"));
        assertTrue(builder.isShow());
    }
}
