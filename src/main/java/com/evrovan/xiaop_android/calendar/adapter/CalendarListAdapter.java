/*
 * Feeds a RecyclerView from one flat list of mixed objects, grouped under sticky month headers.
 * Day entries are drawn by DayHolder, and an EmptyBean filler row is drawn by EmptyHolder2, whose
 * height is set from offsets that the fragment supplies and again as the list scrolls. A long
 * press opens a popup with one delete item, and a confirmation dialog guards it. A confirmed
 * delete sends a remote request on the io scheduler. Its result returns on the main thread, where
 * the bean is removed from calendarBeanList and the adapter is notified. The filler's sizing
 * depends on the shared emptyHolder2 reference and the static updateEmptyHolder flag.
 */
package com.evrovan.xiaop_android.calendar.adapter;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.component.CalendarListDayView;
import com.evrovan.xiaop_android.calendar.fragment.CalendarListFragment;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.model.CalendarDayBean;
import com.evrovan.xiaop_android.calendar.model.EmptyBean;
import com.evrovan.xiaop_android.uba.UbaReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides the normal adapter, it implements the sticky-header contract: getHeaderId groups rows,
 * and onCreateHeaderViewHolder and onBindHeaderViewHolder draw the header for a group.
 */
public class CalendarListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Holds EmptyBean, CalendarDayBean and CalendarBean objects side by side. Positions in this
     * list are adapter positions, so any change to it needs a matching notify call.
     */
    public  List<Object>    calendarBeanList = new ArrayList<>();
    /**
     * Passed unchanged to every DayHolder.fillView call on bind.
     */
    public CalendarDate    selectData        = new CalendarDate();


    /**
     * Id of the only popup entry, matched in the onClick switch.
     */
    public static final int MENU_ID_DELETE   = 0xf3;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static final String[] WEEKS        = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int ITEM_TYPE_DAY    = 4;
    private static final int ITEM_TYPE_EMPTY2 = 5;
    private CalendarListFragment fragment;

    public CalendarListAdapter(CalendarListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the filler holder so that notifyScroll and updateEmptyHolder can resize it later;
        // if several are created, only the latest is kept.
        if (viewType == ITEM_TYPE_EMPTY2) {
            EmptyHolder2 emptyHolder = new EmptyHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item_empty, parent, false));
            emptyHolder2 = emptyHolder;
            return emptyHolder;
        }
        else if (viewType == ITEM_TYPE_DAY) {
            DayHolder holder = new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_layout_day, parent, false));
            return holder;
        } else {

            DayHolder holder = new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_layout_day, parent, false));
            return holder;
        }
    }


    /**
     * Null until the first filler row is created; both resize methods do nothing while it is null.
     */
    public EmptyHolder2 emptyHolder2;

    /**
     * Forwards scroll deltas to the filler row, which only reacts to positive vertical deltas.
     */
    public void notifyScroll(int offsetX, int offsetY) {
        if (emptyHolder2 != null) {
            emptyHolder2.update(offsetX, offsetY);
        }
    }

    /**
     * Recomputes the filler height from the fragment's offset for the last position (passing
     * false). It clears the flag first so the next bind does not size it again. Any exception is
     * printed and leaves the old height in place.
     */
    public void updateEmptyHolder() {
        if (emptyHolder2 != null) {
            try {
                updateEmptyHolder = false;
                int offset = fragment.getOffset(getItemCount() - 1, false);
                emptyHolder2.fillView(offset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it is shared by all adapter instances. Both bind and updateEmptyHolder reset it
     * to false, and nothing in this class sets it back to true.
     */
    public static boolean updateEmptyHolder = true;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The filler is sized only on the first bind while the flag is set; later rebinds keep
        // whatever height it already has.
        if (holder instanceof EmptyHolder2) {
            if (updateEmptyHolder) {
                updateEmptyHolder = false;
                int offset = fragment.getOffset(position, true);
                ((EmptyHolder2) holder).fillView(offset);
            }
        } else {
            // Rows that are not CalendarDayBean, such as a bare CalendarBean, get a DayHolder but
            // are left unbound.
            Object obj = calendarBeanList.get(position);
            if (obj instanceof CalendarDayBean) {
                ((DayHolder) holder).fillView((CalendarDayBean) obj, selectData);
            }
        }

    }

    protected float lastX;
    protected float lastY;

    /**
     * Anchors the popup at the touch coordinates instead of the view's own position. The builder
     * always has the delete item, so the hasMenuItem check passes.
     */
    public void onLongClick(View v, CalendarBean calendarBean, int touchX, int touchY) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(fragment.getActivity(), v);
        droppyBuilder.addMenuItem(new DroppyMenuItem("删除")
                .setId(MENU_ID_DELETE));
        if (droppyBuilder.hasMenuItem()) {
            DroppyMenuPopup menu =
                    droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt(40))
                            .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                            .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                            .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                            .setMenuItemTxtColor(Color.parseColor("#000000"))
                            .setMenuItemTxtSize(14)
                            .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                            .setOffset(0, 0)
                            .setAnchorPosition(touchX, touchY)
                            .triggerOnAnchorClick(false)

                            .setOnDismissCallback(itemSelected -> {
                            })
                            .setOnClick((view, id) -> {

                                // Delete is the only handled id, and it only opens a dialog; the
                                // bean is removed only when the positive button calls deleteBean.
                                switch (id) {
                                    case MENU_ID_DELETE: {
                                        // Ask for confirmation before deleting the schedule
                                        new MaterialDialog.Builder(fragment.getActivity())
                                                .content("确定删除？\n")
                                                .positiveText("确定")
                                                .positiveColor(Color.parseColor("#2B90EC"))
                                                .negativeText("取消")
                                                .negativeColor(Color.parseColor("#A5A5B2"))
                                                .canceledOnTouchOutside(false)
                                                .onPositive((materialDialog, dialogAction) -> deleteBean(calendarBean))
                                                .onNegative((materialDialog, dialogAction) -> {

                                                })
                                                .show();

                                    }
                                    break;
                                }
                            })
                            .build();
            menu.show();
        }
    }

    private void deleteBean(CalendarBean calendarBean) {
        // Records the user action before the request is sent, so it is reported whether or not the
        // delete succeeds.
        UbaReport.getInstance().addUserBehavior(Utils.getDeleteScheduleBehavior(calendarBean.type,calendarBean.code));
        XiaopServiceWrapper.getDefault()
                .deleteMyCalendar(Integer.valueOf(calendarBean.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        baseBean -> {
                            fragment.showMessage("删除成功");
                            // Searches only the top-level list; a bean that is not a top-level
                            // element gives -1, so the success message is shown but no row
                            // changes.
                            int index = calendarBeanList.indexOf(calendarBean);
                            if (index >= 0) {
                                calendarBeanList.remove(index);
                                this.notifyItemRemoved(index);
                                // Hand the "latest" marker over to the next schedule in the list
                                if (calendarBean.isLatestBean) {
                                    // Passes the marker to the first CalendarBean at or after the
                                    // removed slot, which is the element that followed the deleted
                                    // one. If none exists, the marker is dropped.
                                    for (int i = index; i < calendarBeanList.size(); i++) {
                                        if (calendarBeanList.get(i) instanceof CalendarBean) {
                                            ((CalendarBean) calendarBeanList.get(i)).isLatestBean = true;
                                            notifyItemChanged(i);
                                            break;
                                        }
                                    }
                                }
                                // Rebinds the row that moved into the removed slot. For example,
                                // removing index 3 from six items shifts the old index 4 to 3, and
                                // that row is refreshed.
                                if (index < calendarBeanList.size()) {
                                    notifyItemChanged(index);
                                }
                            }
                        }, e -> {
                            fragment.showMessage("删除失败");
                            e.printStackTrace();
                        });

    }

    @Override
    public int getItemViewType(int position) {
        int size = calendarBeanList.size();
        // With an empty list there is nothing to look up, so the day type is returned without
        // indexing.
        if (size == 0) {
            return ITEM_TYPE_DAY;
        }

        Object obj = calendarBeanList.get(position);
        if (obj instanceof EmptyBean) {
            return ITEM_TYPE_EMPTY2;
        }
        if (obj instanceof CalendarDayBean) {
            return ITEM_TYPE_DAY;
        }
        // Any other object type falls back to the day layout.
        return ITEM_TYPE_DAY;
    }

    // Items of the same year and month share one sticky header
    @Override
    public long getHeaderId(int i) {
        Object object = calendarBeanList.get(i);
        if (object instanceof CalendarDayBean) {
            // Months run 0 to 11, so month times 10 stays below 1000 and different year-month
            // pairs never share an id. For example, year 5 and month 2 give 5000 + 20 = 5020. All
            // days in one month therefore share a header.
            return ((CalendarDayBean) object).year * 1000 + ((CalendarDayBean) object).month * 10;

        }
        // Non-day rows return -1 instead of a year-month id.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        HeaderHolder holder = new HeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_list_item_header, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header shows the month of the row at its group position; a non-day row leaves the
        // header text unchanged.
        Object object = calendarBeanList.get(position);
        if (object instanceof CalendarDayBean) {
            CalendarDayBean curObj = ((CalendarDayBean) object);
            HeaderHolder holder = ((HeaderHolder) viewHolder);

            holder.fillView(curObj);
        }
    }

    @Override
    public int getItemCount() {
        return calendarBeanList.size();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public View     hearP;
        public TextView headText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.header);
            hearP = itemView.findViewById(R.id.headerP);
        }

        public void fillView(CalendarDayBean bean) {
            // Month is zero-based, the same value given to Calendar.set in DayHolder, so month 0
            // displays as "1月".
            headText.setText(String.format("%d月", bean.month + 1));
        }
    }

    public static class EmptyHolder2 extends RecyclerView.ViewHolder {

        public View emptyView;

        public EmptyHolder2(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.empty_view);
        }

        /**
         * Clamps the height to at least 60dp, so an offset of 0 still produces a 60dp row. It
         * replaces the layout params with a full-width row of that height.
         */
        public void fillView(int offset) {
            if (offset < ViewUtils.dpToPxInt(60)) offset = ViewUtils.dpToPxInt(60);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    offset
            );
            emptyView.setLayoutParams(layoutParams);
            emptyView.requestLayout();
        }

        // Stretch the empty view to fill the space below it in the RecyclerView
        public void update(int offsetX, int offsetY) {
            // Zero or negative vertical deltas leave the height as it is.
            if (offsetY > 0) {

                View v = findParentRecycle(this.itemView);
                if (v != null) {
                    int top = this.itemView.getTop();
                    // Fills the space from the row's top to the bottom of the RecyclerView. For
                    // example, a 1200px list with the row at top 900 gives 300px. The 60dp floor
                    // then overrides the zero clamp for small or negative results. setLayoutParams
                    // itself triggers a new layout pass.
                    int h = v.getHeight() - top;
                    Log.d("Xiaop_Calendar", "update,top=" + top + ",h=" + h);
                    if (h < 0) h = 0;
                    if (h < ViewUtils.dpToPxInt(60)) h = ViewUtils.dpToPxInt(60);
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            h
                    );
                    emptyView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * Climbs the parent chain until it reaches a RecyclerView. It returns null once a parent
         * is missing, for example when the row is detached.
         */
        private View findParentRecycle(View itemView) {
            if (itemView.getParent() == null) return null;
            if (itemView.getParent() instanceof RecyclerView)
                return (RecyclerView) itemView.getParent();
            return findParentRecycle((View) itemView.getParent());
        }


    }

    public static class DayHolder extends RecyclerView.ViewHolder {

        public CalendarListDayView dayView;

        public TextView day;
        public TextView week;

        public CalendarDayBean dayBean;

        public DayHolder(View itemView) {
            super(itemView);
            dayView = (CalendarListDayView) itemView.findViewById(R.id.right_content);
            day = (TextView) itemView.findViewById(R.id.left_date_day);
            week = (TextView) itemView.findViewById(R.id.left_date_week);
        }

        /**
         * The calendar takes the bean's year, month and day but keeps the current time of day, so
         * any earlier date compares as before now. Today is drawn blue and its weekday label is
         * replaced by "今天"; past days are grey and future days are dark.
         */
        public void fillView(CalendarDayBean bean, CalendarDate selectData) {
            dayBean = bean;

            Calendar cal = Calendar.getInstance();
            cal.set(bean.year, bean.month, bean.day);

            Calendar curDay = Calendar.getInstance();


            day.setText(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
            // DAY_OF_WEEK is 1 to 7, giving indexes 0 to 6; the clamp keeps the index from going
            // below 0.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) w = 0;
            week.setText(WEEKS[w]);
            // The right-hand view renders that day's own list of entries.
            dayView.fillView(bean.calendarBeanList);

            if (cal.get(Calendar.YEAR) == curDay.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == curDay.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) == curDay.get(Calendar.DAY_OF_MONTH)) {
                day.setTextColor(0xff2B90EC);
                week.setTextColor(0xff2B90EC);
                week.setText("今天");
            } else if (cal.before(curDay)) {
                day.setTextColor(0xffA5A5B2);
                week.setTextColor(0xffA5A5B2);
            } else {
                day.setTextColor(0xff212121);
                week.setTextColor(0xff212121);
            }
        }
    }
}
