/*
 * Parcelable.Creator for UserPlaceMarkRecordEntity: the framework callbacks hand off to public
 * helpers. Those helpers rebuild an entity through its Parcel constructor and allocate typed
 * arrays of the requested size.
 */
package com.evrovan.map.mobile.mapsdk.protocol.mark;

import android.os.Parcel;
import android.os.Parcelable;

final class UserPlaceMarkRecordCreator implements
		Parcelable.Creator<UserPlaceMarkRecordEntity> {

	@Override
	public UserPlaceMarkRecordEntity createFromParcel(Parcel source) {
		return createEntity(source);
	}

	@Override
	public UserPlaceMarkRecordEntity[] newArray(int size) {
		return createEntityArray(size);
	}

	public UserPlaceMarkRecordEntity createEntity(Parcel source) {
		return new UserPlaceMarkRecordEntity(source);
	}


	public UserPlaceMarkRecordEntity[] createEntityArray(int size) {
		return new UserPlaceMarkRecordEntity[size];
	}

}
