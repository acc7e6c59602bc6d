/*
 * Shows recent calls in a RecyclerView, one row per RecentCallBean, with a direction icon, red
 * text for missed calls, a source line, a time label, the duration and an optional contact-detail
 * button. Each holder registers on the default EventBus when it is created and is kept in
 * needUnRegisterViewHolders, so the owner has to call unregisterAll afterwards. A successful long
 * click sets longClickCallBean, which is shared by all holders. A
 * RecentCallLongClickStateChangeEvent updates it from every holder and repaints the matching row.
 * addRecentCallData changes the data without notifying the RecyclerView, while delete removes one
 * row and notifies.
 */
package com.evrovan.xiaop_android.voip.adapter;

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

public class RecentCallAdapter extends RecyclerView.Adapter{

    private BaseFragment fragment;
    private ItemClickListener mListener;
    /**
     * Holders are added at creation and never removed, so unregisterAll reaches every holder this
     * adapter made.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();
    private List<RecentCallBean> recentCallBeans = new ArrayList<>();

    private RecentCallBean longClickCallBean = null; //表示当前长按该条item

    /**
     * When true, rows without a uid hide the detail icon with GONE; otherwise they use INVISIBLE,
     * which keeps the icon's space. So space is reserved only when at least one row shows the
     * icon.
     */
    private boolean isAllUidNull = true;

