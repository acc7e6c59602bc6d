/*
 * Describes one local gallery image with its paths, selection flags and quality, and flattens it
 * into an Android Parcel so it can be passed between components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with each boolean stored as one byte.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片相册
 */

public class GalleryImage implements Parcelable {
    public String topImagePath = "";
    public String folderName = "";
    public boolean isSeleceted;
    public boolean isOriginSelcted;
    public long quality = 0;
    public boolean isExist = true;
    public String thumbnailPath = "";
    public String uuid = "";

    public GalleryImage() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topImagePath);
        dest.writeString(folderName);
        // Booleans go out as 1 or 0 bytes, and the Parcel constructor reads any nonzero byte back
        // as true.
        dest.writeByte(isSeleceted ? (byte) 1 : (byte) 0);
        dest.writeByte(isOriginSelcted ? (byte) 1 : (byte) 0);
        dest.writeLong(quality);
        dest.writeByte(isExist ? (byte) 1 : (byte) 0);
        dest.writeString(thumbnailPath);
        dest.writeString(uuid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    public GalleryImage(Parcel in) {
        this.topImagePath = in.readString();
        this.folderName = in.readString();
        this.isSeleceted = in.readByte() != 0;
        this.isOriginSelcted = in.readByte() != 0;
        this.quality = in.readLong();
        this.isExist = in.readByte() != 0;
        this.thumbnailPath = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field, which hands the
     * Parcel to the constructor above.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
