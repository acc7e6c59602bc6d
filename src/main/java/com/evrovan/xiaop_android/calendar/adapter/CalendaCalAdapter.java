/*
 * Shows a list of calendar entries under one sticky header whose arrow toggles the owning fragment
 * between month and week view. getItemViewType maps each bean's type to a row layout;
 * onBindViewHolder fills the row and wires its clicks, which report user behaviour and then either
 * open the editor through EventBus or hand the bean to Utils. A long press opens a delete popup at
 * the last touch point, asks for confirmation, and removes the bean after the service call
 * succeeds. The empty placeholder row is stretched by onTopChange, which is posted on the
 * fragment's handler after the header or empty row binds.
 */
package com.evrovan.xiaop_android.calendar.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.calendar.Const;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.component.CalendarAttr;
import com.evrovan.xiaop_android.calendar.fragment.AddNewCalendarFragment;
import com.evrovan.xiaop_android.calendar.fragment.CalendarFragment;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.uba.UbaReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendaCalAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Positions passed to every adapter method index straight into this list, and deleteBean
     * removes from it, so callers that replace its contents must notify the adapter themselves.
     */
    public List<CalendarBean> calendarBeanList = new ArrayList<>();

    private CalendarFragment fragment;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int ITEM_TYPE_ARROW = 0;
    private final static int ITEM_TYPE_ACTIVE = 1;
    private final static int ITEM_TYPE_NORMAL = 2;
    private final static int ITEM_TYPE_EMPTY = 3;

    /**
     * Kept so onTopChange and updateArrowState can reach the views outside binding; each field
     * holds only the most recently created holder of its kind.
     */
    private ArrowHolder arrowHolder = null;
    private EmptyHolder emptyHolder = null;

    /**
     * Current display mode: MONTH shows the up arrow and a click switches to week; any other value
     * shows the down arrow and switches to month.
     */
    public CalendarAttr.CalendarType type = CalendarAttr.CalendarType.MONTH;

    public  CalendaCalAdapter(CalendarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retHolder;
        // The empty holder is stored as well as returned so onTopChange can resize it later.
        if(viewType == ITEM_TYPE_EMPTY) {
            emptyHolder = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cal_list_item_empty, parent, false));
            retHolder = emptyHolder;
        }
        else {
            retHolder = (viewType == ITEM_TYPE_ARROW
                    ? new ArrowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cal_list_item_arrow, parent, false))
                    :
                    (viewType == ITEM_TYPE_ACTIVE
                            ? new ActiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cal_list_item_active, parent, false))
                            : new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cal_list_item_normal, parent, false))
                    )
            );
        }
        return retHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ActiveHolder) {
            ((ActiveHolder) holder).fillView(calendarBeanList.get(position));
            final CalendarBean bean = ((ActiveHolder) holder).bean;
            ((ActiveHolder) holder).itemView.setOnClickListener(v -> {
                UbaReport.getInstance().addUserBehavior(Utils.getClickScheduleBehavior(bean.type,bean.code));
                if(bean.type == Const.CALENDAR_TYPE_CAL_SELF) {
                    EventBus.getDefault().post(new StartFragmentEvent(AddNewCalendarFragment.newInstance(bean.rname, bean.descs, bean.startts, bean.code,bean.id)));
                }
                else {
                    Utils.dealBeanClick(bean);
                }
            });
            ((ActiveHolder) holder).itemView.setOnTouchListener((v, event) -> {
                lastX = event.getRawX();
                lastY = event.getRawY();
                return false;
            });
            ((ActiveHolder) holder).itemView.setOnLongClickListener(v -> {
                onLongClick(v,bean,(int)lastX,(int)lastY);
                return true;
            });
        }
        else if(holder instanceof EmptyHolder) {
            // Delayed by 100 ms so the row and header have been laid out and have real heights
            // before onTopChange measures them.
            fragment.handler.postDelayed(this::onTopChange, 100);
        }
        else if(holder instanceof NormalHolder) {
            ((NormalHolder) holder).fillView(calendarBeanList.get(position));
            final CalendarBean bean = ((NormalHolder) holder).bean;
            ((NormalHolder) holder).itemView.setOnClickListener(v -> {
                UbaReport.getInstance().addUserBehavior(Utils.getClickScheduleBehavior(bean.type,bean.code));
                if(bean.type == Const.CALENDAR_TYPE_CAL_SELF) {
                    EventBus.getDefault().post(new StartFragmentEvent(AddNewCalendarFragment.newInstance(bean.rname, bean.descs, bean.startts, bean.code,bean.id)));
                }
                else {
                    Utils.dealBeanClick(bean);
                }
            });
            ((NormalHolder) holder).itemView.setOnTouchListener((v, event) -> {
                lastX = event.getRawX();
                lastY = event.getRawY();
                return false;
            });
            ((NormalHolder) holder).itemView.setOnLongClickListener(v -> {
                onLongClick(v,bean,(int)lastX,(int)lastY);
                return true;
            });
        }
        else {
            ((ArrowHolder) holder).fillView(type);
            ((ArrowHolder) holder).itemView.setOnClickListener(v -> {
                // The 300 passed to the fragment switch methods is the same in both directions and
                // in the header binding below.
                if(type == CalendarAttr.CalendarType.MONTH) {
                    fragment.switchToWeek(300);
                }
                else {
                    fragment.switchToMonth(300);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = calendarBeanList.get(position).type;
        // Empty beans get the placeholder, self-created and task beans get the title-only row, and
        // every other type gets the row with time and description; for example a
        // CALENDAR_TYPE_CAL_TASK bean yields ITEM_TYPE_NORMAL.
        return type == Const.CALENDAR_TYPE_CAL_EMPTY ? ITEM_TYPE_EMPTY : (type == Const.CALENDAR_TYPE_CAL_SELF ? ITEM_TYPE_NORMAL : (type == Const.CALENDAR_TYPE_CAL_TASK ? ITEM_TYPE_NORMAL : ITEM_TYPE_ACTIVE));
    }

    @Override
    public long getHeaderId(int i) {
        // A constant id puts every item under the same header, so the sticky header library shows
        // a single header for the whole list.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        arrowHolder = new ArrowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_cal_list_item_arrow, viewGroup, false));
        return arrowHolder;
    }

    public int getArrowHolderHeight() {
        // Falls back to 20 dp converted to pixels while no header has been created yet.
        return arrowHolder != null ? arrowHolder.itemView.getHeight() : ViewUtils.dpToPxInt(20);
    }

    public void onTopChange() {
        // Resizes only when both holders exist and the empty row is still attached to a parent.
        if(emptyHolder != null && arrowHolder != null && emptyHolder.itemView.getParent() != null) {
            int h = arrowHolder.itemView.getHeight();
            int pH = fragment.getHeightOffset();
            // The placeholder takes the space the fragment reports minus the header, e.g. an
            // offset of 600 px and a 40 px header give a 560 px row.
            emptyHolder.updateHeight(pH - h);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ArrowHolder) viewHolder).fillView(type);
        // Rebinding the header can change its height, so the empty row is re-measured after
        // layout.
        fragment.handler.postDelayed(this::onTopChange, 100);
        ((ArrowHolder) viewHolder).itemView.setOnClickListener(v -> {
            if(type == CalendarAttr.CalendarType.MONTH) {
                fragment.switchToWeek(300);
            }
            else {
                fragment.switchToMonth(300);
            }
        });
    }

    @Override
    public int getItemCount() {
        return calendarBeanList.size();
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        private TextView content;

        public EmptyHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.empty_note);
        }

        public void fillView(CalendarBean bean) {

        }

        public void updateHeight(int height) {
            // Heights of zero or less are ignored, leaving the previous height and note visibility
            // in place.
            if(height > 0) {
                try {
                    content.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.height = height;
                    itemView.setLayoutParams(params);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ActiveHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextView time;

        public TextView desc;

        public CalendarBean bean;

        public ActiveHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.desc = (TextView) itemView.findViewById(R.id.desc);
        }

        public void fillView(CalendarBean bean) {
            this.bean = bean;
            title.setText(bean.getFormatTitle());
            StringBuilder sb = new StringBuilder();
            // Builds "HH:mm" for the start and appends "-HH:mm" only when an end is also set, e.g.
            // "09:00-10:30"; an end time without a start is not shown.
            if(bean.startts > 0) {
                sb.append(TimeFormatUtils.formatTime("HH:mm", bean.startts));
                if(bean.endts > 0) {
                    sb.append("-");
                    sb.append(TimeFormatUtils.formatTime("HH:mm", bean.endts));
                }
            }
            String timeStr = sb.toString();
            time.setText(timeStr);
            // With no start time the string is empty and the time line is removed from layout.
            time.setVisibility(TextUtils.isEmpty(timeStr) ? View.GONE : View.VISIBLE);
            desc.setText(bean.descs);
            desc.setVisibility(!TextUtils.isEmpty(bean.descs) ? View.VISIBLE : View.GONE);
        }
    }

    public static class NormalHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public CalendarBean bean;

        public NormalHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
        }

        public void fillView(CalendarBean bean) {
            this.bean = bean;
            title.setText(bean.getFormatTitle());
        }
    }

    public static class ArrowHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the inherited itemView field and holds the same view passed to the superclass
         * constructor.
         */
        public View itemView;

        public ImageView arrowView;

        public ArrowHolder(View view) {
            super(view);
            this.itemView = view;
            arrowView = (ImageView) view.findViewById(R.id.arrow);
        }

        public void fillView(CalendarAttr.CalendarType type) {
            // Month view shows the up arrow and week view the down arrow.
            arrowView.setImageResource(type == CalendarAttr.CalendarType.MONTH ? R.drawable.calendar_up_arrow : R.drawable.calendar_down_arrow);
        }
    }

    /**
     * Shared by the touch listeners of every row; each touch overwrites them, so a long press
     * anchors at the most recent touch.
     */
    protected float lastX;
    protected  float lastY;

    /**
     * Id of the delete menu item, matched in the popup's click callback.
     */
    public final static int MENU_ID_DELETE = 243;//删除

    /**
     * The popup is anchored at the pixel coordinates given, not at the view's edge, and offers
     * only delete.
     */
    public void onLongClick(View v, CalendarBean calendarBean,int touchX, int touchY) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(fragment.getActivity(), v);
        droppyBuilder.addMenuItem(new DroppyMenuItem("删除").setId(MENU_ID_DELETE));
        // The builder was just given the delete item before this check.
        if (droppyBuilder.hasMenuItem()) {
            DroppyMenuPopup droppyMenu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt(40))
                    .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                    .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                    .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                    .setMenuItemTxtColor(Color.parseColor("#000000")).setMenuItemTxtSize(14)
                    .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                    .setOffset(0, 0)
                    .setAnchorPosition(touchX, touchY)
                    .triggerOnAnchorClick(false)
                    .setOnDismissCallback(itemSelected -> {
                    })
                    .setOnClick((view, id) -> {
                        switch (id) {
                            case MENU_ID_DELETE: {
                                // Deletion needs explicit confirmation; touching outside cannot
                                // dismiss the dialog, and only the positive button calls
                                // deleteBean.
                                new MaterialDialog.Builder(fragment.getActivity())
                                        .content("确定删除？\n")
                                        .positiveText("确定")
                                        .positiveColor(Color.parseColor("#2B90EC"))
                                        .negativeText("取消")
                                        .negativeColor(Color.parseColor("#A5A5B2"))
                                        .canceledOnTouchOutside(false)
                                        .onPositive((dialog1, which) -> deleteBean(calendarBean))
                                        .onNegative((dialog1, which) -> {
                                        }).show();
                            }
                            break;
                        }
                    }).build();
            droppyMenu.show();
        }
    }

    private void deleteBean(CalendarBean calendarBean) {
        // The delete is reported to behaviour tracking before the request is sent, whatever its
        // result.
        UbaReport.getInstance().addUserBehavior(Utils.getDeleteScheduleBehavior(calendarBean.type, calendarBean.code));
        // The service call runs on an io thread and its result is observed on the main thread, so
        // the list and adapter are changed on the UI thread.
        XiaopServiceWrapper.getDefault()
                .deleteMyCalendar(Integer.valueOf(calendarBean.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    fragment.showMessage("删除成功");
                    // The bean is looked up again rather than using its old position because the
                    // list may have changed while the dialog was open; an index of -1 means it is
                    // already gone.
                    int index = calendarBeanList.indexOf(calendarBean);
                    if (index >= 0) {
                        calendarBeanList.remove(index);
                        // Notifies only the removed position so the row animates out and later
                        // rows shift up.
                        notifyItemRemoved(index);
                    }
                }, e -> {
                    // On failure only a message is shown and the list is left unchanged.
                    fragment.showMessage("删除失败");
                    e.printStackTrace();
                });
    }

    /**
     * Stores the mode for later header binds and updates the currently shown header at once, if
     * one has been created.
     */
    public void updateArrowState(CalendarAttr.CalendarType type) {
        this.type = type;
        if( arrowHolder != null) {
            arrowHolder.fillView(type);
        }
    }
}
