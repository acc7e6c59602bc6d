/*
 * Shows one task's detail in a RecyclerView as a single list. Row 0 is the editable main info,
 * then one row per subtask, then one header row, then one row per activity ("dynamic") entry. The
 * caller fills the public taskInfoBean field. Until it is set, getItemCount reports no rows, and
 * every other method reads the bean without a null check. MainInfoViewHolder registers itself with
 * EventBus when it is created. onBindViewHolder records each bound holder of that kind, and the
 * owner must call unRegisterViewHolder to unregister them. Clicks and edits in the rows go back to
 * the TaskDetailFragment passed to the constructor.
 */
package com.evrovan.xiaop_android.business.mytask.adapter;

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
import com.evrovan.xiaop_android.business.mytask.AddNewTaskFragment;
import com.evrovan.xiaop_android.business.mytask.TaskDetailFragment;
import com.evrovan.xiaop_android.mytask.event.ClearFocusEvent;
import com.evrovan.xiaop_android.mytask.event.OwnerChangeEvent;
import com.evrovan.xiaop_android.mytask.model.DynamicInfoBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoBean;
import com.evrovan.xiaop_android.mytask.model.TaskInfoOutBean;
import com.evrovan.xiaop_android.global.GlobalVars;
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

public class TaskInfoAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before the RecyclerView asks for rows; getItemCount is the only method that
     * allows it to be null.
     */
    public TaskInfoOutBean taskInfoBean = null;
    private TaskDetailFragment mFragment = null;
    /**
     * Gets a new entry on every bind of an IUnRegisterViewHolder, so the same holder can appear
     * more than once.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList();

    public TaskInfoAdapter (TaskDetailFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Unregisters each recorded holder. Any exception is caught per entry so the loop still
     * reaches the rest.
     */
    public void unRegisterViewHolder (){
        for (int i = 0; i < needUnRegisterViewHolders.size(); i++){
            try{
                IUnRegisterViewHolder viewHolder = needUnRegisterViewHolders.get(i);
                viewHolder.unregisterEventBus();
            }catch(Exception e){

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the main info row, 1 a subtask, 2 the activity header, and any other
        // value an activity row. Only the first two holders receive the fragment, because only
        // they forward clicks to it.
        return viewType == 0 ? new MainInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskinfo, parent, false), mFragment) : viewType == 1 ? new ChildTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_childtaskdetail, parent, false), mFragment) : viewType == 2 ? new DynamicHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taskdynamictxt, parent, false)) : new DynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamicdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recorded here, not when the holder is created, so only holders that were actually bound
        // get unregistered.
        if(holder instanceof  IUnRegisterViewHolder){
            needUnRegisterViewHolders.add((IUnRegisterViewHolder)holder);
        }

        if(holder instanceof MainInfoViewHolder){
            MainInfoViewHolder realHolder = (MainInfoViewHolder)holder;
            realHolder.taskTitle.setText(taskInfoBean.getTask().getName());
            realHolder.taskTitleEdit.setText(taskInfoBean.getTask().getName());

            // The description edit is set up again on every bind to allow free multi-line input
            // aligned to the top, whatever the XML says.
            realHolder.taskDesEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            realHolder.taskDesEdit.setGravity(Gravity.TOP);
            realHolder.taskDesEdit.setSingleLine(false);
            realHolder.taskDesEdit.setHorizontallyScrolling(false);

            // An empty or null description shows the placeholder as label text and as the edit's
            // hint, and leaves the edit text unchanged.
            if (TextUtils.isEmpty(taskInfoBean.getTask().getDescs())) {
                realHolder.taskDes.setText("点击添加描述(最多100字)");
                realHolder.taskDesEdit.setHint("点击添加描述(最多100字)");
            } else {
                realHolder.taskDes.setText(taskInfoBean.getTask().getDescs());
                realHolder.taskDesEdit.setText(taskInfoBean.getTask().getDescs());
            }
            realHolder.ownerName.setText(taskInfoBean.getTask().getOwnername());
            realHolder.deadTime.setText(XiaopUtils.formatYYMMDD2(taskInfoBean.getTask().getDeadtime()));
            realHolder.tipText.setText("子任务 " + taskInfoBean.getFinishCount());
        }else if(holder instanceof ChildTaskViewHolder){
            ChildTaskViewHolder realHolder = (ChildTaskViewHolder)holder;
            // The subtract-one skips the main info row: position 1 reads subtask 0 and position 3
            // reads subtask 2.
            TaskInfoBean subTask = taskInfoBean.getTask().getSubtasks().get(position - 1);
            // Id and status are stored so that rootClicked can later open this subtask or ignore
            // the tap.
            realHolder.setmId(subTask.getId());
            realHolder.setmStatus(subTask.getStatus());
            // Status 0 gets the open style with deadline and avatar shown; any other status gets
            // the struck-through style below.
            if(subTask.getStatus() == 0){
                realHolder.time.setVisibility(View.VISIBLE);
                realHolder.userHeadIcon.setVisibility(View.VISIBLE);
                realHolder.taskTitle.setTextColor(0xFF212121);
                if(subTask.getCreater().equalsIgnoreCase(GlobalVars.uid())){
                    realHolder.circle.setImageResource(R.drawable.woderenwuweiwanchangzijihenggang);
                }else{
                    realHolder.circle.setImageResource(R.drawable.woderenwuweiwanchangzijihenggang);
                }

                // Both timestamps are turned into day strings and parsed back, so only the
                // calendar day is compared, not the time of day. If formatting or parsing fails,
                // the exception is swallowed and timeStatus stays 0.
                int timeStatus = 0;//0代表未到截止时间，1代表超过截至时间，2代表截止时间当天
                try{
                    String today = XiaopUtils.formartYYMMDD(System.currentTimeMillis());
                    String deadTime = XiaopUtils.formartYYMMDD(subTask.getDeadtime());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date lToday = sdf.parse(today);
                    Date lDeadTime = sdf.parse(deadTime);
                    if(lToday.getTime() < lDeadTime.getTime()){
                        timeStatus = 0;
                    }else if(lToday.getTime() > lDeadTime.getTime()){
                        timeStatus = 1;
                    }else{
                        timeStatus = 2;
                    }
                }catch (Exception e){
                }

                realHolder.taskTitle.setText(subTask.getName());
                // Clears the strike-through a recycled completed row may carry; the other paint
                // flags are kept.
                realHolder.taskTitle.getPaint().setFlags(realHolder.taskTitle.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // getTime gives the relative deadline label that timeStatus colours below.
                realHolder.time.setText(getTime(subTask.getDeadtime()));

                // Status 1 (past the deadline) greys the title and colours the time 0xFFD84123.
                // Status 2 (deadline today) colours the time 0xFF26C89C.
                switch (timeStatus){
                    case 0:
                        realHolder.taskTitle.setTextColor(0xFF212121);
                        realHolder.time.setTextColor(0xFFA5A5B2);
                        break;
                    case 1:
                        realHolder.taskTitle.setTextColor(0xFFA5A5B2);
                        realHolder.time.setTextColor(0xFFD84123);
                        break;
                    case 2:
                        realHolder.taskTitle.setTextColor(0xFF212121);
                        realHolder.time.setTextColor(0xFF26C89C);
                        break;
                }
                realHolder.userHeadIcon.setImageURI(XiaopUtils.getAvatarUrl(subTask.getOwner()));
            }else{
                realHolder.time.setVisibility(View.INVISIBLE);
                realHolder.taskTitle.setTextColor(0xFFA5A5B2);
                realHolder.taskTitle.setText(subTask.getName());
                realHolder.taskTitle.getPaint().setFlags(realHolder.taskTitle.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if(subTask.getCreater().equalsIgnoreCase(GlobalVars.uid())){
                    realHolder.circle.setImageResource(R.drawable.woderenwuquanbuwanchengluseduihao);
                }else{
                    realHolder.circle.setImageResource(R.drawable.woderenwuqianlansezijiduihao);
                }
                realHolder.time.setVisibility(View.INVISIBLE);
                realHolder.userHeadIcon.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof DynamicViewHolder){
            DynamicViewHolder realHolder =(DynamicViewHolder)holder;

            // Skips the main row, the subtask rows and the header. With 3 subtasks the header is
            // at 4, so position 5 gives 5 - 2 - 3 = 0, the first dynamic.
            int dynamicPosition = position - 2 - (taskInfoBean.getTask().getSubtasks() == null ? 0 : taskInfoBean.getTask().getSubtasks().size());
            DynamicInfoBean dynamicInfoBean = taskInfoBean.getDynamic().get(dynamicPosition);

            realHolder.createruid.setText(dynamicInfoBean.getCreatename());

            // mtype values 0 to 4 each pick a left icon; any other value leaves the compound
            // drawables the recycled view already had.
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
            }

            // Each occurrence of the task name in the description is wrapped in a colour font tag.
            // The whole string is then parsed as HTML, so any markup already in descs is rendered
            // too.
            String htmlStr = dynamicInfoBean.getDescs();

            htmlStr = htmlStr.replace(dynamicInfoBean.getTaskname(),
                    "<font color='#42759d'>" + dynamicInfoBean.getTaskname() + "</font>");

            realHolder.dynamicTxt.setText(Html.fromHtml(htmlStr));
            realHolder.dynamicTime.setText(XiaopUtils.formartYYMMDDHHmm(dynamicInfoBean.getTs()));
        }
    }

    /**
     * Compares day-of-year only when both dates fall in the same year, using the default calendar.
     * For example, with today as day 100: deadline day 97 gives "延期3天", day 104 gives "还剩4天", and
     * day 110 (more than 7 ahead) gives a month-day string. A deadline in another year always gets
     * the full date from formatYYMMDD2, even when it is only a day away.
     */
    private String getTime(long deadTime){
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
        if(year1 == year2){
            if(today == deadTimeDay){
                dayStr = "今天";
            }else if(today > deadTimeDay){
                int leftDay = today - deadTimeDay;
                dayStr = "延期" + leftDay + "天";
            }else if(deadTimeDay > today){
                int leftDay =  deadTimeDay - today;
                if(leftDay <= 7){
                    dayStr = "还剩" + leftDay + "天";
                }else{
                    dayStr = XiaopUtils.formartMMdd(deadTime);
                }
            }
        }else{
            dayStr = XiaopUtils.formatYYMMDD2(deadTime);
        }
        return dayStr;
    }


    @Override
    public int getItemCount() {
        // A null bean gives 0 rows. Otherwise the count is subtasks + dynamics + 2, so 3 subtasks
        // and 5 dynamics give 10. The header row is counted even when there are no dynamics.
        int itemCount = 0;
        if(taskInfoBean != null){
            int subTaskCount = 0;
            int dynamicCount = 0;
            if(taskInfoBean.getTask().getSubtasks() != null){
                subTaskCount = taskInfoBean.getTask().getSubtasks().size();
            }
            if(taskInfoBean.getDynamic() != null){
                dynamicCount = taskInfoBean.getDynamic().size();
            }

            itemCount = subTaskCount + dynamicCount + 2;//1代表详情，1代表标题栏
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 subtasks, position 0 maps to type 0, positions 1 to 3 to type 1, position 4 to
        // type 2, and 5 onward to type 3.
        int subTaskCount = taskInfoBean.getTask().getSubtasks() == null ? 0 : taskInfoBean.getTask().getSubtasks().size();
        return position == 0 ? 0 :
                ((position > 0 && position <= subTaskCount) ? 1 :
                        (position == subTaskCount + 1 ? 2 : 3));
    }

    /**
     * Each of the title and description has a display TextView and an EditText, and only one of
     * the pair is visible at a time. A click on the label opens the edit, and a ClearFocusEvent or
     * a deadline click closes it again. The holder is an EventBus subscriber from its constructor
     * until unregisterEventBus runs.
     */
    public static class MainInfoViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder{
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

        @OnClick(R.id.addSubTask)
        public void addSubTaskClicked(){
            mFragment.startFragment(AddNewTaskFragment.newInstance(mFragment.mId));
        }

        @OnClick(R.id.taskTitle)
        public void taskTitleClicked(){
            taskDesEdit.clearFocus();
            taskTitleEdit.setVisibility(View.VISIBLE);
            taskTitle.setVisibility(View.GONE);

            taskTitleEdit.postDelayed(()->{
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
                taskTitleEdit.dispatchTouchEvent(motionEvent);
                MotionEvent motionEvent2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                taskTitleEdit.dispatchTouchEvent(motionEvent2);
                taskTitleEdit.setSelection(taskTitleEdit.getText().length());
            },100);
        }

        @OnClick(R.id.taskDes)
        public void taskDesClicked(){
            taskTitleEdit.clearFocus();
            taskDesEdit.setVisibility(View.VISIBLE);
            taskDes.setVisibility(View.GONE);

            taskDesEdit.postDelayed(()->{
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
                taskDesEdit.dispatchTouchEvent(motionEvent);
                MotionEvent motionEvent2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                taskDesEdit.dispatchTouchEvent(motionEvent2);
                taskDesEdit.setSelection(taskDesEdit.getText().length());
            },100);
        }

        private TaskDetailFragment mFragment = null;
        /**
         * Built once per holder in initTimePicker and shown again on each deadline click.
         */
        private DatePickerDialog pvTime;

        public MainInfoViewHolder(View itemView, TaskDetailFragment fragment) {
            super(itemView);
            mFragment = fragment;
            ButterKnife.bind(this, itemView);
            // Registering here makes every new holder a subscriber; it stays one until
            // unregisterEventBus is called.
            EventBus.getDefault().register(this);
            taskDesEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            taskTitleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            initTimePicker();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void clearFocus (ClearFocusEvent event){
            if(mFragment.mId == event.getId()){
                if(taskTitleEdit.getText().toString().length() != 0 && taskTitleEdit.getText().toString().length() <= 38){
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
                }else{
                    // remember whether the entered title was empty before restoring the old one
                    boolean titleEmpty = taskTitleEdit.getText().toString().length() == 0;
                    taskTitleEdit.setText(taskTitle.getText().toString());

                    taskTitleEdit.clearFocus();
                    taskDesEdit.clearFocus();
                    taskTitleEdit.setVisibility(View.GONE);
                    taskDesEdit.setVisibility(View.GONE);
                    taskDes.setVisibility(View.VISIBLE);
                    taskTitle.setVisibility(View.VISIBLE);
                    if(titleEmpty){
                        mFragment.showMessage("任务标题不能为空");
                    }else{
                        mFragment.showMessage("任务标题超过字数限制");
                    }


                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void ownerChanged(OwnerChangeEvent event){
            ownerName.setText(event.getName());
        }

        @OnClick(R.id.chooseDeadTime)
        public void chooseDeadTimeClicked(){
            pvTime.show(mFragment.getFragmentManager(),"datepicker");

            taskTitleEdit.clearFocus();
            taskDesEdit.clearFocus();
            taskTitleEdit.setVisibility(View.GONE);
            taskDesEdit.setVisibility(View.GONE);
            taskDes.setVisibility(View.VISIBLE);
            taskTitle.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(mFragment.getActivity().getWindow().getDecorView().getWindowToken(),0);
            }
        }

        @OnClick(R.id.chooseOwner)
        public void chooseOwnerClicked(){
            LocalContactSelectFragment localContactSelectFragment = LocalContactSelectFragment.newInstance(new ArrayList<>(), false, "选择负责人");
            mFragment.startFragmentForResult(localContactSelectFragment, 9997);
        }

        /**
         * The picker opens on today's date. On selection it builds a datetime from the chosen
         * year, month and day plus the hour of day and minute read from selectedDate. selectedDate
         * was captured when the picker was built, and seconds are set to 0. For example, month 0
         * becomes 1 in the string. The parsed millis go to the deadline label and to changeTime. A
         * parse failure only prints the stack trace.
         */
        private void initTimePicker() {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.HOUR), selectedDate.get(Calendar.MINUTE), selectedDate.get(Calendar.SECOND));
            Calendar endDate = Calendar.getInstance();
            endDate.set(2100, 0, 1, 0, 0, 0);
            pvTime = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                    SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // the picker reports a zero-based month, the format expects one-based
                    String strDate = String.format("%d-%d-%d %d:%d:%d", year, month + 1, day,
                            selectedDate.get(Calendar.HOUR_OF_DAY),
                            selectedDate.get(Calendar.MINUTE), 0);
                    try {
                        Date dateTime = datetimeFormat.parse(strDate);
                        deadTime.setText(XiaopUtils.formatYYMMDD2(dateTime.getTime()));
                        mFragment.changeTime(dateTime.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), true);
        }

        @Override
        public void unregisterEventBus() {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The adapter binds no data to this holder, so its title shows whatever the layout provides.
     */
    public static class DynamicHeaderViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.taskTitle)
        TextView taskTitle;

        public DynamicHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Filled at bind time from the dynamic entry whose index onBindViewHolder works out from the
     * position.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder{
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
     * mId and mStatus are set again on every bind, so a recycled holder always acts on the subtask
     * it currently shows.
     */
    public static class ChildTaskViewHolder extends RecyclerView.ViewHolder{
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

        @OnClick(R.id.root)
        public void rootClicked(){
            if(mStatus == 0){
                mFragment.startFragment(TaskDetailFragment.newInstance(mId));
            }

        }

        private int mId = 0;
        private int mStatus = 0;
        private TaskDetailFragment mFragment = null;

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
}
