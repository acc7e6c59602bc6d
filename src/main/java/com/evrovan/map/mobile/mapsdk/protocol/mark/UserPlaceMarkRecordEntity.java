package com.evrovan.map.mobile.mapsdk.protocol.mark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place the user marked on the map: its name and SG map position, passed between screens as a
 * Parcelable.
 */
public class UserPlaceMarkRecordEntity implements Parcelable {
    public static final Parcelable.Creator<UserPlaceMarkRecordEntity> CREATOR = new UserPlaceMarkRecordCreator();

    private final String name;
    private final double x;
    private final double y;

    public UserPlaceMarkRecordEntity(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    UserPlaceMarkRecordEntity(Parcel source) {
        name = source.readString();
        x = source.readDouble();
        y = source.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
