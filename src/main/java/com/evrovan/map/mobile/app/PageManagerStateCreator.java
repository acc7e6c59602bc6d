/*
 * Parcelable.Creator for PageManagerState: the raw Object methods delegate to typed ones that
 * build an instance through its Parcel constructor or allocate an array.
 */
package com.evrovan.map.mobile.app;

import android.os.Parcel;
import android.os.Parcelable;

final class PageManagerStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPageManagerState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newPageManagerStateArray(i);
    }

    public PageManagerState createPageManagerState(Parcel parcel) {
        return new PageManagerState(parcel);
    }

    public PageManagerState[] newPageManagerStateArray(int i) {
        return new PageManagerState[i];
    }
}
