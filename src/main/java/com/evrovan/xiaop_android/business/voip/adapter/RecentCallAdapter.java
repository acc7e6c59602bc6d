/*
 * Supplies the rows of a RecyclerView list of recent calls. Each row shows the name, an
 * outgoing-call icon, red text for missed incoming calls, a source or department line, a relative
 * date, a duration, and a detail button that opens the contact screen when the call has a uid.
 * Data arrives through addRecentCallData and delete, and onBindViewHolder passes each bean to its
 * holder's bindView. Every holder registers itself on the default EventBus when it is created and
 * is kept in a list, so unregisterAll can release all of them later. Long-press highlighting is
 * shared adapter state that bindView and the event handler both read and write.
 */
package com.evrovan.xiaop_android.business.voip.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.voip.event.RecentCallLongClickStateChangeEvent;
import com.evrovan.xiaop_android.business.voip.model.bean.RecentCallBean;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentCallAdapter extends RecyclerView.Adapter {
    /**
     * Host used only to open the contact detail screen from a row's detail icon.
     */
    private BaseFragment fragment;

    private ItemClickListener mListener;

    /**
     * Every holder created is added here and never removed, so unregisterAll can reach each one
     * that registered on the bus.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    public RecentCallAdapter(BaseFragment attachedFragment, ItemClickListener listener) {
        fragment = attachedFragment;
        mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(RecentCallBean recentCallBean, int position);
        boolean onItemLongClick(View itemView, RecentCallBean recentCallBean, int position, int x, int y);

    }

    private List<RecentCallBean> recentCallBeans = new ArrayList<>();
    /**
     * The bean currently drawn with the pressed colour; it is set by a consumed long click or by
     * an event, and rebinding compares against it.
     */
    private RecentCallBean longClickCallBean = null;

    /**
     * True when no stored bean has a non-empty uid; recomputed after each addRecentCallData and
     * used to collapse the detail icon column.
     */
    private boolean isAllUidNull = true;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        RecentCallViewHolder viewHolder = new RecentCallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_call_item, parent, false));
        if (viewHolder instanceof IUnRegisterViewHolder) {
            needUnRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((RecentCallViewHolder) viewHolder).bindView(recentCallBeans.get(position), position);
    }

    /**
     * Formats a duration in seconds into hour, minute and second units, dropping the leading units
     * that are zero; zero or negative gives the fixed not-connected label.
     */
    public String getCallTime(long secondTime, boolean outSide) {
        if (secondTime <= 0) {
            return "未接通";
        }
        // Example: 3725 gives second 5, minute 62 and hour 1, so the hour branch prints 1 hour, 62
        // % 60 = 2 minutes and 5 seconds.
        int second = (int)(secondTime % 60);
        int minute = (int)(secondTime / 60);
        int hour = minute / 60;
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour).append("小时").append(minute % 60).append("分").append(second).append("秒");
        } else if (minute > 0) {
            builder.append(minute).append("分").append(second).append("秒");
        } else {
            builder.append(second).append("秒");
        }
        return builder.toString();
    }

    /**
     * Picks a date label for timestamp t: the full pattern, the shorter pattern2 for this year,
     * todayPattern for today, a yesterday label, or a weekday name for 2 to 7 days back.
     */
    public final String getVoipTime(long t, String pattern, String pattern2, String todayPattern) {

        if (TextUtils.isEmpty(pattern)) {
            return "";
        }

        if (TextUtils.isEmpty(pattern2)) {
            pattern2 = pattern;
        }

        Calendar calendar = Calendar.getInstance();
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        int daySpace = TimeUtils.getDaySpace(t);
        // This override runs before the range check, so dates from this year that are more than 7
        // days old use pattern2 ("MM/dd" in bindView) rather than the full pattern.
        if (TimeUtils.isThisYear(t)) {
            pattern = pattern2;
        }

        // A negative daySpace falls back to the date pattern too.
        if (daySpace < 0 || daySpace > 7) {
            return TimeFormatUtils.formatTime(pattern, t);
        }

        if (daySpace == 0) {
            return TimeFormatUtils.formatTime(todayPattern, t);
        } else if (daySpace == 1) {
            return "昨天 ";
        }

        // index into TimeUtils.WEEKS for the weekday daySpace days ago
        int week = (currentDayOfWeek - daySpace - 1 + 7) % 7;
        // Calendar counts Sunday as 1, so with today Wednesday (4) and daySpace 3 the index is (4
        // - 3 - 1 + 7) % 7 = 0, Sunday's slot. The smallest case, 1 - 7 - 1 + 7 = 0, shows the sum
        // is never negative. daySpace 7 gives back today's weekday.
        return TimeUtils.WEEKS[week];
    }

    @Override
    public int getItemCount() {
        return recentCallBeans.size();
    }

    /**
     * With clear, the list is replaced and the returned count is the full new size. Without clear,
     * only beans not already present by equals are appended, so a duplicate inside the input is
     * added once. No notify call is made here.
     */
    public int addRecentCallData(List<RecentCallBean> recentCallBeans, boolean clear) {
        int newAddedSize = 0;
        if (clear) {
            this.recentCallBeans.clear();
            if (recentCallBeans != null) {
                this.recentCallBeans.addAll(recentCallBeans);
            }
            newAddedSize = this.recentCallBeans.size();
        } else if (recentCallBeans != null){
            for (RecentCallBean recentCallBean : recentCallBeans) {
                int sameIndex = this.recentCallBeans.indexOf(recentCallBean);
                if (sameIndex < 0) {
                    newAddedSize++;
                    this.recentCallBeans.add(recentCallBean);
                }
            }
        }
        // Reset before the scan so a list emptied by clear ends with true.
        isAllUidNull = true;
        for (RecentCallBean recentCallBean : this.recentCallBeans) {
            if (!TextUtils.isEmpty(recentCallBean.uid)) {
                isAllUidNull = false;
                break;
            }
        }
        return newAddedSize;
    }

    /**
     * Removes the first bean equal to callBean and animates that row out; a bean that is not found
     * is ignored.
     */
    public void delete(RecentCallBean callBean){
        int pos = recentCallBeans.indexOf(callBean);
        if (pos != -1){
            recentCallBeans.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public class RecentCallViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        @BindView(R.id.rootLayout)
        RelativeLayout rootLayout;
        @BindView(R.id.callIcon)
        ImageView callIcon;
        @BindView(R.id.nameLayout)
        LinearLayout nameLayout;
        @BindView(R.id.callNameTxt)
        TextView callNameTxt;
        @BindView(R.id.callDescTxt)
        TextView callDescTxt;
        @BindView(R.id.callTimeTxt)
        TextView callTimeTxt;
        @BindView(R.id.callDurationTxt)
        TextView callDurationTxt;
        @BindView(R.id.detailIcon)
        ImageView detailIcon;

        /**
         * The bean and position from the latest bindView, read by the click and long-click lambdas
         * when they fire.
         */
        private RecentCallBean callBean;
        private int position;

        /**
         * Raw screen coordinates of the last touch, passed to the long-click listener so a popup
         * can be placed at the finger.
         */
        private float lastX = 0;
        private float lastY = 0;

        public RecentCallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registration happens per holder, so unregisterAll must run before the host goes
            // away.
            EventBus.getDefault().register(this);
        }

        @Override
        public void unregisterEventBus() {
            // The isRegistered check lets repeated calls pass without error.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        public void bindView(RecentCallBean recentCallBean, int position) {
            this.callBean = recentCallBean;
            this.position = position;
            // Recycled holders must reset the background either way, or a pressed colour would
            // remain on a row that now shows another bean.
            if (Objects.equals(longClickCallBean, recentCallBean)) {
                rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
            } else {
                rootLayout.setBackgroundResource(R.drawable.list_selector_background);
            }
            callIcon.setVisibility(callBean.isDialOut() ? View.VISIBLE : View.INVISIBLE);
            callNameTxt.setTextColor(callBean.isDialIn() && callBean.isMissCall() ? Color.RED : ResUtils.getColor(R.color.style_black));
            callNameTxt.setText(callBean.getShowName());
            StringBuilder descBuilder = new StringBuilder();
            if (TextUtils.isEmpty(callBean.belong)) {
                descBuilder.append("小P电话");
                String deptName = XiaopUtils.getDepartmentOne(callBean.deptPath);
                if (!TextUtils.isEmpty(deptName)) {
                    descBuilder.append(" | ").append(deptName);
                }
            } else {
                descBuilder.append(callBean.belong);
            }
            callDescTxt.setText(descBuilder.toString());
            callTimeTxt.setText(getVoipTime(callBean.ts, "yyyy/MM/dd", "MM/dd", "HH:mm"));
            callDurationTxt.setText(getCallTime(callBean.duration, false));
            // When every bean lacks a uid, GONE frees the icon's space; otherwise INVISIBLE keeps
            // rows aligned with those that show the icon.
            if (TextUtils.isEmpty(callBean.uid)) {
                detailIcon.setVisibility(isAllUidNull ? View.GONE : View.INVISIBLE);
            } else {
                detailIcon.setVisibility(View.VISIBLE);
                detailIcon.setOnClickListener(view -> {
                    fragment.startFragment(ContactInfoFragment.newInstance(callBean.uid));
                });
            }
            // Listeners are set again on each bind so the lambdas see this holder's current bean
            // rather than one from an earlier binding.
            rootLayout.setOnTouchListener((v, event) -> setTouchPosition(event));
            rootLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(callBean, position);
                }
            });
            rootLayout.setOnLongClickListener(v -> {
                if (mListener != null) {
                    // The row is highlighted only when the listener consumes the long press;
                    // returning false lets the touch continue as a normal press.
                    if (mListener.onItemLongClick(rootLayout, callBean, position, (int) lastX, (int) lastY)) {
                        longClickCallBean = callBean;
                        rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            });
        }

        public boolean setTouchPosition(MotionEvent event) {
            this.lastX = event.getRawX();
            this.lastY = event.getRawY();
            // Returning false leaves the event unconsumed, so click and long-click detection still
            // run.
            return false;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRecentCallLongClickStateChange(RecentCallLongClickStateChangeEvent longClickStateChangeEvent) {
            // Every registered holder receives the event and writes the same shared value, so the
            // adapter ends with one highlighted bean or none.
            longClickCallBean = longClickStateChangeEvent.isLongClickDown ? longClickStateChangeEvent.recentCallBean : null;
            // Only the holder whose bound bean matches repaints; the others pick up the state when
            // they are next bound.
            if (Objects.equals(callBean, longClickStateChangeEvent.recentCallBean)) {
                if (longClickStateChangeEvent.isLongClickDown) {
                    rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
                } else {
                    rootLayout.setBackgroundResource(R.drawable.list_selector_background);
                }
            }
        }
    }

    public void unregisterAll() {
        // Exceptions are swallowed so one failing holder does not stop the rest from
        // unregistering.
        for (IUnRegisterViewHolder viewHolder : needUnRegisterViewHolders) {
            try {
                viewHolder.unregisterEventBus();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
