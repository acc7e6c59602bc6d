/*
 * Lets the user walk a storage tree folder by folder, either to browse with a multi-select action
 * bar or to pick files and hand their URIs back to the caller. Each visited folder is a
 * FileOperateTrack: entering a folder pushes the current track onto operateTracks, and back pops
 * it. Every folder change goes through loadSubFiles, which lists the folder on an IO thread and
 * delivers the sorted list to onSubFileLoaded on the main thread. Selection changes arrive as
 * EventBus events and end in modifyViewState, which redraws the toolbar for the current mode.
 */
package com.evrovan.xiaop_android.file.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.wellevio.hutils.phone.DensityUtil;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.file.adapter.FileListAdapter;
import com.evrovan.xiaop_android.file.event.FileAllSelectChangeEvent;
import com.evrovan.xiaop_android.file.event.FileClickEvent;
import com.evrovan.xiaop_android.file.event.FileMenuPopHideEvent;
import com.evrovan.xiaop_android.file.event.FileMultiSelectEvent;
import com.evrovan.xiaop_android.file.event.FileSelectNumChangeEvent;
import com.evrovan.xiaop_android.file.model.FileOperateTrack;
import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;
import com.evrovan.xiaop_android.ui_component.dialog.FileRenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.alnerix.ui.PopupMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_file_browse_opt)
public class FileBrowseOptFragment extends ToolbarFragment {

    /**
     * Page modes read from the arguments. BROWSE keeps the toolbar menu, folder creation and the
     * slide-in function bar. CHOOSE_ONLY_FILES starts the adapter in multi-select and returns the
     * chosen files as the fragment result.
     */
    public final static int ACTION_TYPE_BROWSE = 1; // 正常模式，浏览，可进行各种操作
    public final static int ACTION_TYPE_CHOOSE_ONLY_FILES = 2; // 多选模式，只可以选文件

    /**
     * Result bundle key. It holds an ArrayList of file-scheme URI strings, one per selected file,
     * built by both confirm actions before popping.
     */
    public static final String KEY_SELECT_FILE_URIS = "selectedFileUris";
    public static final int REQ_CODE_CHOOSE_RESULT = 4096;

    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_CHOOSE_FUN_NAME = "chooseFunName";
    private static final String KEY_MAX_CHOOSE_NUM = "maxChooseNum";

    /**
     * The currently built create-folder dialog, or null. It is kept so that opening a new one
     * dismisses the old one, and so that keyboard events can slide its inner wrapper.
     */
    protected Dialog fileCreateRenameDialog = null;
    /**
     * Popup anchored at menuPoint; any toolbar menu item opens it through onMenuItemClick.
     */
    private PopupMenuView mCustomMenuView;

