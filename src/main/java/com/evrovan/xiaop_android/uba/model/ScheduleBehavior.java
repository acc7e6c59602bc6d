/*
 * Reports calendar actions, either under an explicit event id or under a "schedule_" id picked
 * from moduleType, and merges in uid, ts and the caller's attribute map. It replaces
 * ModuleEnterBehavior's getPlusParams entirely but still calls the fillOtherAttr hook. That hook
 * is overridden here to copy the caller's attributes, so a subclass that overrides it again must
 * call super to keep them.
 */
package com.evrovan.xiaop_android.uba.model;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaConstants;

import java.util.HashMap;
import java.util.Iterator;

import static com.evrovan.xiaop_android.uba.UbaConstants.PRE_PLUS_SCHEDULE;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_CLICK;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_DELETE;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_NEW;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_NOTICE_DETAIL;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_OPEN;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_OPEN_LIST;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_OPEN_MONTH;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_OPEN_WEEK;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_PUSH;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_SAVE;
import static com.evrovan.xiaop_android.uba.UbaConstants.SCHEDULE_SAVE_FROM_CHAT;

public class ScheduleBehavior extends ModuleEnterBehavior {

    private String eventId;

    private HashMap<String, String> attrs;

    /**
     * moduleType is set to SCHEDULE_OPEN, so if eventId is null or empty the event falls back to
     * "schedule_open".
     */
    public ScheduleBehavior(String eventId, HashMap<String, String> attrs) {
        super(SCHEDULE_OPEN);
        this.eventId = eventId;
        // The map is kept by reference, so changes the caller makes before getPlusParams runs are
        // reported.
        this.attrs = attrs;
    }

    /**
     * With no event id the id comes from moduleType alone; e.g. SCHEDULE_PUSH with a null map
     * gives "schedule_today_push" with only uid and ts.
     */
    public ScheduleBehavior(int moduleType, HashMap<String, String> attrs) {
        super(moduleType);
        this.attrs = attrs;
    }

    @Override
    public PlusBaseParam getPlusParams() {
        PlusEventAttr plusEventAttr = new PlusEventAttr();

        plusEventAttr.attribs.put(UbaConstants.KEY_UID, GlobalVars.uid());
        plusEventAttr.attribs.put(UbaConstants.KEY_TS, String.valueOf(timeMillis));

        // A non-empty eventId takes precedence, and moduleType is then not consulted at all.
        if (TextUtils.isEmpty(eventId)) {
            switch (moduleType) {
                case SCHEDULE_OPEN:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("open");
                    break;
                case SCHEDULE_NEW:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("new");
                    break;
                case SCHEDULE_SAVE:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("save");
                    break;
                case SCHEDULE_CLICK:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("click");
                    break;
                case SCHEDULE_DELETE:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("delete");
                    break;
                case SCHEDULE_NOTICE_DETAIL:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("notice_detail");
                    break;
                case SCHEDULE_PUSH:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("today_push");
                    break;
                case SCHEDULE_OPEN_WEEK:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("open_cal_fold");
                    break;
                case SCHEDULE_OPEN_MONTH:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("open_cal_unfold");
                    break;
                case SCHEDULE_OPEN_LIST:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("open_timeaxis");
                    break;
                case SCHEDULE_SAVE_FROM_CHAT:
                    plusEventAttr.eventID = PRE_PLUS_SCHEDULE.concat("save_from_chat");
                    break;
                default:
                    // An unmatched moduleType yields null, so UbaReport sends nothing, and
                    // fillOtherAttr and the log line are skipped.
                    return null;
            }
        } else {
            plusEventAttr.eventID = eventId;
        }

        fillOtherAttr(plusEventAttr);

        // The log prints the caller's map, not the full attribute set, so uid and ts do not appear
        // in it.
        Log.d("Xiaop_Calendar", "getPlusParams " + "eventID=" + plusEventAttr.eventID + ",attrs=" + attrs);
        return plusEventAttr;
    }

    @Override
    protected void fillOtherAttr(PlusEventAttr plusEventAttr) {
        super.fillOtherAttr(plusEventAttr);
        // Caller entries are copied after uid and ts, so a "uid" or "ts" key in the map replaces
        // them; a null or empty map adds nothing.
        if (null != attrs && attrs.size() > 0) {
            Iterator<String> iterator = attrs.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                plusEventAttr.attribs.put(key, attrs.get(key));
            }
        }
    }
}
