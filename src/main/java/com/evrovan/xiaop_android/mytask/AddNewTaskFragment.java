/*
 * Collects a task title, an owner and a deadline, then creates a task through
 * XiaopServiceWrapper.addNewTaskNew, or a subtask when a non-zero pid is given. onCreate reads the
 * arguments written by newInstance and puts one MyContactData into selectedContact, so the submit
 * path can always read element 0. The owner picker fills selectedContact and the date picker fills
 * ldeadTime, and the toolbar submit handler reads both. On success the form is cleared, a JSON
 * result goes back to the caller when a callback value was supplied, and the fragment pops.
 */
package com.evrovan.xiaop_android.mytask;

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
import com.google.gson.Gson;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.MyContactData;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.mytask.model.ResultBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 任意创建任务和子任务
 */
@Init(id = R.layout.fragment_addnewtask, titleResId = R.string.my_task)
public class AddNewTaskFragment extends ToolbarFragment {
    /**
     * Bundle key that onFragmentResult reads the contact picker's answer from; the value must be a
     * serializable ArrayList of ContactData.
     */
    public static final String KEY_SELECT_RESULT = "select_result";

    @BindView(R.id.taskDes)
    EditText taskDes;
    @BindView(R.id.chooseOwner)
    RelativeLayout chooseOwner;//选择责任人
    @BindView(R.id.chooseDeadTime)
    RelativeLayout chooseDeadTime;//选择截至时间

    @BindView(R.id.ownerName)
    TextView ownerName;//现在选择的是我自己  没有选择其他联系人

    @BindView(R.id.deadTime)
    public TextView deadTime;//截至时间默认是当前的年月日

    /**
     * Comes from the arguments. 0 gives the "创建任务" title and any other value the subtask title. It
     * is sent unchanged to addNewTaskNew.
     */
    private int mPid = 0;

    /**
     * Deadline in epoch milliseconds sent with the request. onViewCreated sets it to the current
     * time, and the date picker later sets it to local midnight of the chosen day.
     */
    private long ldeadTime;

    /**
     * Always holds at least one contact. onCreate adds one, and onFragmentResult only swaps in
     * non-empty lists, so get(0) in the submit handler stays in range.
     */
    List<ContactData> selectedContact = new ArrayList<>();
    /**
     * If this is non-empty, a successful create sets a result that carries it back before the
     * fragment closes. If it is null or empty, no result is set.
     */
    private  String callback;
    /**
     * Decides where a successful create returns: to the WebViewFragment on the stack when true,
     * otherwise one pop.
     */
    private boolean fromWebView = false;
    /**
     * type and refCode are passed straight through to addNewTaskNew. The one-argument newInstance
     * leaves them out, so they stay 0 and "".
     */
    private int type = 0;
    private String refCode = "";

    private DatePickerDialog pvTime;

    /**
     * submitItem is looked up once here, so the request callbacks below all enable and disable the
     * same menu item.
     */
    private void initToolbarMenu() {
        mToolbar.inflateMenu(R.menu.menu_create);

        final MenuItem submitItem = mToolbar.getMenu().findItem(R.id.menuSubmit);
        mToolbar.setOnMenuItemClickListener(item -> {
            /**
             * 发送创建新增任务的请求
             */
            String title = taskDes.getText().toString();
            // Checks run in order and stop at the first failure: empty title, more than 38 chars,
            // then no network. The length is String.length, so a title of 38 Chinese characters
            // passes and one of 39 fails.
            if (TextUtils.isEmpty(title)) {
                showMessage("请填写任务标题");
            } else if (title.length() > 38) {
                showMessage("任务标题长度超过限制");
            } else if (!AndroidUtils.isNetworkOK()) {
                showMessage("任务创建失败,请检查网络是否可用.");
            } else {
                showLoading();
                // Disabling submit blocks a second create while this request runs. Every failure
                // path below re-enables it, but success leaves it off because the fragment closes.
                if (submitItem != null) {
                    submitItem.setEnabled(false);
                }
                XiaopServiceWrapper.getDefault().addNewTaskNew(type,refCode,mPid, title, ldeadTime, selectedContact.get(0).getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseBean -> {
                            try {
                                hideLoading();
                                // Status 0 means the task was created. Any other status shows the
                                // server's statusText and re-enables submit so the user can retry.
                                if (baseBean.status == 0) {
                                    taskDes.setText("");
                                    if(!TextUtils.isEmpty(callback)){
                                        Bundle resultBundle = new Bundle();
                                        resultBundle.putString("callback",callback);
                                        ResultBean result = new ResultBean();
                                        result.state = baseBean.status;
                                        result.stateText = baseBean.statusText;

                                        ResultBean.Data dataTmp = new ResultBean.Data();
                                        // The new task id is cast from data. If data is not an
                                        // Integer, the ClassCastException lands in the catch
                                        // below, which re-enables submit and shows the message.
                                        dataTmp.id = (Integer)baseBean.data;
                                        result.data = dataTmp;

                                        // The caller receives the Gson-serialized ResultBean under
                                        // "param", holding the status, the status text and the new
                                        // id, next to its own callback value.
                                        resultBundle.putString("param",new Gson().toJson(result));
                                        // The result is set before popping, so it is already in
                                        // place when the caller resumes.
                                        setFragmentResult(RESULT_OK,resultBundle);
                                    }
                                    if(fromWebView){
                                        popTo(WebViewFragment.class,  false);
                                    }else {
                                        pop();
                                    }
                                } else {
                                    if (submitItem != null) {
                                        submitItem.setEnabled(true);
                                    }
                                    showMessage(baseBean.statusText);
                                }
                            } catch (Exception e) {
                                if (submitItem != null) {
                                    submitItem.setEnabled(true);
                                }
                                SogouPlus.onException(e);
                                showMessage(e.getMessage());
                            }
                        }, e -> {
                            hideLoading();
                            if (submitItem != null) {
                                submitItem.setEnabled(true);
                            }
                            SogouPlus.onException(e);
                            showMessage(e.getMessage());
                        });
            }
            return false;
        });
    }

