/*
 * Reports an arbitrary event id with the user id, the creation timestamp and any attributes added
 * by chained addAttr calls.
 */
package com.evrovan.xiaop_android.uba.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 任意自定义的event id进行上报
 */
public class CustomEventBehavior extends BaseUserBehavior {

    private String eventId;
    private Map<String, String> attrs;

    public CustomEventBehavior(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public int getPlusReportType() {
        return UbaConstants.PLUS_REPORT_TYPE_EVENT_ATTR;
    }

    @Override
    public PlusBaseParam getPlusParams() {
        ModuleEnterBehavior.PlusEventAttr plusEventAttr = new ModuleEnterBehavior.PlusEventAttr();
        plusEventAttr.eventID = eventId;
        plusEventAttr.attribs.put(UbaConstants.KEY_UID, GlobalVars.uid());
        plusEventAttr.attribs.put(UbaConstants.KEY_TS, String.valueOf(timeMillis));

        // Custom attributes are copied after uid and ts, so a custom "uid" or "ts" key replaces
        // the standard value.
        if (attrs != null) {
            plusEventAttr.attribs.putAll(attrs);
        }

        return plusEventAttr;
    }

    public CustomEventBehavior addAttr(String k, String v) {
        // Null or empty keys are ignored; a null value is stored, and a repeated key keeps only
        // the last value.
        if (!TextUtils.isEmpty(k)) {
            if (attrs == null) {
                attrs = new HashMap<>();
            }

            attrs.put(k, v);
        }

        return this;
    }
}
