/*
 * A report editor screen where the user writes a daily, weekly or monthly work summary in a rich
 * text editor and publishes it to the server. onCreate parses the report from the fragment
 * arguments into dailyInfo and its embedded memo. It also keeps a copy of the original type and
 * memo, so leaving with unpublished changes asks for confirmation. Each text change asks the
 * editor for its HTML and images, and onGet writes the answer back into memoInfo, which also
 * enables or disables the publish menu item. A bottom panel lists reminder items fetched from the
 * server; selected titles can be inserted into the editor, and the panel trades places with a
 * formatting toolbar as keyboard events arrive. Publishing serialises memoInfo into dailyInfo,
 * saves it, marks the shared journal state as written and moves to the report list.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.message.model.FileUploadBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.editor.EditConstants;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.bean.RemindInfoBean;
import com.evrovan.xiaop_android.editor.event.DailyStateChangeEvent;
import com.evrovan.xiaop_android.editor.widget.RichEditor;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Init annotation binds the layout and the publish menu; the class listens to the editor for
 * HTML and image snapshots, image taps and the memo import button.
 */
@Init(id = R.layout.fragment_daily_edit, menuResId = R.menu.menu_publish)
public class DailyEditFragment extends ImagePickerFragment implements RichEditor.OnHtmlTextImageGetListener, RichEditor.OnImgClickListener, RichEditor.OnMemoImportClickListener {

    private static final String TAG = "DailyEditFragment";

    @BindView(R.id.importLayout)
    RelativeLayout importLayout;
    @BindView(R.id.recordList)
    RecyclerView recordList;
    @BindView(R.id.subTitleTxt)
    TextView subTitleTxt;
    @BindView(R.id.dailyLookImg)
    ImageView dailyLookImg;
    @BindView(R.id.showHideImg)
    ImageView showHideImg;

    @BindView(R.id.operateFunLayout)
    RelativeLayout operateFunLayout;
    @BindView(R.id.moveNextBtn)
    TextView moveNextBtn;
    @BindView(R.id.oneKeyProduceBtn)
    TextView oneKeyProduceBtn;

    @BindView(R.id.richEditor)
    RichEditor richEditor;
    @BindView(R.id.btnLayout)
    LinearLayout btnLayout;
    /**
     * Report being edited; its type selects the daily, weekly or monthly labels, and moadescs
     * receives the memo JSON only when publishing.
     */
    public DailyInfoBean dailyInfo;
    /**
     * Live editor content; onGet and memo import overwrite it in place through copy, and it is
     * only reassigned in onCreate.
     */
    public MemoInfoBean memoInfo;
    /**
     * Custom action view on the publish menu item, created by the first setMenuAble call and
     * reused afterwards.
     */
    public View locationSendMenuItemView;
    private CommonAdapter<RemindInfoBean> remindInfoAdapter;

    /**
     * Set when the back press comes from the toolbar arrow or an automatic exit, so
     * onBackPressedSupport hides the keyboard and still continues instead of consuming the press.
     */
    private boolean isDirectBack = false;
    private boolean isFirstEmpty = true;
    /**
     * Type and memo snapshot from onCreate; handleBackCheck compares the current state against
     * them to detect unpublished edits.
     */
    private int oldType = 0;
    private MemoInfoBean oldMemoInfo;
    private boolean isEditable = true;
    /**
     * Once the user closes the reminder panel or inserts reminders, none of the show paths bring
     * the panel back for this instance.
     */
    private boolean isImportClosed = false;
    /**
     * Turned off when onImgClick opens the image viewer, so keyboard events don't reshuffle the
     * bottom panels; onSupportVisible turns it back on.
     */
    private boolean isKeyboardEventAble = true;

