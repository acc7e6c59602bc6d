package com.evrebex.maxhub.filereceiver.photo;

public interface OnPhotoBrowseListener {
    void onStop();

    void onScale(double scale, double rectX, double rectY);
}
