/*
 * Hosts the cloud-disk screen: a two-page view pager, with the personal disk on page 0 and the
 * shared disk on page 1, driven by a toolbar and bottom action bars. onCreate reads the launch
 * arguments into operateType, the operate lists and the starting tab, and onViewCreated then
 * builds the pages and selects that tab. Sub fragments report the current folder, the selection
 * and multi-select changes through EventBus. Those handlers store firstTitle, curDiskVolume,
 * curSelectDiskFile, mMultiSelect and latestEvent, and every toolbar and bar refresh goes through
 * modifyViewState, which reads them. Upload choices from the gallery, camera or file browser come
 * back through the result callbacks and become tasks on the shared diskFileUploader, aimed at the
 * folder or volume currently shown.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.anim.AnimationListenerAdapter;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomViewPager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.event.DiskBackTopEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileAllSelectChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileFunctionEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileMutliSelectEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileSelectNumChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileUploadListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskTitleChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.event.UploadFileEvent;
import com.evrovan.xiaop_android.business.ndisk.event.UploadFileListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;
import com.evrovan.xiaop_android.business.ndisk.upload.BaseDiskFileUploader;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.controller.TransferScreenStateFragment;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenRefreshEndEvent;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadRecordChangeEvent;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.evrovan.xiaop_android.ui_component.TakePhotoFragment;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/**
 * Menu items are addressed by position 0 to 2 in initToolBar, modifyViewState and
 * onTransferScreenRefreshEnd, so reordering the menu resource changes which item each of those
 * calls affects.
 */
