/*
 * Carries one gallery image's paths, folder, selection flags, quality, existence flag and id
 * across Parcel boundaries. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them. CREATOR exposes that constructor to the Android framework.
 */
package com.evrovan.xiaop_android.business.interest.compents;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {
    /**
     * 文件路径
     */
    public String topImagePath = "";
    /**
     * 文件夹名
     */
    public String folderName = "";
    /**
     * 是否选中
     */
    public boolean isSeleceted;
    /**
     * 是否为原图
     */
    public boolean isOriginSelcted;

    public long quality = 0L;

    /**
     * 文件状态默认存在
     */
    public boolean isExist = true;

    /**
     *  缩略图
     * */
    public String thumbnailPath = "";

    /**
     * 文件唯一ID
     */
    public String uuid = "";


    public GalleryImage() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel has no field names. Any
     * reordering would shift every later value.
     */
    public GalleryImage(Parcel in) {
        topImagePath = in.readString();
        folderName = in.readString();
        // Booleans travel as one byte each: 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        isSeleceted = in.readByte() != 0;
        isOriginSelcted = in.readByte() != 0;
        quality = in.readLong();
        isExist = in.readByte() != 0;
        thumbnailPath = in.readString();
        uuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topImagePath);
        dest.writeString(folderName);
        dest.writeByte((byte) (isSeleceted ? 1 : 0));
        dest.writeByte((byte) (isOriginSelcted ? 1 : 0));
        dest.writeLong(quality);
        dest.writeByte((byte) (isExist ? 1 : 0));
        dest.writeString(thumbnailPath);
        dest.writeString(uuid);
    }

    /**
     * The framework needs this static CREATOR field to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