    /**
     * The report travels through the Bundle as Gson JSON and is parsed back in onCreate.
     */
    public static DailyEditFragment newInstance(DailyInfoBean info, boolean isEditable) {
        DailyEditFragment fragment = new DailyEditFragment();
        Bundle args = new Bundle();
        args.putString("dailyInfo", new Gson().toJson(info));
        args.putBoolean("isEditable", isEditable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dailyInfo = DailyInfoBean.getDailyInfo(mArguments.getString("dailyInfo"), new DailyInfoBean());
        memoInfo = MemoInfoBean.getMemoInfo(dailyInfo.moadescs, new MemoInfoBean());
        isEditable = mArguments.getBoolean("isEditable", true);
        oldType = dailyInfo.type;
        // The snapshot is copied into a fresh bean because memoInfo is overwritten in place as the
        // user types; holding the same reference would make every comparison equal.
        oldMemoInfo = new MemoInfoBean().copy(memoInfo);
        // Swipe-back is allowed only in read-only mode and only when this fragment is not the root
        // of the back stack.
        isSupportSwipBack = !isEditable && getBackRootFragment() != this;
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(mToolbar);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        richEditor.setPadding(22, 0, 22, 0);
        richEditor.setPlaceholder("开始写今日工作");

        richEditor.setEditorFontColor(ResUtils.getColor(R.color.style_black));
        richEditor.setEditorFontSize(16);
        richEditor.setHtml(memoInfo.getDecodeHtml());
        richEditor.addImgClickAction();
        richEditor.setHtmlTextImageListener(this);
        richEditor.setImgClickListener(this);
        richEditor.setImportClickListener(this);
        // Each edit asks the editor for its HTML and images; the answer comes back through onGet,
        // which refreshes memoInfo and the publish button.
        richEditor.setOnTextChangeListener(html -> richEditor.requestGetHtmlTextImages());
        // For example, a scroll 600 ms after the keyboard changed leaves it open, while one 1200
        // ms after hides it.
        richEditor.setWindowScrollListener(() -> {
            // 滚动时 键盘已展示, 键盘改变已有一段时间了, 隐藏键盘
            if (AppEnvVars.isKeyBoardShow && SystemClock.uptimeMillis() - AppEnvVars.lastKeyBoardChangeMillis >= 1000)
                hideSoftInput();

        });
        initRemindList();
        // Both bottom panels start hidden; keyboard events and the reminder fetch decide which one
        // appears.
        operateFunLayout.setVisibility(View.GONE);
        importLayout.setVisibility(View.GONE);
        dailyLookImg.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // Same icon mapping as onShowHideImgClick, so the icon matches the list's starting
        // visibility.
        showHideImg.setImageResource(recordList.getVisibility() == View.VISIBLE ? R.drawable.daily_folder_icon : R.drawable.daily_unfold_icon);
    }

    private void initRemindList() {
        remindInfoAdapter = new CommonAdapter<RemindInfoBean>(new LinkedList<>()) {
            @Override
            protected void bindView(CommonViewHolder<RemindInfoBean> holder, RemindInfoBean data, int position) {
                CheckBox checkBox = holder.getView(R.id.checkBox);
                TextView titleTxt = holder.getView(R.id.titleTxt);
                titleTxt.setText(data.title);
                // The listener is detached before setChecked so a recycled row does not fire the
                // previous binding's listener and change another bean's selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(data.isSelected);
                titleTxt.setTextColor(ResUtils.getColor(data.isSelected ? R.color.style_common_gray : R.color.style_black));
                // Tapping anywhere on the row toggles the box, which then runs the checked
                // listener below.
                holder.getView(R.id.remindLayout).setOnClickListener(v -> {
                    checkBox.setChecked(!checkBox.isChecked());
                });
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    data.isSelected = isChecked;
                    titleTxt.setTextColor(ResUtils.getColor(data.isSelected ? R.color.style_common_gray : R.color.style_black));
                    // Counts selections across the whole list, so both action buttons are disabled
                    // when nothing is selected; unchecking the last of three selected items leaves
                    // size 0.
                    int size = 0;
                    for (RemindInfoBean bean : remindInfoAdapter.mData) {
                        if (bean.isSelected)
                            size++;
                    }
                    moveNextBtn.setEnabled(size > 0);
                    oneKeyProduceBtn.setEnabled(size > 0);
                });
            }

            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_daily_remind;
            }
        };
        recordList.setHasFixedSize(true);
        recordList.setAdapter(remindInfoAdapter);
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reminders are fetched only in editable mode; a read-only screen keeps an empty list, and
        // each show path requires a non-empty list, so the panel stays hidden.
        if (isEditable)
            getRemindData();
    }

    private void getRemindData() {
        XiaopServiceWrapper.getDefault()
                .getDailyRemindInfos()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(infoBeans -> {
                    // A response that arrives after the views are gone is ignored.
                    if (importLayout == null || recordList == null)
                        return;
                    remindInfoAdapter.mData.clear();
                    if (infoBeans != null) {
                        for (RemindInfoBean bean : infoBeans) {
                            // Every fetched reminder starts selected, so one-key insert uses all
                            // of them unless the user unchecks some.
                            bean.isSelected = true;
                        }
                        remindInfoAdapter.mData.addAll(infoBeans);
                    }
                    remindInfoAdapter.notifyDataSetChanged();
                    // While the keyboard is up the formatting bar owns the bottom area, so panel
                    // visibility is left to the next keyboard-hidden event.
                    if (!AppEnvVars.isKeyBoardShow) {
                        int size = remindInfoAdapter.mData.size();
                        if (size > 0 && !isImportClosed) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordList.getLayoutParams();
                            // Up to three rows wrap their content; four or more cap the list at
                            // 150 dp so it scrolls.
                            layoutParams.height = size > 3 ? ViewUtils.dpToPxInt(150) : RelativeLayout.LayoutParams.WRAP_CONTENT;
                            recordList.setLayoutParams(layoutParams);
                            AnimUtils.showView(importLayout, 500, R.anim.slide_bottom_in);
                        } else {
                            AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
                        }
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Marking a direct back keeps an open keyboard from swallowing this press.
        mToolbar.setNavigationOnClickListener(v -> {
            isDirectBack = true;
            _mActivity.onBackPressed();
        });
        updateTitle(true);
        // The publish button starts enabled only if the original memo already has displayable
        // content; onGet updates it afterwards.
        setMenuAble(oldMemoInfo.hasDisplayContent());
    }

    private void setMenuAble(boolean isEnable) {
        if (mToolbar != null) {
            MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_publish);
            // The action view is inflated once; every call toggles the enabled state of its inner
            // layout, the menu item and the view itself.
            if (locationSendMenuItemView == null) {
                menuItem.setActionView(R.layout.item_location_send_menu_view);
                locationSendMenuItemView = menuItem.getActionView();
                // Clicks on a custom action view do not reach the menu click callback by
                // themselves, so they are forwarded to onMenuItemClick.
                locationSendMenuItemView.setOnClickListener(v -> {
                    onMenuItemClick(menuItem);
                });
                TextView senderName = locationSendMenuItemView.findViewById(R.id.senderName);
                senderName.setText("发布");
            }
            locationSendMenuItemView.findViewById(R.id.senderLayout).setEnabled(isEnable);
            menuItem.setEnabled(isEnable);
            locationSendMenuItemView.setEnabled(isEnable);
        }
    }

    /**
     * Returns true when it takes over the back press: the screen is editable, the type or memo
     * differs from the snapshot, and the current memo still has content to show. Clearing all text
     * therefore leaves without asking. Confirming finishes the whole activity rather than popping
     * this fragment.
     */
    private boolean handleBackCheck() {
        if (isEditable &&
                (dailyInfo.type != oldType || !memoInfo.isSameMemoInfo(oldMemoInfo)) && memoInfo.hasDisplayContent()) {
            new MaterialDialog.Builder(getActivity()).content("简报还未发布,是否确认离开?")
                    .positiveText("确定")
                    .negativeText("取消")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        _mActivity.finish();
                    }).show();
            return true;
        }
        return false;
    }

    /**
     * isInit sets up the title view, switcher and menu visibility once; every call then rewrites
     * the title, subtitle and placeholder from the current time and report type.
     */
    private void updateTitle(boolean isInit) {
        if (isInit) {
            setTitleVisible(0, false);
            setTitleVisible(1, true);
            toolbarTitles[1].setCompoundDrawablesWithIntrinsicBounds(0, 0, isEditable ? R.drawable.daily_switch_icon : 0, 0);
            // In read-only mode the title gets no switch icon and no click handler.
            toolbarTitles[1].setOnClickListener(!isEditable ? null : view -> {
                hideSoftInput();
                // While this flag is set, onKeyboardHided will not slide the reminder panel back
                // in; onDialogDismiss decides the panel's state once the selector closes.
                isDialogShow = true;
                AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
                new SelectDialog.Builder(getContext())
                        .addSelector("日报", ResUtils.getColor(R.color.high_light_blue), v -> {
                            switchReportType(EditConstants.REPORT_TYPE_DAILY);
                        })
                        .addSelector("周报", ResUtils.getColor(R.color.high_light_blue), v -> {
                            switchReportType(EditConstants.REPORT_TYPE_WEEK);
                        })
                        .addSelector("月报", ResUtils.getColor(R.color.high_light_blue), v -> {
                            switchReportType(EditConstants.REPORT_TYPE_MONTH);
                        })
                        .setDismissListener(dialog -> {
                            onDialogDismiss();
                        })
                        .showCancel()
                        .create()
                        .show();
            });
            // The first menu item is shown only when editable.
            mToolbar.getMenu().getItem(0).setVisible(isEditable);
        }
        // Any type other than month or week falls through to the daily labels; all titles use the
        // current time, not a date stored in the report.
        if (dailyInfo.type == EditConstants.REPORT_TYPE_MONTH) {
            long time = System.currentTimeMillis();
            toolbarTitles[1].setText(TimeFormatUtils.formatTime("yyyy'年'MM'月'", time));
            subTitleTxt.setText("本月工作");
            richEditor.setPlaceholder("开始写本月工作");
        } else if (dailyInfo.type == EditConstants.REPORT_TYPE_WEEK) {
            long time = System.currentTimeMillis();
            // For example, week number 23 makes the title the year followed by "23周".
            String week = TimeUtils.getWeekOfYear(time) + "周";
            toolbarTitles[1].setText(TimeFormatUtils.formatTime("yyyy'年'", time).concat(week));
            subTitleTxt.setText("本周工作");
            richEditor.setPlaceholder("开始写本周工作");
        } else {
            long time = System.currentTimeMillis();
            toolbarTitles[1].setText(TimeFormatUtils.formatTime("yyyy'年'MM'月'dd'日'", time));
            subTitleTxt.setText("今日工作");
            richEditor.setPlaceholder("开始写今日工作");
        }
    }

    private void switchReportType(int type) {
        // Switching only updates the bean and labels; the new type reaches the server on publish,
        // and handleBackCheck counts it as an edit.
        dailyInfo.type = type;
        updateTitle(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Publishing sets the shared journal state, so an editable screen that becomes visible
        // again afterwards closes itself with a direct back.
        if (EditUtils.dailyState.hasJournal() && isEditable) {
            isDirectBack = true;
            _mActivity.onBackPressed();
        } else {
            isDirectBack = false;
            isKeyboardEventAble = true;
            // Input is re-enabled here because onImgClick disables it, and the selection saved in
            // onSupportInvisible is restored after focusing.
            richEditor.setInputEnabled(isEditable);
            richEditor.focusEditor();
            richEditor.restoreRange();
            if (isFirstEmpty && TextUtils.isEmpty(oldMemoInfo.getDecodeHtml())) {
                isFirstEmpty = false;
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        richEditor.backupRange();
    }

    @Override
    public boolean onBackPressedSupport() {
        // With the keyboard up, a plain back press only hides the keyboard; a direct back hides it
        // and keeps going.
        if (AppEnvVars.isKeyBoardShow) {
            hideSoftInput();
            if (!isDirectBack) {
                return true;
            }
        }
        // Reset so the next hardware back is handled normally.
        isDirectBack = false;
        // handleBackCheck runs first; when it shows the confirm dialog the press is consumed.
        return handleBackCheck() || super.onBackPressedSupport();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_publish) {
            if (!memoInfo.hasDisplayContent()) {
                ToastUtils.toast("简报内容为空,赶紧码字或者试试备忘录导入吧！");
            } else {
                // The memo is serialised into the report only here, right before saving.
                dailyInfo.moadescs = new Gson().toJson(memoInfo);
                XiaopServiceWrapper.getDefault()
                        .saveDailyInfo(dailyInfo.type, dailyInfo.moadescs)
                        .compose(XiaopServiceWrapper.transform())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            ToastUtils.toast("简报发布成功");
                            // Marks the report as published, which makes onSupportVisible close
                            // this screen if it is shown again.
                            EditUtils.dailyState.journal = 1;
                            hideSoftInput();
                            EventBus.getDefault().post(new DailyStateChangeEvent());
                            // Returns to an existing report list on the stack, or replaces this
                            // screen with a new one.
                            if (isContainFragment(DailyMainFragment.class))
                                popTo(DailyMainFragment.class, false);
                            else {
                                startWithPop(DailyMainFragment.newInstance());
                            }
                        }, e -> {
                            ToastUtils.toast("简报发布失败");
                            SogouPlus.onException(e);
                        });
            }
        }
        // Returns true for every item, so menu clicks never fall through.
        return true;
    }

    @Override
    protected void onImagePickedFromCamera(String url) {

    }

    @Override
    protected void onVideoPickedFromCamera(Bundle bundle) {

    }

    @Override
    protected void onImagesPickedFromGallery(List<String> urls) {

    }

    /**
     * Each picked path is uploaded on the io scheduler and every returned id is inserted as an
     * image; missing files and responses without an id are dropped without a message.
     */
    @Override
    protected void onImagesPicked(List<String> urls) {
        showLoading();
        Observable.from(urls)
                .flatMap(url -> {
                    // A missing file is skipped rather than failing the whole batch.
                    if (!FileUtils.isFileExist(url, true))
                        return Observable.empty();
                    FileUploadBean fileUploadBean = FileUploadBean.getImgFileUploadBean(Uri.fromFile(new File(url)).toString());
                    List<MultipartBody.Part> parts = new LinkedList<>();
                    parts.add(fileUploadBean.getFileTypePart());
                    parts.add(fileUploadBean.getFileNamePart());
                    parts.add(fileUploadBean.getFilePart(null));
                    return XiaopServiceWrapper.getDefault()
                            .uploadFile(parts)
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .flatMap(result -> {
                                // The upload result is read as URL parameters and only its id is
                                // kept.
                                String uuid = HttpUrlUtils.parseHttpParam(result, "id");
                                if (TextUtils.isEmpty(uuid)) {
                                    return Observable.empty();
                                } else {
                                    return Observable.just(uuid);
                                }
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uuid -> {
                    if (TextUtils.isEmpty(uuid)) {
                        ToastUtils.toast("插入图片失败");
                    } else {
                        // The view may be gone by the time an upload finishes.
                        if (richEditor != null)
                            richEditor.insertImage(XiaopUtils.getImgPath(uuid), "这是一张图片");
                    }
                }, e -> {
                    ToastUtils.toast("插入图片失败");
                    // The loader is hidden here too, because in RxJava onCompleted does not run
                    // after onError.
                    hideLoading();
                    SogouPlus.onException(e);
                }, () -> {
                    hideLoading();
                });
    }

    @Override
    protected void onVideoPickedFromGallery(Bundle bundle) {

    }

    @Override
    protected void onDialogDismiss() {
        super.onDialogDismiss();
        // The panel comes back only when there are reminders, the user has not closed it, and
        // functionType is not positive.
        if (remindInfoAdapter.mData.size() > 0 && !isImportClosed && functionType <= 0)
            AnimUtils.showView(importLayout, 500, R.anim.slide_bottom_in);
        else
            AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
    }

    @Override
    public void onGet(String html) {
        // The editor HTML is parsed into a fresh bean and encoded, then copied into the existing
        // memoInfo; the menu refresh is posted through handler instead of running inline in the
        // callback.
        MemoInfoBean bean = MemoInfoBean.getMemoInfo(html, new MemoInfoBean());
        bean.encodeHtml();
        memoInfo.copy(bean);
        handler.post(() -> setMenuAble(memoInfo.hasDisplayContent()));
    }

    @Override
    public void onImgClick(String url) {
        // Only a URL found in memoInfo.images opens the viewer at that index; tapping the second
        // of three images opens all three starting at index 1.
        if (!TextUtils.isEmpty(url) && memoInfo.getImageSize() != 0) {
            int index = memoInfo.images.indexOf(url);
            if (index != -1) {
                // Keyboard events are ignored and input is disabled while the viewer covers this
                // screen; onSupportVisible restores both.
                isKeyboardEventAble = false;
                List<MediaOperateParams> params = new LinkedList<>();
                for (String s : memoInfo.images) {
                    params.add(new MediaCustomOperateParams(s));
                }
                MediaUtils.enterMediaViewPage(params, index, "DailyEditFragment");
                richEditor.setInputEnabled(false);
                hideSoftInput();
            }
        }
    }

    @Override
    public void onMemoImportClick() {
        // The memo list returns the chosen memo as JSON under "memoInfo"; a null result from
        // getMemoInfo is ignored.
        startForResult(MemoListFragment.newInstance(false), (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MemoInfoBean bean = MemoInfoBean.getMemoInfo(data.getString("memoInfo"), null);
                if (bean != null) {
                    // memoInfo takes the imported memo, then its HTML is inserted at the focused
                    // editor's cursor.
                    memoInfo.copy(bean);
                    richEditor.focusEditor();
                    richEditor.insertHtml(memoInfo.getDecodeHtml());
                }
            }
        });
    }

    @OnClick(R.id.dailyLookImg)
    public void onDailyLookImgClick() {
        startFragment(DailyMainFragment.newInstance());
    }

    @OnClick(R.id.showHideImg)
    public void onShowHideImgClick() {
        // The list and its button row are hidden or shown together, and the icon is swapped to
        // match.
        if (recordList.getVisibility() == View.VISIBLE) {
            recordList.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
        } else {
            recordList.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        }
        showHideImg.setImageResource(recordList.getVisibility() == View.VISIBLE ? R.drawable.daily_folder_icon : R.drawable.daily_unfold_icon);
    }

    @OnClick(R.id.closeImg)
    public void onCloseImgClick() {
        // Closing is permanent for this instance, because every show path checks isImportClosed.
        isImportClosed = true;
        AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
    }

    @OnClick(R.id.moveNextBtn)
    public void onMoveNextBtnClick() {
    }

    @OnClick(R.id.oneKeyProduceBtn)
    public void onOneKeyProduceBtnClick() {
        // Selected titles are joined by newlines, and a newline also goes before the first one
        // when the editor already has content. With A and C selected, an empty editor gets "A\nC"
        // and a non-empty one gets "\nA\nC".
        boolean isEmpty = !memoInfo.hasDisplayContent();
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();
        for (RemindInfoBean bean : remindInfoAdapter.mData) {
            if (bean.isSelected) {
                if (!isFirst || !isEmpty)
                    builder.append("\n");
                builder.append(bean.title);
                isFirst = false;
            }
        }
        // With nothing selected nothing is inserted and the panel stays; after an insert the panel
        // is closed for good.
        if (builder.length() != 0) {
            richEditor.focusEditor();
            richEditor.insertText(builder.toString());
            isImportClosed = true;
            AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
        }
    }

    @OnClick(R.id.addAnnexImg)
    public void onAddAnnexImgClick() {
        hideSoftInput();
        chooseSingleImage(false, "b");
    }

    @OnClick(R.id.todoImg)
    public void onTodoImgClick() {
        if (richEditor != null)
            richEditor.insertTodo();
    }

    @OnClick(R.id.orderListImg)
    public void onOrderListImgClick() {
        if (richEditor != null)
            richEditor.setNumbers();
    }

    @OnClick(R.id.unorderListImg)
    public void onUnorderListImgClick() {
        if (richEditor != null)
            richEditor.setBullets();
    }

    @OnClick(R.id.splitLineImg)
    public void onSplitLineImgClick() {
        if (richEditor != null)
            richEditor.insertLine(ResUtils.getColor(R.color.light_blue_gray));
    }

    /**
     * This handler serves both keyboard-shown and keyboard-hidden events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardHided(KeyboardEvent event) {
        // Ignored before the views exist, while another fragment is on top, or while the image
        // viewer is open.
        if (operateFunLayout == null || importLayout == null || !isSupportVisible() || !isKeyboardEventAble)
            return;
        // With the keyboard up the reminder panel is removed at once, cancelling any running
        // slide, and the formatting toolbar takes its place.
        if (event.isKeyboardShow) {
            importLayout.clearAnimation();
            importLayout.setVisibility(View.GONE);
            operateFunLayout.setVisibility(View.VISIBLE);
        } else {
            operateFunLayout.setVisibility(View.GONE);
            // Same conditions as onDialogDismiss, plus no open dialog, so the panel does not slide
            // in behind the type selector.
            if (remindInfoAdapter.mData.size() > 0 && !isImportClosed && !isDialogShow && functionType <= 0)
                AnimUtils.showView(importLayout, 500, R.anim.slide_bottom_in);
            else
                AnimUtils.hideView(importLayout, 500, R.anim.slide_bottom_out, null);
        }
    }

}
