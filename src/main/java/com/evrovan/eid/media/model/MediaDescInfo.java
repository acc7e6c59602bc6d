/*
 * Plain holder of media metadata in public fields; its two getters report width and height as
 * displayed, swapping the stored values for quarter-turn orientations.
 */
package com.evrovan.eid.media.model;

public class MediaDescInfo {

    public String mimeType;
    public String orientation;
    public int width;
    public int height;
    public int duration;
    public String bitrate;
    public String title;
    public String artist;
    public String albumTitle;
    public String genre;
    public String author;
    public String year;
    public String date;


    /**
     * Orientation "90" or "270" swaps the axes: width 1920 and height 1080 returns 1080; a null or
     * any other orientation returns width.
     */
    public int getWidthByRotation() {
        if ("90".equalsIgnoreCase(orientation) || "270".equalsIgnoreCase(orientation)) {
            return height;
        }
        return width;
    }

    public int getHeightByRotation() {
        if ("90".equalsIgnoreCase(orientation) || "270".equalsIgnoreCase(orientation)) {
            return width;
        }
        return height;
    }
}