    @BindView(R.id.fileEmptyNoteTxt)
    TextView fileEmptyNoteTxt;
    @BindView(R.id.fileList)
    RecyclerView fileListView;
    @BindView(R.id.funCreateNewTxt)
    TextView funCreateNewTxt;
    @BindView(R.id.funLine1)
    View funLine1;
    @BindView(R.id.renameImg)
    ImageView renameImg;
    @BindView(R.id.saveImg)
    ImageView saveImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.menuPoint)
    View menuPoint;
    @BindView(R.id.fileFunctions)
    LinearLayout fileFunctions;
    @BindView(R.id.operateFunMenu)
    LinearLayout operateFunMenu;
    @BindView(R.id.fwdImg)
    ImageView fwdImg;
    @BindView(R.id.funOperateTxt)
    TextView funOperateTxt;

    /**
     * Created in onCreate and torn down in onDestroy, so it outlives the view and exists before
     * the list is bound.
     */
    private FileListAdapter mFileListAdapter;
    /**
     * Also read in onFileClick to record the first visible row before descending into a folder.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Restores each track's saved scroll position after its listing loads.
     */
    private RecyclerViewLocateHelper fileLocateHelper;

    // 存储根目录
    private String rootPath = FilePathUtils.getRootPath();

    // 以下参数都是跳转到此页面时初始化传入
    // 页面模式
    private int actionType = ACTION_TYPE_BROWSE;
    // 操作按钮文字
    private String chooseActionName = "上传";
    // 只选文件时允许的最多文件数目 -1表示不限制
    private int maxChooseNum = -1;

    // 排序方式
    private int sortOrder = 0;

    // 操作的路线记录信息
    protected LinkedList<FileOperateTrack> operateTracks = new LinkedList<>();
    // 当前操作的轨迹信息
    protected FileOperateTrack curOperateTrack;
    /**
     * Set from FileMenuPopHideEvent and read by the layout manager's canScrollVertically, so the
     * list ignores vertical drags while it is true.
     */
    private boolean isForbidListScroll;

    /**
     * Most recent selection-count event. modifyViewState reads its size and all-selected flag for
     * the toolbar labels, so those labels only change after the adapter side posts a new event.
     */
    private FileSelectNumChangeEvent latestEvent = new FileSelectNumChangeEvent();


    /**
     * Browse-mode factory: only the action type is stored, so onCreate falls back to the default
     * button label and to -1 for the maximum.
     */
    public static FileBrowseOptFragment newInstance() {
        FileBrowseOptFragment fragment = new FileBrowseOptFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, ACTION_TYPE_BROWSE);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Choose-mode factory. An empty chooseActionName later reverts to the default label, and a
     * maxChooseNum of 0 or less leaves the "/max" part out of the confirm label.
     */
    public static FileBrowseOptFragment newInstance(int chooseType, String chooseActionName, int maxChooseNum) {
        FileBrowseOptFragment fragment = new FileBrowseOptFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, chooseType);
        args.putInt(KEY_MAX_CHOOSE_NUM, maxChooseNum);
        args.putString(KEY_CHOOSE_FUN_NAME, chooseActionName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments before building the adapter, because the adapter takes the mode and
     * maximum at construction and the view callbacks use it right after.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionType = mArguments.getInt(KEY_ACTION_TYPE, ACTION_TYPE_BROWSE);
        maxChooseNum = mArguments.getInt(KEY_MAX_CHOOSE_NUM, maxChooseNum);
        chooseActionName = mArguments.getString(KEY_CHOOSE_FUN_NAME, chooseActionName);
        // Bundle.getString only falls back to the default when the key is missing or null, so an
        // explicitly passed empty name is caught here.
        if (TextUtils.isEmpty(chooseActionName)) {
            chooseActionName = "上传";
        }

        // init variables
        mFileListAdapter = new FileListAdapter(this, actionType, maxChooseNum);
    }

    /**
     * The popup menu and the list are set up only after the bound views exist; loading itself
     * waits for onSupportVisible.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCurstomMenuView();
        initFileListView();
    }

    /**
     * Titles are middle-ellipsized so a long folder name keeps both its start and its end. Slots 1
     * to 3 start hidden until modifyViewState picks a title mode.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();

        mToolbar.inflateMenu(R.menu.menu_file_more);
        mToolbar.setOnMenuItemClickListener(this); // set it alone

        // default mode
        toolbarTitles[0].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitle(0, "内部存储", true);
        toolbarTitles[1].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitleVisible(1, false);
        setTitleVisible(2, false);
        setTitleVisible(3, false);
    }


    /**
     * Styles the function popup (bulge, corner radius, offset). Each click dismisses the popup
     * before handling, and the returned flag tells the popup whether the item was one of the two
     * known entries.
     */
    @SuppressLint("RestrictedApi")
    private void initCurstomMenuView() {
        mCustomMenuView = new PopupMenuView(getActivity(), R.layout.layout_custom_menu);
        mCustomMenuView.inflate(R.menu.menu_file_functions, new MenuBuilder(getActivity()));
        mCustomMenuView.setOnMenuClickListener((position, menu) -> false);

        mCustomMenuView.setOrientation(LinearLayoutCompat.VERTICAL);
        mCustomMenuView.getPopLayout().setBulgeSize(15);
        mCustomMenuView.getPopLayout().setRadiusSize(10);
        mCustomMenuView.getPopLayout().setOffset(50);

        mCustomMenuView.setOnMenuClickListener((position, menu) -> {
            mCustomMenuView.dismiss();
            boolean rlt = false;
            switch (menu.getId()) {
                case R.id.menu_new_file:
                    rlt = true;
                    break;
                case R.id.menu_file_order:
                    rlt = true;
                    break;
                default:
                    break;
            }
            return rlt;
        });
    }


    /**
     * Builds the list with a layout manager that honours isForbidListScroll and pauses Fresco
     * image loading while the user drags.
     */
    private void initFileListView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                // When the flag is set, this returns false and the RecyclerView stops accepting
                // vertical drag gestures.
                return !isForbidListScroll && super.canScrollVertically();
            }
        };
        fileListView.setHasFixedSize(true);
        fileListView.setLayoutManager(mLinearLayoutManager);
        fileListView.setAdapter(mFileListAdapter);
        fileLocateHelper = new RecyclerViewLocateHelper(fileListView);

        fileListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * state	        Value: 0表示滚动停止、1表示正在拖拽、2正在惯性滑动
             * super中的都是空实现
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only dragging pauses and only idle resumes; SETTLING changes nothing. For
                // example, a drag followed by a fling stays paused through the fling until
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    pauseResumeImgLoad(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pauseResumeImgLoad(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 多选需要标准初始化
        if (actionType == ACTION_TYPE_CHOOSE_ONLY_FILES) {
            // Set directly rather than through changeFileMultiSelectMode, so the first
            // onSubFileLoaded calls changeFileMultiSelectMode(true) and applies the full
            // choose-mode UI.
            mFileListAdapter.mMultiSelect = true;
        }
    }

    /**
     * Checks isPaused first so repeated scroll-state callbacks never call pause or resume twice in
     * a row.
     */
    private void pauseResumeImgLoad(boolean isPause) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (!isPause && imagePipeline.isPaused()) {
            imagePipeline.resume();
        } else if (isPause && !imagePipeline.isPaused()) {
            imagePipeline.pause();
        }
    }

    /**
     * Builds the root track lazily on the first show. On every later show it reloads the current
     * folder, so returning from another page refreshes the listing and restores the saved scroll
     * position.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (curOperateTrack == null) {
            // If the root path is empty or the existence check fails, the page reports the path,
            // sets a cancelled result and closes without creating a track.
            if (TextUtils.isEmpty(rootPath) || !FileUtils.isFileExist(rootPath, false)) {
                String msg = "非法根路径=" + rootPath;
                showMessage(msg);
                setResultAndPop(Activity.RESULT_CANCELED, null);
                return;
            }
            curOperateTrack = new FileOperateTrack(new FileInfoBean(rootPath));
        }

        modifyViewState();
        loadSubFiles(curOperateTrack.fileInfo);
    }

    /**
     * The result is set before pop so the caller receives it when this fragment is removed.
     */
    private void setResultAndPop(int resultCode, Bundle bundle) {
        setFragmentResult(resultCode, bundle);
        pop();
    }

    /**
     * Returns early until the toolbar and bound views exist. The toolbar then has three layouts:
     * choose mode (title mode 2, folder title plus confirm button), browse multi-select (mode 3,
     * select-all toggle, count, cancel) and plain browse (mode 1, folder title, back arrow, menu).
     */
    private void modifyViewState() {
        if (mToolbar == null || funOperateTxt == null || fileEmptyNoteTxt == null) {
            return;
        }

        if (actionType == ACTION_TYPE_CHOOSE_ONLY_FILES) {
            // 标题区域更新
            setTitleMode(2);
            // Label example: with name "上传", 3 selected and max 9, this builds "上传(3/9)". With max
            // -1 it builds "上传(3)". With 0 selected the plain name is shown, disabled and in a
            // fainter colour.
            int curNum = latestEvent.getSize();
            if (curNum == 0) {
                toolbarTitles[3].setEnabled(false);
                toolbarTitles[3].setTextColor(Color.parseColor("#442B90EC"));
                setTitle(3, chooseActionName);
            } else {
                StringBuilder sb = new StringBuilder(chooseActionName);
                sb.append("(").append(curNum);
                if (maxChooseNum > 0) {
                    sb.append("/").append(maxChooseNum);
                }
                sb.append(")");

                toolbarTitles[3].setEnabled(true);
                toolbarTitles[3].setTextColor(Color.parseColor("#FF2B90EC"));
                setTitle(3, sb.toString());
            }
            // The listener is set again on every redraw. On tap it reads the adapter's selection,
            // not latestEvent, turns each file into a file URI and returns RESULT_OK with the
            // list.
            toolbarTitles[3].setOnClickListener(v -> {
                List<FileInfoBean> selectFileInfos = mFileListAdapter.getSelectedFiles();
                if (selectFileInfos.size() == 0) {
                    showMessage("您未选择任何需要操作的文件");
                } else {
                    ArrayList<String> fileUris = new ArrayList<>();
                    for (FileInfoBean fileInfo : selectFileInfos) {
                        fileUris.add(Uri.fromFile(fileInfo.file).toString());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(KEY_SELECT_FILE_URIS, fileUris);
                    setResultAndPop(Activity.RESULT_OK, bundle);
                }
            });


            setTitle(0, getShowTitle(), true);
            mToolbar.setNavigationIcon(getInitNavigationIcon());
            mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());

            // Choose mode hides the menu item, so the function popup cannot be opened there.
            mToolbar.getMenu().getItem(0).setVisible(false);
        } else {
            if (mFileListAdapter.mMultiSelect) {
                // 标题区域更新
                setTitleMode(3);

                // The label shows the action a tap performs. A tap posts the negated flag, which
                // only the visible instance applies in onFileAllSelectChange.
                setTitle(0, latestEvent.isAllSelected() ? "全不选" : "全选");
                toolbarTitles[0].setOnClickListener(v ->
                        EventBus.getDefault().post(new FileAllSelectChangeEvent(!latestEvent.isAllSelected()))
                );

                setTitle(1, "(已选" + latestEvent.getSize() + "个)");

                setTitle(2, "取消");
                // Cancel posts FileMultiSelectEvent(false), which returns through
                // onFileMultiSelectModeChange to leave multi-select and hide the function bar.
                toolbarTitles[2].setOnClickListener(v ->
                        EventBus.getDefault().post(new FileMultiSelectEvent(false))
                );

                // 隐藏导航图标与功能
                mToolbar.setNavigationIcon(null);
                mToolbar.getMenu().getItem(0).setVisible(false);
            } else {
                // 标题区域更新
                setTitleMode(1);
                setTitle(0, getShowTitle(), true);

                // 回退
                mToolbar.setNavigationIcon(getInitNavigationIcon());
                mToolbar.getMenu().getItem(0).setVisible(true);
                mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());
            }
        }

        // The empty note follows the adapter's contents, so it updates whenever a listing or mode
        // change triggers a redraw.
        fileEmptyNoteTxt.setVisibility(mFileListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs curOperateTrack to be set. It shows "未知" when the track has no file, the storage label
     * at the root, and the folder name everywhere else.
     */
    private String getShowTitle() {
        return curOperateTrack.fileInfo == null || curOperateTrack.fileInfo.file == null ?
                "未知" :
                (    curOperateTrack.isStoreRoot() ? "内部存储" : curOperateTrack.fileInfo.file.getName()   );
    }

    /**
     * Shows the loading state, then lists the folder on an IO thread and delivers the list on the
     * main thread. Both the success and the error path go through onSubFileLoaded, which hides the
     * loading state.
     */
    private void loadSubFiles(FileInfoBean fileInfo) {
        showLoading();
        Observable.just(fileInfo)
                .flatMap((fileInfoBean) -> {
                    Observable<List<FileInfoBean>> rlt;
                    // The check is !isFile rather than isDirectory, so a path that no longer
                    // exists still enters this branch. listFiles then returns null and an empty
                    // list is delivered, which clears the view.
                    if (fileInfo != null && fileInfo.file != null && !fileInfo.file.isFile()) {
                        List<FileInfoBean> fileInfoBeans = new ArrayList<>();
                        File[] subFiles = fileInfo.file.listFiles();
                        // listFiles also returns null on an I/O error. That case yields the same
                        // empty list rather than an error.
                        if (subFiles != null) {
                            List<File> folders = new ArrayList<>();
                            List<File> files = new ArrayList<>();
                            for (File subFile : subFiles) {
                                String fileName = subFile.getName();
                                // Names starting with a dot, such as ".nomedia", are dropped
                                // before sorting.
                                if (fileName == null || fileName.startsWith(".")) {
                                    continue; // 跳过隐藏文件
                                }
                                if (subFile.isDirectory()) {
                                    folders.add(subFile);
                                } else {
                                    files.add(subFile);
                                }
                            }

                            // 文件夹在前，文件在后，各自排序
                            sortFiles(folders, this.sortOrder);
                            sortFiles(files, this.sortOrder);

                            for (File file : folders) {
                                fileInfoBeans.add(new FileInfoBean(file));
                            }
                            for (File file : files) {
                                fileInfoBeans.add(new FileInfoBean(file));
                            }
                        }
                        rlt = Observable.just(fileInfoBeans);
                    } else {
                        rlt = Observable.empty();
                    }
                    return rlt;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fileInfoBeans -> onSubFileLoaded(fileInfoBeans),
                        e -> {
                            // On failure the track and adapter are cleared through the null path,
                            // then the error text is shown, printed and reported.
                            onSubFileLoaded(null);
                            showMessage(e + "");
                            e.printStackTrace();
                            SogouPlus.onException(e);
                        }
                );

    }

    // 排序方式：0 名称A-Z，1 名称Z-A，2 大小升序，3 大小降序，4 修改时间旧到新，5 修改时间新到旧
    private void sortFiles(List<File> fileList, int order) {
        // Comparator for one group (folders or files). Null entries go first for the ascending
        // orders 0, 2 and 4 and last otherwise. Sizes and times use Long.compare, so large values
        // cannot overflow a subtraction. An unknown order returns 0, and because Collections.sort
        // is stable the listFiles order is then kept.
        Collections.sort(fileList, (file1, file2) -> {
            int rlt = 0;
            if (file1 == null && file2 == null) {
                rlt = 0;
            } else if (file1 == null && file2 != null) {
                rlt = (order == 0 || order == 4 || order == 2) ? -1 : 1;
            } else if (file1 != null && file2 == null) {
                rlt = (order == 0 || order == 4 || order == 2) ? 1 : -1;
            } else {
                switch (order) {
                    case 0:
                    case 1:
                        String file1Name = file1.getName();
                        String file2Name = file2.getName();
                        if (file1Name == null && file2Name == null) {
                            rlt = 0;
                        } else if (file1Name == null && file2Name != null) {
                            rlt = order == 0 ? -1 : 1;
                        } else if (file1Name != null && file2Name == null) {
                            rlt = order == 0 ? 1 : -1;
                        } else {
                            // Case-insensitive compare, negated for order 1. For example, "apple"
                            // against "Banana" gives a negative value, so "apple" comes first for
                            // order 0 and "Banana" comes first for order 1.
                            rlt = file1Name.compareToIgnoreCase(file2Name);
                            rlt = order == 0 ? rlt : -rlt;
                        }
                        break;
                    case 2:
                        rlt = Long.compare(file1.length(), file2.length());
                        break;
                    case 3:
                        rlt = Long.compare(file2.length(), file1.length());
                        break;
                    case 4:
                        rlt = Long.compare(file1.lastModified(), file2.lastModified());
                        break;
                    case 5:
                        rlt = Long.compare(file2.lastModified(), file1.lastModified());
                        break;
                    default:
                        break;
                }
            }
            return rlt;
        });
    }

    /**
     * Replaces the track's cached children and the adapter's list, restores the scroll position
     * saved for this track, then reapplies the current multi-select state. That call also runs
     * modifyViewState, so the title switches to the new folder.
     */
    private void onSubFileLoaded(List<FileInfoBean> fileInfoBeans) {
        hideLoading();
        curOperateTrack.subFileInfos.clear();
        if (fileInfoBeans != null) {
            curOperateTrack.subFileInfos.addAll(fileInfoBeans);
        }
        mFileListAdapter.updateFileInfos(fileInfoBeans);

        // 重置滚动区域
        fileLocateHelper.moveToPosition(curOperateTrack.firstPosition, false);

        changeFileMultiSelectMode(mFileListAdapter.mMultiSelect);
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Back is handled in priority order: leave browse multi-select, then return to the parent
     * folder, then cancel out of choose mode at the root, then fall through to the default
     * handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        // 多选模式下（选择文件例外），先退出多选
        if (mFileListAdapter.mMultiSelect && actionType != ACTION_TYPE_CHOOSE_ONLY_FILES) {
            EventBus.getDefault().post(new FileMultiSelectEvent(false));
            return true;
        }

        if (operateTracks.size() != 0) {
            // Trace: root → A → B leaves [root, A] on the stack. Back from B restores A's track,
            // along with the firstPosition saved when A was left, and reloads A.
            curOperateTrack = operateTracks.removeLast();
            loadSubFiles(curOperateTrack.fileInfo);
            return true;
        }

        if (actionType == ACTION_TYPE_CHOOSE_ONLY_FILES) {
            // 已在根目录，直接退出
            setResultAndPop(Activity.RESULT_CANCELED, null);
            return true;
        }

        // In browse mode at the root, back is left to the default handling so the page can close.
        return super.onBackPressedSupport();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The adapter is created in onCreate, so it is released here rather than in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mFileListAdapter.unregisterAll();
    }

    /**
     * Every toolbar menu item opens the same popup at menuPoint, and the click is reported as
     * consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        mCustomMenuView.show(menuPoint);
        return true;
    }

    @OnClick(R.id.funCreateNewTxt)
    public void onCreateNewTxtClick() {
        onCreateNewFolder("新建文件夹");
    }

    /**
     * Any dialog still held is dismissed first, so at most one create dialog is referenced.
     * Confirming passes the typed name to createNewFolder.
     */
    protected void onCreateNewFolder(final String initName) {
        // 只隐藏
        hideFileCreateRenameDialog();

        fileCreateRenameDialog = new FileRenameDialog.Builder(getActivity())
                .setTitle("创建新文件夹")
                .setHint("请输入新文件夹名称")
                .setFileName(initName)
                .setButtonAssure(
                        value -> createNewFolder(value)
                )
                .create();
        fileCreateRenameDialog.show();
    }

    private void hideFileCreateRenameDialog() {
        if (fileCreateRenameDialog != null) {
            fileCreateRenameDialog.dismiss();
            fileCreateRenameDialog = null;
        }
    }

    /**
     * The new folder is created inside the current track's folder under the typed name. On success
     * the folder is relisted so the new entry appears; on failure only a message is shown.
     */
    protected void createNewFolder(String fileName) {
        File newFolder = new File(curOperateTrack.fileInfo.file, fileName);
        boolean isForceSuc = FileUtils.forceCreateFile(newFolder, false);
        if (!isForceSuc) {
            showMessage("创建新文件夹失败");
        } else {

            loadSubFiles(curOperateTrack.fileInfo);
        }
    }


    /**
     * Returns the same result as the choose-mode toolbar button. In browse mode a tap does
     * nothing.
     */
    @OnClick(R.id.funOperateTxt)
    public void onOperateTxtClick() {
        if (actionType == ACTION_TYPE_CHOOSE_ONLY_FILES) {
            List<FileInfoBean> selectFileInfos = mFileListAdapter.getSelectedFiles();
            if (selectFileInfos.size() == 0) {
                showMessage("您未选择任何需要操作的文件");
            } else {
                ArrayList<String> fileUris = new ArrayList<>();
                for (FileInfoBean fileInfo : selectFileInfos) {
                    fileUris.add(Uri.fromFile(fileInfo.file).toString());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(KEY_SELECT_FILE_URIS, fileUris);
                setResultAndPop(Activity.RESULT_OK, bundle);
            }
        }
    }

    /**
     * Events from the global bus reach every subscribed instance, so only the visible fragment
     * reacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileMultiSelectModeChange(FileMultiSelectEvent event) {
        if (isSupportVisible()) {
            changeFileMultiSelectMode(event.isMultiSelect);
        }
    }

    /**
     * The adapter is switched first because modifyViewState reads its mMultiSelect flag. The
     * bottom function bar only slides in or out in browse mode.
     */
    protected void changeFileMultiSelectMode(boolean mMultSelect) {
        mFileListAdapter.changeMultiSelectMode(mMultSelect);
        modifyViewState();

        if (actionType == ACTION_TYPE_BROWSE) {
            if (mMultSelect) {
                showFileFunMenu();
            } else {
                hideFileFunMenu();
            }
        }
    }

    /**
     * The guard skips restarting the animation when the bar is already visible. The bar is made
     * visible at animation start so the 500 ms slide-in can be seen.
     */
    protected void showFileFunMenu() {
        if (fileFunctions != null && fileFunctions.getVisibility() != View.VISIBLE) {
            moreImg.setImageResource(R.drawable.disk_file_more);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (fileFunctions != null) {
                        fileFunctions.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            fileFunctions.startAnimation(animation);
        }
    }

    /**
     * The bar stays visible during the 400 ms slide-out and is set to GONE only when the animation
     * ends; otherwise the exit animation would not be seen.
     */
    protected void hideFileFunMenu() {
        if (fileFunctions != null && fileFunctions.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (fileFunctions != null) {
                        fileFunctions.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            fileFunctions.startAnimation(animation);
        }
    }

    /**
     * Same slide-in pattern as the function bar, with the button text set to the configured action
     * name first.
     */
    protected void showOperateFunMenu() {
        if (operateFunMenu != null && operateFunMenu.getVisibility() != View.VISIBLE) {
            funOperateTxt.setText(chooseActionName);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (operateFunMenu != null) {
                        operateFunMenu.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            operateFunMenu.startAnimation(animation);
        }
    }

    /**
     * Same slide-out pattern: GONE is applied at animation end.
     */
    protected void hideOperateFunMenu() {
        if (operateFunMenu != null && operateFunMenu.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (operateFunMenu != null) {
                        operateFunMenu.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            operateFunMenu.startAnimation(animation);
        }
    }

    /**
     * Not gated on visibility, so a hidden instance still stores the newest count and redraws once
     * its views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileSelectNumChange(FileSelectNumChangeEvent fileSelectNumChangeEvent) {
        latestEvent = fileSelectNumChangeEvent;
        modifyViewState();
    }

    /**
     * Only the visible instance applies select-all, for the same reason as the multi-select
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileAllSelectChange(FileAllSelectChangeEvent fileAllSelectChangeEvent) {
        if (isSupportVisible()) {
            mFileListAdapter.changeFileAllSelectMode(fileAllSelectChangeEvent.isAllSelect);
        }
    }

    /**
     * While the event's isShow is true, the list refuses vertical scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileMenuPopHide(FileMenuPopHideEvent fileMenuPopHideEvent) {
        isForbidListScroll = fileMenuPopHideEvent.isShow;
    }

    /**
     * Only directories are handled here. Trace: in root with row 12 at the top, tapping folder A
     * saves 12 in root's track, pushes it, creates A's track and loads A; back later scrolls root
     * to 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileClick(FileClickEvent fileClickEvent) {
        if (fileClickEvent.fileInfo.file.isDirectory()) {
            // 记录现场
            curOperateTrack.firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

            // 记录推入
            operateTracks.add(curOperateTrack);
            curOperateTrack = new FileOperateTrack(fileClickEvent.fileInfo);

            loadSubFiles(curOperateTrack.fileInfo);
        }
    }

    /**
     * Slides the open dialog's inner wrapper up 90 dp when the keyboard shows and down when it
     * hides. For example, at density 3 that is about 270 px. translationYBy is relative, so each
     * show and hide pair cancels out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent keyboardEvent) {
        if (fileCreateRenameDialog != null) {
            View innerWrapper = fileCreateRenameDialog.findViewById(R.id.dialog_base_inner_wrapper);
            if (innerWrapper != null) {
                float flyTransY = DensityUtil.dip2px(getContext(), 90);

                flyTransY = keyboardEvent.isKeyboardShow ? -flyTransY : flyTransY;
                innerWrapper.animate()
                        .setDuration(150)
                        .translationYBy(flyTransY)
                        .start();
            }
        }
    }

}
