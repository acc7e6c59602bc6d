/*
 * Reports entry to a work detail page as event "work_detail", adding the page url under the "url"
 * key after uid and ts.
 */
package com.evrovan.xiaop_android.uba.model;

import com.evrovan.xiaop_android.uba.UbaConstants;

/**
 * 进入我的工作详情
 */
public class MyWorkDetailBehavior extends ModuleEnterBehavior {

    public String workUrl;

    public MyWorkDetailBehavior(String workUrl) {
        this(workUrl, 0, 0);
    }

    public MyWorkDetailBehavior(String workUrl, int fromModuleType, int fromSubModuleType) {
        super(UbaConstants.MY_WORK_DETAIL, 0, fromModuleType, fromSubModuleType);
        this.workUrl = workUrl;
    }

    @Override
    protected void fillOtherAttr(PlusEventAttr plusEventAttr) {
        // A null url is stored as a null map value rather than skipped.
        plusEventAttr.attribs.put(UbaConstants.KEY_URL, workUrl);
    }
}
