/*
 * Feeds a RecyclerView on a cloud disk screen. It shows either the top-level list of shared
 * volumes (company volumes first, then group volumes) or the files and folders inside one, always
 * followed by a single footer row for search progress. Callers replace the content through the
 * update methods, which reset the search key and load state and recompute folding before notifying
 * the view; search paging appends rows instead. Volume rows read per-item fold states set by the
 * two fold methods. File rows react to selection through EventBus events that both the adapter and
 * the rows post. Sticky section headers and the index come from whether a volume is a company or
 * group volume.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellevio.hutils.FileUtils;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.eid.ui.dialog.FunctionMenuDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskManagerListFragment;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileAllSelectChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileClickEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileFunctionEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileMenuPopHideEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileMutliSelectEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileSelectChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileSelectNumChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskVolumeClickEvent;
import com.evrovan.xiaop_android.business.ndisk.model.DiskOperateTrack;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskOperateBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.global.resource.XiaopResources;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DiskContentAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    /**
     * Footer states. Idle hides the footer row, and FootViewHolder treats every other value as a
     * search in progress.
     */
    public static final int LOAD_STATE_IDEL = 0;
    public static final int LOAD_STATE_SEARCHING = 1;

    /**
     * Used for resources, for the context of the long-press menu and for starting the manager list
     * screen.
     */
    private BaseFragment mFragment;
    /**
     * Queried on every file bind for operate-file mode, which masks files and removes their click
     * handlers.
     */
    protected CloudDiskFragment mCloudDiskFragment;
     /**网盘顶层企业共享盘折叠前最多显示的个数*/
    private static final int MAX_DISPLAY_NUM_COMPANY = 4;
    /**
     * Row kinds returned by getItemViewType; volumes and files share one layout but get different
     * holders.
     */
    private static final int VIEW_TYPE_DISK_VOLUME = 1;
    private static final int VIEW_TYPE_DISK_FILE = 2;
    private static final int VIEW_TYPE_FOOTER = 3;


    /**
     * Holds DiskVolumeBean rows (company volumes first, then group volumes) or DiskFileBean rows;
     * the footer is never stored here but sits at index size().
     */
    private List<Object> contentList = new ArrayList<>();
    /**
     * Text highlighted in names. Null or empty means no highlighting, and for folders an empty key
     * also shows the child count.
     */
    public String mSearchKey;
    public boolean mMultiSelect = false;
    /**
     * Number of company volumes at the head of contentList; group volumes start at this index, so
     * the fold methods rely on it matching the list.
     */
    public int companyDiskSize = 0;
    public boolean isCompanyFoldOpen = false;
    /**
     * Number of company rows from the fold row onward, shown as the count in the fold note; the
     * group fields below work the same way.
     */
    public int companyFoldNum = 0;
    public int groupDiskSize = 0;
    public boolean isGroupFoldOpen = false;
    public int groupFoldNum = 0;
    /**
     * Read by the footer row on each bind; changeLoadState rebinds the footer after changing it.
     */
    private int loadState = LOAD_STATE_IDEL;
    /**
     * Every created holder that can unregister from EventBus is added here so the owner can
     * unregister them all; entries are only ever added.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public DiskContentAdapter(BaseFragment imFragment, CloudDiskFragment diskFragment) {
        this.mFragment = imFragment;
        this.mCloudDiskFragment = diskFragment;
    }


    /**
     * 网盘顶层列表内容更新
     */
    public void updateShareDisks(List<DiskVolumeBean> companyDataList, List<DiskVolumeBean> groupDataList,
                                 boolean isOpenCompanyFold, boolean isOpenGroupFold) {
        // Clearing the key drops any highlight left from an earlier search.
        mSearchKey = null;
        loadState = LOAD_STATE_IDEL;
        contentList.clear();
        companyDiskSize = 0;
        if (companyDataList != null) {
            contentList.addAll(companyDataList);
            companyDiskSize = companyDataList.size();
        }
        groupDiskSize = 0;
        if (groupDataList != null) {
            contentList.addAll(groupDataList);
            groupDiskSize = groupDataList.size();
        }
        // Fold states are recomputed only after both lists are in place, because the group method
        // reads its rows at companyDiskSize plus an offset. Passing true lets the group list open
        // by itself when every group volume is foldable.
        updateCompanyDiskFoldState(isOpenCompanyFold);
        updateGroupDiskFoldState(isOpenGroupFold, true);
        this.notifyDataSetChanged();
    }

    /**
     * 企业共享列表折叠状态更新
     */
    private void updateCompanyDiskFoldState(boolean isOpenFold) {
        // The first MAX_DISPLAY_NUM_COMPANY company volumes get -1 (shown). The volume at that
        // index gets 2 when open or 0 when closed and carries the fold note. Every later volume
        // gets -1 when open or 1 when closed (hidden). For 7 closed company volumes, indices 0 to
        // 3 get -1, index 4 gets 0, indices 5 and 6 get 1, and companyFoldNum ends at 3. With 4 or
        // fewer volumes nothing folds and the count stays 0.
        isCompanyFoldOpen = isOpenFold;
        companyFoldNum = 0;
        loadState = LOAD_STATE_IDEL;
        boolean lastFold = false;
        // Bounded by both the stored count and the list size, so a count larger than the list
        // cannot index past its end.
        for (int i = 0, size = contentList.size(); i < companyDiskSize && i < size; i++) {
            // The cast assumes the first companyDiskSize entries are volumes, which the two volume
            // update methods ensure.
            DiskVolumeBean volumeBean = (DiskVolumeBean) contentList.get(i);
            if (lastFold) {
                volumeBean.setFolderState(isOpenFold ? -1 : 1);
                ++companyFoldNum;
            } else {
                if (i == MAX_DISPLAY_NUM_COMPANY) {
                    volumeBean.setFolderState(isOpenFold ? 2 : 0);
                    lastFold = true;
                    ++companyFoldNum;
                } else {
                    volumeBean.setFolderState(-1);
                }
            }
        }
    }

    /**
     * 群共享列表折叠状态更新
     *
     * @param isLoadMore 为 true 且未展开时，若群共享盘全部可折叠则直接展开
     */
    private void updateGroupDiskFoldState(boolean isOpenFold, boolean isLoadMore) {
        // On a data refresh with the list closed, the list is opened when every group volume is
        // foldable, which also holds when there are none. A fold-row tap passes false and keeps
        // the chosen state.
        if (!isOpenFold && isLoadMore) {
            boolean hasDisk = true;
            for (int i = 0, size = contentList.size(); i < groupDiskSize && i < size; i++) {
                // Group volumes follow the company ones, hence the offset by companyDiskSize.
                DiskVolumeBean volumeBean = (DiskVolumeBean) contentList.get(companyDiskSize + i);
                if (!volumeBean.isFoldAble()) {
                    hasDisk = false;
                    break;
                }
            }
            if (hasDisk) {
                isOpenFold = true;
            }
        }
        isGroupFoldOpen = isOpenFold;
        groupFoldNum = 0;
        loadState = LOAD_STATE_IDEL;
        // The fold row here is the first group volume marked foldable, not a fixed index. Earlier
        // rows get -1 and that row gets 2 or 0. All later rows get -1 when open or 1 when closed,
        // foldable or not. For group volumes foldable [no, no, yes, no] and closed, the states are
        // -1, -1, 0, 1 and groupFoldNum is 2.
        boolean lastFold = false;
        for (int i = 0, size = contentList.size(); i < groupDiskSize && i < size; i++) {
            DiskVolumeBean volumeBean = (DiskVolumeBean) contentList.get(companyDiskSize + i);
            if (lastFold) {
                volumeBean.setFolderState(isOpenFold ? -1 : 1);
                ++groupFoldNum;
            } else {
                if (volumeBean.isFoldAble()) {
                    volumeBean.setFolderState(isOpenFold ? 2 : 0);
                    lastFold = true;
                    ++groupFoldNum;
                } else {
                    volumeBean.setFolderState(-1);
                }
            }
        }
    }

    /**
     * 网盘顶层搜索结果更新
     */
    public void updateSearchDisks(String key, List<DiskVolumeBean> companyDataList, List<DiskVolumeBean> groupDataList) {
        // The search key is kept so volume names are highlighted, and both lists are reset to
        // closed; the group list still opens when all its volumes are foldable.
        mSearchKey = key;
        contentList.clear();
        loadState = LOAD_STATE_IDEL;
        companyDiskSize = 0;
        if (companyDataList != null) {
            contentList.addAll(companyDataList);
            companyDiskSize = companyDataList.size();
        }
        groupDiskSize = 0;
        if (groupDataList != null) {
            contentList.addAll(groupDataList);
            groupDiskSize = groupDataList.size();
        }
        updateCompanyDiskFoldState(false);
        updateGroupDiskFoldState(false, true);
        this.notifyDataSetChanged();
    }

    /**
     * 网盘文档列表更新
     */
    public void updateDiskFiles(List<DiskFileBean> dataList) {
        mSearchKey = null;
        loadState = LOAD_STATE_IDEL;
        // In multi-select, selections are copied onto the new beans before the old list is
        // cleared, matching old and new by equals through indexOf. Outside multi-select the new
        // beans keep their own flags.
        if (mMultiSelect && dataList != null) {
            for (DiskFileBean newFile : dataList) {
                int index = contentList.indexOf(newFile);
                if (index != -1) {
                    DiskFileBean oldFile = (DiskFileBean) contentList.get(index);
                    newFile.isSelected = oldFile.isSelected;
                }
            }
        }
        contentList.clear();
        if (dataList != null) {
            contentList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 网盘文档搜索结果更新（首次搜索或加载更多）
     */
    public void updateSearchFiles(DiskOperateTrack track) {
        mSearchKey = track.searchKey;
        // A first search replaces the whole list. Later pages treat track.searchFiles as the full
        // result so far and append only the entries past the current size.
        if (track.isFirstSearch()) {
            contentList.clear();
            loadState = LOAD_STATE_IDEL;
            contentList.addAll(track.searchFiles);
            this.notifyDataSetChanged();
        } else {
            int oldSize = contentList.size();
            int newSize = track.searchFiles.size();
            if (newSize != oldSize) {
                // Example: with 20 rows shown and 35 results in the track, entries 20 to 34 are
                // added and 15 rows are announced as inserted at 20, just before the footer.
                for (int i = oldSize; i < newSize; i++) {
                    contentList.add(track.searchFiles.get(i));
                }
                this.notifyItemRangeInserted(oldSize, newSize - oldSize);
                // The footer returns to idle only when rows were appended; with an unchanged size
                // the load state is left as it is.
                this.changeLoadState(LOAD_STATE_IDEL);
            }
        }
    }

    /**
     * True when there are no volume or file rows; the footer is not counted.
     */
    public boolean isEmpty() {
        return contentList.size() == 0;
    }

    /**
     * 网盘文档单选多选状态
     */
    public void changeMultiSelectMode(boolean multiSelect) {
        // Every selection flag is cleared, but rows are not rebound here. Each file holder
        // receives the event with id -1 and switches between checkbox and circle itself.
        mMultiSelect = multiSelect;
        for (Object obj : contentList) {
            if (obj instanceof DiskFileBean) {
                ((DiskFileBean) obj).isSelected = false;
            }
        }
        EventBus.getDefault().post(new DiskFileSelectChangeEvent(-1, multiSelect));
    }

    /**
     * 网盘文档全选非全选状态
     */
    public void changeDiskFileAllSelectMode(boolean allSelect) {
        // Flags are set on all file rows without rebinding them. The posted event carries the
        // selected files and the total number of rows, footer excluded.
        for (Object obj : contentList) {
            if (obj instanceof DiskFileBean) {
                ((DiskFileBean) obj).isSelected = allSelect;
            }
        }
        EventBus.getDefault().post(new DiskFileSelectNumChangeEvent(getSelectedFiles(), contentList.size()));
    }

    /**
     * 获取已选中的网盘文档
     */
    public List<DiskFileBean> getSelectedFiles() {
        // Builds a new list on each call, in display order, with only the file rows whose flag is
        // set.
        List<DiskFileBean> selectDiskFiles = new ArrayList<>();
        for (Object obj : contentList) {
            if (obj instanceof DiskFileBean && ((DiskFileBean) obj).isSelected) {
                selectDiskFiles.add((DiskFileBean) obj);
            }
        }
        return selectDiskFiles;
    }

    /**
     * 搜索底部状态栏状态更新
     */
    public void changeLoadState(int newState) {
        loadState = newState;
        // The footer is always the last position, equal to contentList.size(), so only that row is
        // rebound.
        this.notifyItemChanged(this.getItemCount() - 1);
    }

    /**
     * 按位置返回列表中的对象，越界时返回 null
     */
    public Object getDiskObject(int position) {
        // Returns null for the footer position and for any negative or too-large index.
        return position >= 0 && position < contentList.size() ? contentList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Volume and file rows inflate the same layout, so one binding class covers both; only the
        // holder type differs.
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_load_note, parent, false));
        } else if (viewType == VIEW_TYPE_DISK_VOLUME) {
            holder = new DiskVolumeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disk_file, parent, false));
        } else {
            holder = new DiskFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disk_file, parent, false));
        }
        // Among the holders built here only DiskFileHolder implements this. It registers with
        // EventBus in its constructor, so it is recorded for later unregistering.
        if (holder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Positions at or past the list size are the footer. The casts below rely on
            // getItemViewType having chosen the holder matching the item's class.
            if (position >= contentList.size()) {
                ((FootViewHolder) holder).bindView(loadState);
            } else {
                Object item = contentList.get(position);
                if (item instanceof DiskVolumeBean) {
                    ((DiskVolumeHolder) holder).bindView((DiskVolumeBean) item, position);
                } else {
                    ((DiskFileHolder) holder).bindView((DiskFileBean) item, position);
                }
            }
        } catch (Exception e) {
            // A failed cast or bind is reported through SogouPlus.onException instead of crashing
            // the list.
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the stored rows are the footer. Otherwise the item's class picks the
        // row kind, and any non-volume is treated as a file.
        return position >= contentList.size() ? VIEW_TYPE_FOOTER : contentList.get(position) instanceof DiskVolumeBean ? VIEW_TYPE_DISK_VOLUME : VIEW_TYPE_DISK_FILE;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so the count is at least 1 even with an empty list.
        return contentList.size() + 1;
    }

    @Override
    public long getHeaderId(int position) {
        // A volume gets the code of the first character of its section title, so company and group
        // volumes form two sections; files and the footer all get 0.
        long itemId = 0;
        Object item = position >= contentList.size() ? null : contentList.get(position);
        if (item instanceof DiskVolumeBean) {
            DiskVolumeBean diskVolume = (DiskVolumeBean) item;
            String title = diskVolume.isGroupDisk() ? "群共享" : "企业共享";
            itemId = title.charAt(0);
        }
        return itemId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Headers use their own layout, separate from the row layout.
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Files and the footer yield a null title, which hides the section text.
            Object item = position >= contentList.size() ? null : contentList.get(position);
            String title = null;
            if (item instanceof DiskVolumeBean) {
                DiskVolumeBean diskVolume = (DiskVolumeBean) item;
                title = diskVolume.isGroupDisk() ? "群共享" : "企业共享";
            }
            ((SectionHolder) holder).bindView(title, position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public Indexable getItem(int position) {
        // Uses the same titles as the headers: volumes are indexed by the first character of their
        // title, everything else by an empty name.
        String sectionName = "";
        Object item = position >= contentList.size() ? null : contentList.get(position);
        if (item instanceof DiskVolumeBean) {
            DiskVolumeBean diskVolume = (DiskVolumeBean) item;
            String title = diskVolume.isGroupDisk() ? "群共享" : "企业共享";
            sectionName = title.substring(0, 1).toUpperCase();
        }
        String finalSectionName = sectionName;
        // The returned Indexable only reports the captured section name.
        return () -> finalSectionName;
    }

    /**
     * 网盘文档内容View
     */
    public class DiskFileHolder extends BaseDiskHolder implements IUnRegisterViewHolder {
        /**
         * Last bound file and its position. Listeners and event handlers read the field when they
         * run, so they follow rebinding.
         */
        DiskFileBean mDiskFile;
        int mPosition;

        public DiskFileHolder(View itemView) {
            super(itemView);
            // Registered once for the holder's whole life; unregisterEventBus undoes this and is
            // reached through needUnRegisterViewHolders.
            EventBus.getDefault().register(this);
        }

        public void bindView(DiskFileBean diskFiel, int position) {
            this.mDiskFile = diskFiel;
            this.mPosition = position;
            // Every view shared with volume rows is reset on each bind, because the holder is
            // reused for other files and earlier state must not carry over.
            this.addManagerImg.setVisibility(View.GONE);
            this.foldNoteLayout.setVisibility(View.GONE);
            this.bodyLayout.setVisibility(View.VISIBLE);
            this.topLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            String fileName = mDiskFile.name;
            // Html.fromHtml renders the markup that getFormateHtmlTxt builds from the name, the
            // search key and a colour.
            this.nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(fileName, mSearchKey, "#2B90EC")));
            // Operate-file mode masks file rows and removes their handlers; folders keep theirs.
            boolean xiaopSelectMode = mCloudDiskFragment.isOperateFileMode();
            boolean isFile = mDiskFile.isFile();
            // Multi-select shows a checkbox with the stored flag. Operate-file mode shows neither
            // control. Otherwise the small circle is shown.
            if (mMultiSelect) {
                this.checkBox.setVisibility(View.VISIBLE);
                this.checkBox.setChecked(mDiskFile.isSelected);
                this.smallCircleImg.setVisibility(View.GONE);
            } else if (xiaopSelectMode) {
                this.checkBox.setVisibility(View.GONE);
                this.smallCircleImg.setVisibility(View.GONE);
            } else {
                this.checkBox.setVisibility(View.GONE);
                this.smallCircleImg.setVisibility(View.VISIBLE);
            }
            this.contentMask.setVisibility(isFile && xiaopSelectMode ? View.VISIBLE : View.GONE);
            this.videoSignImg.setVisibility(View.GONE);
            // Overlay and rounding are reset here because only the video branch below sets an
            // overlay.
            this.iconImg.getHierarchy().setOverlayImage(null);
            this.iconImg.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(ViewUtils.dpToPx(5)).setBorder(Color.WHITE, ViewUtils.dpToPx(1)));
            // The second line starts with the time. Files then add the creator (outside the
            // personal disk) and the size. Folders add the creator and, when not searching, a
            // count such as "12个文件".
            StringBuilder showTimeBuilder = new StringBuilder(TimeUtils.getDiskFielTime(mDiskFile.llts)).append("  ");
            if (isFile) {
                this.iconImg.getHierarchy().setPlaceholderImage(XiaopResources.getFileDrawable(fileName));
                String fileType = FileUtils.getFileSuffix(fileName);
                // Images and videos load a thumbnail by file id; other files clear the URI so only
                // the type placeholder shows.
                if (FileUtils.isImage(fileType)) {
                    setIconImg(Uri.parse(XiaopUtils.getNDiskThumbnailImageUrl(mDiskFile.id)));
                } else if (FileUtils.isVideo(fileType)) {
                    setIconImg(Uri.parse(XiaopUtils.getNDiskThumbnailImageUrl(mDiskFile.id)));
                    this.iconImg.getHierarchy().setOverlayImage(mFragment.getActivity().getResources().getDrawable(R.drawable.media_cover_img));
                    this.videoSignImg.setVisibility(View.VISIBLE);
                } else {
                    this.iconImg.setImageURI((String) null);
                }
                if (!mDiskFile.isPersonalDiskFile()) {
                    // A file's creator name is highlighted like the file name; a folder's creator
                    // is appended as plain text.
                    showTimeBuilder.append(StringUtils.getFormateHtmlTxt(mDiskFile.creatorName, mSearchKey, "#2B90EC")).append("  ");
                }
                // The size text uses the "#.##" number pattern.
                showTimeBuilder.append(FileUtils.getFileSizeDesc("#.##", mDiskFile.size, true));
            } else {
                this.iconImg.getHierarchy().setPlaceholderImage(R.drawable.file_type_dir);
                this.iconImg.setImageURI((String) null);
                if (!mDiskFile.isPersonalDiskFile()) {
                    showTimeBuilder.append(mDiskFile.creatorName).append("  ");
                }
                if (TextUtils.isEmpty(mSearchKey)) {
                    showTimeBuilder.append(mDiskFile.subCount).append("个文件");
                }
            }
            this.timeTxt.setText(Html.fromHtml(showTimeBuilder.toString()));
            // In operate-file mode, file rows get no click handler. Otherwise a click toggles the
            // selection in multi-select, or posts a click event carrying the file.
            this.bodyLayout.setOnClickListener(isFile && xiaopSelectMode ? null : v -> {
                if (mMultiSelect) {
                    mDiskFile.isSelected = !mDiskFile.isSelected;
                    // This holder is subscribed as well, so the posted event also updates its own
                    // checkbox and posts the selected count.
                    EventBus.getDefault().post(new DiskFileSelectChangeEvent(mDiskFile.id, mDiskFile.isSelected));
                } else {
                    EventBus.getDefault().post(new DiskFileClickEvent(mDiskFile));
                }
            });
            // Tapping the circle first asks to enter multi-select and then selects this file.
            this.smallCircleImg.setOnClickListener(isFile && xiaopSelectMode ? null : v -> {
                EventBus.getDefault().post(new DiskFileMutliSelectEvent(true));
                EventBus.getDefault().post(new DiskFileSelectChangeEvent(mDiskFile.id, true));
            });
            // Long press is off in operate-file mode. Files get "无线传屏" (action 4), "转发" (action 3)
            // with share permission and "删除" (action 1) with modify permission. Folders need
            // modify permission and offer only "删除"; without it a toast is shown. Returning true
            // consumes the press so no click follows.
            this.bodyLayout.setOnLongClickListener(xiaopSelectMode ? null : v -> {
                boolean longClick = mDiskFile.hasModifyPermission();
                if (isFile || longClick) {
                    // The row keeps the pressed colour while the menu is open; dismissing it
                    // restores the selector and posts the hide event with false.
                    this.bodyLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
                    EventBus.getDefault().post(new DiskFileMenuPopHideEvent(true));
                    FunctionMenuDialog.Builder builder = new FunctionMenuDialog.Builder(mFragment.getContext());
                    if (isFile) {
                        builder.addItem("无线传屏", v1 -> EventBus.getDefault().post(new DiskFileFunctionEvent(4, mDiskFile)));
                        if (mDiskFile.hasSharePermission()) {
                            builder.addItem("转发", v1 -> EventBus.getDefault().post(new DiskFileFunctionEvent(3, mDiskFile)));
                        }
                        if (longClick) {
                            builder.addItem("删除", v1 -> EventBus.getDefault().post(new DiskFileFunctionEvent(1, mDiskFile)));
                        }
                    } else {
                        builder.addItem("删除", v1 -> EventBus.getDefault().post(new DiskFileFunctionEvent(1, mDiskFile)));
                    }
                    builder.setDismissListener(dialog -> {
                        this.bodyLayout.setBackgroundResource(R.drawable.list_selector_background);
                        EventBus.getDefault().post(new DiskFileMenuPopHideEvent(false));
                    }).create().show();
                } else {
                    ToastUtils.toast("无操作权限文件夹");
                }
                return true;
            });
        }

        /**
         * Requests the image scaled to a 46 dp square and reuses the view's previous controller;
         * any exception while building is ignored.
         */
        private void setIconImg(Uri imgUrl) {
            try {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUrl).setResizeOptions(new ResizeOptions(ViewUtils.dpToPxInt(46), ViewUtils.dpToPxInt(46))).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(iconImg.getController()).setControllerListener(controllerListener).build();
                this.iconImg.setController(controller);
            } catch (Exception e) {

            }
        }

        /**
         * Only defers to the base listener and adds no behaviour of its own.
         */
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        @Override
        public void unregisterEventBus() {
            // Guarded so that a repeated call does nothing.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDiskFileSelectChange(DiskFileSelectChangeEvent event) {
            // An id equal to this row's file updates its flag and checkbox and posts the new
            // selected list. Id -1 is the mode switch from changeMultiSelectMode: true shows the
            // checkbox, false shows the circle. Every registered holder receives every event, so
            // the id check limits the change to matching rows.
            if (checkBox != null) {
                long fileId = event.getFileId();
                if (fileId == mDiskFile.id) {
                    this.mDiskFile.isSelected = event.isSelected();
                    this.checkBox.setChecked(event.isSelected());
                    EventBus.getDefault().post(new DiskFileSelectNumChangeEvent(getSelectedFiles(), contentList.size()));
                } else if (fileId == -1) {
                    if (event.isSelected()) {
                        this.checkBox.setVisibility(View.VISIBLE);
                        this.checkBox.setChecked(mDiskFile.isSelected);
                        this.smallCircleImg.setVisibility(View.GONE);
                    } else {
                        this.checkBox.setVisibility(View.GONE);
                        this.smallCircleImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDiskFileAllSelectChange(DiskFileAllSelectChangeEvent event) {
            if (checkBox != null) {
                // Applies the all-select value to this row's file and checkbox.
                this.mDiskFile.isSelected = event.isAllSelect();
                this.checkBox.setChecked(event.isAllSelect());
            }
        }
    }

    class DiskVolumeHolder extends BaseDiskHolder {
        DiskVolumeBean mDiskVolume;
        int mPosition;

        public DiskVolumeHolder(View itemView) {
            super(itemView);
        }

        public void bindView(DiskVolumeBean diskVolume, int position) {
            this.mDiskVolume = diskVolume;
            this.mPosition = position;
            // Volume rows never show the operate-file mask.
            this.contentMask.setVisibility(View.GONE);
            boolean isGroupDisk = mDiskVolume.isGroupDisk();
            // Tapping the fold row flips the open state of this volume's list without the group
            // auto-open rule, then rebinds every row so the new states show.
            this.foldNoteLayout.setOnClickListener(v -> {
                if (isGroupDisk) {
                    updateGroupDiskFoldState(!isGroupFoldOpen, false);
                } else {
                    updateCompanyDiskFoldState(!isCompanyFoldOpen);
                }
                notifyDataSetChanged();
            });
            // The add-manager icon appears only on company volumes with the manager flag set.
            this.addManagerImg.setVisibility(mDiskVolume.isCompanyDisk() && mDiskVolume.isManager() ? View.VISIBLE : View.GONE);
            this.addManagerImg.setOnClickListener(v -> mFragment.startFragment(CloudDiskManagerListFragment.newInstance(mDiskVolume)));
            // Example: 3 folded company volumes read "3个企业盘"; 2 folded group volumes read "2个群".
            this.folderNoteTxt.setText((isGroupDisk ? groupFoldNum : companyFoldNum) + "个" + (isGroupDisk ? "群" : "企业盘"));
            // The group fold row always reads "没有动态的群"; the company one switches between the
            // collapse text and the show-more text.
            this.folderTxt.setText(isGroupDisk ? "没有动态的群" : (isCompanyFoldOpen ? "收起" : "查看更多企业共享盘"));
            // States from the fold methods: 1 hides the whole row, 0 shows only the fold row with
            // a right arrow, -1 shows only the body, and 2 shows both with a down arrow and a top
            // line.
            int folderState = mDiskVolume.getFolderState();
            if (folderState == 1) {
                this.foldNoteLayout.setVisibility(View.GONE);
                this.bodyLayout.setVisibility(View.GONE);
            } else if (folderState == 0) {
                this.foldNoteLayout.setVisibility(View.VISIBLE);
                this.foldImg.setImageResource(R.drawable.disk_fold_right_arrow);
                this.bodyLayout.setVisibility(View.GONE);
                this.topLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            } else {
                if (folderState == -1) {
                    this.foldNoteLayout.setVisibility(View.GONE);
                    this.bodyLayout.setVisibility(View.VISIBLE);
                    this.topLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                } else {
                    this.foldNoteLayout.setVisibility(View.VISIBLE);
                    this.bodyLayout.setVisibility(View.VISIBLE);
                    this.foldImg.setImageResource(R.drawable.disk_fold_down_arrow);
                    this.topLine.setVisibility(View.VISIBLE);
                }
                // The body views are bound only in this branch, since states 0 and 1 hide the
                // body.
                this.videoSignImg.setVisibility(View.GONE);
                this.nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(mDiskVolume.getName(), mSearchKey, "#2B90EC")));
                this.checkBox.setVisibility(View.GONE);
                this.smallCircleImg.setVisibility(View.GONE);
                this.iconImg.getHierarchy().setOverlayImage(null);
                this.iconImg.getHierarchy().setPlaceholderImage(R.drawable.head_xiaop_default);
                this.iconImg.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                if (mDiskVolume.isGroupDisk()) {
                    // A group volume's avatar comes from the topic with the same id; with no
                    // topic, the default placeholder set just above stays.
                    BaseTopic topic = TopicManager.getInstance().getTopicBySidType(mDiskVolume.getVid());
                    if (topic != null) {
                        this.iconImg.getHierarchy().setPlaceholderImage(topic.getPlaceHolderImage());
                        this.iconImg.setImageURI(XiaopUtils.getAvatarUrl(mDiskVolume.getVid(), topic.getSParameter()));
                    }
                } else if (mDiskVolume.isCompanyDisk()) {
                    this.iconImg.getHierarchy().setPlaceholderImage(R.drawable.disk_type_company);
                    this.iconImg.setImageURI((String) null);
                } else {
                    this.iconImg.setImageURI((String) null);
                }
                // The second line reads time, user name and the last operation with its target in
                // quotes. Operation codes other than 1, 2, 3 and 6 add no action text, and with no
                // last operation the line is empty.
                DiskOperateBean lastOperate = mDiskVolume.getLastOp();
                StringBuilder builder = new StringBuilder();
                if (lastOperate != null) {
                    builder.append(TimeUtils.getDiskFielTime(lastOperate.getTs())).append("  ");
                    builder.append(lastOperate.getUname()).append("  ");
                    switch (lastOperate.getOperation()) {
                        case 1:
                            builder.append("上传文件").append("\"").append(lastOperate.getTargetName()).append("\"");
                            break;
                        case 2:
                            builder.append("创建目录").append("\"").append(lastOperate.getTargetName()).append("\"");
                            break;
                        case 3:
                            builder.append("删除文件/目录").append("\"").append(lastOperate.getTargetName()).append("\"");
                            break;
                        case 6:
                            builder.append("转存文件/目录").append("\"").append(lastOperate.getTargetName()).append("\"");
                            break;
                    }
                }
                this.timeTxt.setText(builder.toString());
                // A body tap posts a volume click event carrying this volume.
                this.bodyLayout.setOnClickListener(v -> EventBus.getDefault().post(new DiskVolumeClickEvent(mDiskVolume)));
            }
        }
    }

    /**
     * Row holder shared by volumes and files. ButterKnife.bind in the constructor fills every
     * field from the row view.
     */
    class BaseDiskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.foldNoteLayout)
        RelativeLayout foldNoteLayout;
        @BindView(R.id.foldImg)
        ImageView foldImg;
        @BindView(R.id.folderTxt)
        TextView folderTxt;
        @BindView(R.id.folderNoteTxt)
        TextView folderNoteTxt;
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
        @BindView(R.id.addManagerImg)
        ImageView addManagerImg;
        @BindView(R.id.videoSignImg)
        ImageView videoSignImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.timeTxt)
        TextView timeTxt;
        @BindView(R.id.bottomLine)
        View bottomLine;
        @BindView(R.id.contentMask)
        View contentMask;

        public BaseDiskHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Footer row. It is static and depends only on the state passed to it, not on the adapter's
     * fields.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.loadingIcon)
        ImageView loadingIcon;
        @BindView(R.id.loadingTxt)
        TextView loadingTxt;
        @BindView(R.id.loadingLayout)
        RelativeLayout loadingLayout;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindView(int state) {
            // Idle hides the footer; every other state shows the searching text.
            if (state == LOAD_STATE_IDEL) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingTxt.setText("正在搜索中...");
            }
        }
    }

    /**
     * Sticky header row for the company and group sections.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String headerText, int position) {
            // Files and the footer pass a null title, which hides the text instead of showing an
            // empty header.
            if (TextUtils.isEmpty(headerText)) {
                sectionText.setVisibility(View.GONE);
            } else {
                sectionText.setVisibility(View.VISIBLE);
                // 14 dp left padding, 4 dp top and bottom padding, and a text size of 14 sp.
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(14);
                sectionText.setText(headerText);
            }
        }
    }
}
