/*
 * Sends user behavior records to the SogouPlus statistics library through one lazily created
 * instance. Callers pass a behavior to addUserBehavior, which routes on the fixed report type.
 * sogouPlusUBReport then asks the behavior for its report code and parameters and forwards either
 * an event with attributes or a caught Throwable.
 */
package com.evrovan.xiaop_android.uba;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.uba.model.BaseUserBehavior;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.uba.model.ThrowableBehavior;

/**
 * 用户行为数据统计服务
 */
public final class UbaReport {

    private static final String TAG = "UbaReport";

    private UbaReport() {
        context = XiaopApp.getInstance().getApplication().getApplicationContext();
    }

    private static class UbaReportWrapper {
        /**
         * The holder class is initialised on the first getInstance call, which the JVM does once,
         * so the constructor runs a single time, and XiaopApp must already hold its Application by
         * then.
         */
        private static final UbaReport instance = new UbaReport();
    }

    public static UbaReport getInstance() {
        return UbaReportWrapper.instance;
    }

    // 当前上报类型，目前单一使用sogou plus
    private int reportType = UbaConstants.REPORT_TYPE_PLUS;
    // 上下文
    private Context context;

    /**
     * 向服务器添加用户行为数据
     *
     * @param behavior 用户行为
     */
    public void addUserBehavior(BaseUserBehavior behavior) {
        if (behavior == null) {
            return;
        }

        switch (reportType) {
            case UbaConstants.REPORT_TYPE_PLUS:
                sogouPlusUBReport(behavior);
                break;
            default:
                break;
        }
    }

    /**
     * 上报UB数据到sogou plus
     *
     * @param behavior 用户行为
     */
    private void sogouPlusUBReport(@NonNull BaseUserBehavior behavior) {
        int plusType = behavior.getPlusReportType();
        if (plusType == UbaConstants.PLUS_REPORT_TYPE_EVENT_ATTR) {
            // The cast relies on every behavior that returns the event-attribute code also
            // returning a PlusEventAttr; a null result, as ModuleEnterBehavior gives for an
            // unknown module without an event id, sends nothing.
            ModuleEnterBehavior.PlusEventAttr plusEventAttr = (ModuleEnterBehavior.PlusEventAttr)behavior.getPlusParams();
            if (plusEventAttr != null) {
                SogouPlus.onEvent(context, plusEventAttr.eventID, plusEventAttr.attribs);
            }
        } else if (plusType == UbaConstants.PLUS_REPORT_TYPE_THROWABLE) {
            ThrowableBehavior throwableBehavior = (ThrowableBehavior)behavior.getPlusParams();
            if (throwableBehavior != null && throwableBehavior.throwable != null) {
                SogouPlus.onException(throwableBehavior.throwable);
            }
        }
    }
}
