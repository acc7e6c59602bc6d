/*
 * Shows one task's detail page in a RecyclerView. Position 0 is the editable main-info row,
 * followed by one row per sub-task, a header row, then one row per activity entry, all read from
 * the public taskInfoBean. getItemViewType maps positions to types 0 to 3, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder turns the position back into a sub-task or
 * activity index. Main-info holders register with the default EventBus when created and are
 * collected during binding so unRegisterViewHolder can unregister them. Edits, picks and
 * navigation go to the TaskDetailFragment given to the constructor.
 */
package com.evrovan.xiaop_android.mytask.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mytask.AddNewTaskFragment;
import com.evrovan.xiaop_android.mytask.TaskDetailFragment;
import com.evrovan.xiaop_android.mytask.event.ClearFocusEvent;
import com.evrovan.xiaop_android.mytask.event.OwnerChangeEvent;
import com.evrovan.xiaop_android.mytask.model.DynamicInfoBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoOutBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskInfoAdapter extends RecyclerView.Adapter{

    /**
     * Must be set before the list is laid out. getItemCount returns 0 while it is null, but
     * getItemViewType and onBindViewHolder read it without a check, and getTask() must return
     * non-null.
     */
    public TaskInfoOutBean taskInfoBean;

    private TaskDetailFragment mFragment;


    /**
     * Filled by onBindViewHolder with every bound holder that implements IUnRegisterViewHolder. A
     * holder bound several times is added once per bind.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<IUnRegisterViewHolder>();

    public TaskInfoAdapter(TaskDetailFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Calls unregisterEventBus on each collected holder. An exception from one holder is swallowed
     * so the remaining ones are still unregistered. The list itself is left as it is.
     */
    public void unRegisterViewHolder() {
        for(int i = 0;i < needUnRegisterViewHolders.size();i ++) {
            try {
                IUnRegisterViewHolder viewHolder = needUnRegisterViewHolders.get(i);
                viewHolder.unregisterEventBus();
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Task header row with title, description, owner, deadline and the sub-task tip. The title and
     * the description each have a read-only TextView and an EditText, swapped in and out of view
     * while editing. The holder stays subscribed to the default EventBus from construction until
     * unregisterEventBus runs.
     */
    public static class MainInfoViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        @BindView(R.id.taskTitleEdit)
        EditText taskTitleEdit;
        @BindView(R.id.taskTitle)
        TextView taskTitle;
        @BindView(R.id.chooseOwner)
        RelativeLayout chooseOwner;
        @BindView(R.id.chooseDeadTime)
        RelativeLayout chooseDeadTime;
        @BindView(R.id.ownerName)
        TextView ownerName;
        @BindView(R.id.deadTime)
        TextView deadTime;
        @BindView(R.id.taskDesEdit)
        EditText taskDesEdit;
        @BindView(R.id.taskDes)
        TextView taskDes;
        @BindView(R.id.tipText)
        TextView tipText;
        @BindView(R.id.addSubTask)
        RelativeLayout addSubTask;
        private TaskDetailFragment mFragment;
        /**
         * Built once by initTimePicker in the constructor and shown again on every deadline tap.
         */
        private DatePickerDialog pvTime;

        public MainInfoViewHolder(View itemView, TaskDetailFragment fragment) {
            super(itemView);
            mFragment = fragment;
            // Binding must happen before the setImeOptions calls below, which use the bound
            // editors. Registering here means the holder gets events as soon as it exists.
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
            taskDesEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            taskTitleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            initTimePicker();
        }

        /**
         * Opens AddNewTaskFragment with the id of the task shown by the owning fragment.
         */
        @OnClick(R.id.addSubTask)
        public void addSubTaskClicked() {
            mFragment.start(AddNewTaskFragment.newInstance(mFragment.mId));
        }

        /**
         * Puts the title into edit mode. The description editor loses focus and the EditText
         * replaces the TextView. After 100 ms a synthetic down/up touch at (0,0) is sent to the
         * editor so it takes focus, and the cursor is moved to the end of the text. The delay lets
         * the visibility change be processed before the touch arrives.
         */
        @OnClick(R.id.taskTitle)
        public void taskTitleClicked() {
            taskDesEdit.clearFocus();
            taskTitleEdit.setVisibility(View.VISIBLE);
            taskTitle.setVisibility(View.GONE);
            taskTitleEdit.postDelayed(() -> {
                taskTitleEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                taskTitleEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                taskTitleEdit.setSelection(taskTitleEdit.getText().length());
            }, 100);
        }

        /**
         * Same steps as taskTitleClicked, for the description: the title editor loses focus, the
         * description editor is shown, then focused by a delayed synthetic tap with the cursor at
         * the end.
         */
        @OnClick(R.id.taskDes)
        public void taskDesClicked() {
            taskTitleEdit.clearFocus();
            taskDesEdit.setVisibility(View.VISIBLE);
            taskDes.setVisibility(View.GONE);
            taskDesEdit.postDelayed(() -> {
                taskDesEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                taskDesEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                taskDesEdit.setSelection(taskDesEdit.getText().length());
            }, 100);
        }

        /**
         * Ends editing only when the event's id equals the fragment's mId, so each open detail
         * page reacts only to its own event. In both branches the editors are hidden and the
         * TextViews shown again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void clearFocus(ClearFocusEvent event) {
            if (mFragment.mId == event.getId()) {
                boolean titleEmpty = taskTitleEdit.getText().toString().length() == 0;
                // A title with 0 or more than 38 characters is rejected. The editor is reset to
                // the last shown title, nothing is passed to the fragment, and the message names
                // the failed limit. For example, 39 characters revert with the length message,
                // while 38 characters pass.
                if (taskTitleEdit.getText().toString().length() == 0 || taskTitleEdit.getText().toString().length() > 38) {
                    taskTitleEdit.setText(taskTitle.getText().toString());
                    taskTitleEdit.clearFocus();
                    taskDesEdit.clearFocus();
                    taskTitleEdit.setVisibility(View.GONE);
                    taskDesEdit.setVisibility(View.GONE);
                    taskDes.setVisibility(View.VISIBLE);
                    taskTitle.setVisibility(View.VISIBLE);
                    if (titleEmpty) {
                        mFragment.showMessage("任务标题不能为空");
                    } else {
                        mFragment.showMessage("任务标题超过字数限制");
                    }
                } else {
                    // Valid title: the edited texts are first copied into the TextViews, then read
                    // back from them for chagneTitle and changeDes. The fragment therefore gets
                    // exactly what is displayed before saveData runs.
                    taskTitleEdit.clearFocus();
                    taskDesEdit.clearFocus();
                    taskTitleEdit.setVisibility(View.GONE);
                    taskDesEdit.setVisibility(View.GONE);
                    taskDes.setVisibility(View.VISIBLE);
                    taskTitle.setVisibility(View.VISIBLE);
                    taskDes.setText(taskDesEdit.getText().toString());
                    taskTitle.setText(taskTitleEdit.getText().toString());
                    mFragment.chagneTitle(taskTitle.getText().toString());
                    mFragment.changeDes(taskDes.getText().toString());
                    mFragment.saveData();
                }
            }
        }

        /**
         * Replaces the shown owner name with the event's name. There is no id check here, so every
         * registered main-info holder shows the new name.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void ownerChanged(OwnerChangeEvent event) {
            ownerName.setText(event.getName());
        }

        /**
         * Reached through the adapter's unRegisterViewHolder. Afterwards this holder no longer
         * receives ClearFocusEvent or OwnerChangeEvent.
         */
        @Override
        public void unregisterEventBus() {
            EventBus.getDefault().unregister(this);
        }

        /**
         * Shows the date picker, then leaves edit mode without saving: both editors are hidden,
         * the TextViews are shown, and the soft keyboard is closed using the activity window's
         * token. Unlike clearFocus, nothing is copied from the editors, so unsaved edits stay only
         * in the hidden EditTexts.
         */
        @OnClick(R.id.chooseDeadTime)
        public void chooseDeadTimeClicked() {
            pvTime.show(mFragment.getFragmentManager(), "datepicker");

            taskTitleEdit.clearFocus();
            taskDesEdit.clearFocus();
            taskTitleEdit.setVisibility(View.GONE);
            taskDesEdit.setVisibility(View.GONE);
            taskDes.setVisibility(View.VISIBLE);
            taskTitle.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mFragment.getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        /**
         * Starts LocalContactSelectFragment with an empty list and a picker title, expecting its
         * result under request code 9997 in the owning fragment.
         */
        @OnClick(R.id.chooseOwner)
        public void chooseOwnerClicked() {
            LocalContactSelectFragment localContactSelectFragment = LocalContactSelectFragment.newInstance(new ArrayList(), false, "选择负责人");
            mFragment.startFragmentForResult(localContactSelectFragment, 9997);
        }

        /**
         * The picker opens on today's date. The dialog returns only a date, so the deadline takes
         * the hour and minute captured in selectedDate when this holder was created, with seconds
         * set to 0.
         */
        private void initTimePicker() {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH),
                    selectedDate.get(Calendar.HOUR_OF_DAY),
                    selectedDate.get(Calendar.MINUTE),
                    selectedDate.get(Calendar.SECOND));

            Calendar endDate = Calendar.getInstance();
            endDate.set(2100, 0, 1, 0, 0, 0);

            pvTime = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                    SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The dialog's month is 0-based, hence month + 1. Fields are not zero-padded,
                    // for example 3 or 7. They still parse with the yyyy-MM-dd HH:mm:ss pattern
                    // because SimpleDateFormat accepts fewer digits when parsing numbers.
                    String strDate = String.format("%d-%d-%d %d:%d:%d", year, month + 1, day, selectedDate.get(Calendar.HOUR_OF_DAY), selectedDate.get(Calendar.MINUTE), 0);
                    Date dateTime = null;
                    try {
                        // On success the label shows the formatted date and the fragment receives
                        // the epoch milliseconds. A parse failure leaves both unchanged.
                        dateTime = datetimeFormat.parse(strDate);
                        deadTime.setText(XiaopUtils.formatYYMMDD2(dateTime.getTime()));
                        mFragment.changeTime(dateTime.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), true);
        }
    }

    /**
     * Header row placed between the sub-tasks and the activity list. Its text view is bound, but
     * onBindViewHolder sets nothing on it.
     */
    public static class DynamicHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.taskTitle)
        TextView taskTitle;

        public DynamicHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One activity entry: the creator name with a type icon, the description with the task name
     * highlighted, and a timestamp, all set in onBindViewHolder.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.createruid)
        TextView createruid;
        @BindView(R.id.dynamicTxt)
        TextView dynamicTxt;
        @BindView(R.id.dynamicTime)
        TextView dynamicTime;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One sub-task row. It keeps the sub-task's id and status from the last bind so a tap can open
     * that sub-task.
     */
    public static class ChildTaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.circle)
        ImageView circle;
        @BindView(R.id.taskTitle)
        TextView taskTitle;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.userHeadIcon)
        SimpleDraweeView userHeadIcon;
        @BindView(R.id.root)
        RelativeLayout root;

        /**
         * Both start at 0 and are overwritten on every bind, since a recycled holder moves between
         * sub-tasks.
         */
        private int mId = 0;
        private int mStatus = 0;

        private TaskDetailFragment mFragment;

        /**
         * Only rows with status 0 open a TaskDetailFragment for the stored id; taps on rows with
         * any other status do nothing.
         */
        @OnClick(R.id.root)
        public void rootClicked() {
            if (mStatus == 0) {
                mFragment.start(TaskDetailFragment.newInstance(mId));
            }
        }

        public ChildTaskViewHolder(View itemView, TaskDetailFragment fragment) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFragment = fragment;
        }

        public int getmId() {
            return mId;
        }

        public void setmId(int mId) {
            this.mId = mId;
        }

        public int getmStatus() {
            return mStatus;
        }

        public void setmStatus(int mStatus) {
            this.mStatus = mStatus;
        }
    }

    /**
     * Types 0, 1 and 2 pick the main-info, sub-task and header layouts. Any other type, which
     * getItemViewType only produces as 3, gets an activity row. Only the main-info and sub-task
     * holders receive the fragment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new TaskInfoAdapter.MainInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskinfo, parent, false), mFragment) : (viewType == 1 ? new TaskInfoAdapter.ChildTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_childtaskdetail, parent, false), mFragment) : (viewType == 2 ? new TaskInfoAdapter.DynamicHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskdynamictxt, parent, false)) : new TaskInfoAdapter.DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamicdetail, parent, false))));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recorded before any binding so unRegisterViewHolder can later release EventBus
        // registrations; of the holders here only MainInfoViewHolder implements the interface.
        if (holder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        if (holder instanceof MainInfoViewHolder) {
            MainInfoViewHolder realHolder = (MainInfoViewHolder) holder;
            realHolder.taskTitle.setText(taskInfoBean.getTask().getName());
            realHolder.taskTitleEdit.setText(taskInfoBean.getTask().getName());

            // Turns the description editor into a multi-line field anchored at the top and
            // wrapping instead of scrolling sideways.
            realHolder.taskDesEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            realHolder.taskDesEdit.setGravity(Gravity.TOP);
            realHolder.taskDesEdit.setSingleLine(false);
            realHolder.taskDesEdit.setHorizontallyScrolling(false);

            // With no description, the placeholder becomes the TextView's content but only the
            // EditText's hint, so editing starts from an empty field.
            if (TextUtils.isEmpty(taskInfoBean.getTask().getDescs()))  {
                realHolder.taskDes.setText("点击添加描述(最多100字)");
                realHolder.taskDesEdit.setHint("点击添加描述(最多100字)");
            } else {
                realHolder.taskDes.setText(taskInfoBean.getTask().getDescs());
                realHolder.taskDesEdit.setText(taskInfoBean.getTask().getDescs());
            }
            realHolder.ownerName.setText(taskInfoBean.getTask().getOwnername());
            realHolder.deadTime.setText(XiaopUtils.formatYYMMDD2(taskInfoBean.getTask().getDeadtime()));
            realHolder.tipText.setText("子任务 " + String.valueOf(taskInfoBean.getFinishCount()));
        } else if (holder instanceof ChildTaskViewHolder) {
            // Position 0 is the main row, so sub-task i sits at position i + 1. For example,
            // position 3 reads subtasks.get(2).
            int childPosition = position - 1;
            ChildTaskViewHolder realHolder = (ChildTaskViewHolder) holder;
            TaskInfoBean subTask = taskInfoBean.getTask().getSubtasks().get(childPosition);
            realHolder.setmId(subTask.getId());
            realHolder.setmStatus(subTask.getStatus());

            // Status 0 is drawn as open: the deadline label and owner avatar are shown, and both
            // colors follow timeStatus below.
            if (subTask.getStatus() == 0) {
                realHolder.time.setVisibility(View.VISIBLE);
                realHolder.userHeadIcon.setVisibility(View.VISIBLE);
                realHolder.taskTitle.setTextColor(-14606047);
                if (subTask.getCreater().equalsIgnoreCase(GlobalVars.uid())) {
                    realHolder.circle.setImageResource(R.drawable.woderenwuweiwanchangzijihenggang);
                } else {
                    realHolder.circle.setImageResource(R.drawable.woderenwuweiwanchangzijihenggang);
                }

                int timeStatus = 0; //0:最后期限未到  1:最后期限已到 2:最后期限是当天
                // Both timestamps are formatted to day strings and parsed back, which drops the
                // time of day so only calendar days are compared. If any step throws, timeStatus
                // stays 0.
                try {
                    String today = XiaopUtils.formartYYMMDD(System.currentTimeMillis());
                    String deadTime = XiaopUtils.formartYYMMDD(subTask.getDeadtime());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date l_today = sdf.parse(today);
                    Date l_deadTime = sdf.parse(deadTime);
                    if (l_today.getTime() < l_deadTime.getTime()) {
                        timeStatus = 0;
                    } else if (l_today.getTime() > l_deadTime.getTime()){
                        timeStatus = 1;
                    } else {
                        timeStatus = 2;
                    }
                } catch (Exception e) {
                }

                realHolder.taskTitle.setText(subTask.getName());
                // Clears strikethrough, since the holder may last have been bound to a completed
                // sub-task that set it.
                realHolder.taskTitle.getPaint().setFlags(realHolder.taskTitle.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                realHolder.time.setText(getTime(subTask.getDeadtime()));
                // Picks title and time colors per timeStatus. Case 1 gives the title the same
                // color used for completed rows.
                switch (timeStatus) {
                    case 0:
                        realHolder.taskTitle.setTextColor(-14606047);
                        realHolder.time.setTextColor(-5921358);
                        break;
                    case 1:
                        realHolder.taskTitle.setTextColor(-5921358);
                        realHolder.time.setTextColor(-2604765);
                        break;
                    case 2:
                        realHolder.taskTitle.setTextColor(-14606047);
                        realHolder.time.setTextColor(-14235492);
                        break;
                    default:
                        break;
                }
                realHolder.userHeadIcon.setImageURI(XiaopUtils.getAvatarUrl(subTask.getOwner()));
            } else {
                realHolder.time.setVisibility(View.INVISIBLE);
                realHolder.taskTitle.setTextColor(-5921358);
                realHolder.taskTitle.setText(subTask.getName());
                realHolder.taskTitle.getPaint().setFlags(realHolder.taskTitle.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (subTask.getCreater().equalsIgnoreCase(GlobalVars.uid())) {
                    realHolder.circle.setImageResource(R.drawable.woderenwuquanbuwanchengluseduihao);
                } else {
                    realHolder.circle.setImageResource(R.drawable.woderenwuqianlansezijiduihao);
                }
                realHolder.time.setVisibility(View.INVISIBLE);
                realHolder.userHeadIcon.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof DynamicViewHolder) {
            TaskInfoAdapter.DynamicViewHolder realHolder = (TaskInfoAdapter.DynamicViewHolder) holder;
            // Activity entries follow the main row, the sub-tasks and the header row. For example,
            // with 3 sub-tasks position 5 maps to index 5 - 2 - 3 = 0.
            int dynamicPosition = position - 2 - (taskInfoBean.getTask().getSubtasks() == null ? 0 : taskInfoBean.getTask().getSubtasks().size());
            DynamicInfoBean dynamicInfoBean = taskInfoBean.getDynamic().get(dynamicPosition);

            realHolder.createruid.setText(dynamicInfoBean.getCreatename());
            // mtype 0 to 4 each set a left icon. Any other value leaves the row's current compound
            // drawables unchanged.
            switch (dynamicInfoBean.getMtype()) {
                case 0:
                    realHolder.createruid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dongtaixiaoxiliuyan, 0, 0, 0);
                    break;
                case 1:
                    realHolder.createruid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dongtaitianjiarenwu, 0, 0, 0);
                    break;
                case 2:
                    realHolder.createruid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dogntaixiugairenwu, 0, 0, 0);
                    break;
                case 3:
                    realHolder.createruid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dontaiwanchengduihao, 0, 0, 0);
                    break;
                case 4:
                    realHolder.createruid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dontaiquxiaowancheng, 0, 0, 0);
                    break;
                default:
                    break;
            }

            // Every occurrence of the task name is wrapped in a font tag so Html.fromHtml renders
            // it in color. The rest of the description is parsed as HTML as well.
            String htmlStr = dynamicInfoBean.getDescs();
            //应该改为正则
            htmlStr = htmlStr.replace(dynamicInfoBean.getTaskname(), "<font color='#42759d'>" + dynamicInfoBean.getTaskname() + "</font>");

            realHolder.dynamicTxt.setText(Html.fromHtml(htmlStr));
            realHolder.dynamicTime.setText(XiaopUtils.formartYYMMDDHHmm(dynamicInfoBean.getTs()));
        }

    }

    /**
     * Compares the day-of-year values of now and the deadline in the default time zone. In the
     * same year, the same day gives the today label and past days give the overdue label with the
     * day count. Up to 7 days ahead gives the days-left count, and more gives a month-day date.
     * For example, day 100 against day 104 gives 4 days left, and against day 110 gives a date.
     * Different years always use the full date, even for a deadline one day into the next year.
     */
    private String getTime(long deadTime) {
        long now = System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(now));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(deadTime));

        int today = cal1.get(Calendar.DAY_OF_YEAR);
        int deadTimeDay = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        String dayStr = "";
        if (year1 == year2) {//同一年
            if (today == deadTimeDay) {//同一天
                dayStr = "今天";
            } else if (today > deadTimeDay) {//延期
                int leftDay = today - deadTimeDay;
                dayStr = "延期" + leftDay + "天";
            } else if (deadTimeDay > today) {// 超过一天
                int leftDay = deadTimeDay - today;
                if (leftDay <= 7) {//一周以内
                    dayStr = "还剩" + leftDay + "天";
                } else {
                    dayStr = XiaopUtils.formartMMdd(deadTime);
                }
            }
        } else {//不是同一年
            dayStr = XiaopUtils.formatYYMMDD2(deadTime);
        }
        return dayStr;
    }


    /**
     * Main row plus header row plus sub-tasks plus activity entries, with null lists counting 0.
     * For example, 3 sub-tasks and 4 entries give 9 rows. The header row is counted even when both
     * lists are empty.
     */
    @Override
    public int getItemCount() {
        if (taskInfoBean != null) {
            int subTaskCount = 0;
            int dynamicCount = 0;

            if (taskInfoBean.getTask().getSubtasks() != null) {
                subTaskCount = taskInfoBean.getTask().getSubtasks().size();
            }

            if (taskInfoBean.getDynamic() != null) {
                dynamicCount = taskInfoBean.getDynamic().size();
            }

            int count = subTaskCount + dynamicCount + 2;
            return count;
        } else {
            return 0;
        }
    }

    /**
     * With n sub-tasks, position 0 is type 0, positions 1 to n are type 1, n + 1 is type 2 and
     * every later position is type 3. For example, with n = 2, positions 0 to 4 map to 0, 1, 1, 2,
     * 3. The bean is read without a null check.
     */
    @Override
    public int getItemViewType(int position) {
        int subTaskCount = taskInfoBean.getTask().getSubtasks() == null ? 0 : taskInfoBean.getTask().getSubtasks().size();
        return position == 0 ? 0 : (position > 0 && position <= subTaskCount ? 1 : (position == subTaskCount + 1 ? 2 : 3));
    }
}
