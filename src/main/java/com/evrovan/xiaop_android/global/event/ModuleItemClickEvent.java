/*
 * Wraps the clicked module. isHappy is true only when a module is present and its appId equals
 * "happy".
 */
package com.evrovan.xiaop_android.global.event;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;

public class ModuleItemClickEvent {

    public ModuleInfoBean moduleInfoBean;

    public ModuleItemClickEvent() {
    }

    public ModuleItemClickEvent(ModuleInfoBean moduleInfoBean) {
        this.moduleInfoBean = moduleInfoBean;
    }

    public boolean isHappy() {
        return moduleInfoBean != null && Strings.equals("happy", moduleInfoBean.appId);
    }
}
