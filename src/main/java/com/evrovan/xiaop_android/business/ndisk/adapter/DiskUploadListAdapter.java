/*
 * Shows the list of file uploads in a RecyclerView and keeps each row's status in step with upload
 * progress. The adapter holds its own list of upload records, which updateUploadRecord replaces or
 * merges before redrawing every row. Each row holder registers itself with the default EventBus
 * when it is created, and the adapter collects these holders so their owner can unregister them
 * later. When a progress event names the record a row currently shows, the row reloads that record
 * by id and redraws only its status views.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellevio.hutils.FileUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.event.ProgressChangeEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.upload.DiskFileHttpUpload;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadProgressEvent;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.ui_component.BGAProgressBar;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiskUploadListAdapter extends RecyclerView.Adapter {

    private BaseFragment mFragment;
    /**
     * Backing data for every position; records are added into this list rather than the caller's
     * list being kept.
     */
    private List<FileUploadRecord> contentList = new ArrayList<>();

    /**
     * Every holder created so far, in creation order; this class only adds to it, so it grows with
     * each holder the RecyclerView creates.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public DiskUploadListAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * With append false the list becomes exactly records, or empty when records is null. With
     * append true each record is matched by equals: a new one goes to the end, while a known one
     * is folded into the existing entry through copy, so that object stays in the list. Example:
     * list [A, B] appended with [B', C], where B' equals B, gives [A, B updated from B', C].
     */
    public void updateUploadRecord(List<FileUploadRecord> records, boolean append) {
        if (!append) {
            contentList.clear();
            if (records != null) {
                contentList.addAll(records);
            }
        } else {
            if (records != null) {
                for (FileUploadRecord record : records) {
                    int index = contentList.indexOf(record);
                    if (index == -1) {
                        contentList.add(record);
                    } else {
                        FileUploadRecord oldRecord = contentList.get(index);
                        oldRecord.copy(record);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =
                new UploadFileAdapter(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disk_file_upload,
                        parent,
                        false));
        // Remembers the holder so its EventBus registration can be undone later.
        if (viewHolder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding one row is reported and swallowed so it does not crash the
        // whole list.
        try {
            UploadFileAdapter fileAdapter = (UploadFileAdapter) holder;
            fileAdapter.bindView(contentList.get(position), position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public class UploadFileAdapter extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        @BindView(R.id.bodyLayout)
        RelativeLayout bodyLayout;
        @BindView(R.id.topLine)
        View topLine;
        @BindView(R.id.iconImg)
        SimpleDraweeView iconImg;
        @BindView(R.id.videoSignImg)
        ImageView videoSignImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.timeTxt)
        TextView timeTxt;
        @BindView(R.id.uploadStateLayout)
        RelativeLayout uploadStateLayout;
        @BindView(R.id.uploadProgressBar)
        BGAProgressBar uploadProgressBar;
        @BindView(R.id.uploadFailImg)
        ImageView uploadFailImg;
        @BindView(R.id.uploadStateTxt)
        TextView uploadStateTxt;
        @BindView(R.id.bottomLine)
        View bottomLine;

        /**
         * Position and record from the latest bindView; the event handlers use uploadRecord to
         * decide whether an event concerns this row.
         */
        int position;
        FileUploadRecord uploadRecord;

        public UploadFileAdapter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registration happens once per holder, not per bind, so it outlives rebinding and
            // must be undone through unregisterEventBus.
            EventBus.getDefault().register(this);
        }

        public void bindView(FileUploadRecord uploadRecord, int position) {
            this.uploadRecord = uploadRecord;
            this.position = position;
            String name = uploadRecord.getFileName();
            nameTxt.setText(name);
            // Holders are reused, so the video mark and overlay left by a previous record are
            // reset before this one is drawn.
            videoSignImg.setVisibility(View.GONE);
            iconImg.getHierarchy().setOverlayImage(null);
            iconImg.getHierarchy().setPlaceholderImage(XiaopResources.getFileDrawable(name));
            String suffix = FileUtils.getFileSuffix(name);
            if (FileUtils.isImage(suffix)) {
                // Images and videos show a thumbnail from the thumbnail URI, falling back to the
                // file path when there is none; other types clear the image so only the
                // placeholder chosen from the file name remains.
                setIconImg(Uri.parse(uploadRecord.getThumbUri() == null ? uploadRecord.getFilePath() : uploadRecord.getThumbUri()));
            } else if (FileUtils.isVideo(suffix)) {
                setIconImg(Uri.parse(uploadRecord.getThumbUri() == null ? uploadRecord.getFilePath() : uploadRecord.getThumbUri()));
                videoSignImg.setVisibility(View.VISIBLE);
            } else {
                iconImg.setImageURI((Uri) null);
            }
            timeTxt.setText(TimeUtils.getDiskFielTime(uploadRecord.getFileTime()));
            modifyState();
            uploadProgressBar.setProgress(uploadRecord.getProgress());
        }

        private void setIconImg(Uri uri) {
            try {
                // Asks Fresco to decode the image downsized to 46dp square instead of at full
                // size, and passes the old controller so the view can reuse it.
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(
                                        ViewUtils.dpToPxInt(46.0F), ViewUtils.dpToPxInt(46.0F)))
                                .build();
                DraweeController draweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(iconImg.getController())
                                .build();
                // set the controller to the DraweeView
                iconImg.setController(draweeController);
            } catch (Exception e) {

            }
        }

        /**
         * Chooses the status line from the bound record: a failed upload shows the fail icon and
         * failure text; otherwise a record with progress 0 and state 1 shows the calculating text,
         * and any other record hides the text. Example: progress 0, state 1, not failed shows the
         * calculating text; progress 40, state 1 hides it.
         */
        private void modifyState() {
            int progress = uploadRecord.getProgress();
            uploadProgressBar.setProgress(progress);
            if (uploadRecord.isFail()) {
                uploadFailImg.setVisibility(View.VISIBLE);
                uploadStateTxt.setVisibility(View.VISIBLE);
                uploadStateTxt.setTextColor(Color.parseColor("#737383"));
                uploadStateTxt.setText("上传失败");
            } else {
                uploadFailImg.setVisibility(View.GONE);
                if (progress == 0 && uploadRecord.getState() == 1) {
                    uploadStateTxt.setVisibility(View.VISIBLE);
                    uploadStateTxt.setTextColor(Color.parseColor("#2B90EC"));
                    uploadStateTxt.setText("正在计算...");
                } else {
                    uploadStateTxt.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onProgressChanged(ProgressChangeEvent event) {
            // Reacts only to events tagged with the HTTP upload class's simple name whose message
            // id equals this row's record id; events for other rows, or arriving before any bind,
            // are ignored.
            if (DiskFileHttpUpload.class.getSimpleName().equals(event.tag)
                    && uploadRecord != null && event.mMessageId == uploadRecord.getId()) {
                // Reloads the record by id and copies it into the bound object, which is the same
                // entry held in the adapter's list, so the list sees the new state without a full
                // refresh.
                uploadRecord.copy(FileUploadRecord.getSingleRecordById(uploadRecord.getId()));
                modifyState();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDwarfFileUploadProgressChanged(DwarfFileUploadProgressEvent event) {
            // Same reload as onProgressChanged, matched on recordId with no tag check.
            if (uploadRecord != null && event.recordId == uploadRecord.getId()) {
                uploadRecord.copy(FileUploadRecord.getSingleRecordById(uploadRecord.getId()));
                modifyState();
            }
        }
    }

}
