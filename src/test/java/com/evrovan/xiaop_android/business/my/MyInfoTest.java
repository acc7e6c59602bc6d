package com.evrovan.xiaop_android.business.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.controller.AuthManagerFragment;
import com.evrovan.xiaop_android.business.my.controller.FeedbackFragment;
import com.evrovan.xiaop_android.business.my.controller.MyInfoFragment;
import com.evrovan.xiaop_android.business.my.controller.ServiceAuthListFragment;
import com.evrovan.xiaop_android.business.my.controller.SetSignatureFragment;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Gallery;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Me — my info page from the "me" tab; a new avatar and a new signature are saved on the server
 * and shown on my info page; an authorised service account is listed under settings and revoked there; feedback
 * is sent from its page under settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    /** The me tab, reached by a tap on its label. */
    private static MyTabNewFragment me(MainActivity activity) {
        AppTesting.tap(AppTesting.mainFragment(activity).getView().findViewById(R.id.mainTabMy));
        return AppTesting.tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class);
    }

    /** Me → 设置, by a tap on the module's row. */
    private static SettingsFragment settings(MainActivity activity) {
        MyTabNewFragment me = me(activity);
        View[] row = new View[1];
        AppTesting.await("settings row", () -> (row[0] = AppTesting.moduleRow(me, "settings")) != null);
        AppTesting.tap(row[0]);
        return AppTesting.top(activity, SettingsFragment.class);
    }

    @Test
    public void newAvatarAndSignatureAreSavedOnTheServerAndShown() throws Exception {
        StandInServer server = AppTesting.server();
        Gallery.add("me.png", 300, 300, 0xFF3F51B5);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.tap(AppTesting.view(me(activity), R.id.myInfoLayout));
        MyInfoFragment info = AppTesting.top(activity, MyInfoFragment.class);
        AppTesting.await("my info loaded", () -> AppTesting.findText(info.getView(), "100101") != null);
        // zhangwei has no portrait yet: 头像, 从相册选择, the photo; its square crop is uploaded and shown
        AppTesting.tap(AppTesting.view(info, R.id.avatarLayout));
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择")));
        Gallery.pick(activity, 1);
        // the crop screen (uCrop; the host's legacy graphics misplace its image) keeps the whole square: it copies the
        // photo to the app's output and answers with it
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = asked.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(((Uri) asked.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath()).toPath(), new File(out.getPath()).toPath());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        AppTesting.await("portrait on the server", 10_000, () -> server.store.user("zhangwei").has("realPath"));
        SimpleDraweeView avatar = AppTesting.view(info, R.id.avatarImg);
        avatar.onVisibilityAggregated(true);
        AppTesting.await("new portrait shown", 10_000, () -> avatar.getHierarchy().hasImage());
        // each value shows with its label
        assertNotNull(AppTesting.findText(info.getView(), "工号"));
        assertNotNull(AppTesting.findText(info.getView(), "个性签名"));
        AppTesting.tap(AppTesting.view(info, R.id.signatureLayout));

        SetSignatureFragment signature = AppTesting.top(activity, SetSignatureFragment.class);
        ((EditText) AppTesting.view(signature, R.id.edit_input)).setText("专注移动开发");
        assertTrue("a changed signature can be confirmed", signature.mToolbar.getMenu().findItem(R.id.menuComplete).isEnabled());
        AppTesting.tapMenu(signature, R.id.menuComplete);
        AppTesting.await("signature on the server", () -> "专注移动开发".equals(
                server.store.user("zhangwei").has("descs") ? server.store.user("zhangwei").get("descs").getAsString() : null));

        MyInfoFragment back = AppTesting.top(activity, MyInfoFragment.class);
        TextView shown = AppTesting.view(back, R.id.signatureValueTxt);
        AppTesting.await("signature shown", () -> "专注移动开发".contentEquals(shown.getText()));
        assertEquals("专注移动开发", shown.getText().toString());
    }

    /** Settings → authorisations → services: a service account the user authorised is listed and revoked. */
    @Test
    public void authorisedServiceIsListedAndRevoked() {
        StandInServer server = AppTesting.server();
        JsonObject auth = new JsonObject();
        auth.addProperty("key", "zhangwei/todo/1");
        server.store.add("pubnoAuths", auth);
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.tap(AppTesting.view(settings(activity), R.id.authLayout));
        AppTesting.tap(AppTesting.view(AppTesting.top(activity, AuthManagerFragment.class), R.id.serviceAuthLayout));
        ServiceAuthListFragment services = AppTesting.top(activity, ServiceAuthListFragment.class);
        AppTesting.await("authorised service listed", () -> AppTesting.findText(services.getView(), "待办") != null);

        AppTesting.tapMenu(services, R.id.menuManager);
        RecyclerView list = AppTesting.view(services, R.id.list);
        AppTesting.await("delete offered", () -> list.getChildAt(0).findViewById(R.id.delBtn).isShown());
        AppTesting.tap(list.getChildAt(0).findViewById(R.id.delBtn));
        AppTesting.await("revoked on the server", () -> server.store.list("pubnoAuths").size() == 0);
        AppTesting.await("and gone from the list", () -> AppTesting.findText(services.getView(), "待办") == null);
    }

    /** Settings → 意见反馈: the page opens with its length limit, and the typed text reaches the server. */
    @Test
    public void feedbackIsSentFromItsPage() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.tap(AppTesting.view(settings(activity), R.id.feedbackLayout));
        FeedbackFragment feedback = AppTesting.top(activity, FeedbackFragment.class);
        ((EditText) AppTesting.view(feedback, R.id.inputEdit)).setText("扫码后页面空白");
        assertEquals("493", ((TextView) AppTesting.view(feedback, R.id.maxNumTxt)).getText().toString());
        AppTesting.tapMenu(feedback, R.id.menuOk);
        AppTesting.await("feedback on the server", () -> server.store.find("feedback", "descs", "扫码后页面空白") != null);
        assertEquals("zhangwei", server.store.find("feedback", "descs", "扫码后页面空白").get("uid").getAsString());
    }
}
