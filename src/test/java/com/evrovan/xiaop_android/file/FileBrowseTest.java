package com.evrovan.xiaop_android.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskTest;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.wellevio.hutils.file.FilePathUtils;
import com.zhihu.matisse.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Browse local files: the file browser (the cloud disk's 上传 → 文件) lists the phone's
 * storage root, folders before files and hidden files left out; a tapped folder opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowseTest {

    @Test
    public void storageRootIsListedFoldersFirstWithoutHiddenFiles() throws Exception {
        File root = new File(FilePathUtils.getRootPath());
        new File(root, "Documents").mkdirs();
        Files.write(new File(root, "Documents/agenda.txt").toPath(), "9:00".getBytes());
        Files.write(new File(root, "a-notes.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, ".hidden").toPath(), "x".getBytes());
        int visible = 0;
        for (File f : root.listFiles()) {
            visible += f.getName().startsWith(".") ? 0 : 1;
        }
        Gallery.allowPermissions();
        MainActivity main = AppTesting.startMain("zhangwei");
        CloudDiskFragment disk = AppTesting.openMyModule(main, "ndisk", CloudDiskFragment.class);
        FileBrowseOptFragment browser = CloudDiskTest.openFileBrowser(main, disk);

        RecyclerView list = AppTesting.view(browser, R.id.fileList);
        int expected = visible;
        AppTesting.await("storage root listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected);
        AppTesting.idle();
        TextView first = list.getChildAt(0).findViewById(R.id.nameTxt);
        assertEquals("folders come first", "Documents", first.getText().toString());
        assertNull(AppTesting.findText(list, ".hidden"));

        AppTesting.tap(CloudDiskTest.rowOf(first).findViewById(R.id.bodyLayout));
        AppTesting.await("the folder opened", () -> AppTesting.findText(list, "agenda.txt") != null);
    }
}
