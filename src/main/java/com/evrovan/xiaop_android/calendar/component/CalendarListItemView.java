/*
 * Renders one schedule entry as a row inflated from calendar_list_item and wires its click action.
 * updateView chooses one of three layouts by calendarBean.type: a quick-create placeholder, a
 * title-only row for self and task entries, or a full row with a time range and description. In
 * every branch, isOver chooses the dimmed colors and the mark drawable. A click records a behavior
 * through UbaReport, then either posts an EventBus request to open AddNewCalendarFragment, which
 * posts RefreshCalListEvent on RESULT_OK, or passes the bean to Utils.dealBeanClick.
 */
package com.evrovan.xiaop_android.calendar.component;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.calendar.Const;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.event.RefreshCalListEvent;
import com.evrovan.xiaop_android.calendar.event.StartFragmentForResultFromMainCalEvent;
import com.evrovan.xiaop_android.calendar.fragment.AddNewCalendarFragment;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CalendarListItemView extends ConstraintLayout {
    private TextView title;
    private TextView time;
    private TextView descs;
    private ImageView mark;
    private CalendarBean calendarBean;

    public CalendarListItemView(Context context) {
        super(context);
        init(context);
    }

    public CalendarListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true so the layout's children become this view's children,
        // which the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.calendar_list_item, this, true);
        title = findViewById(R.id.title);
        time = findViewById(R.id.time);
        descs = findViewById(R.id.desc);
        mark = findViewById(R.id.mark);
    }

    public boolean isOver(CalendarBean calendarBean) {
        Calendar curCal = Calendar.getInstance();//当前时间
        // The entry counts as over exactly when getDaySpace from the current time to startts
        // returns a positive value.
        int offset = TimeUtils.getDaySpace(curCal.getTimeInMillis(), calendarBean.startts);
        return offset > 0;
    }

    public void updateView(CalendarBean calendarBean) {
        this.calendarBean = calendarBean;
        boolean isOver = isOver(calendarBean);
        // Each branch sets every visibility it relies on, because a reused row may carry the state
        // left by a different entry type.
        if(calendarBean.type == Const.CALENDAR_TYPE_CAL_EMPTY) {//快速创建日程
            time.setVisibility(GONE);
            descs.setVisibility(GONE);
            mark.setImageResource(isOver ? R.drawable.calendar_list_mark_empty : R.drawable.calendar_list_mark_normal);
            title.setTextColor(isOver ? 0xFFA5A5B2 : 0xFF212121);
            // The formatted string is parsed by Html.fromHtml, so any markup it contains renders
            // as styled text in the title.
            title.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt("暂无日程安排，创建日程", "创建日程", "#2B90EC")));
            //增加按钮点击事件
            setOnClickListener(view -> {
                //新建日程埋点
                UbaReport.getInstance().addUserBehavior(Utils.getNewScheduleBehavior());
                // The fragment is built at click time from this entry's startts. The callback
                // posts the refresh only for RESULT_OK, so a cancelled creation changes nothing.
                EventBus.getDefault().post(new StartFragmentForResultFromMainCalEvent(AddNewCalendarFragment.newInstance(calendarBean.startts), 1234, (requestCode, resultCode, data) -> {
                    if(resultCode == Activity.RESULT_OK) {
                        EventBus.getDefault().post(new RefreshCalListEvent(data));
                    }
                }));
            });
        } else if(calendarBean.type == Const.CALENDAR_TYPE_CAL_SELF || calendarBean.type == Const.CALENDAR_TYPE_CAL_TASK) {
            title.setText(calendarBean.getFormatTitle());
            title.setTextColor(isOver ? 0xFFA5A5B2 : 0xFF212121);
            time.setVisibility(GONE);
            descs.setVisibility(GONE);
            mark.setImageResource(isOver ? R.drawable.calendar_list_mark_empty : R.drawable.calendar_list_mark_normal);
            //增加按钮点击事件
            setOnClickListener(view -> {
                //点击日程埋点
                UbaReport.getInstance().addUserBehavior(Utils.getClickScheduleBehavior(calendarBean.type, calendarBean.code));
                // Each branch installs a new listener, replacing the one from the row's previous
                // entry.
                Utils.dealBeanClick(calendarBean);
            });
        } else {
            //做日程显示
            title.setText(calendarBean.getFormatTitle());
            title.setTextColor(isOver ? 0xFFA5A5B2 : 0xFF212121);
            time.setTextColor(isOver ? 0xFFA5A5B2 : 0xFF737383);
            descs.setTextColor(isOver ? 0xFFA5A5B2 : 0xFF737383);
            StringBuilder sb = new StringBuilder();
            // The end time is appended only when a start exists: start 09:00 with end 10:30 gives
            // "09:00-10:30", while a start of 0 gives an empty string and the time view is hidden
            // even if endts is set.
            if(calendarBean.startts > 0) {
                sb.append(TimeFormatUtils.formatTime("HH:mm", calendarBean.startts));
                if(calendarBean.endts > 0) {
                    sb.append("-");
                    sb.append(TimeFormatUtils.formatTime("HH:mm", calendarBean.endts));
                }
            }
            String timeStr = sb.toString();
            time.setText(timeStr);
            time.setVisibility(TextUtils.isEmpty(timeStr) ? GONE : VISIBLE);
            descs.setText(calendarBean.descs);
            // The description view is hidden when descs is null or empty, so no blank line takes
            // space.
            descs.setVisibility((!TextUtils.isEmpty(calendarBean.descs)) ? VISIBLE : GONE);
            // This branch uses the active mark, whereas the placeholder and self/task branches use
            // the normal mark.
            mark.setImageResource(isOver ? R.drawable.calendar_list_mark_empty : R.drawable.calendar_list_mark_active);
            //增加按钮点击事件
            setOnClickListener(view -> {
                //点击日程埋点
                UbaReport.getInstance().addUserBehavior(Utils.getClickScheduleBehavior(calendarBean.type, calendarBean.code));
                Utils.dealBeanClick(calendarBean);
            });
        }
    }
}
