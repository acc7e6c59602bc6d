package com.evrovan.xiaop_android.business.ndisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.StandInServer;

/**
 * Job 3: the cloud disk. My disk lists its folders, a folder is opened, a new folder is made in it,
 * a file is deleted and the disk is searched; files of the company disk, which zhangwei only reads,
 * are not offered for forwarding; a picked file is uploaded (through the dwarf file
 * server) into my disk.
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
        shown(disk, R.id.newFolderImg).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.nameEdit)).setText("会议纪要");
        dialog.findViewById(R.id.okButton).performClick();
        AppTesting.await("folder made on the server", () -> server.store.find("diskFiles", "name", "会议纪要") != null);
        JsonObject made = server.store.find("diskFiles", "name", "会议纪要");
        assertEquals("inside the opened folder", 900001, made.get("parentId").getAsLong());
        AppTesting.await("and listed", () -> AppTesting.findText(disk.getView(), "会议纪要") != null);

        // a long press on my own file offers forwarding and deleting it
        View menu = menuOf(disk, "周报.docx");
        assertNotNull(AppTesting.findText(menu, "转发"));
        View delete = AppTesting.findText(menu, "删除");
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTesting.await("deleted on the server", () -> server.store.find("diskFiles", "id", "900002") == null);

        // the company disk lets zhangwei read, not share: its files offer no forwarding
        ((TabLayout) AppTesting.view(disk, R.id.tab_layout)).getTabAt(1).select();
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
        MainActivity activity = AppTesting.startMain("zhangwei");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CloudDiskFragment disk = AppTesting.openMyModule(activity, "ndisk", CloudDiskFragment.class);
        AppTesting.await("my disk listed", () -> AppTesting.findText(disk.getView(), "项目资料") != null);
        ((Toolbar) AppTesting.view(disk, R.id.toolbar)).getMenu().performIdentifierAction(R.id.uploadFile, 0);
        CloudDiskUploadChooseFragment choose = AppTesting.top(activity, CloudDiskUploadChooseFragment.class);
        AppTesting.view(choose, R.id.fileLayout).performClick();

        // the file browser hands back the file the user picked
        File picked = new File(activity.getFilesDir(), "季度计划.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[3000]);
        }
        BaseFragment browser = AppTesting.top(activity, FileBrowseOptFragment.class);
        Bundle result = new Bundle();
        result.putStringArrayList("selectedFileUris", new ArrayList<>(Collections.singletonList(picked.getAbsolutePath())));
        browser.setFragmentResult(Activity.RESULT_OK, result);
        browser.pop();
        // the upload record names the file without its extension (FileUtils.getFileName(path, false))
        AppTesting.await("saved in my disk", () -> server.store.find("diskFiles", "name", "季度计划") != null);
        JsonObject saved = server.store.find("diskFiles", "name", "季度计划");
        assertEquals("zhangwei", saved.get("vid").getAsString());
        assertEquals(3000, saved.get("size").getAsLong());
        AppTesting.await("and listed", () -> AppTesting.findText(disk.getView(), "季度计划") != null);

        // shared outside (its circle, 更多, 外部分享, 复制链接): the copied link serves the file
        View row = AppTesting.findText(disk.getView(), "季度计划");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppTesting.tap(row.findViewById(R.id.smallCircleImg));
        AppTesting.tap(shown(disk, R.id.moreLayout));
        View share = AppTesting.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "外部分享");
        while (!share.isClickable()) {
            share = (View) share.getParent();
        }
        AppTesting.tap(share);
        AppTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.copyLinkTxt));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        AppTesting.await("link copied", clipboard::hasPrimaryClip);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("链接："));
        try (InputStream in = new URL(copied.substring("链接：".length())).openStream()) {
            assertEquals(3000, in.readAllBytes().length);
        }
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

    /** The menu a long press on the file's row opens. */
    private static View menuOf(CloudDiskFragment disk, String name) {
        View row = AppTesting.findText(disk.getView(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.bodyLayout).performLongClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void clickRow(View text) {
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.bodyLayout).performClick();
    }
}
