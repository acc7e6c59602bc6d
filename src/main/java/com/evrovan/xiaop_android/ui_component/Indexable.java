/*
 * Item that provides an index string through getIndex.
 */
package com.evrovan.xiaop_android.ui_component;

public interface Indexable {
    String getIndex();
}
