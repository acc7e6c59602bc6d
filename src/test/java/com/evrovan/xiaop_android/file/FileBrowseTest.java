package com.evrovan.xiaop_android.file;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 8 (browse local files): the file browser lists the phone's storage root, folders before
 * files and hidden files left out.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowseTest {

    @Test
    public void storageRootIsListedFoldersFirstWithoutHiddenFiles() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        File root = new File(FilePathUtils.getRootPath());
        new File(root, "Documents").mkdirs();
        Files.write(new File(root, "a-notes.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, ".hidden").toPath(), "x".getBytes());
        int visible = 0;
        for (File f : root.listFiles()) {
            visible += f.getName().startsWith(".") ? 0 : 1;
        }

        FileBrowseOptFragment browser = FileBrowseOptFragment.newInstance();
        AppTesting.mainFragment(main).start(browser);
        AppTesting.await("browser shown", () -> browser.getView() != null);
        RecyclerView list = AppTesting.view(browser, R.id.fileList);
        int expected = visible;
        AppTesting.await("storage root listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected);
        // rows are made by a layout pass of the list
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView first = list.getChildAt(0).findViewById(R.id.nameTxt);
        assertEquals("folders come first", "Documents", first.getText().toString());
        assertEquals(expected, list.getAdapter().getItemCount());
    }
}
