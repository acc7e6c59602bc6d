/*
 * Runs one cloud-disk browsing pane inside its parent CloudDiskFragment: a list of volumes,
 * folders and files with search, sort, create, rename, delete, forward, copy, move, share and
 * transfer-to-screen actions. The current location lives in curOperateTrack, and earlier locations
 * are stacked in operateTracks. A folder click pushes onto that stack, back pops from it, and the
 * back-to-top event returns to its first entry. Each server call goes through XiaopServiceWrapper,
 * is observed on the main thread and ends in updateListAndNote, which redraws the adapter, search
 * tip, empty note and toolbar. EventBus events from the adapter and parent drive most actions, and
 * a Handler schedules delayed refreshes, search paging and screen-transfer timeouts.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;
import com.evrovan.xiaop_android.business.magicbox.bean.ShwsItem;
import com.evrovan.xiaop_android.business.message.event.TransferScreenStartEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.ndisk.adapter.DiskContentAdapter;
import com.evrovan.xiaop_android.business.ndisk.event.AddFileEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskBackTopEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileAllSelectChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileClickEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileFunctionEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileMenuPopHideEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileMutliSelectEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskTitleChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.model.DiskOperateTrack;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskDirContentBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileSearchBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileWrapperBean;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaDiskFileOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.shake.NearByManager;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.ui_component.CustomScrollView;
import com.evrovan.xiaop_android.ui_component.dialog.DiskFileShareDialog;
import com.evrovan.xiaop_android.ui_component.dialog.FileRenameDialog;
import com.evrovan.xiaop_android.ui_component.dialog.MessageNoteDialog;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Abstract pane whose curOperateTrack must be set before the view is used. Most methods
 * dereference it without a null check; only changeSearchTips, onSearchTextChange,
 * checkOrderSearchNewState, onBackPressedSupport and the Handler cases tolerate null.
 */
@Init(id = R.layout.fragment_cloud_disk_sub_type, eventBusType = Init.EventType.WHOLE)
public abstract class CloudDiskSubFragment extends BaseFragment {

    /**
     * Lifetime passed with every createDiskFileLink request, 60 * 60 = 3600. The two link requests
     * differ only in their last argument, which is the SCREEN constant for screen transfer and the
     * OPEN constant for opening a file.
     */
    private static final int DISK_FILE_LINK_TTL = 60 * 60;
    private static final int DISK_FILE_LINK_SCREEN_OTO = 2;
    private static final int DISK_FILE_LINK_OPEN_OTO = 2;

    /**
     * The "what" codes handled by the Handler built in onCreate. onSupportInvisible removes all
     * six, so none of them fires while the pane is hidden.
     */
    protected static final int MSG_REFRESH_DISK = 2;
    protected static final int MSG_REFRESH_DISK_STATE = 1;
    protected static final int MSG_REFRESH_MEETING_ROOM = 3;
    protected static final int MSG_SEARCH_MORE = 4;
    protected static final int MSG_TRANSFER_SCREEN_TIME_OUT = 5;
    protected static final int MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR = 6;
    /**
     * Milliseconds from reaching the list end to requesting the next search page. Each idle scroll
     * state removes the pending message before queueing a new one, so repeated idle states
     * collapse into one request.
     */
    private static final int DELAY_TIME_OF_SEARCH_MORE = 300;
    /**
     * Wait after a successful transfer-screen start before the progress dialog turns into a
     * timeout result, 5 * 1000 = 5000 ms.
     */
    private static final int TIME_OUT_TRANSFER_SCREEN = 5 * 1000;