@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_cloud_disk, menuResId = R.menu.menu_cloud_disk)
public final class CloudDiskFragment extends ToolbarFragment {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.tab_container)
    CustomViewPager mViewPager;
    @BindView(R.id.uploadNoteTxt)
    TextView uploadNoteTxt;
    @BindView(R.id.diskVolumeEmptyNoteTxt)
    TextView diskVolumeEmptyNoteTxt;
    /**
     * Bottom bar used only in operate-file mode; its funOperateTxt label is chosen from
     * operateType when the bar is shown.
     */
    @BindView(R.id.operateFunMenu)
    LinearLayout operateFunMenu;
    @BindView(R.id.funCreateNewTxt)
    TextView funCreateNewTxt;
    @BindView(R.id.funOperateTxt)
    TextView funOperateTxt;
    /**
     * Bottom bar used in multi-select mode; each of its four cells enables its layout, image and
     * text together in onDiskFileSelectNumChange.
     */
    @BindView(R.id.diskFileFunctions)
    LinearLayout diskFileFunctions;
    @BindView(R.id.funLine1)
    View funLine1;
    @BindView(R.id.saveLayout)
    RelativeLayout saveLayout;
    @BindView(R.id.saveImg)
    ImageView saveImg;
    @BindView(R.id.saveTxt)
    TextView saveTxt;
    @BindView(R.id.renameLayout)
    RelativeLayout renameLayout;
    @BindView(R.id.renameImg)
    ImageView renameImg;
    @BindView(R.id.renameTxt)
    TextView renameTxt;
    @BindView(R.id.fwdLayout)
    RelativeLayout fwdLayout;
    @BindView(R.id.fwdImg)
    ImageView fwdImg;
    @BindView(R.id.fwdTxt)
    TextView fwdTxt;
    @BindView(R.id.moreLayout)
    RelativeLayout moreLayout;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.moreTxt)
    TextView moreTxt;

    /**
     * Drag state for the upload badge's touch listener; moveX and moveY hold the raw screen point
     * of the last step that actually moved the badge, and ACTION_DOWN resets all three.
     */
    boolean isDraging;
    float moveX;
    float moveY;

    /**
     * Replaced by a new dialog on each click of the More cell.
     */
    protected ActionDialog mActionDialog = null;

    /**
     * The array length is the page count, and the index order matches getItem: 0 builds the
     * personal sub fragment, 1 the shared one.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.cloud_disk_my, R.string.cloud_disk_group};
    private int preSelectTab = 0;
    /**
     * Index of the selected tab: set from the arguments, possibly overwritten by the check methods
     * in onCreate, applied in onViewCreated, and read by modifyViewState and isSubFragmentShow.
     */
    private int lastSelectTab = 0;

    /**
     * The initializer is always overwritten in onCreate, with 0 when the arguments carry no
     * operate type; values 5, 8, 33 and 34 select branches in onCreate, showOperateFunMenu and
     * onFunOperateTxtClick.
     */
    public int operateType = 5;
    /**
     * Filled only by checkOperateDiskFiles, and uploadUris only by checkUploadUris; a non-empty
     * list is one of the conditions of isOperateFileMode.
     */
    public final List<DiskFileBean> operateDiskFiles = new ArrayList<>();
    public final List<String> uploadUris = new ArrayList<>();
    public String saveFileCode;
    public String saveFileName;

    private boolean mMultiSelect = false;

    /**
     * A default instance until the first selection-count event arrives, so the multi-select title
     * and the More dialog always have an object to read.
     */
    private DiskFileSelectNumChangeEvent latestEvent = new DiskFileSelectNumChangeEvent();
    /**
     * A non-empty value makes modifyViewState take its folder branch, which hides the tabs and
     * locks paging.
     */
    private String firstTitle;
    private DiskVolumeBean curDiskVolume;
    private DiskFileBean curSelectDiskFile;

    /**
     * Shared uploader obtained in onCreate; every result callback and the type-33 save queue tasks
     * on it.
     */
    private BaseDiskFileUploader diskFileUploader;
    /**
     * Only passed to the shared page when no target file was given; the check methods may override
     * it in onCreate.
     */
    private String mShareDiskID;
    private boolean isDirectBack;
    private DiskFileBean targetDiskFile;

    /**
     * Opens on the personal tab with no operate type, so operateType becomes 0 in onCreate.
     */
    public static CloudDiskFragment newInstance() {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isMine is false, so the shared tab opens first and its sub fragment receives vid and
     * isDirectBack unless a target file is also present.
     */
    public static CloudDiskFragment newInstance(String vid, boolean isDirectBack) {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", false);
        bundle.putString("shareDiskID", vid);
        bundle.putBoolean("isDirectBack", isDirectBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Gson writes a null file as the JSON literal null, which reads back as null in onCreate; a
     * null or personal file opens tab 0, any other file tab 1.
     */
    public static CloudDiskFragment newInstance(DiskFileBean targetFile) {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", targetFile == null || targetFile.isPersonalDiskFile());
        bundle.putString("diskFile", new Gson().toJson(targetFile));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No isMine is stored, so lastSelectTab starts at 1 and is then reset by checkOperateDiskFiles
     * from the first valid file.
     */
    public static CloudDiskFragment newInstance(List<DiskFileBean> operateFiles, int fileFunc) {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("operateFiles", new Gson().toJson(operateFiles));
        bundle.putInt("operateType", fileFunc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Operate type 33 marks a save-upload of the given URIs; the URIs are filtered later by
     * checkUploadUris.
     */
    public static CloudDiskFragment newInstance(List<String> uploadUris) {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uploadUris", new Gson().toJson(uploadUris));
        bundle.putInt("operateType", 33);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Operate type 34 always counts as operate mode, even when the file code turns out empty.
     */
    public static CloudDiskFragment newInstance(String fileCode, String fileName, boolean isMine) {
        CloudDiskFragment fragment = new CloudDiskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMine", isMine);
        bundle.putString("fileCode", fileCode);
        bundle.putString("fileName", fileName);
        bundle.putInt("operateType", 34);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads every argument before the switch, because checkOperateDiskFiles reads operateType and
     * both check methods may overwrite lastSelectTab and mShareDiskID that were just set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        isSupportSwipBack = false;
        // A missing isMine defaults to false, which selects the shared tab, index 1.
        lastSelectTab = mArguments.getBoolean("isMine", false) ? 0 : 1;
        mShareDiskID = mArguments.getString("shareDiskID");
        isDirectBack = mArguments.getBoolean("isDirectBack", false);

        operateType = mArguments.getInt("operateType", 0);
        // A missing diskFile string gives a null getString, and Gson returns null for null input,
        // so targetDiskFile stays null.
        targetDiskFile = new Gson().fromJson(mArguments.getString("diskFile"), DiskFileBean.class);
        saveFileCode = mArguments.getString("fileCode");
        saveFileName = mArguments.getString("fileName");

        // The lists are final fields that the check methods only append to, so they are emptied
        // first to avoid duplicates if onCreate runs again on this instance.
        operateDiskFiles.clear();
        uploadUris.clear();
        diskFileUploader = BaseDiskFileUploader.getDiskFileUploader(getContext());
        // Bad arguments only raise a toast; for types 5, 8 and 33 the lists stay empty, so
        // isOperateFileMode is false and the screen falls back to plain browsing.
        switch (operateType) {
            case 5:
            case 8:
                if (!checkOperateDiskFiles(mArguments.getString("operateFiles"))) {
                    ToastUtils.toast("非法的文件参数");
                }
                break;
            case 33:
                if (!checkUploadUris(mArguments.getString("uploadUris"))) {
                    ToastUtils.toast("非法的上传文件参数");
                }
                break;
            // An empty file code is toasted but the screen stays in operate mode; a missing name
            // alone is replaced with a placeholder.
            case 34:
                if (TextUtils.isEmpty(saveFileCode)) {
                    ToastUtils.toast("上传云盘的文件code不能为空");
                } else if (TextUtils.isEmpty(saveFileName)) {
                    saveFileName = "未知文件";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the JSON list, drops null entries and lets the first kept file pick the tab. For type
     * 8 the tab follows that file's own disk: personal gives tab 0, shared gives tab 1 with
     * mShareDiskID set to its vid. For any other type the opposite tab is chosen and mShareDiskID
     * is cleared: a personal file gives tab 1, a shared file tab 0. A null, empty or all-null list
     * returns false and leaves the tab unchanged.
     */
    private boolean checkOperateDiskFiles(String filesJson) {
        boolean hasOperateFiles = false;
        List<DiskFileBean> operateFiles = new Gson().fromJson(filesJson, new TypeToken<List<DiskFileBean>>() {
        }.getType());
        if (operateFiles != null && operateFiles.size() != 0) {
            for (DiskFileBean bean : operateFiles) {
                if (bean != null) {
                    operateDiskFiles.add(bean);
                }
            }
            if (operateDiskFiles.size() != 0) {
                hasOperateFiles = true;
                DiskFileBean item = operateDiskFiles.get(0);
                if (operateType == 8) {
                    if (item.isPersonalDiskFile()) {
                        lastSelectTab = 0;
                        mShareDiskID = null;
                    } else {
                        lastSelectTab = 1;
                        mShareDiskID = item.vid;
                    }
                } else {
                    if (item.isPersonalDiskFile()) {
                        lastSelectTab = 1;
                        mShareDiskID = null;
                    } else {
                        lastSelectTab = 0;
                        mShareDiskID = null;
                    }
                }
            }
        }
        return hasOperateFiles;
    }

    /**
     * Only parses; the overload below does the filtering and sets the tab.
     */
    private boolean checkUploadUris(String urisJson) {
        List<String> uploadUris = new Gson().fromJson(urisJson, new TypeToken<List<String>>() {
        }.getType());
        return checkUploadUris(uploadUris);
    }

    /**
     * Keeps only entries accepted by UriUtils.isContentUri or isFileUri, appending to the field,
     * which the parameter shadows, hence this.uploadUris. If at least one survives, the personal
     * tab is chosen and mShareDiskID is cleared. Example: a list with one rejected and one
     * accepted entry keeps one and returns true. Callers clear the field first.
     */
    private boolean checkUploadUris(List<String> uploadUris) {
        boolean hasUploadFiles = false;
        if (uploadUris != null && uploadUris.size() != 0) {
            for (String item : uploadUris) {
                if (UriUtils.isContentUri(item) || UriUtils.isFileUri(item)) {
                    this.uploadUris.add(item);
                }
            }
            if (this.uploadUris.size() != 0) {
                hasUploadFiles = true;
                lastSelectTab = 0;
                mShareDiskID = null;
            }
        }
        return hasUploadFiles;
    }

    /**
     * The pages and tabs must exist before getTabAt can select the starting tab. Since
     * lastSelectTab already equals that index, the tab listener does not call modifyShowState
     * here; the toolbar is brought up to date by onSupportVisible.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSubFragments();

        mTabLayout.getTabAt(lastSelectTab).select();
        CloudDiskHelper.getInstance().refreshDiskVolumes(true);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Item 0's icon reflects whether TransferScreenHelper has entries;
        // onTransferScreenRefreshEnd repeats the same choice when that changes.
        mToolbar.getMenu().getItem(0).setIcon(TransferScreenHelper.getInstance().isEmpty() ?
                R.drawable.transfer_screen_state_normal : R.drawable.transfer_screen_state_going);
        toolbarTitles[0].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitleVisible(0, true);
        setTitle(0, "云盘", true);
        // Title 0 is clickable only in multi-select mode, where modifyViewState gives it a
        // listener; clearing it here keeps the plain title inert.
        toolbarTitles[0].setOnClickListener(null);
        toolbarTitles[1].setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitleVisible(1, false);
        setTitleVisible(2, false);
    }

    private void initSubFragments() {
        // FragmentPagerAdapter calls getItem only when a page is first created, so targetDiskFile,
        // mShareDiskID and isDirectBack are read once per page; later changes do not rebuild the
        // pages.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return CloudDiskMySubFragment.newInstance(targetDiskFile);
                } else {
                    // A target file takes precedence over the share ID for the shared page.
                    if (targetDiskFile == null) {
                        return CloudDiskShareSubFragment.newInstance(mShareDiskID, isDirectBack);
                    }
                    return CloudDiskShareSubFragment.newInstance(targetDiskFile);
                }
            }
        };
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //定制tab
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab itemTab = mTabLayout.getTabAt(i);
            if (itemTab != null) {
                itemTab.setCustomView(R.layout.fragment_chatfile_tab_item);
                TextView textView = (TextView) itemTab.getCustomView().findViewById(R.id.nameTxt);
                textView.setText(TAB_TITLES[i]);
            }
        }

        // The indicator is hidden; modifyViewState marks the current tab by text colour instead.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int newTabIndex = tab.getPosition();
                // Repeated or programmatic selection of the index already stored is ignored, so
                // modifyShowState runs only on a real tab change.
                if (newTabIndex != lastSelectTab) {
                    preSelectTab = lastSelectTab;
                    lastSelectTab = newTabIndex;
                    modifyShowState();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void modifyShowState() {
        modifyViewState();
    }

    /**
     * Chooses among three modes in priority order: multi-select, then folder (firstTitle
     * non-empty), then root. Multi-select hides navigation and menu items and turns title 0 into a
     * select-all toggle. The folder mode hides the tabs and locks paging. The root mode shows the
     * tabs and colours the selected one.
     */
    private void modifyViewState() {
        boolean isOperateFileMode = isOperateFileMode();
        if (mMultiSelect) {
            setTitleVisible(0, true);
            // Example: 5 of 5 selected shows the clear-all label and a click posts false; 3 of 5
            // shows the select-all label and a click posts true, because the posted flag is size
            // != total.
            setTitle(0, latestEvent.getSize() == latestEvent.getTotalNum() ? "全不选" : "全选");
            toolbarTitles[0].setTextColor(ResUtils.getColor(R.color.light_blue));
            toolbarTitles[0].setOnClickListener(v -> EventBus.getDefault().post(new DiskFileAllSelectChangeEvent(latestEvent.getSize() != latestEvent.getTotalNum())));

            setTitleVisible(1, true);
            setTitle(1, "已选" + latestEvent.getSize() + "个");

            setTitleVisible(2, true);
            setTitle(2, "取消");
            toolbarTitles[2].setTextColor(ResUtils.getColor(R.color.light_blue));
            // Cancel leaves multi-select by posting the same event that sub fragments post, so
            // onDiskFileMultiSelectModeChange performs the actual switch.
            toolbarTitles[2].setOnClickListener(v -> EventBus.getDefault().post(new DiskFileMutliSelectEvent(false)));
            mToolbar.setNavigationIcon(null);
            mToolbar.getMenu().getItem(0).setVisible(false);
            mToolbar.getMenu().getItem(1).setVisible(false);
            mToolbar.getMenu().getItem(2).setVisible(false);
        } else if (!TextUtils.isEmpty(firstTitle)) {
            setTitleVisible(0, true);
            setTitle(0, firstTitle, true);
            toolbarTitles[0].setTextColor(ResUtils.getColor(R.color.style_black));
            toolbarTitles[0].setOnClickListener(null);

            setTitleVisible(1, false);
            setTitleVisible(2, false);
            mToolbar.setNavigationIcon(getInitNavigationIcon());
            mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());
            mToolbar.getMenu().getItem(2).setVisible(false);
            if (isOperateFileMode) {
                mToolbar.getMenu().getItem(0).setVisible(false);
                mToolbar.getMenu().getItem(1).setVisible(false);
            } else {
                // At a volume root (no folder selected) creation depends on the volume's
                // isCanCreate; inside a folder it depends on that folder's create permission. A
                // disabled item stays visible.
                boolean canCreate = (curSelectDiskFile == null && curDiskVolume != null && curDiskVolume.isCanCreate()) || (curSelectDiskFile != null && curSelectDiskFile.hasCreatePermission());
                mToolbar.getMenu().getItem(0).setVisible(true);
                mToolbar.getMenu().getItem(1).setVisible(true);
                mToolbar.getMenu().getItem(1).setEnabled(canCreate);
            }
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setForbidScrollPage(true);
            // The operate bar can appear in a folder on either tab, unlike the root mode, where it
            // appears only on tab 0.
            modifyOperateFunMenu(true);
        } else {
            setTitleVisible(0, true);
            setTitle(0, "云盘", true);
            toolbarTitles[0].setTextColor(ResUtils.getColor(R.color.style_black));
            toolbarTitles[0].setOnClickListener(null);
            setTitleVisible(1, false);
            setTitleVisible(2, false);
            mToolbar.setNavigationIcon(getInitNavigationIcon());
            mToolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressed());
            mToolbar.getMenu().getItem(2).setVisible(false);
            if (isOperateFileMode) {
                mToolbar.getMenu().getItem(0).setVisible(false);
                mToolbar.getMenu().getItem(1).setVisible(false);
            } else {
                // At the root, unlike inside a folder, creation is allowed on any personal volume,
                // whatever its isCanCreate returns.
                boolean canCreate = (curDiskVolume != null && curDiskVolume.isPersonalDisk()) || (curSelectDiskFile != null && curSelectDiskFile.hasCreatePermission());
                mToolbar.getMenu().getItem(0).setVisible(true);
                mToolbar.getMenu().getItem(1).setVisible(true);
                mToolbar.getMenu().getItem(1).setEnabled(canCreate);
            }
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setForbidScrollPage(false);
            // 更改tabs文字变色事件
            int normalColor = Color.parseColor("#D0D0D7");
            int focusColor = Color.parseColor("#000000");
            // Only the personal tab shows the operate bar at the root, so switching to tab 1 hides
            // it while operating on files.
            if (lastSelectTab == 0) {
                TextView tv0 = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.nameTxt);
                tv0.setTextColor(focusColor);
                TextView tv1 = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.nameTxt);
                tv1.setTextColor(normalColor);
                modifyOperateFunMenu(true);
            } else {
                TextView tv0 = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.nameTxt);
                tv0.setTextColor(normalColor);
                TextView tv1 = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.nameTxt);
                tv1.setTextColor(focusColor);
                modifyOperateFunMenu(false);
            }
        }
    }

    private void modifyOperateFunMenu(boolean isVisible) {
        // Shows the bar only when both operate mode holds and the caller allows it; any other case
        // hides it.
        if (isOperateFileMode() && isVisible) {
            showOperateFunMenu();
        } else {
            hideOperateFunMenu();
        }
    }

    /**
     * The title and multi-select subscribers ignore events while this fragment is not visible, so
     * all visible state is rebuilt here when it returns.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        modifyViewState();
        checkDiskFileUploadListState();
        updateDiskVolumeState();
    }

    /**
     * Outside operate mode, shows a badge counting the records returned by
     * FileUploadRecord.getAllUploadingRecord(1) and hides it when there are none. The text's
     * leading part is drawn at 20sp and the rest at 10sp, converted to pixels with scaledDensity.
     * Example: 3 records give "3\n个文件上传中"; the split index is 2, so the range 0 to 2 is large and
     * the rest small. Listeners are reattached on each call, replacing the previous ones.
     */
    private void checkDiskFileUploadListState() {
        if (!isOperateFileMode()) {
            List<FileUploadRecord> records = FileUploadRecord.getAllUploadingRecord(1);
            int num = records.size();
            if (num == 0) {
                uploadNoteTxt.setVisibility(View.GONE);
            } else {
                uploadNoteTxt.setVisibility(View.VISIBLE);
                String tip = num + "\n个文件上传中";
                SpannableString tipSpan = new SpannableString(tip);
                int tipIndex = tip.indexOf("个");
                float scale = ViewUtils.getDisplayMetrics().scaledDensity;
                int size1 = (int) (20 * scale);
                tipSpan.setSpan(new AbsoluteSizeSpan(size1), 0, tipIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int size2 = (int) (10 * scale);
                tipSpan.setSpan(new AbsoluteSizeSpan(size2), tipIndex, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                uploadNoteTxt.setText(tipSpan);
            }
            uploadNoteTxt.setOnTouchListener((v, event) -> {
                boolean result = false;

                switch (event.getAction()) {
                    default:
                        result = false;
                        break;
                    // Returning false on down lets the view still see the gesture, so a tap
                    // without dragging ends as a normal click.
                    case MotionEvent.ACTION_DOWN:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        isDraging = false;
                        result = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Once a drag has happened, the up event is consumed, so releasing after a
                        // drag does not fire the click listener.
                        result = isDraging;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mx = event.getRawX() - moveX;
                        float my = event.getRawY() - moveY;
                        // The reference point moves only when a step reaches 60 raw pixels on
                        // either axis, so the badge follows in jumps of at least 60 pixels, and
                        // smaller moves are consumed only if a drag has already started.
                        if (Math.abs(mx) >= 60 || Math.abs(my) >= 60) {
                            isDraging = true;
                            adjustNotePosition(mx, my);
                            moveX = event.getRawX();
                            moveY = event.getRawY();
                            result = true;
                        } else {
                            result = isDraging;
                        }
                        break;
                }
                return result;
            });
            uploadNoteTxt.setOnClickListener(v -> {
                // The placeholder paths only build a task so that its destination fields (vid,
                // vtype, parent) can be passed to the upload list; this task is never queued.
                CloudDiskFileUploadTask uload = getUploadTask("test", "test");
                startFragment(CloudDiskFileUploadListFragment.newInstance(uload.vid, uload.vtype, uload.parentId, uload.parentName));
            });
        } else {
            uploadNoteTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks the requested move so that the badge stays between the left and right screen edges
     * and between the toolbar's height and the screen bottom, then adds the result to the current
     * translation. Example: getX 10 and disX -30 give areaX -20, so disX becomes -10 and the badge
     * stops at x 0.
     */
    private void adjustNotePosition(float disX, float disY) {
        int width = uploadNoteTxt.getWidth();
        int height = uploadNoteTxt.getHeight();
        int titleHeight = mToolbar.getHeight();
        float areaX = uploadNoteTxt.getX() + disX;
        float areaY = uploadNoteTxt.getY() + disY;
        int screenWidth = ViewUtils.getScreenWidth();
        int screenHeight = ViewUtils.getScreenHeight();
        if (areaX < 0) {
            disX += (0 - areaX);
        } else if (areaX + width > screenWidth) {
            disX += (screenWidth - width - areaX);
        }
        if (areaY < titleHeight) {
            disY += (titleHeight - areaY);
        } else if (areaY + height > screenHeight) {
            disY += (screenHeight - height - areaY);
        }
        float realX = uploadNoteTxt.getTranslationX() + disX;
        float realY = uploadNoteTxt.getTranslationY() + disY;
        uploadNoteTxt.setTranslationX(realX);
        uploadNoteTxt.setTranslationY(realY);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Always returns false. The upload item passes this class's name as the tag that
     * onFileWillUpload checks; going home is ignored during multi-select, and the transfer screen
     * opens only when TransferScreenHelper has entries.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cloudDiskHome:
                if (!mMultiSelect) {
                    EventBus.getDefault().post(new DiskBackTopEvent());
                }
                break;
            case R.id.transferScreenState:
                if (!TransferScreenHelper.getInstance().isEmpty()) {
                    startFragment(TransferScreenStateFragment.newInstance());
                }
                break;
            case R.id.uploadFile:
                extraTransaction()
                        .setCustomAnimations(R.anim.v_fragment_enter, 0, 0, R.anim.v_fragment_exit)
                        .startDontHideSelf(CloudDiskUploadChooseFragment.newInstance(getClass().getName()));
                break;
        }
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request 9998 is the camera result started in onFileWillUpload. A non-empty firstFrame is
        // used as the preview in place of the file itself, and is turned into a file URI.
        if (requestCode == 9998 && resultCode == RESULT_OK) {
            diskFileUploader.notifyPreUpload();
            String filePath = data.getString("filePath");
            String firstFrame = data.getString("firstFrame");
            String imageUri = TextUtils.isEmpty(firstFrame) ? filePath : firstFrame;
            imageUri = Uri.fromFile(new File(imageUri)).toString();
            diskFileUploader.addUploadTask(getUploadTask(filePath, imageUri).resetState().autoBatchID());
        } else if (requestCode == FileBrowseOptFragment.REQ_CODE_CHOOSE_RESULT && resultCode == RESULT_OK) {
            diskFileUploader.notifyPreUpload();
            List<String> fileNames = data.getStringArrayList("selectedFileUris");
            if (fileNames != null && fileNames.size() != 0) {
                String batchID = UUID.randomUUID().toString();
                for (String item : fileNames) {
                    diskFileUploader.addUploadTask(getUploadTask(item, null).resetState().setBatchID(batchID));
                }
            }
        }
    }

    /**
     * Targets the folder currently open, with that folder as parent; at a volume root it uses the
     * volume and leaves the parent unset. The volume branch expects curDiskVolume to have been set
     * by a title event.
     */
    private CloudDiskFileUploadTask getUploadTask(String filePath, String imageUri) {
        CloudDiskFileUploadTask uploadTask = new CloudDiskFileUploadTask(filePath, imageUri);
        if (curSelectDiskFile != null) {
            uploadTask.vid = curSelectDiskFile.vid;
            uploadTask.vtype = curSelectDiskFile.vtype;
            uploadTask.parentId = curSelectDiskFile.id;
            uploadTask.parentName = curSelectDiskFile.name;
        } else {
            uploadTask.vid = curDiskVolume.getVid();
            uploadTask.vtype = curDiskVolume.getVtype();
        }
        return uploadTask;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 10001 is the Matisse picker started in onFileWillUpload; a null or empty
            // result queues nothing and skips notifyPreUpload.
            if (requestCode == 10001) {
                List<Uri> array = Matisse.obtainResult(data);
                int total = array == null ? 0 : array.size();
                if (total == 0) {
                    return;
                }
                diskFileUploader.notifyPreUpload();
                String batchID = UUID.randomUUID().toString();
                for (int i = 0; i < total; i++) {
                    Uri item = array.get(i);
                    String mimeType = getContext().getContentResolver().getType(item);
                    // The image test runs first, and isVideo is checked only when the item is not
                    // an image; items of any other or unknown type are skipped, though the count
                    // passed to the uploader stays the full total.
                    boolean isImage = mimeType != null && mimeType.indexOf("image") != -1;
                    boolean isVideo = isImage ? false : mimeType != null && mimeType.indexOf("video") != -1;
                    if (isImage || isVideo) {
                        String filePath = MediaStoreUtils.getPathByUri4kitkat(getContext(), item);
                        boolean isFileExist = FileUtils.isFileExist(filePath, true);
                        long fileLength = FileUtils.getFileSize(filePath);
                        String imageUri = item.toString();
                        // A media-store path that exists and is non-empty is uploaded in place.
                        // Otherwise the content is copied to a fresh file in the image dir first.
                        // A failed copy is reported, and that item is never queued.
                        if (isFileExist && fileLength > 0) {
                            diskFileUploader.addUploadTask(getUploadTask(filePath, imageUri).resetState().setBatchID(batchID), total);
                        } else {
                            // Copy the content into a local file before uploading
                            String name = UUID.randomUUID().toString().replace("-", "");
                            filePath = FilePathUtils.getImageDir().getAbsolutePath() + "/" + name;
                            filePath += isImage ? ".png" : ".mp4";
                            int finalTotal = total;
                            // subscribeOn moves the copy to the io scheduler, and with no
                            // observeOn both callbacks run on the thread that emits uriToFile's
                            // result; the queued task uses the copied path with the original
                            // content URI as its image.
                            ImagePickerFragment.uriToFile(item, new File(filePath))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(result -> {
                                        diskFileUploader.addUploadTask(getUploadTask(result, imageUri).resetState().setBatchID(batchID), finalTotal);
                                    }, throwable -> {
                                        SogouPlus.onException(throwable);
                                    });
                        }
                    }
                }
            }
        }
    }

    @OnClick(R.id.fwdLayout)
    public void onFwdLayoutClick() {
        // The bar buttons only post a function code with the flag true; the work is done by
        // whatever subscribes to DiskFileFunctionEvent.
        EventBus.getDefault().post(new DiskFileFunctionEvent(3, true));
    }

    @OnClick(R.id.renameLayout)
    public void onRenameLayoutClick() {
        EventBus.getDefault().post(new DiskFileFunctionEvent(2, true));
    }

    @OnClick(R.id.saveLayout)
    public void onSaveImgClick() {
        EventBus.getDefault().post(new DiskFileFunctionEvent(5, true));
    }

    /**
     * Builds the action list from the latest selection event: the item labelled 外部分享 needs every
     * file shareable; 删除 needs every file modifiable, and 移动到 additionally needs all files on the
     * same disk. Example: modifiable files on two disks give share and delete only. An empty list
     * raises a toast instead of a dialog.
     */
    @OnClick(R.id.moreLayout)
    public void onMoreLayoutClick() {
        List<ActionDialog.ActionItem> actionItems = new ArrayList<>();
        if (!latestEvent.hasNoShareFile()) {
            actionItems.add(new ActionDialog.ActionItem("外部分享", Integer.valueOf(10)));
        }
        if (!latestEvent.hasNoModifyFile()) {
            if (latestEvent.isSameDisk()) {
                actionItems.add(new ActionDialog.ActionItem("移动到", Integer.valueOf(8)));
            }
            actionItems.add(new ActionDialog.ActionItem("删除", Integer.valueOf(1)));
        }
        if (actionItems.size() == 0) {
            ToastUtils.toast("无更多操作权限");
        } else {
            mActionDialog = new ActionDialog(getActivity());
            mActionDialog.setActions(actionItems);
            mActionDialog.setCancelText("取消");
            mActionDialog.setCancelVisible(true);
            mActionDialog.setEventListener(new ActionDialog.OnEventListener() {
                @Override
                public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                    try {
                        // The dialog key holds the function code as an Integer, which is cast back
                        // and posted; a failed cast or post is reported rather than thrown.
                        EventBus.getDefault().post(new DiskFileFunctionEvent(((Integer) item.key).intValue(), true));
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }

                @Override
                public void onCancelItemClick(ActionDialog dialog) {

                }
            });
            mActionDialog.show();
        }
    }

    @OnClick(R.id.funCreateNewTxt)
    public void onFunCreateNewTxtClick() {
        EventBus.getDefault().post(new DiskFileFunctionEvent(7));
    }

    /**
     * Types 5, 8 and 34 hand off through events. Type 33 queues every kept URI under one batch ID,
     * using the URI as both file and image, with the list size as total, then opens the upload
     * list for the current destination.
     */
    @OnClick(R.id.funOperateTxt)
    public void onFunOperateTxtClick() {
        switch (operateType) {
            case 5:
                EventBus.getDefault().post(new DiskFileFunctionEvent(6));
                break;
            case 8:
                EventBus.getDefault().post(new DiskFileFunctionEvent(9));
                break;
            case 33: {
                int total = uploadUris.size();
                String bathcID = UUID.randomUUID().toString();
                for (String item : uploadUris) {
                    diskFileUploader.addUploadTask(getUploadTask(item, item).resetState().setBatchID(bathcID), total);
                }
                CloudDiskFileUploadTask uload = getUploadTask("test", "test");
                startFragment(CloudDiskFileUploadListFragment.newInstance(uload.vid, uload.vtype, uload.parentId, uload.parentName));
            }
            break;
            case 34:
                EventBus.getDefault().post(new DiskFileFunctionEvent(34));
                break;
        }
    }

    /**
     * Type 34 counts on its own, while types 5, 8 and 33 count only when their list kept at least
     * one entry.
     */
    public boolean isOperateFileMode() {
        return operateDiskFiles.size() != 0 || uploadUris.size() != 0 || operateType == 34;
    }

    /**
     * With no personal volume in CloudDiskHelper, shows the empty note and hides the tabs;
     * otherwise modifyViewState rebuilds the toolbar before paging is unlocked.
     */
    public void updateDiskVolumeState() {
        if (CloudDiskHelper.getInstance().mMyDiskVolume == null) {
            diskVolumeEmptyNoteTxt.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setForbidScrollPage(true);
        } else {
            diskVolumeEmptyNoteTxt.setVisibility(View.GONE);
            modifyViewState();
            mViewPager.setForbidScrollPage(false);
        }
    }

    protected void showOperateFunMenu() {
        // Skips work when the bar is already showing, so repeated modifyViewState calls do not
        // restart the 500 ms slide-in.
        boolean isShow = ViewUtils.isViewShow(operateFunMenu, true);
        if (!isShow) {
            // Types 5, 33 and 34 label the action 保存 and every other type 移动, matching the events
            // onFunOperateTxtClick posts.
            if (operateType == 5 || operateType == 33 || operateType == 34) {
                funOperateTxt.setText("保存");
            } else {
                funOperateTxt.setText("移动");
            }
            operateFunMenu.setVisibility(View.VISIBLE);
            AnimUtils.showView(operateFunMenu, 500, R.anim.slide_bottom_in);
        }
    }

    protected void hideOperateFunMenu() {
        boolean isHide = ViewUtils.isViewHide(operateFunMenu, true);
        if (!isHide) {
            // Visibility is set to GONE only when the slide-out ends, and the field is checked for
            // null at that point.
            AnimUtils.hideView(operateFunMenu, 400, R.anim.slide_bottom_out, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (operateFunMenu != null) {
                        operateFunMenu.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected void showDiskFileFunMenu() {
        boolean isShow = ViewUtils.isViewShow(diskFileFunctions, true);
        if (!isShow) {
            diskFileFunctions.setVisibility(View.VISIBLE);
            AnimUtils.showView(diskFileFunctions, 500, R.anim.slide_bottom_in);
        }
    }

    protected void hideDiskFileFunMenu() {
        boolean isHide = ViewUtils.isViewHide(diskFileFunctions, true);
        if (!isHide) {
            AnimUtils.hideView(diskFileFunctions, 400, R.anim.slide_bottom_out, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (diskFileFunctions != null) {
                        diskFileFunctions.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * True only while this fragment is visible and the tab matching the sub fragment's class is
     * selected; any sub fragment that is not the personal one counts as tab 1.
     */
    public boolean isSubFragmentShow(CloudDiskSubFragment subFragment) {
        boolean isShow = false;
        if (subFragment != null && isSupportVisible()) {
            if (subFragment instanceof CloudDiskMySubFragment) {
                isShow = lastSelectTab == 0;
            } else {
                isShow = lastSelectTab == 1;
            }
        }
        return isShow;
    }

    /**
     * Events that arrive while hidden are dropped; onSupportVisible refreshes the view but cannot
     * recover the dropped folder state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskTitleChange(DiskTitleChangeEvent event) {
        if (isSupportVisible()) {
            firstTitle = event.getFirstTitle();
            curDiskVolume = event.getDiskVolume();
            curSelectDiskFile = event.getDiskFile();
            modifyViewState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileMultiSelectModeChange(DiskFileMutliSelectEvent event) {
        if (isSupportVisible()) {
            changeDiskFileMultiSelectMode(event.isMultiSelect());
        }
    }

    /**
     * mMultiSelect is set before modifyViewState, which reads it. Tab clicks are disabled by
     * walking TabLayout's first child as the tab strip, and a failure of that cast or walk is
     * ignored, so only paging stays locked.
     */
    protected void changeDiskFileMultiSelectMode(boolean multiSelect) {
        mMultiSelect = multiSelect;
        modifyViewState();
        mViewPager.setForbidScrollPage(multiSelect);
        try {
            LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View mTabView = mTabStrip.getChildAt(i);
                if (mTabView != null) {
                    mTabView.setClickable(!multiSelect);
                }
            }
        } catch (Exception e) {
        }
        if (multiSelect) {
            showDiskFileFunMenu();
        } else {
            hideDiskFileFunMenu();
        }
    }

    /**
     * Not gated by visibility, so the latest selection is always kept. Rename needs exactly one
     * modifiable file; forward needs one or more files, none a folder, all shareable; save needs
     * one or more readable files on the same disk; More needs any selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileSelectNumChange(DiskFileSelectNumChangeEvent event) {
        latestEvent = event;
        int numSelect = event.getSize();
        boolean showRename = numSelect == 1 && !event.hasNoModifyFile();
        renameLayout.setEnabled(showRename);
        renameImg.setEnabled(showRename);
        renameTxt.setEnabled(showRename);

        boolean showFwd = numSelect > 0 && !event.hasFolder() && !event.hasNoShareFile();
        fwdLayout.setEnabled(showFwd);
        fwdImg.setEnabled(showFwd);
        fwdTxt.setEnabled(showFwd);

        boolean showMore = numSelect > 0;
        moreLayout.setEnabled(showMore);
        moreImg.setEnabled(showMore);
        moreTxt.setEnabled(showMore);

        boolean showSave = numSelect > 0 && event.isSameDisk() && !event.hasNoReadFile();
        saveLayout.setEnabled(showSave);
        saveImg.setEnabled(showSave);
        saveTxt.setEnabled(showSave);
        modifyViewState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileWillUpload(UploadFileEvent event) {
        // Only requests tagged with this class's name are handled; popTo first returns to this
        // fragment so that the picker opens from it. Types 0, 1 and 2 open the gallery (up to 9
        // items, request 10001), the camera (request 9998) and the file browser.
        if (this.getClass().getName().equals(event.getTag())) {
            popTo(CloudDiskFragment.class, false);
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
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferScreenRefreshEnd(TransferScreenRefreshEndEvent event) {
        mToolbar.getMenu().getItem(0).setIcon(TransferScreenHelper.getInstance().isEmpty() ?
                R.drawable.transfer_screen_state_normal : R.drawable.transfer_screen_state_going);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiskFileUploadListChange(DiskFileUploadListChangeEvent event) {
        checkDiskFileUploadListState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDwarfFileUploadRecordChange(DwarfFileUploadRecordChangeEvent event) {
        checkDiskFileUploadListState();
    }

    /**
     * POSTING runs on the poster's thread. A non-empty event replaces the upload list, while an
     * empty one leaves the current list untouched.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadFileListChange(UploadFileListChangeEvent event) {
        if (!event.isEmpty()) {
            uploadUris.clear();
            if (!checkUploadUris(event.uploadFiles)) {
                ToastUtils.toast("非法的上传文件参数");
            }
        }
    }

    public interface CloudDiskFileOperateEndListener {
        void onOperateEnd(boolean success);
    }

    public CloudDiskFileOperateEndListener operateLister;
}
