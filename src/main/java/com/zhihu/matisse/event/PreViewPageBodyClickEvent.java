/*
 * Plain holder for a single public Item field; the no-argument constructor leaves it null.
 */
package com.zhihu.matisse.event;

import com.zhihu.matisse.internal.entity.Item;

public final class PreViewPageBodyClickEvent {
    public Item item;

    public PreViewPageBodyClickEvent() {

    }

    public PreViewPageBodyClickEvent(Item item) {
        this.item = item;
    }
}
