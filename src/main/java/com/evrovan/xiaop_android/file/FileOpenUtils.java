/*
 * Routes a request to open a file to the right viewer. openFile sends images to the media viewer
 * and files already on disk to openLocalFile. Any other file is handed to a FileDownloadFragment,
 * which fetches it first. openLocalFile passes APKs to the installer, audio and video to
 * openLocalFileByOtherApp, and every other type to FileOpenActivity as JSON in an intent extra. An
 * optional Runnable runs at once for APKs and successful external opens; otherwise it is
 * registered on the fragment under a random UUID that is also put on the intent.
 */
package com.evrovan.xiaop_android.file;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.controller.FileDownloadFragment;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.editor.activity.FileViewActivity1;
import com.evrovan.xiaop_android.file.activity.FileOpenActivity;
import com.evrovan.xiaop_android.file.load.IFileDownloadResultListener;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.share.activity.BuddyShareActivity2;
import com.evrovan.xiaop_android.share.activity.CloudDiskShareActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public final class FileOpenUtils {
  private static final String TAG = "FileOpenUtils";

  /**
   * 打开文件
   */
  public static void openFile(BaseFragment fragment, FileOperateParams fileParams) {
    // Null or illegal input only logs and returns, so the caller gets no other signal.
    if (fragment == null || fileParams == null || fileParams.isIllegal()) {
      Log.e(TAG, "openFile illegal fragment="+fragment+",fileParams="+fileParams);
      return;
    }

    if (fileParams.isImage()) {
      //图片文件：点击图片跳图片预览
      ArrayList<MediaOperateParams> mediaList = new ArrayList<>();
      // The image is shown from its download URL, not from a saved local path; the list holds just
      // this item, so index 0 opens it.
      MediaOperateParams mediaParams = new MediaCustomOperateParams(fileParams.getDownloadUrl());
      mediaList.add(mediaParams);
      MediaUtils.enterMediaViewPage(mediaList,0 , fragment.getClass().getName());
      return;
    }

    String preViewUrl = fileParams.getNetPreViewUrl();
    // IS_NET_FILE_PREVIEW is a compile-time false, so this branch is never taken and flow goes on
    // to the existence check.
    if (FileContants.IS_NET_FILE_PREVIEW && !TextUtils.isEmpty(preViewUrl)) {
      //TODO 浏览器打开preViewUrl
      return;
    }

    if (fileParams.isExist()) {
      //本地已存在
      openLocalFile(fragment, fileParams, null);
      return;
    }

    //文件不存在，先把原始文件下载到本地
    FileDownloadFragment downloadFragment = FileDownloadFragment.newInstance(fileParams, true);
    // The download result listener is set only when the calling fragment implements
    // IFileDownloadResultListener.
    if (fragment instanceof IFileDownloadResultListener) {
      downloadFragment.setResultListener((IFileDownloadResultListener) fragment);
    }
    fragment.startFragment(downloadFragment);
  }

  /**
   * 打开本地已存在文件
   * @return 是否成功，如果成功了则runnable会被执行（立即或延迟），否则不执行
   */
  public static boolean openLocalFile(BaseFragment fragment, FileOperateParams fileParams, Runnable runnable) {
    if (fragment == null || fileParams == null || fileParams.isIllegal()) {
      Log.e(TAG, "openLocalFile illegal fragment="+fragment+",fileParams="+fileParams);
      return false;
    }

    String savePath = fileParams.getSavePath();

    //安装APK文件：点击弹出权限，选择安装器
    if (fileParams.isApk()) {
      // The runnable runs right after the installer is started and true is returned, whatever the
      // installer later does.
      AndroidUtils.installApk(savePath);
      //不必纠结是否真的能安装上，一般都能安装上
      //是否安装完成的回调也没用，因为有可能安装不上
      if (runnable != null) {
        runnable.run();
      }
      return true;
    }

    //todo 暂所有音频、视频文件交于其他app打开
    if (fileParams.isVideo() || fileParams.isMusic()) {
      // The runnable runs only when a chooser was actually started.
      boolean isSuccess = openLocalFileByOtherApp(fragment, fileParams);
      if (isSuccess) {
        if (runnable != null) {
          runnable.run();
        }
      }
      return isSuccess;
    }

    // The UUID pairs the intent extra with the runnable stored on the fragment; with no runnable,
    // neither is set.
    String delayRunUUID = runnable == null ? null : UUID.randomUUID().toString();

    //其他文件类型，都由FileOpenActivity+FileEditorFragment来进行统一解析
    Intent intent = new Intent(fragment.getContext(), FileOpenActivity.class);
    if (runnable != null) {
      intent.putExtra("delayRunUUID", delayRunUUID);
    }
    // FileOpenActivity.parseParams reads this JSON back under the same key.
    intent.putExtra(FileContants.KEY_FILE_PARAMS, new Gson().toJson(fileParams));


    //优先用当前activity启动，其次fragment所在activity，最后用appContext
    Context activity = AppEnvVars.getCurrentActivity();
    if (activity == null) {
      activity = fragment.getActivity();
    }
    if (activity == null) {
      activity = AppEnvVars.appContext;
    }
    activity.startActivity(intent);

    if (runnable != null) {
      // Registered after startActivity, under the same UUID the activity received in its extra.
      fragment.addDelayRun(delayRunUUID, runnable);
    }

    return true;
  }

  /**
   * 打开已存在的本地文件，交于其他app打开
   * todo 优化方案，先根据全类型，查询能直接及能打开当前文件的所有apps，如果只有一个则直接开，多个则列表展示，让用户选择
   *
   * @return 是否成功
   */
  public static boolean openLocalFileByOtherApp(BaseFragment fragment, FileOperateParams fileParams) {
    if (fragment == null || fileParams == null || fileParams.isIllegal()) {
      Log.e(TAG, "openLocalFileByOtherApp illegal fragment="+fragment+",fileParams="+fileParams);
      return false;
    }

    String savePath = fileParams.getSavePath();
    String fileName = fileParams.getFileName();
    Context context = fragment.getContext();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The MIME type is derived from the file name, not from the saved path.
    String type = FileUtils.getFileMimeType(fileName);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri uri = FileProvider.getUriForFile
          (AppEnvVars.appContext, AndroidUtils.getPackageName() + ".provider", new File(savePath));
      intent.setDataAndType(uri, type);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intent.setDataAndType(Uri.fromFile(new File(savePath)), type);
    }

    // NEW_TASK lets startActivity work from a non-activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // A chooser is shown only when some app resolves the VIEW intent; otherwise a toast is shown
    // and false is returned.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      intent = Intent.createChooser(intent, "选择打开方式:");
      //这将强制选择器
      intent.setAction(Intent.ACTION_CHOOSER);
      //移除当前程序，继续remove多个项目
      ComponentName[] componentNames = {
          new ComponentName(context, FileViewActivity1.class), //移除自己
          new ComponentName(context, CloudDiskShareActivity2.class), //移除云盘分享
          new ComponentName(context, BuddyShareActivity2.class) //移除partner分享
      };
      // This app's own viewer and two share activities are kept out of the chooser list.
      intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentNames);
      context.startActivity(intent);
      return true;
    }

    ToastUtils.toast("未找到能打开此文件的应用");
    return false;
  }
}