    public RecentCallAdapter(BaseFragment fragment, ItemClickListener listener) {
        this.fragment = fragment;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new RecentCallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_call_item, parent, false));
        // This is always true for RecentCallViewHolder, which implements IUnRegisterViewHolder.
        if (viewHolder instanceof IUnRegisterViewHolder) {
            this.needUnRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RecentCallViewHolder) holder).bindView(recentCallBeans.get(position), position);
    }

    public class RecentCallViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        private RecentCallBean callBean;
        private int position;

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
         * Raw screen coordinates of the latest touch, so the long-click callback receives the
         * point where the press happened.
         */
        private float lastX = 0;
        private float lastY = 0;

        public RecentCallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder subscribes on its own; unregisterEventBus undoes this and checks
            // isRegistered first, so repeated calls do nothing.
            EventBus.getDefault().register(this);
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        public void bindView(RecentCallBean callBean, int position) {
            this.callBean = callBean;
            this.position = position;

            // A recycled holder bound to the long-pressed bean keeps the pressed color; any other
            // bean gets the selector background back.
            if (Objects.equals(longClickCallBean, callBean)) {
                rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
            } else {
                rootLayout.setBackgroundResource(R.drawable.list_selector_background);
            }

            callIcon.setVisibility(callBean.isDialOut() ? View.VISIBLE : View.INVISIBLE);
            // Only incoming missed calls are red; the icon is INVISIBLE rather than GONE on calls
            // that are not outgoing, so its space stays.
            callNameTxt.setTextColor(callBean.isDialIn() && callBean.isMissCall() ? Color.RED : ResUtils.getColor(R.color.style_black));
            callNameTxt.setText(callBean.getShowName());

            StringBuilder builder = new StringBuilder();
            // With no belong value, the line shows the fixed app label plus, if present, the first
            // department from deptPath after " | ". Otherwise it shows belong alone.
            if (TextUtils.isEmpty(callBean.belong)) {
                builder.append("小P电话");
                String deptDesc = XiaopUtils.getDepartmentOne(callBean.deptPath);
                if (!TextUtils.isEmpty(deptDesc)) {
                    builder.append(" | ").append(deptDesc);
                }
            } else {
                builder.append(callBean.belong);
            }
            callDescTxt.setText(builder.toString());

            // Today shows HH:mm; other days follow getVoipTime, with MM/dd for this year and
            // yyyy/MM/dd for older dates.
            callTimeTxt.setText(getVoipTime(callBean.ts, "yyyy/MM/dd", "MM/dd", "HH:mm"));

            callDurationTxt.setText(getCallTime(callBean.duration, false));

            // Only rows with a uid get a detail click, which opens ContactInfoFragment for that
            // uid through the owning fragment.
            if (TextUtils.isEmpty(callBean.uid)) {
                detailIcon.setVisibility(isAllUidNull ? View.GONE : View.INVISIBLE);
            } else {
                detailIcon.setVisibility(View.VISIBLE);
                detailIcon.setOnClickListener(v -> {
                    fragment.startFragment(ContactInfoFragment.newInstance(callBean.uid));
                });
            }
            rootLayout.setOnTouchListener((v, event) -> setTouchPosition(event));
            rootLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(callBean, position);
                }
            });
            rootLayout.setOnLongClickListener(v -> {
                boolean isConsumed = false;
                // The row becomes the selected one and turns pressed only when the listener
                // reports the press as handled; returning true stops the click that would follow.
                if (mListener != null && mListener.onItemLongClick(rootLayout, callBean, position, (int)lastX, (int)lastY)) {
                    longClickCallBean = callBean;
                    rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
                    isConsumed = true;
                }
                return isConsumed;
            });
        }

        /**
         * Records the raw coordinates and returns false, so the touch still reaches the click and
         * long-click handling.
         */
        public boolean setTouchPosition(final MotionEvent event) {
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRecentCallLongClickStateChange(RecentCallLongClickStateChangeEvent event) {
            // Every registered holder gets the event and writes the same value to the shared
            // field; only the holder bound to the event's bean repaints.
            longClickCallBean = event.isLongClickDown ? event.recentCallBean : null;
            if (Objects.equals(callBean, event.recentCallBean)) {
                if (event.isLongClickDown) {
                    rootLayout.setBackgroundColor(ResUtils.getColor(R.color.public_item_pressed));
                } else {
                    rootLayout.setBackgroundResource(R.drawable.list_selector_background);
                }

            }
        }
    }

    /**
     * Turns seconds into hour, minute and second text with unit suffixes; zero or negative returns
     * the fixed not-connected text. E.g. 3725 gives 1 hour 2 min 5 s, 125 gives 2 min 5 s, and 45
     * gives 45 s.
     */
    public String getCallTime(final long totalTime, final boolean isHourForceExist){
        if (totalTime <= 0) return "未接通";

        int seconds = (int)(totalTime % 60);
        int minutes = (int)(totalTime / 60);
        int hours = minutes / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
            // minutes is reduced modulo 60 only here, since without hours it is already below 60.
            minutes %= 60;
            builder.append(minutes).append("分").append(seconds).append("秒");
        } else if (minutes > 0) {
            builder.append(minutes).append("分").append(seconds).append("秒");
        } else {
            builder.append(seconds).append("秒");
        }
        return builder.toString();
    }

    /**
     * Picks the label from TimeUtils.getDaySpace: 0 formats the time with today's pattern, 1
     * returns a fixed label, 2 to 7 return a weekday name, and any other value uses
     * currentYearPattern for this year, otherwise anyDayPattern. An empty anyDayPattern gives "".
     */
    public final String getVoipTime(final long time, final String anyDayPattern, final String currentYearPattern, final String today) {
        if (TextUtils.isEmpty(anyDayPattern)) {
            return "";
        }

        String pattern1 = anyDayPattern;
        int whatDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        int days = TimeUtils.getDaySpace(time);
        if (TimeUtils.isThisYear(time) && !TextUtils.isEmpty(currentYearPattern)) {
            pattern1 = currentYearPattern;
        }

        if (days >= 0 && days <= 7) {
            if (days == 0) {
                return TimeFormatUtils.formatTime(today, time);
            } else if (days == 1) {
                return "昨天 ";
            } else {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the +7 keeps the sum
                // non-negative; e.g. Wednesday (4) with days 2 gives (4-2-1+7)%7 = 1.
                int figureSun = (whatDay - days - 1 + 7) % 7;
                return TimeUtils.WEEKS[figureSun];
            }
        }
        return TimeFormatUtils.formatTime(pattern1, time);
    }

    @Override
    public int getItemCount() {
        return recentCallBeans.size();
    }

    /**
     * true replaces everything and returns the new size. false appends only beans not already
     * present by equals and counts them, e.g. merging [b, c] into [a, b] adds c and returns 1.
     * Repeats inside datas are filtered too, because each add is seen by later indexOf checks.
     */
    public int addRecentCallData(List<RecentCallBean> datas, boolean isUpdate) {
        int addCount = 0;
        if (isUpdate) {
            recentCallBeans.clear();
            if (datas != null) {
                recentCallBeans.addAll(datas);
            }
            addCount = recentCallBeans.size();
        } else {
            if (datas != null) {
                for (RecentCallBean bean : datas) {
                    if (recentCallBeans.indexOf(bean) < 0) {
                        recentCallBeans.add(bean);
                        addCount ++;
                    }
                }
            }
        }

        // Recomputed over the whole list after every change, so a replace can set it back to true.
        isAllUidNull = true;
        for (RecentCallBean callBean : recentCallBeans) {
            if (!TextUtils.isEmpty(callBean.uid)) isAllUidNull = false;
        }

        return addCount;
    }

    /**
     * Removes the first equal bean and notifies only its position; a bean that is not found is
     * ignored.
     */
    public void delete(RecentCallBean callBean) {
        int index = recentCallBeans.indexOf(callBean);
        if (index != -1) {
            recentCallBeans.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * onItemLongClick returns whether the press was handled; true marks the row selected and
     * consumes the long click.
     */
    public interface ItemClickListener {
        void onItemClick(RecentCallBean callBean, int position);
        boolean onItemLongClick(View view, RecentCallBean callBean, int position, int eventX, int eventY);
    }

    /**
     * An exception from one holder is swallowed so the remaining holders are still unregistered.
     */
    public void unregisterAll() {
        for (IUnRegisterViewHolder holder : needUnRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception ignored) {
            }
        }
    }
}
