/*
 * Lets the user create a task, or a subtask when a nonzero parent id is passed, with a title, an
 * owner and a deadline date. The owner starts as a MyContactData entry and can be replaced through
 * a contact picker whose result arrives in onFragmentResult. The deadline starts at the current
 * time and is changed through a date dialog. A tap on the toolbar menu checks the title and the
 * network, then sends the task on an io thread and handles the reply on the main thread, closing
 * the screen on success.
 */
package com.evrovan.xiaop_android.business.mytask;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.MyContactData;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_addnewtask, titleResId = R.string.my_task)
public class AddNewTaskFragment extends ToolbarFragment {
    /**
     * Bundle key under which the contact picker returns its selection as a serializable list of
     * ContactData.
     */
    public static final String KEY_SELECT_RESULT = "select_result";

    @BindView(R.id.taskDes)
    EditText taskDes;
    @BindView(R.id.chooseOwner)
    RelativeLayout chooseOwner;
    @BindView(R.id.chooseDeadTime)
    RelativeLayout chooseDeadTime;
    @BindView(R.id.ownerName)
    TextView ownerName;
    @BindView(R.id.deadTime)
    public TextView deadTime;

    /**
     * Deadline in epoch milliseconds, sent unchanged with the new task.
     */
    private long ldeadTime;

    private DatePickerDialog pvTime;
    /**
     * Zero selects the create-task title; the value is passed to addNewTask unchanged.
     */
    private int mPid = 0;
    /**
     * Only element 0 is used as the owner, so the list must not be empty. onCreate seeds it, and
     * onFragmentResult replaces it only with a non-empty result.
     */
    List<ContactData> selectedContact = new ArrayList<>();

    public static AddNewTaskFragment newInstance(int pid) {
        AddNewTaskFragment frag = new AddNewTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pid);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPid = getArguments().getInt("pid");
        selectedContact.add(new MyContactData());

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog has to exist before chooseDeadTime is tapped, because the click handler calls
        // show on it.
        initTimePicker();

        ownerName.setText(selectedContact.get(0).getName());
        // Until a date is picked, the deadline keeps the current time of day as well as today's
        // date.
        ldeadTime = System.currentTimeMillis();
        deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, mPid != 0 ? "创建子任务" : "创建任务", true);

        initToolbarMenu();
    }

    private void initToolbarMenu() {
        mToolbar.inflateMenu(R.menu.menu_create);

        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menuSubmit);
        // Handles any item of the menu, not only submit. The checks run in order, so an empty
        // title is reported before a title of 39 or more characters, and both before the network
        // check.
        mToolbar.setOnMenuItemClickListener(item -> {
            String title = taskDes.getText().toString();
            if (TextUtils.isEmpty(title)) {
                showMessage("请填写任务标题");
            } else if (title.length() > 38) {
                showMessage("任务标题长度超过限制");
            } else if (!AndroidUtils.isNetworkOK()) {
                showMessage("任务创建失败,请检查网络是否可用.");
            } else {
                // The item is disabled while the request runs so a second tap cannot send a
                // duplicate. Every failure path below enables it again; on success the screen
                // closes instead.
                showLoading();
                if (menuItem != null) {
                    menuItem.setEnabled(false);
                }
                XiaopServiceWrapper.getDefault().
                        addNewTask(mPid, title, ldeadTime, selectedContact.get(0).getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            try {
                                hideLoading();
                                // Status 0 means success: the title is cleared and the fragment
                                // pops. Any other status shows the server's statusText.
                                if (baseBean.status == 0) {
                                    taskDes.setText("");
                                    pop();
                                } else {
                                    if (menuItem != null) {
                                        menuItem.setEnabled(true);
                                    }
                                    showMessage(baseBean.statusText);
                                }
                            } catch (Exception e) {
                                // Errors thrown while handling the reply are caught here and
                                // reported the same way as a failed request, so they do not end
                                // the subscription with an unhandled exception.
                                if (menuItem != null) {
                                    menuItem.setEnabled(true);
                                }
                                SogouPlus.onException(e);
                                showMessage(e.getMessage());
                            }
                        }, e -> {
                            hideLoading();
                            if (menuItem != null) {
                                menuItem.setEnabled(true);
                            }
                            SogouPlus.onException(e);
                            showMessage(e.getMessage());
                        });
            }
            return false;
        });
    }

    @OnClick(R.id.chooseOwner)
    public void chooseOwnerClicked() {
        // Opens the picker with no contacts preselected and request code 9997; the choice comes
        // back through onFragmentResult.
        LocalContactSelectFragment localContactSelectFragment = LocalContactSelectFragment.newInstance(new ArrayList<>(), false, "选择负责人");
        startFragmentForResult(localContactSelectFragment, 9997);
    }

    @OnClick(R.id.chooseDeadTime)
    public void chooseDeadTimeClicked() {
        pvTime.show(getFragmentManager(), "timerpicker");

        // Clearing focus and hiding the keyboard keeps the keyboard from covering the date dialog.
        taskDes.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR), selectedDate.get(Calendar.MINUTE), selectedDate.get(Calendar.SECOND));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 0, 1, 0, 0, 0);

        pvTime = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The picked day is joined with the hour and minute captured when the dialog was
                // built, with seconds set to zero. The result is then parsed in the device's time
                // zone into epoch milliseconds.
                SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The picker reports a zero-based month, the format expects one-based
                String strDate = String.format("%d-%d-%d %d:%d:%d", year, month + 1, day,
                        selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), 0);
                Date dateTime;
                try {
                    dateTime = datetimeFormat.parse(strDate);
                    ldeadTime = dateTime.getTime();
                    deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
                } catch (ParseException e) {

                    // If parsing fails, the deadline and its label keep their previous values.
                    e.printStackTrace();
                }
            }
        }, selectedDate.get(Calendar.YEAR), selectedDate
                .get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), true);


    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful result with at least one contact replaces the owner, so element 0
        // stays valid.
        if (resultCode == RESULT_OK) {
            ArrayList<ContactData> result = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);
            if (result != null && !result.isEmpty()) {
                selectedContact = result;
                for (ContactData tmp : selectedContact) {
                    ownerName.setText(tmp.getName());
                }
            }
        }
    }
}
