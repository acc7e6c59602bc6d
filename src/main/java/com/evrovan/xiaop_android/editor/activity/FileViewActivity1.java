/*
 * Shows a file either in a PDF fragment or in a TBS editor fragment, as chosen by FileViewParams
 * parsed from the launch intent. Unsupported view types toast and close at creation. When the file
 * must first be copied, a cover view stays visible until a FileCopyResultEvent tagged with this
 * class's name arrives. A successful copy loads the fragment and hides the cover; a failed one
 * toasts and finishes.
 */
package com.evrovan.xiaop_android.editor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.editor.event.FileCopyResultEvent;
import com.evrovan.xiaop_android.editor.fragment.PdfFragment;
import com.evrovan.xiaop_android.editor.fragment.TbsFileEditorFragment;
import com.evrovan.xiaop_android.editor.model.FileViewParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FileViewActivity1 extends BaseActivity {

    RelativeLayout coverLayout;

    ProgressBar loadingProgress;

    /**
     * Built at field initialisation but filled only by parseIntent in onCreate, which must run
     * before any of its checks are read.
     */
    private FileViewParams fileViewParams = new FileViewParams(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view);
        coverLayout =  findViewById(R.id.coverLayout);
        loadingProgress =  findViewById(R.id.loadingProgress);
        fileViewParams.parseIntent(getIntent());
        if (!fileViewParams.isPdfFileViewType() && !fileViewParams.isTbsFileViewType()) {
            ToastUtils.toast(fileViewParams.getIllegalMsg());
            finish();
            return;
        }
        // With a copy pending, loading the fragment is deferred to onFileCopyResult, and the cover
        // hides the still-empty container meanwhile.
        if (fileViewParams.isNeedCopy()) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
            loadRootView();
        }
    }

    private void loadRootView() {
        if (fileViewParams.isPdfFileViewType()) {
            loadRootFragment(R.id.container, PdfFragment.newInstance(fileViewParams.getFileOperateParams(), false));
        } else if (fileViewParams.isTbsFileViewType()) {
            loadRootFragment(R.id.container, TbsFileEditorFragment.newInstance(fileViewParams.getFileOperateParams(), false));
        } else {
            //never reach here
            ToastUtils.toast(fileViewParams.getIllegalMsg());
            finish();
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileCopyResult(FileCopyResultEvent event) {
        // Only events whose tag equals this class's name, ignoring case, are handled, so copy
        // results aimed at other screens are skipped.
        if (getClass().getName().equalsIgnoreCase(event.tag)) {
            if (event.isSuccess) {
                loadRootView();
                coverLayout.setVisibility(View.GONE);
            } else {
                ToastUtils.toast("无法访问的文件地址");
                finish();
            }
        }
    }

}
