/*
 * Shows a directory's entries in a RecyclerView, one row per FileInfoBean, and keeps a
 * multi-select state whose flags live on the beans themselves. Each row holder registers with the
 * default EventBus when it is created. Taps, selection changes, long-press menu actions and count
 * updates travel as events, and holders also listen for select-mode and select-all events to
 * restyle their checkbox. The adapter records every holder so that unregisterAll can detach them
 * from EventBus once the list is torn down. updateFileInfos replaces the data and carries over
 * selection flags while multi-select is on.
 */
package com.evrovan.xiaop_android.file.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.file.event.FileAllSelectChangeEvent;
import com.evrovan.xiaop_android.file.event.FileClickEvent;
import com.evrovan.xiaop_android.file.event.FileFunctionEvent;
import com.evrovan.xiaop_android.file.event.FileMenuPopHideEvent;
import com.evrovan.xiaop_android.file.event.FileMultiSelectEvent;
import com.evrovan.xiaop_android.file.event.FileSelectChangeEvent;
import com.evrovan.xiaop_android.file.event.FileSelectNumChangeEvent;
import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件一览Adapter
 */
public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the Context and Resources for the video overlay drawable, the long-press menu and
     * its highlight colour.
     */
    private BaseFragment mFragment;
    /**
     * 最大选择数量
     */
    private int maxChooseNum;
    /**
     * Only the value 2 is tested: it hides checkboxes on directories, and it makes taps on
     * directories post FileClickEvent even in multi-select.
     */
    private int actionType;
    /**
     * Every holder reads this during binding and on taps; change it through changeMultiSelectMode
     * so that holders also receive the event that restyles them.
     */
    public boolean mMultiSelect = false;
    //文件夹内文件数量
    private int fileNum;
    /**
     * The adapter's own list: updateFileInfos refills it rather than keeping the caller's list,
     * and the selection flags live on the beans inside it.
     */
    private List<FileInfoBean> fileInfoList = new ArrayList<>();
    /**
     * Holders are added when created and nothing here removes them, so unregisterAll reaches every
     * holder this adapter has made.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public FileListAdapter(BaseFragment fragment, int actionType, int maxChooseNum) {
        this.mFragment = fragment;
        this.actionType = actionType;
        this.maxChooseNum = maxChooseNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored. The holder constructor already
        // registers with EventBus, which is why the holder is recorded just below.
        RecyclerView.ViewHolder holder = new FileInfoAdapter(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
        if (holder instanceof IUnRegisterViewHolder) {
            this.needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failure while binding one row goes to the onException reporter and leaves that row as
        // it was, instead of crashing the list.
        try {
            FileListAdapter.FileInfoAdapter fileInfoAdapter = (FileListAdapter.FileInfoAdapter) holder;
            fileInfoAdapter.bindView(this.fileInfoList.get(position), position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        return this.fileInfoList.size();
    }

    /**
     * Counts plain files into fileNum. In multi-select it also copies each matching old bean's
     * isSelected onto the incoming bean; the match uses indexOf, and so FileInfoBean.equals. For
     * example, if a.txt was selected and the reloaded list holds an equal a.txt, the new bean
     * starts selected. A null argument empties the list and leaves fileNum at 0.
     */
    public void updateFileInfos(List<FileInfoBean> fileInfos) {
        //清空文件数量
        fileNum = 0;

        if (fileInfos != null)
            for (FileInfoBean fileInfo : fileInfos) {
                if (fileInfo.file.isFile()) {
                    fileNum++;
                }

                if (mMultiSelect) {//多选
                    int index = this.fileInfoList.indexOf(fileInfo);
                    if (index != -1) {//找到此文件
                        FileInfoBean tempFile = this.fileInfoList.get(index);
                        fileInfo.isSelected = tempFile.isSelected;
                    }
                }
            }

        // Clearing must come after the loop above, because that loop reads selection flags from
        // the old entries.
        this.fileInfoList.clear();
        if (fileInfos != null)
            this.fileInfoList.addAll(fileInfos);

        this.notifyDataSetChanged();
    }

    /**
     * 更改多选模式
     */
    public void changeMultiSelectMode(boolean isMultiSelect) {
        this.mMultiSelect = isMultiSelect;
        // Leaving multi-select clears every flag, so the next entry into multi-select starts with
        // nothing chosen.
        if (!isMultiSelect) {
            for (FileInfoBean fileInfo : this.fileInfoList) {
                fileInfo.isSelected = false;
            }
        }
        // A null fileInfo marks a mode change, and each registered holder swaps its checkbox and
        // circle. The count event then reports the total number of rows and the current selection,
        // which is empty after leaving.
        EventBus.getDefault().post(new FileSelectChangeEvent(null, isMultiSelect));
        EventBus.getDefault().post(new FileSelectNumChangeEvent(fileInfoList.size(), this.getSelectedFiles()));
    }

    /**
     * 全选
     */
    public void changeFileAllSelectMode(boolean isAllSelect) {
        // Sets the flag on every row, directories included. It redraws no checkbox itself, so
        // visible rows change only through FileAllSelectChangeEvent or a rebind.
        for (FileInfoBean fileInfo : this.fileInfoList) {
            fileInfo.isSelected = isAllSelect;
        }
        EventBus.getDefault().post(new FileSelectNumChangeEvent(fileInfoList.size(), this.getSelectedFiles()));
    }

    /**
     * Builds a new list on each call, in display order, by scanning every row; the click handlers
     * compare its size with maxChooseNum.
     */
    public List<FileInfoBean> getSelectedFiles() {
        List<FileInfoBean> selectFileInfos = new ArrayList<>();

        for (FileInfoBean fileInfo : this.fileInfoList) {
            if (fileInfo.isSelected) {
                selectFileInfos.add(fileInfo);
            }
        }
        return selectFileInfos;
    }

    public boolean isEmpty() {
        return this.fileInfoList.size() == 0;
    }

    public void unregisterAll() {
        for (IUnRegisterViewHolder holder : this.needUnRegisterViewHolders) {
            // Each holder is detached on its own, and a failure on one is swallowed so that the
            // rest are still unregistered.
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Row holder that binds one FileInfoBean, turns taps into EventBus events and keeps its
     * checkbox in step with select-mode and select-all events; it reads adapter state through the
     * outer instance.
     */
    public class FileInfoAdapter extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        FileInfoBean fileInfo;
        @BindView(R.id.bodyLayout)
        RelativeLayout bodyLayout;
        @BindView(R.id.topLine)
        View topLine;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.smallCircleImg)
        ImageView smallCircleImg;
        @BindView(R.id.iconImg)
        SimpleDraweeView iconImg;
        @BindView(R.id.videoSignImg)
        ImageView videoSignImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.timeTxt)
        TextView timeTxt;
        @BindView(R.id.bottomLine)
        View bottomLine;
        /**
         * Stored on each bind; position 0 is the only row that shows topLine.
         */
        int position;

        public FileInfoAdapter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        public void bindView(FileInfoBean fileInfo, int position) {
            this.fileInfo = fileInfo;
            this.position = position;
            topLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            String fileName = fileInfo.file.getName();
            nameTxt.setText(fileName);
            // Computed once per bind; the listeners set below close over this value and over
            // isFile.
            final boolean isChooseFileType = actionType == 2;

            final boolean isFile = fileInfo.file.isFile();
            {
                // A recycled holder may still carry the video badge and overlay of an earlier row,
                // so both are reset before the row type is decided.
                videoSignImg.setVisibility(View.GONE);
                iconImg.getHierarchy().setOverlayImage(null);
                if (isFile) {//文件
                    StringBuilder timeBuilder = new StringBuilder(TimeUtils.getDiskFielTime(fileInfo.file.lastModified())).append("  ");
                    // In multi-select a file row shows its checkbox with the stored flag;
                    // otherwise it shows the small circle, which is the way into multi-select.
                    if (mMultiSelect) {
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(fileInfo.isSelected);
                        smallCircleImg.setVisibility(View.GONE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                        smallCircleImg.setVisibility(View.VISIBLE);
                    }
                    // The type drawable chosen from the name stays as the placeholder. Only video
                    // and image files request a real thumbnail, and other files clear the image
                    // URI so that an old thumbnail does not linger.
                    iconImg.getHierarchy().setPlaceholderImage(XiaopResources.getFileDrawable(fileName));
                    final String suffix = FileUtils.getFileSuffix(fileName);
                    if (FileUtils.isVideo(suffix)) {//视频文件
                        setIconImage(Uri.fromFile(fileInfo.file));
                        iconImg.getHierarchy().setOverlayImage(mFragment.getActivity().getResources().getDrawable(R.drawable.media_cover_img));
                        videoSignImg.setVisibility(View.VISIBLE);
                    } else if (FileUtils.isImage(suffix)) {//图片文件
                        setIconImage(Uri.fromFile(fileInfo.file));
                    } else {
                        iconImg.setImageURI((String) null);
                    }

                    // The second line reads as the modification time, two spaces, then the size
                    // formatted with the pattern #.##.
                    timeBuilder.append(FileUtils.getFileSizeDesc("#.##", fileInfo.file.length(), true));

                    timeTxt.setText(Html.fromHtml(timeBuilder.toString()));
                } else {//文件夹
                    StringBuilder timeBuilder = new StringBuilder(TimeUtils.getDiskFielTime(fileInfo.file.lastModified())).append("  ");

                    if (mMultiSelect) {
                        // With actionType 2 a directory can be opened but never chosen, so the
                        // checkbox and circle are both hidden and the checkbox is unchecked.
                        if (isChooseFileType) {
                            checkBox.setVisibility(View.GONE);
                            checkBox.setChecked(false);
                            smallCircleImg.setVisibility(View.GONE);
                        } else {
                            {
                                checkBox.setVisibility(View.VISIBLE);
                                checkBox.setChecked(fileInfo.isSelected);
                                smallCircleImg.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        checkBox.setVisibility(View.GONE);
                        smallCircleImg.setVisibility(View.VISIBLE);
                    }
                    iconImg.getHierarchy().setPlaceholderImage(R.drawable.file_type_dir);
                    iconImg.setImageURI((String) null);
                    // Directory rows show the child count from getSubFileNum followed by the unit
                    // text, instead of a size.
                    timeBuilder.append(FileUtils.getSubFileNum(fileInfo.file)).append("个文件");


                    timeTxt.setText(Html.fromHtml(timeBuilder.toString()));
                }
            }

            //点击效果
            bodyLayout.setOnClickListener(v -> {
                // A tap toggles the row unless the limit is reached. With maxChooseNum 3 and 3
                // rows selected, taps on unselected rows are ignored, but a selected row can still
                // be unchecked; 0 or below means no limit. FileSelectChangeEvent announces the
                // toggle, and this holder's handler then updates the checkbox and posts the new
                // count.
                if (mMultiSelect) {//多选模式
                    if (isChooseFileType) {
                        if (isFile) {
                            final int selectNum = getSelectedFiles().size();
                            if (fileInfo.isSelected || !(maxChooseNum > 0 && selectNum >= maxChooseNum)) {
                                fileInfo.isSelected = !fileInfo.isSelected;
                                EventBus.getDefault().post(new FileSelectChangeEvent(fileInfo, fileInfo.isSelected));
                            }
                        } else {
                            // In choose mode a directory is opened rather than selected, through
                            // the same event as a tap outside multi-select.
                            EventBus.getDefault().post(new FileClickEvent(fileInfo));
                        }
                    } else {
                        final int selectNum = getSelectedFiles().size();
                        if (fileInfo.isSelected || !(maxChooseNum > 0 && selectNum >= maxChooseNum)) {
                            fileInfo.isSelected = !fileInfo.isSelected;
                            EventBus.getDefault().post(new FileSelectChangeEvent(fileInfo, fileInfo.isSelected));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new FileClickEvent(fileInfo));
                }
            });
            smallCircleImg.setOnClickListener(v -> {
                // Asks for multi-select through FileMultiSelectEvent, then preselects this row
                // unless it is a directory that actionType 2 forbids choosing.
                EventBus.getDefault().post(new FileMultiSelectEvent(true));
                if (isFile || !isChooseFileType) {
                    EventBus.getDefault().post(new FileSelectChangeEvent(fileInfo, true));
                }
            });

            //长按功能
            bodyLayout.setOnLongClickListener(v -> {
                // Choose mode shows no menu; returning true still consumes the long press, so no
                // click follows it.
                if (!isChooseFileType) {
                    FunctionMenuDialog.Builder dialogBuilder = new FunctionMenuDialog.Builder(mFragment.getContext());
                    // Items appear only when they apply: forward needs a plain file and delete
                    // needs write access. Codes 3 and 1 are passed to FileFunctionEvent as given.
                    if (fileInfo.file.isFile()) {
                        dialogBuilder.addItem("转发", view -> {
                            EventBus.getDefault().post(new FileFunctionEvent(3, fileInfo));
                        });
                    }

                    if (fileInfo.file.canWrite()) {
                        dialogBuilder.addItem("删除", view -> {
                            EventBus.getDefault().post(new FileFunctionEvent(1, fileInfo));
                        });
                    }
                    if (dialogBuilder.hasFunctionItem()) {//拥有功能项才显示菜单
                        // The row stays highlighted while the menu is open. The dismiss listener
                        // restores the selector background and posts FileMenuPopHideEvent false,
                        // which pairs with the true posted here.
                        bodyLayout.setBackgroundColor(mFragment.getContext().getResources().getColor(R.color.public_item_pressed));
                        EventBus.getDefault().post(new FileMenuPopHideEvent(true));
                        dialogBuilder.setDismissListener(dialogInterface -> {
                            bodyLayout.setBackgroundResource(R.drawable.list_selector_background);
                            EventBus.getDefault().post(new FileMenuPopHideEvent(false));
                        }).create().show();
                    }
                }
                return true;
            });
        }

        /**
         * Requests a thumbnail decoded at 46 dp square, and passes the current controller so that
         * Fresco can reuse it when the holder is rebound.
         */
        private void setIconImage(Uri uri) {
            try {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(ViewUtils.dpToPxInt(46), ViewUtils.dpToPxInt(46)))
                        .build();

                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(iconImg.getController())
                        .setControllerListener(new BaseControllerListener())
                        .build();
                iconImg.setController(draweeController);
            } catch (Exception e) {
                //可能加载错误，直接忽略即可，不然会出现crash
            }
        }

        @Override
        public void unregisterEventBus() {
            // The isRegistered check makes repeated calls to unregisterAll harmless.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * 复选框是否多选
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFileSelectChange(FileSelectChangeEvent event) {
            if (checkBox != null) {//未回收ViewHolder
                // Every holder receives each event. A null fileInfo is a mode change applied to
                // all rows, and it follows the same visibility rules as bindView.
                if (event.fileInfo == null) {//多选状态改变
                    if (event.isSelected) {//多选
                        checkBox.setVisibility(actionType == 2 && !fileInfo.file.isFile() ? View.GONE : View.VISIBLE);
                        checkBox.setChecked(fileInfo.isSelected);

                        smallCircleImg.setVisibility(View.GONE);
                    } else {
                        checkBox.setVisibility(View.GONE);

                        smallCircleImg.setVisibility(View.VISIBLE);
                    }
                } else if (event.fileInfo.equals(fileInfo)) {//自己发出的选择
                    fileInfo.isSelected = event.isSelected;
                    checkBox.setChecked(fileInfo.isSelected);
                    EventBus.getDefault().post(new FileSelectNumChangeEvent(fileInfoList.size(), getSelectedFiles()));
                }
            }
        }

        /**
         * 文件全选
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFileAllSelectChange(FileAllSelectChangeEvent event) {
            if (checkBox != null) {//未回收ViewHolder
                // Applies the select-all flag to whichever bean this holder last bound.
                fileInfo.isSelected = event.isAllSelect;
                checkBox.setChecked(event.isAllSelect);
            }
        }
    }
}
