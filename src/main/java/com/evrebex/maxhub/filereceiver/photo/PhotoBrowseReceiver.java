/*
 * Routes photo-browse events from native code to Java callers, as a native-backed service
 * registered under "photo_transfer.r". The init method stores a request handler and hands the
 * anonymous listener to native code. When native code reports a photo URI, a PhotoReceiverHandler
 * tied to that session id goes to the request handler, which replies through the package-private
 * native send methods. Stop and scale events go to every listener registered under the matching
 * session id. Photo requests that arrive while no request handler is set are ignored.
 */
package com.evrebex.maxhub.filereceiver.photo;

import android.util.Log;

import com.evrebex.maxhub.crcp.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoBrowseReceiver extends Service {
    private static final String TAG = "PhotoBrowseReceiver";

    static {
        // Runs when the class is initialized, so the native methods can bind before any instance
        // is used.
        System.loadLibrary("file_transfer_android");
    }

    private PhotoBrowseRequestHandler mPhotoShowRequestHandler;

    /**
     * Kept in insertion order and not deduplicated, so one session id can appear several times and
     * every match is notified.
     */
    private List<PhotoSession> mPhotoSessions = new ArrayList<>();

    public PhotoBrowseReceiver() {

    }

    public void addPhotoBrowseListener(String sessionId, OnPhotoBrowseListener listener) {
        PhotoSession photoSession = new PhotoSession(sessionId, listener);
        mPhotoSessions.add(photoSession);
    }

    /**
     * Removes only the first entry whose id matches and leaves any later duplicates registered; an
     * unknown id removes nothing.
     */
    public void removePhotoBrowseListener(String sessionId) {
        Iterator<PhotoSession> iterator = mPhotoSessions.iterator();
        while (iterator.hasNext()) {
           PhotoSession photoSession =  iterator.next();
           if (photoSession.getSessionId().equals(sessionId)) {
               iterator.remove();
               break;
           }
        }
    }

    /**
     * This object is handed to native code in init and becomes the path by which native events
     * reach Java.
     */
    private OnPhotoBrowseReceiverListener mOnPhotoBrowseReceiverListener = new OnPhotoBrowseReceiverListener() {
        @Override
        public void onRequest(String s) {

        }

        @Override
        public void onReceivePhotoUri(String sessionId, int fileType, String photoUri, double photoScale) {
            // A new handler is made for each request so that its replies carry this request's
            // session id.
            if (mPhotoShowRequestHandler != null) {
                PhotoReceiverHandler photoReceiverHandler = new PhotoReceiverHandler(sessionId, PhotoBrowseReceiver.this);
                mPhotoShowRequestHandler.onRequestPhotoShow(photoReceiverHandler, photoUri, photoScale);
            }
        }

        @Override
        public void onStop(String sessionId) {
            for (PhotoSession photoSession : mPhotoSessions) {
                if (photoSession.getSessionId().equals(sessionId)) {
                    photoSession.getOnPhotoBrowseListener().onStop();
                }
            }
        }

        @Override
        public void onScale(String sessionId, double scale, double rectX, double rectY) {
            for (PhotoSession photoSession : mPhotoSessions) {
                if (photoSession.getSessionId().equals(sessionId)) {
                    photoSession.getOnPhotoBrowseListener().onScale(scale, rectX, rectY);
                }
            }
        }
    };

    public static String getServiceName() {
        return "photo_transfer.r";
    }

    @Override
    protected long createNativeInstance(Object... objects) {
        Log.i(TAG, "createNativeInstance: create media receiver");
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeDestroy();
    }

    /**
     * The handler is stored before nativeInit so that an event raised during or right after
     * registration finds it set.
     */
    public void init(PhotoBrowseRequestHandler photoBrowseRequestHandler) {
        mPhotoShowRequestHandler = photoBrowseRequestHandler;
        nativeInit(mOnPhotoBrowseReceiverListener);
    }


    private native long nativeCreateNativeInstance();

    private native void nativeDestroy();

    private native void nativeInit(OnPhotoBrowseReceiverListener listener);



    /**
     * Package-private senders that PhotoReceiverHandler calls with the session id it holds.
     */
    native void nativeSendPhotoSuccess(String sessionId);

    native void nativeSendPhotoFail(String sessionId);

    native void nativeSendOutOfRange(String sessionId, int index);

    native void nativeSendScale(String sessionId, double scale, double centerX, double centerY);

    native void nativeExit(String sessionId);

    /**
     * 发送图片加载进度
     * @param sessionId
     * @param progress
     */
    native void nativeSendLoadProgress(String sessionId, int progress);
}
