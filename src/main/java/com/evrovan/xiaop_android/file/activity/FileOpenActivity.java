/*
 * Hosts a single file-viewer fragment chosen from the launch intent. onCreate sets the common
 * layout and asks parseParams for a fragment, then loads it into windowRootLayout. When no
 * fragment comes back, it shows a toast and finishes instead. parseParams decodes the Gson JSON
 * that FileOpenUtils.openLocalFile writes under KEY_FILE_PARAMS. It picks PdfFragment for PDFs and
 * TbsFileEditorFragment for every other type.
 */
package com.evrovan.xiaop_android.file.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.editor.fragment.BaseFileEditorFragment;
import com.evrovan.xiaop_android.editor.fragment.PdfFragment;
import com.evrovan.xiaop_android.editor.fragment.TbsFileEditorFragment;
import com.evrovan.xiaop_android.file.FileContants;

/**
 * 能统一解析并加载文件预览的activity
 * 和BaseFileEditorFragment结合使用
 */
public class FileOpenActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common);

    BaseFragment fragment = parseParams(getIntent());

    // Null means there was no intent or the params decoded to null; a missing extra gives null,
    // because Gson returns null for null input.
    if (fragment == null) {
      ToastUtils.toast("非法的参数");
      finish();
      return;
    }

    loadRootFragment(R.id.windowRootLayout, fragment);
  }


  protected BaseFragment parseParams(Intent intent) {
    BaseFileEditorFragment fragment = null;
    if (intent != null) {
      String fileParamsStr = intent.getStringExtra(FileContants.KEY_FILE_PARAMS);
      FileOperateParams fileParams = new Gson().fromJson(fileParamsStr, FileOperateParams.class);
      if (fileParams != null) {
        // Only the PDF check decides the fragment; every non-PDF type, whatever its kind, goes to
        // TbsFileEditorFragment.
        if (fileParams.isPdf()) {
          //pdf文件使用PdfFragment
          fragment = PdfFragment.newInstance(fileParams);
        } else {
          fragment = TbsFileEditorFragment.newInstance(fileParams);
        }
      }
    }
    return fragment;
  }

}
