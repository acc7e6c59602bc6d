/*
 * Carries one newly added disk file to subscribers; the bean is stored and returned as given and
 * may be replaced through the setter.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

public class AddFileEvent {

    private DiskFileBean newFileBean;

    public AddFileEvent(DiskFileBean newFileBean) {
        this.newFileBean = newFileBean;
    }

    public DiskFileBean getNewFileBean() {
        return newFileBean;
    }

    public void setNewFileBean(DiskFileBean newFileBean) {
        this.newFileBean = newFileBean;
    }
}
