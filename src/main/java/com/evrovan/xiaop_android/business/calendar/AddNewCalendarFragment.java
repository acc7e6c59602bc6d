/*
 * Form for creating or editing one calendar reminder: a description and a deadline picked in a
 * bottom-sheet time picker. A remindId above 0 in the arguments selects edit mode; otherwise the
 * deadline starts at the current time. Tapping the toolbar item requests calendar and storage
 * permissions, and only once they are granted does it validate the text (non-empty, at most 200
 * chars) and call updateMyCalendar or addNewCalendar. While a request runs the menu item is
 * disabled; success sets RESULT_OK and pops the fragment, and failure re-enables the item and
 * shows a message.
 */
package com.evrovan.xiaop_android.business.calendar;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_addnewcalendar, titleResId = R.string.my_schedule)
public class AddNewCalendarFragment extends ToolbarFragment {
    List<String> calendarList = new ArrayList<>();
    @BindView(R.id.taskDes)
    EditText taskDes;
    @BindView(R.id.deadTime)
    public TextView deadTime;
    private TimePickerView pvTime;
    /**
     * Deadline in epoch milliseconds. It comes from the arguments in edit mode and from the
     * current time in create mode, and is replaced by each picker confirmation.
     */
    private long ldeadTime;
    /**
     * Any value of 0 or less means create mode; only a positive id edits an existing reminder.
     */
    private int remindId;
    private String des;

    public static AddNewCalendarFragment newInstance() {
        return new AddNewCalendarFragment();
    }

