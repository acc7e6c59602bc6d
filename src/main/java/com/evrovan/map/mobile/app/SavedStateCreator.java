/*
 * Parcelable.Creator for Page.SavedState: the raw Object methods delegate to typed ones that build
 * an instance from a Parcel or allocate arrays of it.
 */
package com.evrovan.map.mobile.app;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newSavedStateArray(i);
    }

    public Page.SavedState createSavedState(Parcel parcel) {
        return new Page.SavedState(parcel);
    }

    public Page.SavedState[] newSavedStateArray(int i) {
        return new Page.SavedState[i];
    }
}
