/*
 * Reports an interaction after a work detail page is entered, as event "work_action", adding the
 * page url, the op string and the interval under the "url", "op" and "intervalTs" keys.
 */
package com.evrovan.xiaop_android.uba.model;

import com.evrovan.xiaop_android.uba.UbaConstants;

/**
 * 进入我的工作详情后的交互
 */
public class MyWorkDetailOpBehavior extends ModuleEnterBehavior {

    // 进入详情url
    public String workUrl;
    // 交互
    public String op;
    // 交互时间戳,单位：毫秒
    public long intervalTs;

    public MyWorkDetailOpBehavior(String workUrl, String op, long intervalTs) {
        this(workUrl, op, intervalTs, 0, 0);
    }

    public MyWorkDetailOpBehavior(String workUrl, String op, long intervalTs, int fromModuleType, int fromSubModuleType) {
        super(UbaConstants.MY_WORK_DETAIL_OP, 0, fromModuleType, fromSubModuleType);
        this.workUrl = workUrl;
        this.op = op;
        this.intervalTs = intervalTs;
    }

    @Override
    protected void fillOtherAttr(PlusEventAttr plusEventAttr) {
        plusEventAttr.attribs.put(UbaConstants.KEY_URL, workUrl);
        plusEventAttr.attribs.put(UbaConstants.KEY_OP, op);
        // The interval goes out as a decimal string, e.g. 1500 becomes "1500"; a null url or op is
        // stored as a null map value.
        plusEventAttr.attribs.put(UbaConstants.KEY_INTERVAL, String.valueOf(intervalTs));
    }
}
