/*
 * Parcelable.Creator for PageState: the raw Object methods delegate to typed ones that build an
 * instance from a Parcel or allocate PageState arrays.
 */
package com.evrovan.map.mobile.app;

import android.os.Parcel;
import android.os.Parcelable;

final class PageStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createPageState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newPageStateArray(i);
    }

    public PageState createPageState(Parcel parcel) {
        return new PageState(parcel);
    }

    public PageState[] newPageStateArray(int i) {
        return new PageState[i];
    }
}
