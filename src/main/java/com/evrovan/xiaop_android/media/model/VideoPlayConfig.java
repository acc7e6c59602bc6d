/*
 * Carries the settings for one video playback: the source and cover Uri, the title, the start
 * position, the player and screen mode codes, and four feature flags. It moves these between
 * Android components through Parcel. Callers normally start a Builder with the video Uri, chain
 * the optional setters, and call build(), which copies the builder's fields in. The copy
 * constructor duplicates an existing config, and CREATOR rebuilds one from a parcel that
 * writeToParcel wrote. Every field stays changeable through setters after construction.
 */
package com.evrovan.xiaop_android.media.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.xiaop_android.media.MediaConstants;

public class VideoPlayConfig implements Parcelable {

    private Uri videoUri = null; //入参 videouri

    private Uri defaultPic = null;
    private String title = null;
    private int startPosition =0;//seek position;

    /**
     * These flags are package-private, so classes in this package can read them directly as well
     * as through the accessors; all four start as false.
     */
    boolean supportEnlargeFull =false;
    boolean supportFloat =false;
    boolean isFromPlayingView=false;
    boolean supportMini =false;

    /**
     * Both are 0 when the no-argument constructor is used, whereas Builder starts screenMode at
     * MediaConstants.SCREEN_MODE_FULL.
     */
    private int playerType;     //videoView类型
    private int screenMode;     //屏幕显示类型

    public boolean isFromPlayingView() {
        return isFromPlayingView;
    }

    public void setFromPlayingView(boolean fromPlayingView) {
        isFromPlayingView = fromPlayingView;
    }

    public VideoPlayConfig(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two Uri parcelables, the
     * title, the three ints, then the four flags as bytes. Adding or reordering a field on one
     * side without the other shifts every later read. Any non-zero byte is read as true.
     */
    protected VideoPlayConfig(Parcel in) {
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        defaultPic = in.readParcelable(Uri.class.getClassLoader());
        title = in.readString();
        playerType = in.readInt();
        screenMode = in.readInt();
        startPosition = in.readInt();
        supportEnlargeFull = in.readByte() != 0;
        supportFloat = in.readByte() != 0;
        supportMini = in.readByte() != 0;
        isFromPlayingView = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(videoUri, flags);
        dest.writeParcelable(defaultPic, flags);
        dest.writeString(title);
        dest.writeInt(playerType);
        dest.writeInt(screenMode);
        dest.writeInt(startPosition);
        // Each boolean is stored as one byte, 1 or 0, which the Parcel constructor turns back into
        // a boolean with its != 0 test.
        dest.writeByte((byte) (supportEnlargeFull ? 1 : 0));
        dest.writeByte((byte) (supportFloat ? 1 : 0));
        dest.writeByte((byte) (supportMini ? 1 : 0));
        dest.writeByte((byte) (isFromPlayingView ? 1 : 0));

    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected constructor,
     * which reads the fields back.
     */
    public static final Creator<VideoPlayConfig> CREATOR = new Creator<VideoPlayConfig>() {
        @Override
        public VideoPlayConfig createFromParcel(Parcel in) {
            return new VideoPlayConfig(in);
        }

        @Override
        public VideoPlayConfig[] newArray(int size) {
            return new VideoPlayConfig[size];
        }
    };

    /**
     * Copies field by field. The Uri and String references are shared rather than duplicated; both
     * types are immutable, so a later setter call on either config only replaces its own reference
     * and leaves the other config as it was.
     */
    public VideoPlayConfig(VideoPlayConfig videoPlayConfig) {

        videoUri = videoPlayConfig.videoUri;
        playerType = videoPlayConfig.playerType;
        screenMode = videoPlayConfig.screenMode;
        defaultPic = videoPlayConfig.defaultPic;
        title = videoPlayConfig.title;
        startPosition = videoPlayConfig.startPosition;
        supportEnlargeFull = videoPlayConfig.supportEnlargeFull;
        supportMini = videoPlayConfig.supportMini;
        supportFloat = videoPlayConfig.supportFloat;
        isFromPlayingView = videoPlayConfig.isFromPlayingView;

    }

    /**
     * Takes every field from the builder, including its SCREEN_MODE_FULL default for screenMode;
     * Builder.build() calls it.
     */
    public VideoPlayConfig(Builder builder) {
        videoUri = builder.videoUri;
        playerType = builder.playerType;
        screenMode = builder.screenMode;
        defaultPic = builder.defaultPic;
        title = builder.title;
        startPosition = builder.startPosition;
        supportEnlargeFull = builder.supportEnlargeFull;
        supportMini = builder.supportMini;
        supportFloat = builder.supportFloat;
        isFromPlayingView = builder.isFromPlayingView;
    }

    public boolean isSupportEnlargeFull() {
        return supportEnlargeFull;
    }

    public void setSupportEnlargeFull(boolean supportEnlargeFull) {
        this.supportEnlargeFull = supportEnlargeFull;
    }

    public boolean isSupportFloat() {
        return supportFloat;
    }

    public void setSupportFloat(boolean supportFloat) {
        this.supportFloat = supportFloat;
    }

    public boolean isSupportMini() {
        return supportMini;
    }

    public void setSupportMini(boolean supportMini) {
        this.supportMini = supportMini;
    }

    public Uri getDefaultPic() {
        return defaultPic;
    }

    public String getTitle() {
        return title;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public void setDefaultPic(Uri defaultPic) {
        this.defaultPic = defaultPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }


    /**
     * Collects settings before creating a VideoPlayConfig. The video Uri is the only constructor
     * argument, and everything else keeps the defaults below unless a setter changes it. The
     * builder has no screenMode setter, so a built config keeps SCREEN_MODE_FULL until
     * setScreenMode is called on the result.
     */
    public static class Builder {


        Uri videoUri = null; //入参 videouri

        Uri defaultPic = null;
        int screenMode = MediaConstants.SCREEN_MODE_FULL;
        int playerType = 0;
        boolean supportEnlargeFull = false;
        boolean supportFloat = false;
        boolean supportMini = false;


        String title = null;
        int startPosition = 0;//seek position;
        boolean isFromPlayingView = false;

        public Builder( Uri videoUri) {
            this.videoUri  =videoUri;

        }


        public Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder setFromPlayingView(boolean isFromPlayingView) {
            this.isFromPlayingView = isFromPlayingView;
            return this;
        }

        public Builder setDefaultPic(Uri defaultPic) {
            this.defaultPic = defaultPic;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setSupportEnlargeFull(boolean supportEnlargeFull) {
            this.supportEnlargeFull = supportEnlargeFull;
            return this;
        }

        public Builder setSupportFloat(boolean supportFloat) {
            this.supportFloat = supportFloat;
            return this;
        }

        public Builder setSupportMini(boolean supportMini) {
            this.supportMini = supportMini;
            return this;
        }



        /**
         * Each call creates a new config from the builder's current fields. One builder can
         * therefore produce several configs, and later setter calls on the builder don't change
         * configs it has already built.
         */
        public VideoPlayConfig build(){

            VideoPlayConfig playConfig = new VideoPlayConfig(this);

            return playConfig;
        }

    }
}
