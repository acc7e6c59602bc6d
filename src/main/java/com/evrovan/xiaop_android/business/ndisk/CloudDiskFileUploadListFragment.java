/*
 * Shows the disk upload records and starts new uploads into one target folder. Records are queried
 * off the main thread and pushed into the list adapter, which toggles the empty note, and the
 * query reruns whenever an upload list or upload record change event arrives over EventBus. An
 * UploadFileEvent tagged with this class's name opens a media picker, the photo screen or the file
 * browser. Their results become CloudDiskFileUploadTask objects queued on the shared uploader,
 * each carrying the folder values given to newInstance. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.adapter.DiskUploadListAdapter;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileUploadListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.UploadFileEvent;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;
import com.evrovan.xiaop_android.business.ndisk.upload.BaseDiskFileUploader;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadRecordChangeEvent;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.evrovan.xiaop_android.share.activity.CloudDiskShareActivity2;
import com.evrovan.xiaop_android.ui_component.TakePhotoFragment;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 上传列表
 */
@Init(id = R.layout.fragment_disk_file_upload_list)
public final class CloudDiskFileUploadListFragment extends ToolbarFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_VID = "vid";
    public static final String KEY_VTYPE = "vtype";
    public static final String KEY_PARENT_ID = "parentId";
    public static final String KEY_PARENT_NAME = "parentName";

    @BindView(R.id.uploadFileList)
    RecyclerView uploadFileList;

    @BindView(R.id.uploadListEmptyNoteTxt)
    TextView uploadListEmptyNoteTxt;

    private DiskUploadListAdapter uploadListAdapter;
    private BaseDiskFileUploader diskFileUploader;

    /**
     * Target folder for new uploads; these defaults are replaced in onCreate from the arguments,
     * where an absent int or long key reads as 0.
     */
    private String vid = null;
    private int vtype = 1;
    private long parentId = 0;
    private String parentName;

    /**
     * Stores the target folder as fragment arguments, so the values come back when the framework
     * recreates the fragment.
     */
    public static CloudDiskFileUploadListFragment newInstance(String vid, int vtype, long parentId, String parentName) {
        CloudDiskFileUploadListFragment diskFileUploadListFragment = new CloudDiskFileUploadListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VID, vid);
        args.putInt(KEY_VTYPE, vtype);
        args.putLong(KEY_PARENT_ID, parentId);
        args.putString(KEY_PARENT_NAME, parentName);
        diskFileUploadListFragment.setArguments(args);
        return diskFileUploadListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events also arrive while the
        // view is absent; updateUploadList guards against that.
        EventBus.getDefault().register(this);
        vid = mArguments.getString(KEY_VID);
        vtype = mArguments.getInt(KEY_VTYPE);
        parentId = mArguments.getLong(KEY_PARENT_ID);
        parentName = mArguments.getString(KEY_PARENT_NAME);
        // Every task this screen creates is queued on the uploader obtained here.
        diskFileUploader = BaseDiskFileUploader.getDiskFileUploader(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter receives this fragment and collects the view holders that onDestroy later
        // unregisters.
        uploadListAdapter = new DiskUploadListAdapter(this);
        uploadFileList.setHasFixedSize(true);
        uploadFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        uploadFileList.setAdapter(uploadListAdapter);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "传输列表", true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load passes false; event-driven reloads pass true, and the adapter gets this
        // flag along with the records.
        loadUploadList(false);
    }

    private void loadUploadList(boolean isUpdate) {
        // The value 1 is passed unchanged to FileUploadRecord.getAllUploadingRecord.
        int uploadWay = 1;
        // The record query runs on the IO scheduler and the result is delivered on the main
        // thread, because updateUploadList touches views.
        Observable.just(uploadWay)
                .flatMap(currWay -> {
                    List<FileUploadRecord> records = FileUploadRecord.getAllUploadingRecord(currWay);
                    return Observable.just(records);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        records -> {
                            updateUploadList(records, isUpdate);
                        },
                        throwable -> {
                            // On failure the adapter is still updated with null records, so the
                            // empty note follows the adapter's count, and the error is passed to
                            // the exception reporter.
                            updateUploadList(null, isUpdate);
                            SogouPlus.onException(throwable);
                        }
                );
    }

    private void updateUploadList(List<FileUploadRecord> records, boolean isUpdate) {
        // The bound text view is null before binding and after the binding's unbind clears it; a
        // late query result is then dropped instead of touching views.
        if (uploadListEmptyNoteTxt != null) {
            uploadListAdapter.updateUploadRecord(records, isUpdate);
            // The note is visible only when the adapter's count after the update is 0.
            uploadListEmptyNoteTxt.setVisibility(uploadListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each holder the adapter collected is unregistered from EventBus; an exception from one
        // holder is ignored so the loop still reaches the rest.
        for (IUnRegisterViewHolder holder : uploadListAdapter.needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {}
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uploadFile:
                // The uploadFile menu item removes every upload record; false is returned for
                // every item.
                FileUploadRecord.removeAllRecord();
                break;
        }
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9998 is the request code used when starting TakePhotoFragment in onFileWillUpload;
            // the result bundle carries the captured file under "filePath".
            case 9998:
                if (resultCode == Activity.RESULT_OK) {
                    // As in the media-picker path, notifyPreUpload runs before the task is added;
                    // this single task gets its batch id from autoBatchID after resetState.
                    diskFileUploader.notifyPreUpload();
                    diskFileUploader.addUploadTask(new CloudDiskFileUploadTask(data.getString("filePath"), vid, vtype, parentId, parentName)
                            .resetState().autoBatchID());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10001 matches the forResult code given to the Matisse picker in onFileWillUpload.
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // A null result list is treated like an empty one, and nothing is queued.
                    int size = mSelected == null ? 0 : mSelected.size();
                    if (size != 0) {
                        diskFileUploader.notifyPreUpload();
                        // One batch id is shared by every file from this selection.
                        String batchID = UUID.randomUUID().toString();
                        for (int i = 0; i < size; ++i) {
                            Uri contentUri = mSelected.get(i);
                            String contentType = getContext().getContentResolver().getType(contentUri);
                            // Classification is a substring search on the MIME type. "image/jpeg"
                            // sets isImage, "video/mp4" sets isVideo, and "application/pdf" or a
                            // null type skips the URI.
                            boolean isImage = contentType != null && contentType.indexOf("image") != -1;
                            boolean isVideo = !isImage && contentType != null && contentType.indexOf("video") != -1;
                            if (!isImage && !isVideo) {
                                continue;
                            }
                            String uuid = UUID.randomUUID().toString().replace("-", "");
                            // The target is the image directory path plus "/" plus a 32-character
                            // hex UUID with its dashes removed, then ".png" for images or ".mp4"
                            // for videos, whatever the source format.
                            String file = FilePathUtils.getImageDir().getAbsolutePath() + "/" + uuid;
                            file += (isImage ? ".png" : ".mp4");
                            // The count passed with each task is the number of selected URIs,
                            // copied into a final local for use inside the anonymous class.
                            final int finalSize = size;
                            // Copying runs on the IO scheduler with no observeOn, so addUploadTask
                            // is called from a background thread, and copies from one selection
                            // may finish in any order.
                            ImagePickerFragment.uriToFile(contentUri, new File(file))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            new Action1<String>() {
                                                @Override
                                                public void call(String path) {
                                                    diskFileUploader.addUploadTask(
                                                            new CloudDiskFileUploadTask(
                                                                    path,
                                                                    vid,
                                                                    vtype,
                                                                    parentId,
                                                                    parentName
                                                            ).resetState().setBatchID(batchID)
                                                            , finalSize);
                                                }
                                            },
                                            new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // A failed copy only reports the error; that URI is
                                                    // not queued, while the other URIs carry on.
                                                    SogouPlus.onException(throwable);

                                                }
                                            }
                                    );
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean handled = false;
        // When hosted by CloudDiskShareActivity2, back closes the whole activity and reports the
        // press as handled; otherwise the base class decides.
        if (_mActivity instanceof CloudDiskShareActivity2) {
            _mActivity.finish();
            handled = true;
        } else {
            handled = super.onBackPressedSupport();
        }

        return handled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileWillUpload(UploadFileEvent event) {
        // Events whose tag is not this class's full name are ignored, so other screens can post
        // UploadFileEvent without triggering this one.
        if (!getClass().getName().equals(event.getTag())) {
            return;
        }
        popTo(CloudDiskFileUploadListFragment.class, false);
        // Type 0 opens the Matisse picker for all MIME types with up to 9 selections, answered in
        // onActivityResult. Type 1 opens the photo screen, answered in onFragmentResult with 9998.
        // Type 2 opens the file browser limited to files. Other types do nothing after the popTo
        // call.
        switch (event.getType()) {
            case 0:
                Matisse.from(this)
                        .choose(MimeType.ofAll())
                        .countable(true)
                        .maxSelectable(9)
                        .isViewBigImage(false)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .isViewBigImage(false)
                        .forResult(10001);
                break;
            case 1:
                startFragmentForResult(TakePhotoFragment.newInstance(259), 9998);
                hideSoftInput();
                break;
            case 2:
                startFragmentForResult(FileBrowseOptFragment.newInstance(FileBrowseOptFragment.ACTION_TYPE_CHOOSE_ONLY_FILES, "上传", -1), FileBrowseOptFragment.REQ_CODE_CHOOSE_RESULT);
                hideSoftInput();
                break;
        }
    }

    /**
     * 传输列表发生变化时重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileUploadListChange(DiskFileUploadListChangeEvent event) {
        // Both change events run the same reload with isUpdate true; they arrive on the main
        // thread, and loadUploadList moves the query itself onto IO.
        loadUploadList(true);
    }

    /**
     * 传输记录发生变化时重新加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDwarfFileUploadRecordChange(DwarfFileUploadRecordChangeEvent event) {
        loadUploadList(true);
    }
}
