/*
 * Drives a screen that creates or edits one schedule entry with a title, a description and a day.
 * The newInstance overload used picks the mode. A non-empty remindId means edit. The fastCreate
 * flag means quick create, which opens the date picker at once. Otherwise it is a plain create
 * that restores a draft kept in preferences under calEditContent. Text watchers and the picker
 * keep the character counters, and in edit mode the save item's visibility, in step with the
 * fields. Save asks for calendar and storage permissions, validates, calls the service, and on
 * success returns a JSON CalendarBean through setFragmentResult before popping. Back press offers
 * to keep a draft or to save an edit.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_layout_addnewcalendar, titleResId = R.string.my_schedule)
public class AddNewCalendarFragment extends ToolbarFragment {

    /**
     * Title limit, used by the title counter and enforced in editEvent.
     */
    private static final int MAX_TITLE_LEN = 400;
    /**
     * Description limit, enforced in both editEvent and addNewEvent and shown by the description
     * counter.
     */
    private static final int MAX_DESC_LEN = 100;
    @BindView(R.id.taskTitle)
    EditText taskTitle;
    @BindView(R.id.titleCount)
    public TextView titleCount;

    @BindView(R.id.taskDes)
    EditText taskDes;

    @BindView(R.id.desCount)
    public TextView desCount;

    @BindView(R.id.deadTime)
    public TextView deadTime;
    /**
     * Built in initTimePicker during onViewCreated; chooseDeadTimeClicked calls show on it, so it
     * must exist first.
     */
    private TimePickerView pvTime;

    /**
     * The item disabled while a save request runs and re-enabled on failure: index 0 of the create
     * menu or index 1 of the edit menu.
     */
    private MenuItem menuItem;

    /**
     * Chosen date in epoch milliseconds; 0 from the arguments means unset, and onViewCreated swaps
     * it for the current time in the create modes.
     */
    private long ldeadTime;

    List<String> calendarList = new ArrayList();
    private Hashtable<String, String> calendarIdTable;

    private String title;
    private String remindId;
    private String desc;
    private int id;
    /**
     * Snapshot of the loaded title, description and date in edit mode, compared against the fields
     * to detect changes.
     */
    private CalendarBean editBean = null;
    /**
     * Draft restored in plain create mode; onBackPressedSupport compares it with the fields so an
     * unchanged draft does not prompt again.
     */
    private CalEdit calEdit = null;
    private boolean isFastCreate;

    /**
     * Create mode with a preset day; with no remindId, onViewCreated restores any saved draft and
     * keeps this date unless it is 0.
     */
    public static AddNewCalendarFragment newInstance(long deadTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("deadTime", deadTime);
        AddNewCalendarFragment frag = new AddNewCalendarFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Edit mode: a non-empty remindId switches the toolbar, change tracking and save to the update
     * path, while id is the key deleteEvent sends.
     */
    public static AddNewCalendarFragment newInstance(String title, String des, long deadTime, String remindId, int id) {
        AddNewCalendarFragment frag = new AddNewCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("des", des);
        bundle.putLong("deadTime", deadTime);
        bundle.putString("remindId", remindId);
        bundle.putInt("id", id);
        frag.setArguments(bundle);
        return frag;
    }

    //快速新建提醒
    public static AddNewCalendarFragment newInstance(String title) {
        // No deadTime is stored, so it reads as 0, the date starts at the current time, and
        // onSupportVisible opens the picker instead of the keyboard.
        AddNewCalendarFragment frag = new AddNewCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("fastCreate", true);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys give 0, false or null from the Bundle, so deadTime is 0 in quick create and
        // remindId is null in both create modes.
        id = mArguments.getInt("id", 0);
        desc = mArguments.getString("des");
        title = mArguments.getString("title");
        remindId = mArguments.getString("remindId");
        isFastCreate = mArguments.getBoolean("fastCreate", false);
        ldeadTime = mArguments.getLong("deadTime");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picker is built before the fields are filled, so that a date-row click or
        // onSupportVisible can show it.
        initTimePicker();
        taskTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows characters left, e.g. 12 typed characters give 400 - 12 = 388; the watcher
                // also fires on the setText calls below, so counters are filled on load.
                int len = s.length();
                titleCount.setText(String.valueOf(MAX_TITLE_LEN - len));

                // Only edit mode can report a change, so this reveals the save item there; nothing
                // in this watcher hides it again.
                if (isEditChange()) {
                    MenuItem item = mToolbar.getMenu().findItem(R.id.menuSave);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
            }
        });

        taskDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Same counting for the description, e.g. 30 characters leave 100 - 30 = 70.
                desCount.setText(String.valueOf(MAX_DESC_LEN - len));
                if (isEditChange()) {
                    MenuItem item = mToolbar.getMenu().findItem(R.id.menuSave);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
            }
        });
        // Edit mode: editBean is filled before the setText calls, so the snapshot already exists
        // when the watchers run isEditChange on them.
        if (!TextUtils.isEmpty(remindId)) {
            editBean = new CalendarBean();
            editBean.rname = title;
            editBean.descs = desc;
            editBean.startts = ldeadTime;
            taskTitle.setText(editBean.rname);
            taskDes.setText(editBean.descs);
            deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
        } else if (isFastCreate) {
            ldeadTime = System.currentTimeMillis();
            deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
            taskTitle.setText(title);
        } else {
            // Plain create: restore a draft written by saveEdit; only title and desc are read
            // back, and the draft's time is not used.
            String saveContent = KeyValuePair.getPreferString("calEditContent", "");
            if (!TextUtils.isEmpty(saveContent)) {
                Gson gson = new Gson();
                calEdit = gson.fromJson(saveContent, CalEdit.class);
                taskTitle.setText(calEdit.title);
                taskDes.setText(calEdit.desc);
            }
            // Fall back to now when the caller passed no date or 0.
            if (ldeadTime == 0) {
                ldeadTime = System.currentTimeMillis();
            }
            deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
        }

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Edit mode inflates the edit menu, whose non-save items lead to deleteEvent; both create
        // modes use the save menu.
        if (!TextUtils.isEmpty(remindId)) {
            initToolbarMenu(false);
            setTitle(0, "修改日程", true);
        } else {
            initToolbarMenu(true);
            setTitle(0, "新建日程", true);
        }
    }


    private void initToolbarMenu(boolean isCreate) {
        mToolbar.inflateMenu(isCreate ? R.menu.menu_save : R.menu.menu_calendar_edit);
        Menu menu = mToolbar.getMenu();
        // The check only guards an empty menu; the item picked here is the one toggled around save
        // requests.
        if (menu.size() > 0) {
            menuItem = menu.getItem(isCreate ? 0 : 1);
        }
        mToolbar.setOnMenuItemClickListener(item -> {
            // Saving waits for the permission grant; the callback then updates in edit mode or
            // adds otherwise.
            if (item.getItemId() == R.id.menuSave) {
                //确保有日程和存储读写权限
                new XiaopAndPermissionUtils.Builder(getActivity())
                        .setFailMsg("日程读写和存储设备读写权限没有授权")
                        .setPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setSuccessCallback(() -> {
                            if (!TextUtils.isEmpty(remindId)) {
                                editEvent();
                            } else {
                                addNewEvent();
                            }
                        }).request();
            } else {
                // Any item whose id is not menuSave deletes the entry.
                deleteEvent();
            }
            return true;
        });
    }

    private void deleteEvent() {
        // The delete behaviour is recorded before the request, whatever its outcome.
        UbaReport.getInstance().addUserBehavior(Utils.getDeleteScheduleBehavior(0, remindId));
        // Deletes by the numeric id argument, not remindId; the call is subscribed on an IO thread
        // and handled on the main thread.
        XiaopServiceWrapper.getDefault().deleteMyCalendar(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseBean -> {
            KeyValuePair.setPreferValue("calEditContent", "");
            showMessage("删除成功");
            // The returned bean takes the current field text, not the loaded snapshot, under key
            // deleteEdit with type delete.
            String title = taskTitle.getText().toString();
            String des = taskDes.getText().toString();
            CalendarBean calendarBean = new CalendarBean();
            calendarBean.code = remindId;
            calendarBean.rname = title;
            calendarBean.descs = des;
            calendarBean.type = 0;
            Bundle bundle = new Bundle();
            bundle.putString("type", "delete");
            Gson gson = new Gson();
            bundle.putString("deleteEdit", gson.toJson(calendarBean));
            setFragmentResult(Activity.RESULT_OK, bundle);
            pop();
        }, throwable -> {
            showMessage("删除失败");
            throwable.printStackTrace();
        });
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Quick create opens the date picker each time this runs; the other modes focus the title
        // instead.
        boolean isFastCreate = getArguments().getBoolean("fastCreate", false);
        if (isFastCreate) {
            chooseDeadTimeClicked();
        } else {
            //用于延迟弹起SoftInput
            taskTitle.postDelayed(() -> {
                // After 100 ms, a synthetic down and up touch at (0, 0) lands on the title, giving
                // it focus as a real tap would.
                taskTitle.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                taskTitle.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
                //自动光标到最后
                taskTitle.setSelection(taskTitle.getText().length());
            }, 100);
        }
    }

    /**
     * True only in edit mode with a snapshot, when at least one text field is non-empty and the
     * title, description or date differs from the loaded values; e.g. changing only the date gives
     * true.
     */
    private boolean isEditChange() {
        boolean change = false;
        if (!TextUtils.isEmpty(remindId)) {
            String title = taskTitle.getText().toString();
            String des = taskDes.getText().toString();
            if (editBean != null) {
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) {
                    if (!TextUtils.equals(title, editBean.rname) || !TextUtils.equals(des, editBean.descs) || ldeadTime != editBean.startts) {
                        change = true;
                    }
                }

            }
        }
        return change;
    }

    @Override
    public boolean onBackPressedSupport() {
        String title = taskTitle.getText().toString();
        String des = taskDes.getText().toString();
        // Create modes: the fields count as changed unless they match a restored draft exactly;
        // the date is not compared here.
        if (TextUtils.isEmpty(remindId)) {
            boolean change = true;
            if (calEdit != null) {
                if (TextUtils.equals(calEdit.title, title) && TextUtils.equals(calEdit.desc, des)) {
                    change = false;
                }
            }
            // Prompt only when there is text; returning true consumes the back press, and each
            // dialog button then decides how the screen closes.
            if ((!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) && change) {
                new MaterialDialog.Builder(getActivity())
                        .content("将此次编辑保留？\n")
                        .positiveText("保留").positiveColor(Color.parseColor("#2B90EC"))
                        .negativeText("取消").negativeColor(Color.parseColor("#A5A5B2"))
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                            saveEdit();
                        })
                        .onNegative(((dialog, which) -> {
                            // Discarding also wipes any earlier draft before leaving.
                            KeyValuePair.setPreferValue("calEditContent", "");
                            pop();
                        }))
                        .show();
                return true;
            }
        } else {
            // Edit mode repeats the isEditChange test inline; saving from the dialog goes through
            // editEvent, which pops only on success.
            if (editBean != null) {
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) {
                    if (!TextUtils.equals(title, editBean.rname) || !TextUtils.equals(des, editBean.descs) || ldeadTime != editBean.startts) {
                        new MaterialDialog.Builder(getActivity())
                                .content("将此次编辑保存？\n")
                                .positiveText("保存").positiveColor(Color.parseColor("#2B90EC"))
                                .negativeText("取消").negativeColor(Color.parseColor("#A5A5B2"))
                                .canceledOnTouchOutside(false)
                                .onPositive((dialog, which) -> {
                                    //保存日程
                                    editEvent();
                                })
                                .onNegative(((dialog, which) -> pop()))
                                .show();
                        return true;
                    }
                }
            }
        }
        // No pending change: normal back handling, leaving any stored draft as it is.
        return super.onBackPressedSupport();
    }

    /**
     * Returns false when validation fails; true only means the request was sent, and the outcome
     * arrives in the callbacks.
     */
    private boolean editEvent() {
        String title = taskTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showMessage("请填日程标题");
            return false;
        }
        // e.g. a 401-character title is rejected, exactly 400 passes.
        if (title.length() > MAX_TITLE_LEN) {
            showMessage("日程标题长度超过限制");
            return false;
        }
        String des = taskDes.getText().toString();
        if (!TextUtils.isEmpty(des) && des.length() > MAX_DESC_LEN) {
            showMessage("日程内容长度超过限制");
            return false;
        }

        // The save item stays disabled until a failure path re-enables it or success pops the
        // screen.
        showLoading();
        if (menuItem != null) {
            menuItem.setEnabled(false);
        }
        XiaopServiceWrapper.getDefault().updateCalendar(remindId, title, ldeadTime, des)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseBean -> {
            try {
                hideLoading();
                // A null response counts as failure; any non-null one is treated as success.
                if (baseBean != null) {
                    // The returned bean carries code, title, description and type under key
                    // calEdit; its date field is not set.
                    taskDes.setText("");
                    CalendarBean calendarBean = new CalendarBean();
                    calendarBean.code = remindId;
                    calendarBean.rname = title;
                    calendarBean.descs = des;
                    calendarBean.type = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "edit");
                    Gson gson = new Gson();
                    bundle.putString("calEdit", gson.toJson(calendarBean));
                    setFragmentResult(Activity.RESULT_OK, bundle);
                    pop();
                } else {
                    if (menuItem != null) {
                        menuItem.setEnabled(true);
                    }
                    showMessage("添加提醒出错了");
                }
            } catch (Exception ex) {
                // Errors thrown while handling the result are reported and shown, and the screen
                // stays open.
                if (menuItem != null) {
                    menuItem.setEnabled(true);
                }
                SogouPlus.onException(ex);
                showMessage(ex.getMessage());
            }
        }, throwable -> {
            // Request errors hide loading, re-enable save and show the error text.
            hideLoading();
            if (menuItem != null) {
                menuItem.setEnabled(true);
            }
            SogouPlus.onException(throwable);
            showMessage(throwable.getMessage());
        });
        return true;
    }

    /**
     * Shape of the draft stored as JSON under calEditContent; the serialized names are fixed by
     * the annotations, so the Java field names can change without breaking stored drafts.
     */
    public static class CalEdit {

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("time")
        public long time;

    }

    /**
     * Overwrites any previous draft with the current fields and date, then closes the screen.
     */
    public void saveEdit() {
        CalEdit calEdit = new CalEdit();
        calEdit.title = taskTitle.getText().toString();
        calEdit.desc = taskDes.getText().toString();
        calEdit.time = ldeadTime;
        KeyValuePair.setPreferValue("calEditContent", new Gson().toJson(calEdit));
        pop();
    }

    /**
     * Create path: checks that the title is non-empty and that the description fits its limit,
     * records the save behaviour, and sends the quick flag as 1 or 0.
     */
    private boolean addNewEvent() {

        String title = taskTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showMessage("请填日程标题");
            return false;
        }


        String des = taskDes.getText().toString();
        if (!TextUtils.isEmpty(des) && des.length() > MAX_DESC_LEN) {
            showMessage("日程内容长度超过限制");
            return false;
        }
        //日程埋点
        UbaReport.getInstance().addUserBehavior(Utils.getSaveScheduleBehavior(0, isFastCreate));

        // The save item stays disabled until a failure re-enables it or success pops.
        showLoading();
        if (menuItem != null) {
            menuItem.setEnabled(false);
        }
        // Inside the lambda, id is the service response, which shadows the id field; only the
        // observing thread is set here.
        XiaopServiceWrapper.getDefault().addCalendar(title, ldeadTime, 0, des, isFastCreate ? 1 : 0).compose(XiaopServiceWrapper.transformWithoutError()).observeOn(AndroidSchedulers.mainThread()).subscribe(id -> {
            try {
                // The draft is cleared as soon as any response arrives, even a null one.
                KeyValuePair.setPreferValue("calEditContent", "");
                hideLoading();
                if (id != null) {
                    taskDes.setText("");
                    CalendarBean calendarBean = new CalendarBean();
                    // code takes remindId, which is null or empty on this path; the result goes
                    // under calAdd with type add.
                    calendarBean.code = remindId;
                    calendarBean.rname = title;
                    calendarBean.descs = des;
                    calendarBean.type = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "add");
                    Gson gson = new Gson();
                    bundle.putString("calAdd", gson.toJson(calendarBean));
                    setFragmentResult(Activity.RESULT_OK, bundle);
                    pop();
                } else {
                    if (menuItem != null) {
                        menuItem.setEnabled(true);
                    }
                    showMessage("添加提醒出错了");
                }
            } catch (Exception ex) {
                if (menuItem != null) {
                    menuItem.setEnabled(true);
                }
                SogouPlus.onException(ex);
                showMessage(ex.getMessage());
            }
        }, throwable -> {
            hideLoading();
            if (menuItem != null) {
                menuItem.setEnabled(true);
            }
            SogouPlus.onException(throwable);
            showMessage(throwable.getMessage());
        });
        return true;
    }

    /**
     * Bound to the date row and also called from onSupportVisible in quick create; it needs pvTime
     * from onViewCreated.
     */
    @OnClick(R.id.deadTimeLayout)
    public void chooseDeadTimeClicked() {
        pvTime.show(true);
        // Drops focus from the description and hides the keyboard, using the decor view's window
        // token, so the keyboard is closed while the picker shows.
        taskDes.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void initTimePicker() {
        // The picker opens on today and is limited to the start of year 1900 through the start of
        // year 2100; setType below shows only year, month and day wheels.
        final Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1, 0, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 0, 1, 0, 0, 0);


        //时间选择器
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {
            // Keeps only the picked day at local midnight: a selection carrying 15:42:10.500
            // becomes 00:00:00.000 of the same day in the default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            ldeadTime = calendar.getTimeInMillis();
            deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
            // A new date alone can make an edit dirty, so the save item is revealed here as in the
            // text watchers.
            if (isEditChange()) {
                MenuItem item = mToolbar.getMenu().findItem(R.id.menuSave);
                if (item != null) {
                    item.setVisible(true);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                //标题背景颜色
                .setTitleBgColor(0xfff8f8f8)
                //滚轮背景颜色
                .setBgColor(Color.WHITE)
                //确定按钮文字颜色
                .setSubmitColor(0xff2b90ec)
                //滚轮文字颜色
                .setTextColorCenter(0xff212121)
                //滚轮颜色
                .setTextColorOut(0xffd0d0d7)
                //选项item的字体大小
                .setContentTextSize(24)
                //取消按钮文字颜色
                .setCancelColor(0xff9c9cab)
                //显示的标签文字
                .setLabel("年", "月", "日", "", "", "")
                //是否只显示中间选中项的label
                .isCenterLabel(false)
                .setDividerColor(0xffd0d0d7)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xffffff)
                .isDialog(true)
                .build();

        // With isDialog(true) the picker lives in a dialog; its content is stretched to full width
        // and anchored at the bottom with no side margins.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

}
