/*
 * Immutable event whose single flag is set at construction.
 */
package com.evrovan.xiaop_android.editor.event;

public final class MemoMenuPopHideEvent {

    public final boolean isShow;
    public MemoMenuPopHideEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