    @BindView(R.id.newFolderImg)
    ImageView newFolderImg;
    @BindView(R.id.orderImg)
    ImageView orderImg;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.searchChoiceTxt)
    public TextView searchChoiceTxt;
    @BindView(R.id.orderSearchLayout)
    LinearLayout orderSearchLayout;
    @BindView(R.id.fileList)
    RecyclerView fileListView;

    @BindView(R.id.diskFileEmptyScrollView)
    CustomScrollView diskFileEmptyScrollView;
    @BindView(R.id.diskFileEmptyLayout)
    RelativeLayout diskFileEmptyLayout;
    @BindView(R.id.diskFileEmptyNoteTxt)
    TextView diskFileEmptyNoteTxt;

    /**
     * Parsed in onCreate from the JSON string stored under "diskFile" in the fragment arguments.
     */
    protected DiskFileBean targetDiskFile;
    protected DiskContentAdapter mDiskAdapter;
    protected CloudDiskFragment mCloudDiskFragment;
    protected LinearLayoutManager mLinearLayoutManager;
    protected ActionDialog mActionDialog = null;
    protected DroppyMenuPopup mOrderMenu = null;
    protected Dialog fileCreateRenameDialog = null;
    protected Dialog transferScreenDialog = null;
    /**
     * Set from DiskFileMenuPopHideEvent.isShow(). While it is true, the layout manager built in
     * initListView refuses vertical scrolling.
     */
    protected boolean isForbidListScroll = false;
    /**
     * Passed unchanged as the folderType argument of getDiskDirContent; this class never reassigns
     * it.
     */
    protected int folderType = 0;
    /**
     * Current sort mode. 0 and 7 are the two ids offered by the order menu, and the value changes
     * only after a listing in the new order loads successfully.
     */
    protected int mOrderMode = 7;
    protected RecyclerViewLocateHelper locateHelper;
    /**
     * Back stack of earlier locations. curOperateTrack is pushed here on a folder click, popped on
     * back, and reset to the first entry by DiskBackTopEvent.
     */
    protected LinkedList<DiskOperateTrack> operateTracks = new LinkedList<>();
    protected DiskOperateTrack curOperateTrack;
    /**
     * Url from the last createDiskFileLink call. It is used both to open a file and to start a
     * screen transfer.
     */
    protected String fileUrl = null;
    protected DiskFileBean transferScreenFile = null;
    /**
     * Meeting-room devices found in the current scan, deduplicated by uuid. The list is cleared at
     * each new transfer-screen request.
     */
    protected List<ShwsItem> nearByDevices = new ArrayList<>();
    /**
     * Set when a file is added to the shown folder while this pane is hidden. checkDiskLoadState
     * then reloads the list once and clears the flag.
     */
    protected boolean hasFileListChange = false;
    /**
     * True while back navigation rebuilds the list. In that state updateList restores the fold
     * states and the saved scroll position instead of resetting them.
     */
    protected boolean isBackDeal = false;

    protected Handler handler = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the parent fragment is a CloudDiskFragment. The adapter
        // and every visibility check depend on this reference.
        mCloudDiskFragment = (CloudDiskFragment) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetDiskFile = new Gson().fromJson(mArguments.getString("diskFile"), DiskFileBean.class);
        isSupportSwipBack = false;
        // Created on the thread running onCreate, the main thread, so every case may touch views
        // directly.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_DISK_STATE:
                        checkDiskLoadState();
                        break;
                    case MSG_REFRESH_DISK:
                        CloudDiskHelper.getInstance().refreshDiskVolumes(false);
                        break;
                    case MSG_REFRESH_MEETING_ROOM:
                        // Fires 5 s after the scan dialog appears. If no device has arrived by
                        // then, the searching placeholder is replaced with a no-result line.
                        if (nearByDevices.size() == 0 && mActionDialog != null) {
                            mActionDialog.clearActions();
                            mActionDialog.addAction("没有搜到会议室");
                        }
                        break;
                    case MSG_SEARCH_MORE:
                        // Runs the next page only if the user is still in a file search when the
                        // delayed message arrives.
                        if (curOperateTrack != null && curOperateTrack.isSearchDiskFileType()) {
                            curOperateTrack.preSearchMore();
                            excuteSearch();
                        }
                        break;
                    // Timeout path: the progress dialog becomes a timeout result (-1) that closes
                    // itself 2 s later. onTransferScreenStart ignores late results once this
                    // auto-dismiss message is pending.
                    case MSG_TRANSFER_SCREEN_TIME_OUT:
                        if (transferScreenDialog != null) {
                            showTransferScreenResultDialog(-1);
                            removeMessages(MSG_TRANSFER_SCREEN_TIME_OUT);
                            removeMessages(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR);
                            sendEmptyMessageDelayed(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR, 2000);
                        }
                        break;
                    case MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR:
                        hideTransferScreenDialog();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initSearchEdit();
        diskFileEmptyScrollView.setForbidScroll(true);
    }

    private void initListView() {
        mDiskAdapter = new DiskContentAdapter(this, mCloudDiskFragment);
        // Layout manager that lets a popped-up file menu freeze list scrolling through
        // isForbidListScroll.
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !isForbidListScroll && super.canScrollVertically();
            }
        };
        fileListView.setHasFixedSize(true);
        fileListView.setLayoutManager(mLinearLayoutManager);
        fileListView.setAdapter(mDiskAdapter);
        locateHelper = new RecyclerViewLocateHelper(fileListView);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mDiskAdapter);
        fileListView.addItemDecoration(headersDecor);
        fileListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging hides the keyboard. Reaching the idle state on the last row of a file
                // search that still has pages left starts paging.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (curOperateTrack != null && curOperateTrack.isSearchDiskFileType()
                            && curOperateTrack.canSearchMore() && !curOperateTrack.isSearching) {
                        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                        int itemCount = mLinearLayoutManager.getItemCount();
                        // Example: with 20 rows and last visible index 19, 19 equals 20 - 1, so
                        // the footer switches to load state 1 and MSG_SEARCH_MORE is queued for
                        // 300 ms later. Removing the message first keeps only one request pending.
                        if (lastVisibleItemPosition == itemCount - 1) {
                            hideSoftInput();
                            mDiskAdapter.changeLoadState(1);
                            if (null != fileListView) {
                                fileListView.smoothScrollToPosition(itemCount - 1);
                            }
                            handler.removeMessages(MSG_SEARCH_MORE);
                            handler.sendEmptyMessageDelayed(MSG_SEARCH_MORE, DELAY_TIME_OF_SEARCH_MORE);
                        }
                    }
                }
            }
        });
    }

    private void initSearchEdit() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lands here, including setText(null) calls made in code, so clearing
                // the box also clears the search and redraws the list.
                onSearchTextChange(s.toString().trim());
            }
        });
        // Only the keyboard search action runs a search, always with track type 3. Typing alone
        // just updates the tip row.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(3, searchEdit.getEditableText()
                        .toString().trim());
                handled = true;
            }
            return handled;
        });
        changeSearchTips();
    }

    /**
     * Tracks the typed key without searching. An empty key drops all search state. Otherwise the
     * tip row offers a group-name search when no volume is open and an all-group-files search
     * inside a group disk. It stays hidden when the key already matches the adapter's shown key,
     * and for other volumes.
     */
    protected void onSearchTextChange(String content) {
        if (curOperateTrack != null) {
            handler.removeMessages(MSG_SEARCH_MORE);
            if (TextUtils.isEmpty(content)) {
                curOperateTrack.clearSearchParams();
                updateListAndNote();
            } else {
                curOperateTrack.searchKey = content;
                if (TextUtils.equals(curOperateTrack.searchKey, mDiskAdapter.mSearchKey)) {
                    searchChoiceTxt.setVisibility(View.GONE);
                } else if (curOperateTrack.isDiskVolumeNull()) {
                    searchChoiceTxt.setVisibility(View.VISIBLE);
                    searchChoiceTxt.setText("搜索群名：".concat(curOperateTrack.searchKey));
                } else if (curOperateTrack.diskVolume.isGroupDisk()) {
                    searchChoiceTxt.setVisibility(View.VISIBLE);
                    searchChoiceTxt.setText("搜索全部群共享文件：".concat(curOperateTrack.searchKey));
                } else {
                    searchChoiceTxt.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes the same tip choice as onSearchTextChange from the stored key. With no key the tip is
     * hidden, and the hint names the search scope: the shared view, one group, the company volume
     * or the personal volume.
     */
    protected void changeSearchTips() {
        if (null != searchChoiceTxt && null != searchEdit) {
            if (null != curOperateTrack && !TextUtils.isEmpty(curOperateTrack.searchKey)) {
                if (TextUtils.equals(curOperateTrack.searchKey, mDiskAdapter.mSearchKey)) {
                    searchChoiceTxt.setVisibility(View.GONE);
                } else if (curOperateTrack.isDiskVolumeNull()) {
                    searchChoiceTxt.setVisibility(View.VISIBLE);
                    searchChoiceTxt.setText("搜索群名：".concat(curOperateTrack.searchKey));
                } else if (curOperateTrack.diskVolume.isGroupDisk()) {
                    searchChoiceTxt.setVisibility(View.VISIBLE);
                    searchChoiceTxt.setText("搜索全部群共享文件：".concat(curOperateTrack.searchKey));
                } else {
                    searchChoiceTxt.setVisibility(View.GONE);
                }
            } else {
                searchChoiceTxt.setVisibility(View.GONE);
                if (curOperateTrack == null) {
                    searchEdit.setHint("搜索您的文件");
                } else if (curOperateTrack.isDiskVolumeNull()) {
                    searchEdit.setHint("搜索群共享文件");
                } else if (curOperateTrack.diskVolume.isGroupDisk()) {
                    searchEdit.setHint("搜索此群文件");
                } else if (curOperateTrack.diskVolume.isCompanyDisk()) {
                    searchEdit.setHint("搜索企业共享文件");
                } else if (curOperateTrack.diskVolume.isPersonalDisk()) {
                    searchEdit.setHint("搜索您的文件");
                }
            }
        }
    }

    /**
     * Resets paging, then validates the input. An empty key shows the plain list. A lone "." or
     * any of \ / * ? | : < > " is rejected and the box is cleared. Example: "a*b" matches the
     * pattern and is rejected, while "ab" passes and is searched.
     */
    protected void startSearch(int searchType, String content) {
        handler.removeMessages(MSG_SEARCH_MORE);
        curOperateTrack.clearSearchParams();
        if (TextUtils.isEmpty(content)) {
            updateListAndNote();
        } else if (".".equalsIgnoreCase(content)) {
            showMessage("不能为\".\"字符");
            searchEdit.setText(null);
        } else if (Pattern.matches(".*(\\\\|\\/|\\*|\\?|\\||:|<|>|\")+.*", content)) {
            showMessage("不能包含非法字符：\\ / * ? | : < > \"");
            searchEdit.setText(null);
        } else {
            curOperateTrack.trackType = searchType;
            curOperateTrack.searchKey = content;
            excuteSearch();
        }
    }

    /**
     * isSearching blocks overlapping requests until updateSearchResult runs. With no volume open,
     * vtype 2 and an empty vid are sent. Otherwise the volume's vtype is sent, plus its vid unless
     * the track searches all group disks.
     */
    protected void excuteSearch() {
        if (!curOperateTrack.isSearching) {
            hideSoftInput();
            String vtypes = null;
            String vid = "";
            if (curOperateTrack.isDiskVolumeNull()) {
                vtypes = String.valueOf(2);
            } else {
                vtypes = String.valueOf(curOperateTrack.diskVolume.getVtype());
                if (!curOperateTrack.isSearchAllGroupDiskType()) {
                    vid = curOperateTrack.diskVolume.getVid();
                }
            }
            // Set before subscribing. Both the success and the failure path reach
            // updateSearchResult, which clears it.
            curOperateTrack.isSearching = true;
            XiaopServiceWrapper.getDefault().nSearchDiskFile(vtypes, vid,
                    curOperateTrack.searchKey, curOperateTrack.searchStart,
                    curOperateTrack.searchSize)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(searchBean -> {
                        updateSearchResult(searchBean);
                    }, e -> {
                        // Failure drops the key and clears the box, then passes null so only the
                        // flag resets and the list redraws.
                        showMessage("搜索失败(" + e.getMessage() + ")");

                        curOperateTrack.searchKey = null;
                        searchEdit.setText(null);
                        updateSearchResult(null);
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Accumulates paged hits: the first page replaces searchFiles and later pages append to it.
     * The total reported by the server is recorded on the track.
     */
    private void updateSearchResult(DiskFileSearchBean diskFileSearchResult) {
        curOperateTrack.isSearching = false;
        if (diskFileSearchResult != null) {
            curOperateTrack.searchTotal = diskFileSearchResult.getTotal();
            List<DiskFileBean> diskFiles = diskFileSearchResult.getHits();
            int size = diskFiles == null ? 0 : diskFiles.size();
            // In file-operation mode only non-file hits are kept. Iterating backwards keeps the
            // remaining indices valid while entries are removed.
            if (mCloudDiskFragment.isOperateFileMode()) {
                for (int i = size - 1; i >= 0; i--) {
                    if (diskFiles.get(i).isFile()) {
                        diskFiles.remove(i);
                    }
                }
            }
            if (curOperateTrack.isFirstSearch()) {
                curOperateTrack.searchFiles.clear();
            }
            if (diskFiles != null) {
                curOperateTrack.searchFiles.addAll(diskFiles);
            }
        }
        updateListAndNote();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        checkDiskLoadState();
    }

    /**
     * Returns true when the disk is not ready, that is, no uid or no personal volume yet. In that
     * case the toolbar is hidden and a volume refresh is queued 3 s later unless one is already
     * pending. When ready, it shows the toolbar, sizes the empty view and reloads once if a file
     * was added while the pane was hidden.
     */
    protected boolean checkDiskLoadState() {
        boolean mRefreshed = false;
        if (TextUtils.isEmpty(GlobalVars.uid())
                || CloudDiskHelper.getInstance().mMyDiskVolume == null) {
            orderSearchLayout.setVisibility(View.GONE);
            mCloudDiskFragment.updateDiskVolumeState();
            if (handler.hasMessages(MSG_REFRESH_DISK)) {
                mRefreshed = true;
            } else {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DISK, 3000);
                mRefreshed = true;
            }
        } else {
            mCloudDiskFragment.updateDiskVolumeState();
            orderSearchLayout.setVisibility(View.VISIBLE);
            checkEmptyPosition();
            if (hasFileListChange) {
                refreshCurList();
            }
            hasFileListChange = false;
        }
        return mRefreshed;
    }

    private void checkEmptyPosition() {
        // Runs its work only until the empty layout has a positive minimum height; later calls
        // skip it. Posting waits for layout so the window position is real. Example: screen height
        // 1920 with the toolbar top at 400 gives a minimum height of 1520.
        if (diskFileEmptyLayout.getMinimumHeight() <= 0) {
            handler.post(() -> {
                int[] location = new int[2];
                orderSearchLayout.getLocationInWindow(location);
                int leftHeight = ViewUtils.getScreenHeight() - location[1];
                diskFileEmptyLayout.setMinimumHeight(leftHeight);
            });
        }
    }

    protected void refreshCurList() {
        // The shared-volume view is built from CloudDiskHelper data, so it is only redrawn. A
        // folder is fetched again with the current order (-1).
        if (curOperateTrack.isDiskVolumeNull()) {
            updateListAndNote();
        } else {
            showLoading();
            loadDiskDirContent(-1);
        }
    }

    /**
     * Closes every dialog and menu and drops all pending Handler work, so no timeout or paging
     * message reaches a hidden pane.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideFileCreateRenameDialog();
        hideOrderMenu();
        hideTransferScreenDialog();
        if (null != handler) {
            handler.removeMessages(MSG_REFRESH_DISK_STATE);
            handler.removeMessages(MSG_REFRESH_DISK);
            handler.removeMessages(MSG_REFRESH_MEETING_ROOM);
            handler.removeMessages(MSG_SEARCH_MORE);
            handler.removeMessages(MSG_TRANSFER_SCREEN_TIME_OUT);
            handler.removeMessages(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean handle = false;
        if (mDiskAdapter.mMultiSelect) {
            handle = true;
            EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
        } else if (curOperateTrack != null && !TextUtils.isEmpty(curOperateTrack.searchKey)) {
            handle = true;
            isBackDeal = true;
            curOperateTrack.clearSearchParams();
            searchEdit.setText(null);
            updateListAndNote();
            sendDiskTitleChangeEvent();
            isBackDeal = false;
        } else if (operateTracks.size() != 0) {
            handle = true;
            isBackDeal = true;
            curOperateTrack = operateTracks.removeLast();
            // Putting the popped track's key back through setText also runs onSearchTextChange for
            // that key.
            searchEdit.setText(curOperateTrack.searchKey);
            refreshCurList();
            sendDiskTitleChangeEvent();
        } else {
            isBackDeal = false;
            handle = super.onBackPressedSupport();
        }
        return handle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IUnRegisterViewHolder holder : mDiskAdapter.needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
    }

    @OnClick(R.id.newFolderImg)
    public void onCreateNewFolder() {
        onCreateNewFolder("新建文件夹");
    }

    /**
     * Requires an open volume. It replaces any open create or rename dialog, and confirming
     * creates the folder under the current directory.
     */
    protected void onCreateNewFolder(String initName) {
        if (curOperateTrack.diskVolume == null) {
            showMessage("未选中任何云盘不能创建新文件夹");
        } else {
            hideFileCreateRenameDialog();
            fileCreateRenameDialog = new FileRenameDialog.Builder(getActivity())
                    .setTitle("创建新文件夹")
                    .setHint("请输入新文件夹名称")
                    .setFileName(initName)
                    .setButtonAssure(value -> createNewFolder(value))
                    .create();
            fileCreateRenameDialog.show();
        }
    }

    private void hideFileCreateRenameDialog() {
        if (fileCreateRenameDialog != null) {
            fileCreateRenameDialog.dismiss();
            fileCreateRenameDialog = null;
        }
    }

    protected void createNewFolder(String fileName) {
        String vid = curOperateTrack.diskVolume.getVid();
        int vtype = curOperateTrack.diskVolume.getVtype();
        long parentId = curOperateTrack.diskFile.id;
        // The spinner shown here is hidden by onNewFolderCreated on failure, or by the list reload
        // it triggers on success.
        showLoading();
        XiaopServiceWrapper.getDefault().createDir(vid, vtype, fileName, parentId)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diskFileWrapperBean -> {
                    onNewFolderCreated(diskFileWrapperBean);
                }, e -> {
                    String messageNote = "创建新文件夹失败(" + e.getMessage() + ")";
                    showMessage(messageNote);

                    onNewFolderCreated(null);
                    // A duplicate-name error is detected by matching that text inside the built
                    // message. The dialog then reopens prefilled with the rejected name so the
                    // user can edit it.
                    if (messageNote.contains("已有重名目录存在")) {
                        onCreateNewFolder(fileName);
                    }
                    SogouPlus.onException(e);
                });
    }

    /**
     * A response carrying a folder reloads the list and the volumes. Without a folder, only the
     * spinner is hidden.
     */
    protected void onNewFolderCreated(DiskFileWrapperBean diskFileWrapperBean) {
        DiskFileBean diskFile = diskFileWrapperBean == null ? null : diskFileWrapperBean.getFile();
        if (diskFile == null) {
            hideLoading();
        } else {
            refreshCurList();
            CloudDiskHelper.getInstance().refreshDiskVolumes(true);
        }
    }

    @OnClick(R.id.orderImg)
    public void onOrderFileList() {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), orderImg);
        int focusColor = Color.parseColor("#2B90EC");
        int normalColor = Color.parseColor("#42424E");
        DroppyMenuItem droppyMenuItem = new DroppyMenuItem("按文件名称排序");
        droppyBuilder.addMenuItem(droppyMenuItem.setTextColor(mOrderMode == 0 ? focusColor : normalColor)
                .setId(0));
        droppyMenuItem = new DroppyMenuItem("按时间倒序排序");
        droppyBuilder.addMenuItem(droppyMenuItem
                .setTextColor(mOrderMode == 7 ? focusColor : normalColor)
                .setId(7));
        int[] location = new int[2];
        orderImg.getLocationInWindow(location);
        int x = location[0];
        // Anchors the popup at the icon's left edge and bottom edge, that is, its window y plus
        // its height.
        int y = location[1] + orderImg.getHeight();
        hideOrderMenu();
        mOrderMenu = droppyBuilder
                .setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt(40))
                .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2),
                        ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                .setMenuItemTxtSize(14)
                .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                .setOffset(0, 0)
                .setAnchorPosition(x, y)
                .setIgnorStatusBarHeight(true)
                .triggerOnAnchorClick(false)
                .setOnDismissCallback(itemSelected -> {
                    // Cleared on dismiss so hideOrderMenu does not dismiss an already closed
                    // popup.
                    mOrderMenu = null;
                })
                .setOnClick((view, id) -> {
                    switch (id) {
                        case 0:
                        case 7:
                            changeFolderOrder(id);
                            break;
                    }
                })
                .build();
        mOrderMenu.show();
    }

    private void hideOrderMenu() {
        if (mOrderMenu != null) {
            mOrderMenu.dismissDirect(false);
            mOrderMenu = null;
        }
    }

    protected void changeFolderOrder(int order) {
        // Reloads only when the mode differs. mOrderMode is updated in onDiskContentLoaded after
        // success, so a failed load keeps the old highlight.
        if (order != mOrderMode) {
            loadDiskDirContent(order);
        }
    }

    /**
     * Common redraw after any data change. The list is updated first because the tip, empty note
     * and toolbar read the adapter's new state.
     */
    protected void updateListAndNote() {
        updateList();
        changeSearchTips();
        showFunctionAndNote();
        checkOrderSearchNewState();
    }

    /**
     * Picks the adapter source. While searching it shows disk-name hits or file hits; with no
     * volume open it shows the company and group volumes; otherwise it shows a copy of the folder
     * listing. Fold states are restored only on back navigation. The scroll position is restored
     * only if the same object still sits at the saved position.
     */
    private void updateList() {
        if (!TextUtils.isEmpty(curOperateTrack.searchKey)) {
            if (curOperateTrack.isSearchDiskType()) {
                mDiskAdapter.updateSearchDisks(curOperateTrack.searchKey,
                        curOperateTrack.searchCompanyDisks, curOperateTrack.searchGroupDisks);
            } else {
                mDiskAdapter.updateSearchFiles(curOperateTrack);
            }
        } else if (curOperateTrack.isDiskVolumeNull()) {
            mDiskAdapter.updateShareDisks(CloudDiskHelper.getInstance().mCompanyVolumes,
                    CloudDiskHelper.getInstance().mGroupVolumes,
                    isBackDeal ? curOperateTrack.isCompanyFoldOpen : false,
                    isBackDeal ? curOperateTrack.isGroupFoldOpen : false);
        } else {
            List<DiskFileBean> diskFiles = new ArrayList<>();
            diskFiles.addAll(curOperateTrack.subFiles);
            mDiskAdapter.updateDiskFiles(diskFiles);
        }
        if (isBackDeal
                && Objects.equals(mDiskAdapter.getDiskObject(curOperateTrack.firstDiskPosition),
                curOperateTrack.firstDiskObj)) {
            locateHelper.moveToPosition(curOperateTrack.firstDiskPosition, false);
        }
    }

    /**
     * Swaps between the list and the empty note depending on whether the adapter is empty. A
     * search miss highlights the key inside the note text.
     */
    protected void showFunctionAndNote() {
        if (diskFileEmptyNoteTxt != null && fileListView != null) {
            if (!mDiskAdapter.isEmpty()) {
                diskFileEmptyNoteTxt.setVisibility(View.GONE);
                fileListView.setVisibility(View.VISIBLE);
            } else {
                diskFileEmptyNoteTxt.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(curOperateTrack.searchKey)) {
                    String temp = "没有搜索到\"".concat(curOperateTrack.searchKey).concat("\"相关内容");
                    diskFileEmptyNoteTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(temp, curOperateTrack.searchKey,
                            "#2B90EC")));
                } else {
                    diskFileEmptyNoteTxt.setText("这里是空的哟~");
                }
            }
        }
    }

    /**
     * Multi-select disables new folder, sort and search. The shared-volume view disables sorting
     * and creating. Inside a folder, creating depends on that folder's create permission.
     */
    protected void checkOrderSearchNewState() {
        if (null != curOperateTrack && null != newFolderImg && null != orderImg
                && null != searchEdit) {
            if (mDiskAdapter.mMultiSelect) {
                newFolderImg.setEnabled(false);
                orderImg.setEnabled(false);
                searchEdit.setEnabled(false);
            } else {
                searchEdit.setEnabled(true);
                if (curOperateTrack.isDiskVolumeNull()) {
                    newFolderImg.setEnabled(false);
                    orderImg.setEnabled(false);
                } else {
                    orderImg.setEnabled(true);
                    newFolderImg.setEnabled(curOperateTrack.diskFile.hasCreatePermission());
                }
            }
        }
    }

    /**
     * A newOrderMode below 0 means reload with the current order. A non-negative value is tried
     * and only stored if the load succeeds. Example: with mOrderMode 7, a call with 0 requests
     * order 0, and on failure mOrderMode stays 7.
     */
    protected void loadDiskDirContent(int newOrderMode) {
        String vid = curOperateTrack.diskVolume.getVid();
        int vtype = curOperateTrack.diskVolume.getVtype();
        long parentId = curOperateTrack.diskFile.id;
        int orderMode = newOrderMode < 0 ? mOrderMode : newOrderMode;
        XiaopServiceWrapper.getDefault().getDiskDirContent(vid, vtype, parentId, 1, folderType, orderMode)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(diskDirContentBean -> {
                    onDiskContentLoaded(newOrderMode, diskDirContentBean);
                }, e -> {
                    showMessage("获取云盘目录内容失败(" + e.getMessage() + ")");

                    onDiskContentLoaded(newOrderMode, null);
                    SogouPlus.onException(e);
                });
    }

    protected void onDiskContentLoaded(int newOrderMode, DiskDirContentBean diskDirContentBean) {
        hideLoading();
        List<DiskFileBean> files = diskDirContentBean == null ? null : diskDirContentBean
                .getFiles();
        // A null listing after a sort change keeps the old entries and shows a sort-failure
        // message. On a plain reload it empties the folder listing instead.
        if (files == null) {
            if (newOrderMode >= 0) {
                showMessage("获取新的排序目录失败");
            } else {
                showMessage("获取云盘目录内容为空");
                curOperateTrack.subFiles.clear();
            }
        } else {
            // Moves files behind folders while keeping relative order. Example: [A dir, b file, C
            // dir, d file]. The backward pass removes d and then b, prepending each to get [b, d],
            // and leaves [A, C]. The result is [A, C, b, d].
            if (mCloudDiskFragment.isOperateFileMode()) {
                List<DiskFileBean> onlyFiles = new LinkedList<DiskFileBean>();
                DiskFileBean diskFile;
                int size = files.size();
                for (int i = size - 1; i >= 0; i--) {
                    diskFile = files.get(i);
                    if (diskFile.isFile()) {
                        files.remove(i);
                        onlyFiles.add(0, diskFile);
                    }
                }
                files.addAll(onlyFiles);
            }
            if (newOrderMode >= 0) {
                mOrderMode = newOrderMode;
            }
            curOperateTrack.subFiles.clear();
            curOperateTrack.subFiles.addAll(files);
        }
        updateListAndNote();
        // Ends a back navigation started in onBackPressedSupport once the reloaded list is drawn.
        isBackDeal = false;
    }

    /**
     * The title is empty for the shared view and the personal root, the volume name at any other
     * volume root, and the folder name below a root. The event also carries the current folder and
     * volume.
     */
    protected void sendDiskTitleChangeEvent() {
        DiskTitleChangeEvent titleChangeEvent = null;
        if (curOperateTrack.isDiskVolumeNull()) {
            titleChangeEvent = new DiskTitleChangeEvent();
        } else {
            if (curOperateTrack.isRootDir()) {
                if (curOperateTrack.diskVolume.isPersonalDisk()) {
                    titleChangeEvent = new DiskTitleChangeEvent();
                } else {
                    titleChangeEvent = new DiskTitleChangeEvent(
                            curOperateTrack.diskVolume.getName());
                }
            } else {
                titleChangeEvent = new DiskTitleChangeEvent(curOperateTrack.diskFile.name);
            }
        }
        titleChangeEvent.setDiskFile(curOperateTrack.diskFile);
        titleChangeEvent.setDiskVolume(curOperateTrack.diskVolume);
        EventBus.getDefault().post(titleChangeEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileClick(DiskFileClickEvent event) {
        DiskFileBean diskFile = event.getDiskFile();
        if (mCloudDiskFragment.isSubFragmentShow(this) && diskFile != null) {
            EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
            if (diskFile.isImage()) {
                List<DiskFileBean> diskFiles = null;
                if (curOperateTrack.isBrowseType()) {
                    diskFiles = curOperateTrack.subFiles;
                } else {
                    diskFiles = curOperateTrack.searchFiles;
                }
                // position counts only images. Example: for [img a, doc, img b] with b clicked,
                // the params are [a, b] and position is 1.
                int position = 0;
                List<MediaOperateParams> mediaParams = new ArrayList<>();
                for (DiskFileBean tempFile : diskFiles) {
                    if (tempFile.isImage()) {
                        mediaParams.add(new MediaDiskFileOperateParams(tempFile));
                        if (tempFile.equals(diskFile)) {
                            position = mediaParams.size() - 1;
                        }
                    }
                }
                MediaUtils.enterMediaViewPage(mediaParams, position, getClass().getName());
            } else if (diskFile.isFile()) {
                showLoading();
                XiaopServiceWrapper.getDefault().createDiskFileLink(diskFile.id, DISK_FILE_LINK_TTL,
                        DISK_FILE_LINK_OPEN_OTO)
                        .compose(XiaopServiceWrapper.transform())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(diskFileLink -> {
                            hideLoading();
                            hideFileCreateRenameDialog();
                            hideOrderMenu();

                            fileUrl = diskFileLink == null ? null : diskFileLink.getUrl();
                            if (TextUtils.isEmpty(fileUrl)) {
                                showMessage("创建文件链接为空");
                            } else {
                                openDiskFile(diskFile);
                            }
                        }, e -> {
                            hideLoading();
                            showMessage("创建文件链接失败(" + e.getMessage() + ")");


                            SogouPlus.onException(e);
                        });
            } else {
                // Saves the first visible row, its object and the fold states on the track being
                // left, so back navigation can restore them.
                curOperateTrack.firstDiskPosition = mLinearLayoutManager
                        .findFirstVisibleItemPosition();
                curOperateTrack.firstDiskObj = mDiskAdapter
                        .getDiskObject(curOperateTrack.firstDiskPosition);
                curOperateTrack.isCompanyFoldOpen = mDiskAdapter.isCompanyFoldOpen;
                curOperateTrack.isGroupFoldOpen = mDiskAdapter.isGroupFoldOpen;
                operateTracks.add(curOperateTrack);

                // Starts a new track for the folder. Clearing the box empties any search, then the
                // folder loads and the title updates.
                curOperateTrack = new DiskOperateTrack(diskFile);
                searchEdit.setText(null);
                refreshCurList();
                sendDiskTitleChangeEvent();
            }
        }
    }

    private void openDiskFile(DiskFileBean diskFile) {
        FileOpenUtils.openFile(this, new FileOperateParams(diskFile, fileUrl));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFileAdded(AddFileEvent addFileEvent) {
        DiskFileBean diskFileBean = addFileEvent.getNewFileBean();
        if (!curOperateTrack.isDiskVolumeNull()
                && curOperateTrack.diskFile.id == diskFileBean.parentId) {
            if (!mCloudDiskFragment.isSubFragmentShow(this)) {
                hasFileListChange = true;
            } else {
                refreshCurList();
                CloudDiskHelper.getInstance().refreshDiskVolumes(true);
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DISK_STATE, 1500);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskBackTop(DiskBackTopEvent event) {
        if (mDiskAdapter.mMultiSelect) {
            EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
        }
        if (operateTracks.size() != 0) {
            curOperateTrack = operateTracks.getFirst();
            operateTracks.clear();
        }
        refreshCurList();
        sendDiskTitleChangeEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileMenuPopHide(DiskFileMenuPopHideEvent event) {
        isForbidListScroll = event.isShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileFunction(DiskFileFunctionEvent event) {
        if (mCloudDiskFragment.isSubFragmentShow(this)) {
            if (event.isFromMenu()) {
                event.setDiskFiles(mDiskAdapter.getSelectedFiles());
            }
            switch (event.getFunctionType()) {
                case 1:
                    onDiskFileDelete(event.getDiskFiles());
                    break;
                case 2:
                    onDiskFileRename(event.getDiskFile(0));
                    break;
                case 3:
                    onDiskFileFwd(event.getDiskFiles());
                    break;
                case 4:
                    onDiskFileTranScreen(event.getDiskFile(0));
                    break;
                case 5:
                    onDiskFileTransfer(event.getDiskFiles());
                    break;
                case 6:
                    onDiskFileTransferExcute();
                    break;
                case 7:
                    onCreateNewFolder();
                    break;
                case 8:
                    onDiskFileMove(event.getDiskFiles());
                    break;
                case 9:
                    onDiskFileMoveExecute();
                    break;
                case 10:
                    onDiskFileShare(event.getDiskFiles());
                    break;
                case 34:
                    onFileCodeSaveExecute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the ids with commas and drops the trailing comma, so ids 5 and 9 become "5,9".
     * Deletion runs only after the user confirms the dialog.
     */
    protected void onDiskFileDelete(List<DiskFileBean> diskFiles) {
        int size = diskFiles == null ? 0 : diskFiles.size();
        if (size != 0) {
            StringBuilder sBuilder = new StringBuilder();
            for (DiskFileBean diskFile : diskFiles) {
                if (diskFile != null) {
                    sBuilder.append(diskFile.id).append(",");
                }
            }
            String ids = sBuilder.toString();
            String deleteIds = ids.substring(0, ids.length() - 1);
            new MaterialDialog.Builder(getActivity())
                    .content("确定删除？\n")
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#2B90EC"))
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#A5A5B2"))
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        showLoading();
                        XiaopServiceWrapper.getDefault().deleteDiskFile(deleteIds)
                                .compose(XiaopServiceWrapper.transform())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(a -> {
                                    handleDiskFileDeleteResult(diskFiles);
                                }, e -> {
                                    hideLoading();
                                    EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
                                    showMessage("删除文件/目录失败");


                                    SogouPlus.onException(e);
                                });
                    })
                    .onNegative((dialog, which) -> {
                    })
                    .show();
        }
    }

    /**
     * Removes the deleted ids from whichever list is shown, browsing or search results. Iterating
     * backwards keeps the indices valid while removing.
     */
    protected void handleDiskFileDeleteResult(List<DiskFileBean> deleteFiles) {
        hideLoading();
        EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
        List<DiskFileBean> diskFiles = null;
        if (curOperateTrack.isBrowseType()) {
            diskFiles = curOperateTrack.subFiles;
        } else {
            diskFiles = curOperateTrack.searchFiles;
        }
        DiskFileBean diskFile = null;
        for (int i = diskFiles.size() - 1; i >= 0; i--) {
            diskFile = diskFiles.get(i);
            for (DiskFileBean deleteFile : deleteFiles) {
                if (deleteFile.id == diskFile.id) {
                    diskFiles.remove(i);
                    break;
                }
            }
        }
        updateListAndNote();
        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
    }

    /**
     * Only files qualify. A screen link is created first, then the device scan starts. When
     * AndroidUtils.isAndroidM(false) returns true, the location permissions are requested first,
     * since Bluetooth LE scanning on Android 6 and later needs location access.
     */
    protected void onDiskFileTranScreen(DiskFileBean diskFile) {
        transferScreenFile = diskFile;
        if (null != transferScreenFile && transferScreenFile.isFile()) {
            nearByDevices.clear();
            fileUrl = null;
            showLoading();
            XiaopServiceWrapper.getDefault().createDiskFileLink(transferScreenFile.id,
                    DISK_FILE_LINK_TTL, DISK_FILE_LINK_SCREEN_OTO)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(diskFileLink -> {
                        hideLoading();
                        fileUrl = diskFileLink == null ? null : diskFileLink.getUrl();
                        if (TextUtils.isEmpty(fileUrl)) {
                            showMessage("创建文件链接为空");
                        } else {
                            hideDialog();
                            if (!AndroidUtils.isAndroidM(false)) {
                                showDialogAndScan();
                            } else {
                                new XiaopAndPermissionUtils.Builder(getActivity())
                                        .setFailMsg("位置权限没有授权")
                                        .setPermissions("android.permission.ACCESS_FINE_LOCATION",
                                                "android.permission.ACCESS_COARSE_LOCATION")
                                        .setSuccessCallback(() -> showDialogAndScan())
                                        .request();
                            }
                        }
                    }, e -> {
                        hideLoading();
                        showMessage("创建文件链接失败(" + e.getMessage() + ")");
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * The dialog opens only if the scanner starts. Its first line is a placeholder that the first
     * found device replaces, and each device line stores its ShwsItem as the key.
     */
    private void showDialogAndScan() {
        mActionDialog = new ActionDialog(getActivity());
        mActionDialog.addAction("正在搜索附近会议室...");
        mActionDialog.setCancelText("取消");
        mActionDialog.setCancelVisible(true);
        mActionDialog.setEventListener(new ActionDialog.OnEventListener() {

            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                if (item.key != null) {
                    try {
                        // A failure in the cast or in starting the transfer is reported and
                        // swallowed, leaving the dialog open.
                        startTransferScreen((ShwsItem) item.key);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }
            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {
            }
        });
        if (startMeetingRoomScan()) {
            mActionDialog.show();
            handler.sendEmptyMessageDelayed(MSG_REFRESH_MEETING_ROOM, 5000);
        }
    }

    private void startTransferScreen(ShwsItem transferDevice) {
        // Sends characters 28 to 39 of the device uuid. A uuid shorter than 40 characters throws
        // here, which the click listener catches. On success this shows the progress dialog and
        // arms the 5 s timeout.
        String uuid = transferDevice.getUuid().substring(28, 40);
        XiaopServiceWrapper.getDefault().startTransferScreen(uuid, transferScreenFile.name, fileUrl)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(a -> {
                    showTransferScreenDialog();
                    handler.sendEmptyMessageDelayed(MSG_TRANSFER_SCREEN_TIME_OUT,
                            TIME_OUT_TRANSFER_SCREEN);
                }, e -> {
                    showMessage("启动传屏失败(" + e.getMessage() + ")");
                    SogouPlus.onException(e);
                });
    }

    private void showTransferScreenDialog() {
        hideTransferScreenDialog();
        transferScreenDialog = new MessageNoteDialog.Builder(getContext())
                .setNote("正在传屏中...")
                .setBodyBgResID(R.drawable.message_note_white)
                .setLeftImageResID(R.drawable.transfer_screen_loading)
                .setLeftImageRotate(true)
                .setCancelableOnTouchOutside(false)
                .setResponseDialogKeyEvent(false)
                .create();
        transferScreenDialog.show();
    }

    private void hideTransferScreenDialog() {
        if (transferScreenDialog != null) {
            transferScreenDialog.dismiss();
            transferScreenDialog = null;
        }
    }

    /**
     * A result of 1 shows success, -1 shows timeout and any other value shows failure. Unlike the
     * progress dialog, this one closes on an outside touch or a key.
     */
    private void showTransferScreenResultDialog(int result) {
        hideTransferScreenDialog();

        MessageNoteDialog.Builder builder = new MessageNoteDialog.Builder(getContext());
        if (result == 1) {
            builder.setNote("传屏成功").setTopImageResID(R.drawable.transfer_screen_success);
        } else {
            builder.setNote(result == -1 ? "传屏超时" : "传屏失败").setTopImageResID(R.drawable.transfer_screen_fail);
        }
        transferScreenDialog = builder.setCancelableOnTouchOutside(true)
                .setResponseDialogKeyEvent(true)
                .create();
        transferScreenDialog.show();
    }

    private boolean startMeetingRoomScan() {
        // Stops any running scan before starting a new one, and returns the scanner's start
        // result.
        NearByManager nearByManager = ShakeManager.getInstance().nearByManager;
        nearByManager.stop();
        return nearByManager.start(new NearByManager.MeetingRoomDeviceListener() {

            @Override
            protected void updateNearByDevices(List<NearByDeviceInfoBean> foundDevices,
                                               BleDevice bleDevice) {
                // New devices are those whose uuid is not yet in nearByDevices. The first batch
                // found clears the placeholder line and cancels the pending no-result message.
                if (foundDevices != null && foundDevices.size() != 0) {
                    List<ShwsItem> newDeviceList = new ArrayList<>();
                    boolean isAlreadExist = false;
                    for (NearByDeviceInfoBean deviceInfo : foundDevices) {
                        if (deviceInfo.getShwsItemSize() != 0) {
                            for (ShwsItem item : deviceInfo.shws) {
                                isAlreadExist = false;
                                for (ShwsItem existDevice : nearByDevices) {
                                    if (TextUtils.equals(item.getUuid(), existDevice.getUuid())) {
                                        isAlreadExist = true;
                                        break;
                                    }
                                }
                                if (!isAlreadExist) {
                                    newDeviceList.add(item);
                                }
                            }
                        }
                    }
                    if (newDeviceList.size() != 0) {
                        handler.removeMessages(MSG_REFRESH_MEETING_ROOM);
                        if (mActionDialog != null) {
                            if (nearByDevices.size() == 0) {
                                mActionDialog.clearActions();
                            }
                            nearByDevices.addAll(newDeviceList);
                            for (ShwsItem newDevice : newDeviceList) {
                                mActionDialog.addAction(newDevice.getShwname(), newDevice);
                            }
                        }
                    }
                }
            }
        });
    }

    private void hideDialog() {
        if (mActionDialog != null) {
            mActionDialog.dismiss();
            mActionDialog = null;
        }
    }

    protected void onDiskFileRename(DiskFileBean diskFile) {
        // The name prefills the dialog's text box, and the hint keeps the current name visible.
        onDiskFileRename(diskFile, diskFile == null ? null : diskFile.name);
    }

    protected void onDiskFileRename(DiskFileBean diskFile, String initName) {
        if (diskFile != null) {
            hideFileCreateRenameDialog();
            fileCreateRenameDialog = new FileRenameDialog.Builder(getActivity())
                    .setTitle("重命名文件" + (diskFile.isFile() ? "" : "夹"))
                    .setHint(diskFile.name)
                    .setFileName(initName)
                    .setButtonAssure(value -> renameDiskFile(diskFile, value))
                    .create();
            fileCreateRenameDialog.show();
        }
    }

    protected void renameDiskFile(DiskFileBean diskFile, String newFileName) {
        // An empty name reopens the dialog, and an unchanged name just leaves multi-select. When
        // the server reports a duplicate name, the dialog reopens with the rejected name.
        if (TextUtils.isEmpty(newFileName)) {
            showMessage("文件" + (diskFile.isFile() ? "" : "夹") + "名称不能为空");
            onDiskFileRename(diskFile);
        } else if (newFileName.equals(diskFile.name)) {
            EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
        } else {
            showLoading();
            XiaopServiceWrapper.getDefault()
                    .renameDiskFile(diskFile.id, newFileName)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> {
                        handleDiskFileRenameResult(diskFile, newFileName);
                    }, e -> {
                        hideLoading();
                        String messageNote = "文件" + (diskFile.isFile() ? "" : "夹") + "重命名失败("
                                + e.getMessage() + ")";
                        showMessage(messageNote);

                        EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
                        SogouPlus.onException(e);
                        if (messageNote.contains("已有重名文件或目录存在")) {
                            onDiskFileRename(diskFile, newFileName);
                        }
                    });
        }
    }

    /**
     * Patches the name in place instead of reloading. While browsing, the whole list redraws; for
     * search results, only the item at the matching index is notified.
     */
    protected void handleDiskFileRenameResult(DiskFileBean diskFile, String newFileName) {
        hideLoading();
        EventBus.getDefault().post(new DiskFileMutliSelectEvent(false));
        if (TextUtils.isEmpty(curOperateTrack.searchKey)) {
            List<DiskFileBean> diskFiles = curOperateTrack.subFiles;
            for (DiskFileBean tempFile : diskFiles) {
                if (tempFile.id == diskFile.id) {
                    tempFile.name = newFileName;
                    break;
                }
            }
            updateListAndNote();
        } else {
            int index = 0;
            for (DiskFileBean tempFile : curOperateTrack.searchFiles) {
                if (tempFile.id == diskFile.id) {
                    tempFile.name = newFileName;
                    mDiskAdapter.notifyItemChanged(index);
                    break;
                }
                index++;
            }
        }
        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
    }

    protected void onDiskFileTransfer(List<DiskFileBean> diskFiles) {
        // An empty selection just exits multi-select. Otherwise this opens a CloudDiskFragment
        // with the files and code 5 to pick a target, and exits multi-select when that fragment
        // reports back.
        int size = diskFiles == null ? 0 : diskFiles.size();
        if (size == 0) {
            mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
            changeDiskFileMultiSelectMode(false);
        } else {
            CloudDiskFragment cloudDiskFragment = CloudDiskFragment.newInstance(diskFiles, 5);
            cloudDiskFragment.operateLister = result -> {
                mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
                changeDiskFileMultiSelectMode(false);
            };
            startFragment(cloudDiskFragment);
        }
    }

    /**
     * Runs in that picker. The source volume comes from the first operated file, the target is the
     * current folder, and the ids are joined as in delete. Either outcome pops the picker and
     * reports true or false to operateLister.
     */
    protected void onDiskFileTransferExcute() {
        if (curOperateTrack.diskVolume == null) {
            showMessage("未选中任何云盘不能保存");
        } else if (!mCloudDiskFragment.isOperateFileMode()) {
            showMessage("非法的文件转存状态");
            pop();
        } else {
            DiskFileBean diskFile = mCloudDiskFragment.operateDiskFiles.get(0);
            String vid = diskFile.vid;
            int vtype = diskFile.vtype;
            String tvid = curOperateTrack.diskFile.vid;
            int tvtype = curOperateTrack.diskFile.vtype;
            long targetID = curOperateTrack.diskFile.id;

            StringBuilder sBuilder = new StringBuilder();
            for (DiskFileBean tempFile : mCloudDiskFragment.operateDiskFiles) {
                sBuilder.append(tempFile.id).append(",");
            }
            String ids = sBuilder.toString();
            ids = ids.substring(0, ids.length() - 1);

            XiaopServiceWrapper.getDefault().copyDiskFile(vid, vtype, ids, tvid, tvtype, targetID)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> {
                        showMessage("转存成功");
                        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
                        mCloudDiskFragment.pop();
                        if (null != mCloudDiskFragment.operateLister) {
                            mCloudDiskFragment.operateLister.onOperateEnd(true);
                        }
                    }, e -> {
                        showMessage("转存失败(" + e.getMessage() + ")");
                        mCloudDiskFragment.pop();
                        if (null != mCloudDiskFragment.operateLister) {
                            mCloudDiskFragment.operateLister.onOperateEnd(false);
                        }
                        SogouPlus.onException(e);
                    });
        }
    }

    protected void onDiskFileFwd(List<DiskFileBean> diskFiles) {
        CloudDiskFwdUtils
                .fwdDiskFiles(new CloudDiskFwdUtils.DiskFwdParams(mCloudDiskFragment, diskFiles)
                        .setComplete(() -> {
                            mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
                            changeDiskFileMultiSelectMode(false);
                        }));
    }

    protected void onDiskFileMove(List<DiskFileBean> diskFiles) {
        // Same flow as onDiskFileTransfer, but opens the picker with code 8, whose execute step
        // moves the files instead of copying them.
        int size = diskFiles == null ? 0 : diskFiles.size();
        if (size == 0) {
            mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
            changeDiskFileMultiSelectMode(false);
        } else {
            CloudDiskFragment cloudDiskFragment = CloudDiskFragment.newInstance(diskFiles, 8);
            cloudDiskFragment.operateLister = result -> {
                mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
                changeDiskFileMultiSelectMode(false);
            };
            startFragment(cloudDiskFragment);
        }
    }

    protected void onDiskFileMoveExecute() {
        // Same checks and id joining as onDiskFileTransferExcute, but calls moveDiskFile and uses
        // toasts for the early errors.
        if (curOperateTrack.diskVolume == null) {
            ToastUtils.toast("未选中任何云盘不能移动");
        } else if (!mCloudDiskFragment.isOperateFileMode()) {
            ToastUtils.toast("非法的文件移动状态");
            pop();
        } else {
            DiskFileBean diskFile = mCloudDiskFragment.operateDiskFiles.get(0);
            String vid = diskFile.vid;
            int vtype = diskFile.vtype;
            String tvid = curOperateTrack.diskFile.vid;
            int tvtype = curOperateTrack.diskFile.vtype;
            long targetID = curOperateTrack.diskFile.id;

            StringBuilder sBuilder = new StringBuilder();
            for (DiskFileBean tempFile : mCloudDiskFragment.operateDiskFiles) {
                sBuilder.append(tempFile.id).append(",");
            }
            String ids = sBuilder.toString();
            ids = ids.substring(0, ids.length() - 1);
            XiaopServiceWrapper.getDefault().moveDiskFile(vid, vtype, ids, tvid, tvtype, targetID)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> {
                        showMessage("移动成功");

                        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
                        mCloudDiskFragment.pop();
                        if (null != mCloudDiskFragment.operateLister) {
                            mCloudDiskFragment.operateLister.onOperateEnd(true);
                        }
                    }, e -> {
                        showMessage("移动失败(" + e.getMessage() + ")");
                        mCloudDiskFragment.pop();
                        if (null != mCloudDiskFragment.operateLister) {
                            mCloudDiskFragment.operateLister.onOperateEnd(false);
                        }
                        SogouPlus.onException(e);
                    });
        }
    }

    protected void onDiskFileShare(List<DiskFileBean> diskFiles) {
        // An empty selection exits multi-select. Otherwise the share dialog opens, and its
        // completion exits multi-select in both the parent and this pane.
        int size = diskFiles == null ? 0 : diskFiles.size();
        if (size == 0) {
            mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
            changeDiskFileMultiSelectMode(false);
        } else {
            new DiskFileShareDialog.Builder(getActivity())
                    .setShareDiskFiles(diskFiles)
                    .setComplete(() -> {
                        mCloudDiskFragment.changeDiskFileMultiSelectMode(false);
                        changeDiskFileMultiSelectMode(false);
                    })
                    .create()
                    .show();
        }
    }

    protected void onFileCodeSaveExecute() {
        // Saves the chat file named by saveFileCode and saveFileName into the current folder. The
        // parent is popped whether the save succeeds or fails.
        if (curOperateTrack.diskVolume == null) {
            ToastUtils.toast("未选中任何云盘不能保存");
        } else if (!mCloudDiskFragment.isOperateFileMode()) {
            ToastUtils.toast("非法的文件保存状态");
            mCloudDiskFragment.pop();
        } else {
            String fileCode = mCloudDiskFragment.saveFileCode;
            String fileName = mCloudDiskFragment.saveFileName;
            String tvid = curOperateTrack.diskFile.vid;
            int tvtype = curOperateTrack.diskFile.vtype;
            long targetID = curOperateTrack.diskFile.id;

            XiaopServiceWrapper.getDefault()
                    .saveChatFileToDisk(fileCode, fileName, tvid, tvtype, targetID)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(v -> {
                        ToastUtils.toast("存至云盘成功");

                        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
                        mCloudDiskFragment.pop();
                    }, e -> {
                        showMessage("存至云盘失败(" + e.getMessage() + ")");
                        mCloudDiskFragment.pop();
                        SogouPlus.onException(e);
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileMultiSelectModeChange(DiskFileMutliSelectEvent event) {
        if (mCloudDiskFragment.isSubFragmentShow(this)) {
            changeDiskFileMultiSelectMode(event.isMultiSelect());
        }
    }

    protected void changeDiskFileMultiSelectMode(boolean isMultiSelect) {
        mDiskAdapter.changeMultiSelectMode(isMultiSelect);
        checkOrderSearchNewState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileAllSelectChange(DiskFileAllSelectChangeEvent event) {
        if (mCloudDiskFragment.isSubFragmentShow(this)) {
            mDiskAdapter.changeDiskFileAllSelectMode(event.isAllSelect());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        if (null != fileCreateRenameDialog) {
            View view = fileCreateRenameDialog.findViewById(R.id.dialog_base_inner_wrapper);
            if (null != view) {
                float offset = ViewUtils.dpToPx(90);
                if (event.isKeyboardShow) {
                    offset = -offset;
                }
                view.animate().setDuration(150).translationYBy(offset).start();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferScreenStart(TransferScreenStartEvent event) {
        if (transferScreenDialog != null
                && !handler.hasMessages(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR)) {
            showTransferScreenResultDialog(event.isSuccess ? 1 : 0);
            handler.removeMessages(MSG_TRANSFER_SCREEN_TIME_OUT);
            handler.removeMessages(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR);
            handler.sendEmptyMessageDelayed(MSG_TRANSFER_SCREEN_AUTO_DISAPPEAR, 2000);
        }
    }
}
