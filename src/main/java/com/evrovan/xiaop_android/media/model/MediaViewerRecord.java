/*
 * Tracks the views the media viewer created for each adapter position, as a list of records
 * holding at most one video player, big image view or touch image view plus the params shown
 * there. Every add first deletes any record at the same position, so a position maps to one
 * record. clear, delete and changeToPosition reset a record's video player with dealBackPress
 * followed by changeToOriginalState before dropping it or moving to another page. All methods
 * synchronize on the instance, and add's nested call to delete reenters the same lock.
 */
package com.evrovan.xiaop_android.media.model;

import com.evrovan.eid.ui.bigimageview.view.BigImageView;
import com.evrovan.xiaop_android.ui_component.JCVideoPlayerStandard;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaViewer 内各个控件的记录
 */

public class MediaViewerRecord {

    /**
     * Unordered by position; lookups scan it and take the first record whose position matches.
     */
    private List<MediaRecord> mediaRecords = new ArrayList<>();

    public synchronized void clear() {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.videoPlayer != null) {
                // Playback is reset before the list is emptied, while the players are still
                // reachable through their records.
                mediaRecord.videoPlayer.dealBackPress();
                mediaRecord.videoPlayer.changeToOriginalState();
            }
        }
        mediaRecords.clear();
    }

    public synchronized void delete(int position) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position == position) {
                // The break right after removing is what stops this loop from iterating the
                // changed list, which would throw ConcurrentModificationException.
                mediaRecords.remove(mediaRecord);
                if (mediaRecord.videoPlayer != null) {
                    mediaRecord.videoPlayer.dealBackPress();
                    mediaRecord.videoPlayer.changeToOriginalState();
                }
                break;
            }
        }
    }

    /**
     * Each add overload fills only one view field, so the getter for another view type returns
     * null for that position.
     */
    public synchronized void add(int position, JCVideoPlayerStandard videoPlayerStandard, MediaOperateParams mediaOperateParams) {
        delete(position);
        MediaRecord mediaRecord = new MediaRecord();
        mediaRecord.videoPlayer = videoPlayerStandard;
        mediaRecord.mediaParams = mediaOperateParams;
        mediaRecord.position = position;
        mediaRecords.add(mediaRecord);
    }

    public synchronized void add(int position, BigImageView bigImageView, MediaOperateParams mediaOperateParams) {
        delete(position);
        MediaRecord mediaRecord = new MediaRecord();
        mediaRecord.bigImageView = bigImageView;
        mediaRecord.mediaParams = mediaOperateParams;
        mediaRecord.position = position;
        mediaRecords.add(mediaRecord);
    }

    public synchronized void add(int position, ImageViewTouch imageViewTouch, MediaOperateParams mediaOperateParams) {
        delete(position);
        MediaRecord mediaRecord = new MediaRecord();
        mediaRecord.imageViewTouch = imageViewTouch;
        mediaRecord.mediaParams = mediaOperateParams;
        mediaRecord.position = position;
        mediaRecords.add(mediaRecord);
    }

    /**
     * Resets every video player not on curPosition; the current page's player and image records
     * are left untouched.
     */
    public synchronized void changeToPosition(int curPosition) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position != curPosition) {
                if (mediaRecord.videoPlayer != null) {
                    mediaRecord.videoPlayer.dealBackPress();
                    mediaRecord.videoPlayer.changeToOriginalState();
                }
            }
        }
    }

    /**
     * Returns null both when no record exists for the position and when the record holds a
     * different view type.
     */
    public synchronized JCVideoPlayerStandard getVideoPlayer(int position) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position == position) {
                return mediaRecord.videoPlayer;
            }
        }
        return null;
    }

    public synchronized BigImageView getBigImageView(int position) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position == position) {
                return mediaRecord.bigImageView;
            }
        }
        return null;
    }

    public synchronized ImageViewTouch getImageViewTouch(int position) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position == position) {
                return mediaRecord.imageViewTouch;
            }
        }
        return null;
    }
    public synchronized MediaOperateParams getMediaOperateParams(int position) {
        for (MediaRecord mediaRecord : mediaRecords) {
            if (mediaRecord.position == position) {
                return mediaRecord.mediaParams;
            }
        }
        return null;
    }


    /**
     * Plain holder; only the view field set by the matching add overload is non-null.
     */
    private class MediaRecord {
        public int position;
        public JCVideoPlayerStandard videoPlayer;
        public BigImageView bigImageView;
        public ImageViewTouch imageViewTouch;
        public MediaOperateParams mediaParams;
    }
}