    /**
     * Stores only pid, so onCreate falls back to false, null, 0 and "" for the other arguments.
     */
    public static AddNewTaskFragment newInstance(int pid) {

        Bundle args = new Bundle();
        args.putInt("pid", pid);
        AddNewTaskFragment fragment = new AddNewTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static AddNewTaskFragment newInstance(int pid,boolean fromWebView,String callback,int type,String refCode) {

        Bundle args = new Bundle();
        args.putInt("pid", pid);
        args.putBoolean("fromWebview", fromWebView);
        args.putString("callback", callback);
        args.putInt("type",type);
        args.putString("refCode",refCode);
        AddNewTaskFragment fragment = new AddNewTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance. Without arguments, getArguments returns
        // null and this line throws.
        mPid = getArguments().getInt("pid");
        fromWebView = getArguments().getBoolean("fromWebview");
        callback = getArguments().getString("callback");
        type = getArguments().getInt("type",0);
        refCode = getArguments().getString("refCode","");
        // Default owner until the user picks one. onViewCreated shows its name, and its id is sent
        // if no other owner is chosen.
        selectedContact.add(new MyContactData());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTimePicker();

        ownerName.setText(selectedContact.get(0).getName());
        // The default deadline keeps the current time of day, whereas picker values are cut to
        // midnight.
        ldeadTime = System.currentTimeMillis();
        deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, mPid != 0 ? "创建子任务" : "创建任务", true);
        initToolbarMenu();
    }



    @OnClick(R.id.chooseOwner)
    public void chooseOwnerClicked(){
        // Opens the contact picker with an empty preselection. Its answer comes back through
        // onFragmentResult.
        LocalContactSelectFragment contactSelectFragment = LocalContactSelectFragment
                .newInstance(new ArrayList<>(), false, "选择负责人");
        startFragmentForResult(contactSelectFragment, 9997);
    }

    @OnClick(R.id.chooseDeadTime)
    public void chooseDeadTimeClicked(){

        // Shows the picker, then clears focus from the title and hides the soft keyboard so the
        // keyboard does not cover the dialog.
        pvTime.show(getFragmentManager(), "timerpicker");

        taskDes.clearFocus();
        InputMethodManager imm = ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        if(imm != null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Builds the date picker once per view and opens it on today's date. Its listener is the only
     * place the deadline changes after onViewCreated.
     */
    private void initTimePicker() {


        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH),selectedDate.get(Calendar.HOUR_OF_DAY),
                selectedDate.get(Calendar.MINUTE),selectedDate.get(Calendar.SECOND));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 0, 1, 0, 0, 0);

        pvTime = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are 0-based, as the picker passes them. Hours, minutes,
                    // seconds and milliseconds are zeroed, so the deadline is the start of that
                    // day in the device's time zone.
                    calendar.set(year,month,day,0,0,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    ldeadTime = calendar.getTimeInMillis();
                    deadTime.setText(XiaopUtils.formatYYMMDD2(ldeadTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH),true);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, whatever the request code, so 9997 is not checked here.
        if (resultCode == RESULT_OK) {
            // Replaces the whole list; a null or empty result keeps the previous owner.
            ArrayList<ContactData> result = (ArrayList<ContactData>) data.getSerializable(KEY_SELECT_RESULT);

            if (result != null && !result.isEmpty()) {
                selectedContact = result;
                // Writes each name in turn, so the label ends up showing the last contact's name.
                for(ContactData contact : selectedContact){
                    ownerName.setText(contact.getName());
                }
            }
        }
    }


}
