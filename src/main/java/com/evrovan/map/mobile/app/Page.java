package com.evrovan.map.mobile.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A screen of the SDK's page manager: its content view, whether it takes the clicks that fall
 * through, and the state it saves.
 */
public class Page {
    /** The page's view, wrapped by NoSaveStateFrameLayout when shown. */
    public View contentView;

    /** A page's saved state. */
    public static class SavedState implements Parcelable {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        final Bundle state;

        public SavedState(Bundle state) {
            this.state = state;
        }

        SavedState(Parcel in) {
            state = in.readBundle(SavedState.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A page covers what lies below it, so clicks on it don't reach the pages beneath.
     */
    public boolean consumesClicks() {
        return true;
    }

    /**
     * Called when the page's frame is laid out.
     */
    public void onContentLayout(int left, int top, int right, int bottom) {
    }
}
