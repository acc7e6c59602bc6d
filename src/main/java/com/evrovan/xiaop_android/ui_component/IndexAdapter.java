/*
 * Supplies the indexable item at a given position.
 */
package com.evrovan.xiaop_android.ui_component;

public interface IndexAdapter {
    Indexable getItem(int position);
}