    public static AddNewCalendarFragment newInstance(String desc, long time, int id) {
        AddNewCalendarFragment fragment = new AddNewCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("des", desc);
        bundle.putLong("deadTime", time);
        bundle.putInt("remindId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing remindId reads as -1, which means create mode; a missing deadTime reads as 0
        // and a missing des as null.
        remindId = mArguments.getInt("remindId", -1);
        des = mArguments.getString("des");
        ldeadTime = mArguments.getLong("deadTime");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTimePicker();
        // In create mode ldeadTime is overwritten with the current time, so any deadTime argument
        // is ignored.
        if (remindId > 0) {//已有的日程
            taskDes.setText(des);
            deadTime.setText(XiaopUtils.formartYYMMDDHHmm(ldeadTime));
        } else {//新建的日程
            ldeadTime = System.currentTimeMillis();
            deadTime.setText(XiaopUtils.formartYYMMDDHHmm(ldeadTime));
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Title and menu both depend on remindId as read in onCreate.
        setTitle(0, remindId > 0 ? "修改日程" : "新建日程", true);
        initToolbarMenu(remindId <= 0);
    }

    private MenuItem menuItem;

    private void initToolbarMenu(boolean isCreate) {
        // The first menu item is kept so that requests can disable it and block a second submit.
        mToolbar.inflateMenu(isCreate ? R.menu.menu_create : R.menu.menu_submit);

        Menu menu = mToolbar.getMenu();
        if (menu.size() > 0) {
            menuItem = menu.getItem(0);
        }
        mToolbar.setOnMenuItemClickListener(item -> {
            // Each tap runs a new permission request; the save only happens in the success
            // callback, after all four permissions are granted.
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("日程读写和存储设备读写权限没有授权").setPermissions(Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setSuccessCallback(() -> {
                        // Uses the id that onCreate read from the arguments, with the -1 fallback
                        // for create mode.
                        if (remindId > 0) {
                            editEvent();
                        } else {
                            addNewEvent();
                        }
                    })
                    .request();
            // Returning true consumes the click.
            return true;
        });
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The range starts at the moment the picker is built, so earlier times cannot be chosen.
        // Calendar months are zero-based, so month 0 below is January.
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), selectedDate.get(Calendar.SECOND));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 0, 1, 0, 0, 0);

        // A confirmed date replaces both ldeadTime and the shown label.
        pvTime = new TimePickerBuilder(getContext(), (date, v) -> {
            ldeadTime = date.getTime();
            deadTime.setText(XiaopUtils.formartYYMMDDHHmm(ldeadTime));
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleBgColor(0xFFF8F8F8)
                .setBgColor(Color.WHITE)
                .setSubmitColor(0xFF40A1FA)
                .setTextColorCenter(0xFF272727)
                .setCancelColor(0xFF9C9CAB)
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF)
                .isDialog(true)
                .build();

        // The picker runs as a dialog. Its container is stretched to full width at the bottom and
        // its window slides in from the bottom.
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

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // After 100 ms a synthetic down/up touch at (0,0) focuses taskDes as a real tap would,
        // then the caret moves to the end of the text.
        taskDes.postDelayed(() -> {
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
            taskDes.dispatchTouchEvent(motionEvent);

            motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
            taskDes.dispatchTouchEvent(motionEvent);

            taskDes.setSelection(taskDes.getText().length());
        }, 100);
    }

    /**
     * Returns false when validation stops the save and true once the request is sent, before any
     * result arrives.
     */
    private boolean editEvent() {
        String des = taskDes.getText().toString();
        if (TextUtils.isEmpty(des)) {
            showMessage("请填日程内容");
            return false;
        }

        // String.length counts UTF-16 units, so characters outside the Basic Multilingual Plane
        // count as two each toward the 200 limit.
        if (des.length() > 200) {
            showMessage("日程内容长度超过限制");
            return false;
        }
        showLoading();
        // Disabled while the request is in flight; every failure path below enables it again.
        if (menuItem != null) menuItem.setEnabled(false);

        // The request runs on the io scheduler and the result is handled on the main thread. A
        // null result counts as failure.
        XiaopServiceWrapper.getDefault().updateMyCalendar(remindId, "", ldeadTime, des)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((baseBean) -> {
                    try {
                        hideLoading();
                        if (baseBean != null) {
                            // The text is cleared, the result is set, and then the fragment pops
                            // back to the caller.
                            taskDes.setText("");
                            setFragmentResult(RESULT_OK, null);
                            pop();
                        } else {
                            if (menuItem != null) menuItem.setEnabled(true);

                            showMessage("添加提醒出错了");
                        }
                    } catch (Exception e) {
                        if (menuItem != null) menuItem.setEnabled(true);
                        SogouPlus.onException(e);
                        showMessage(e.getMessage());
                    }
                }, (e) -> {
                    hideLoading();
                    if (menuItem != null) menuItem.setEnabled(true);
                    SogouPlus.onException(e);
                    showMessage(e.getMessage());
                });
        return true;
    }

    private boolean addNewEvent() {
        String des = taskDes.getText().toString();
        if (TextUtils.isEmpty(des)) {
            showMessage("请填日程内容");
            return false;
        }

        if (des.length() > 200) {
            showMessage("日程内容长度超过限制");
            return false;
        }

        showLoading();
        if (menuItem != null) menuItem.setEnabled(false);

        // Unlike editEvent, the result goes through transformWithoutError, and success means a
        // non-null id.
        XiaopServiceWrapper.getDefault().addNewCalendar("", ldeadTime, des)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((id) -> {
                    try {
                        hideLoading();
                        if (id != null) {
                            taskDes.setText("");
                            setFragmentResult(RESULT_OK, null);
                            pop();
                        } else {
                            if (menuItem != null) menuItem.setEnabled(true);
                            showMessage("添加提醒出错了");
                        }
                    } catch (Exception e) {
                        if (menuItem != null) menuItem.setEnabled(true);
                        SogouPlus.onException(e);
                        showMessage(e.getMessage());
                    }
                }, (e) -> {
                    hideLoading();
                    if (menuItem != null) menuItem.setEnabled(true);
                    SogouPlus.onException(e);
                    showMessage(e.getMessage());
                });
        return true;
    }

    @OnClick(R.id.chooseDeadTime)
    public void chooseDeadTimeClicked() {
        // Clearing focus and hiding the keyboard keeps the keyboard from covering the bottom
        // dialog.
        pvTime.show(true);
        taskDes.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    private Hashtable<String, String> calendarIdTable;
}
