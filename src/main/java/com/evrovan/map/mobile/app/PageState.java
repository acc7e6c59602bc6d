package com.evrovan.map.mobile.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a page keeps across a save/restore of the page manager: its class and arguments and its
 * saved view state.
 */
public class PageState implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PageStateCreator();

    final String className;
    final Bundle arguments;
    final Bundle savedState;

    public PageState(String className, Bundle arguments, Bundle savedState) {
        this.className = className;
        this.arguments = arguments;
        this.savedState = savedState;
    }

    PageState(Parcel in) {
        className = in.readString();
        arguments = in.readBundle(PageState.class.getClassLoader());
        savedState = in.readBundle(PageState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeBundle(arguments);
        dest.writeBundle(savedState);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
