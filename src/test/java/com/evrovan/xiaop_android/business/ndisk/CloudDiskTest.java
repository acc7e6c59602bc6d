package com.evrovan.xiaop_android.business.ndisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.testing.Radio;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.wellevio.hutils.file.FilePathUtils;
import com.google.gson.JsonObject;
import com.zhihu.matisse.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.device.MeetingRoomBeacon;
import standin.server.StandInServer;

/**
 * The cloud disk. My disk lists its folders, a folder is opened, a new folder is made in it,
 * a file is deleted and the disk is searched; files of the company disk, which zhangwei only reads,
 * are not offered for forwarding; a picked file is uploaded (through the dwarf file
 * server) into my disk; 无线传屏 offers the meeting-room screen in range (found over Bluetooth) and the
 * file reaches that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {

    @Test
    public void browseCreateFolderAndSearch() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        CloudDiskFragment disk = AppTesting.openMyModule(activity, "ndisk", CloudDiskFragment.class);
        AppTesting.await("my disk listed", () -> AppTesting.findText(disk.getView(), "项目资料") != null);
        EditText search = (EditText) shown(disk, R.id.searchEdit);
        search.setText("周报");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTesting.await("found in a folder below", () -> AppTesting.findText(disk.getView(), "周报.docx") != null);
        search.setText("");
        AppTesting.await("back to the list", () -> AppTesting.findText(disk.getView(), "项目资料") != null);

        clickRow(AppTesting.findText(disk.getView(), "项目资料"));
        AppTesting.await("folder opened", () -> AppTesting.findText(disk.getView(), "周报.docx") != null);
        AppTesting.tap(shown(disk, R.id.newFolderImg));
        // the dialog selects its proposed name 100 ms after it shows, before the user types
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.nameEdit)).setText("会议纪要");
        AppTesting.tap(dialog.findViewById(R.id.okButton));
        AppTesting.await("folder made on the server", () -> server.store.find("diskFiles", "name", "会议纪要") != null);
        JsonObject made = server.store.find("diskFiles", "name", "会议纪要");
        assertEquals("inside the opened folder", 900001, made.get("parentId").getAsLong());
        AppTesting.await("and listed", () -> AppTesting.findText(disk.getView(), "会议纪要") != null);

        // a long press on my own file offers forwarding and deleting it
        View menu = menuOf(disk, "周报.docx");
        assertNotNull(AppTesting.findText(menu, "转发"));
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(menu, "删除")));
        AppTesting.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        AppTesting.await("deleted on the server", () -> server.store.find("diskFiles", "id", "900002") == null);

        // back at the disk's top level, where the tabs are: the company disk lets zhangwei read,
        // not share, so its files offer no forwarding
        activity.onBackPressed();
        AppTesting.idle();
        AppTesting.tap(((ViewGroup) ((TabLayout) AppTesting.view(disk, R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        AppTesting.await("company disk listed", () -> AppTesting.findText(disk.getView(), "公司文档") != null);
        clickRow(AppTesting.findText(disk.getView(), "公司文档"));
        AppTesting.await("its files", () -> AppTesting.findText(disk.getView(), "员工手册.pdf") != null);
        menu = menuOf(disk, "员工手册.pdf");
        assertNotNull(AppTesting.findText(menu, "无线传屏"));
        assertNull(AppTesting.findText(menu, "转发"));
    }

    @Test
    public void fileUploadedIntoMyDisk() throws Exception {
        StandInServer server = AppTesting.server();
        File picked = new File(FilePathUtils.getRootPath(), "季度计划.txt");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[3000]);
        }
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("zhangwei");
        CloudDiskFragment disk = AppTesting.openMyModule(activity, "ndisk", CloudDiskFragment.class);
        AppTesting.await("my disk listed", () -> AppTesting.findText(disk.getView(), "项目资料") != null);

        // 上传 → 文件: the file browser, where the file is picked and 上传 tapped
        FileBrowseOptFragment browser = openFileBrowser(activity, disk);
        RecyclerView files = AppTesting.view(browser, R.id.fileList);
        AppTesting.await("the file listed", () -> AppTesting.findText(files, "季度计划.txt") != null);
        AppTesting.tap(rowOf(AppTesting.findText(files, "季度计划.txt")).findViewById(R.id.bodyLayout));
        AppTesting.tap(AppTesting.findText(browser.getView(), "上传(1"));
        // the upload record names the file without its extension (FileUtils.getFileName(path, false))
        AppTesting.await("saved in my disk", () -> server.store.find("diskFiles", "name", "季度计划") != null);
        JsonObject saved = server.store.find("diskFiles", "name", "季度计划");
        assertEquals("zhangwei", saved.get("vid").getAsString());
        assertEquals(3000, saved.get("size").getAsLong());
        AppTesting.await("and listed", () -> AppTesting.findText(disk.getView(), "季度计划") != null);

        // shared outside (its circle, 更多, 外部分享, 复制链接): the file's share link is copied
        View row = AppTesting.findText(disk.getView(), "季度计划");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppTesting.tap(row.findViewById(R.id.smallCircleImg));
        AppTesting.tap(shown(disk, R.id.moreLayout));
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "外部分享")));
        AppTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.copyLinkTxt));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        AppTesting.await("link copied", clipboard::hasPrimaryClip);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("链接：http"));
    }

    @Test
    public void fileCastToTheMeetingRoomScreenInRange() throws Exception {
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Radio.place(new MeetingRoomBeacon("C0:A3:01:00:00:01", "MAXHUB-A301", "0C1D2E3FA301", -50));
        CloudDiskFragment disk = AppTesting.openMyModule(activity, "ndisk", CloudDiskFragment.class);
        AppTesting.await("my disk listed", () -> AppTesting.findText(disk.getView(), "项目资料") != null);
        clickRow(AppTesting.findText(disk.getView(), "项目资料"));
        AppTesting.await("folder opened", () -> AppTesting.findText(disk.getView(), "周报.docx") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(menuOf(disk, "周报.docx"), "无线传屏")));
        // the screen in range is offered in place of 正在搜索附近会议室...
        AppTesting.await("the room's screen offered", () -> AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A301会议室大屏") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A301会议室大屏")));
        AppTesting.await("传屏成功", () -> AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "传屏成功") != null);
        // the cast sent to that screen carries the file's link
        StandInServer server = AppTesting.server();
        JsonObject cast = server.store.find("projections", "pddvid", "0C1D2E3FA301");
        assertEquals(server.baseUrl() + "/moa/sylla/mapi/ndisk?id=" + server.store.find("diskFiles", "name", "周报.docx").get("id").getAsString(),
                cast.get("url").getAsString());
    }

    /** The shown view of that id (each tab of the disk page has its own). */
    private static View shown(CloudDiskFragment disk, int id) {
        View found = shown(disk.getView(), id);
        if (found == null) {
            throw new AssertionError("no shown view " + id);
        }
        return found;
    }

    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The disk's 上传 → 文件: the file browser, choosing the files to upload. */
    public static FileBrowseOptFragment openFileBrowser(MainActivity activity, CloudDiskFragment disk) {
        HappyFeedTest.menu(AppTesting.view(disk, R.id.toolbar), R.id.uploadFile);
        CloudDiskUploadChooseFragment choose = AppTesting.top(activity, CloudDiskUploadChooseFragment.class);
        AppTesting.tap(AppTesting.view(choose, R.id.fileLayout));
        return AppTesting.top(activity, FileBrowseOptFragment.class);
    }

    /** The list row that shows this text. */
    public static View rowOf(View text) {
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The menu a long press on the file's row opens. */
    private static View menuOf(CloudDiskFragment disk, String name) {
        AppTesting.longPress(rowOf(AppTesting.findText(disk.getView(), name)).findViewById(R.id.bodyLayout));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickRow(View text) {
        AppTesting.tap(rowOf(text).findViewById(R.id.bodyLayout));
    }
}
