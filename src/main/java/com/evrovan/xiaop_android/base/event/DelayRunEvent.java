/*
 * An event carrying a uuid string that receivers compare with their own through isSameUUID.
 */
package com.evrovan.xiaop_android.base.event;

import com.evrovan.util.basic.Objects;

public final class DelayRunEvent {

    public String uuid;

    public DelayRunEvent() {
    }

    public DelayRunEvent(String uuid) {
        this.uuid = uuid;
    }

    public boolean isSameUUID(String uuid) {
        return Objects.equals(uuid, this.uuid);
    }
}
