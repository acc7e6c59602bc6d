/*
 * Wraps a PresenceSuff instance as the payload of a change event; the wrapped value may be null.
 */
package com.evrovan.xiaop_android.business.happy.event;

import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;

public class PresenceSuffChangeEvent {

    public PresenceSuff suff;

    public PresenceSuffChangeEvent(PresenceSuff presenceSuff){
        this.suff = presenceSuff;
    }
}
