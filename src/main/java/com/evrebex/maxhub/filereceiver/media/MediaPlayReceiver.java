/*
 * Receives remote media-play commands from native code and routes them to Java. After init, native
 * callbacks arrive on one listener object: a new media URI goes to the request handler with a
 * MediaReceiverHandler for replies, and later volume, start, pause, seek and exit commands reach
 * every OnMediaPlayListener registered under the matching session id. Replies return through the
 * package-private native send methods, keyed by session id.
 */
package com.evrebex.maxhub.filereceiver.media;

import com.evrebex.maxhub.crcp.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaPlayReceiver extends Service {

    static {
        System.loadLibrary("file_transfer_android");
    }

    public static String getServiceName() {
        return "media_transfer.r";
    }

    /**
     * Entries are kept in registration order, and the same id may appear more than once.
     */
    private List<MediaSession> mMediaSessions = new ArrayList<>();

    private MediaPlayRequestHandler mMediaPlayRequestHandler;

    @Override
    protected long createNativeInstance(Object... args) {
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeDestroy();
    }

    /**
     * The handler is stored before nativeInit registers the callback listener, so a URI callback
     * that arrives right after registration already finds it. The listener is handed to native
     * code only here.
     */
    public void init(MediaPlayRequestHandler handler) {
        mMediaPlayRequestHandler = handler;
        nativeInit(mOnMediaPlayReceiverListener);
    }

    /**
     * Duplicates are not checked, so adding the same id twice makes each command reach both
     * listeners.
     */
    public void addMediaPlayListener(String sessionId, OnMediaPlayListener listener) {
        MediaSession mediaSession = new MediaSession(sessionId, listener);
        mMediaSessions.add(mediaSession);
    }

    /**
     * Removes only the first entry with a matching id; an unknown id does nothing.
     */
    public void removeMediaPlayListener(String sessionId) {
        Iterator<MediaSession> iter = mMediaSessions.iterator();
        while (iter.hasNext()) {
            MediaSession session = iter.next();
            if (session.getSessionId().equals(sessionId)) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Created with the instance, so it already exists when init passes it to native code.
     */
    private OnMediaPlayReceiverListener mOnMediaPlayReceiverListener = new OnMediaPlayReceiverListener() {
        @Override
        public void onRequest(String mediaSession) {

        }

        @Override
        public void onReceiveMediaUri(String mediaSession, int port, String uri, String name, int type) {
            // Without a handler the request is dropped. Each request gets its own
            // MediaReceiverHandler bound to the session id, which the handler uses to report
            // success, failure, progress and state.
            if (mMediaPlayRequestHandler != null) {
                MediaReceiverHandler mediaReceiverHandler = new MediaReceiverHandler(mediaSession, MediaPlayReceiver.this);
                mMediaPlayRequestHandler.onRequestMediaPlay(mediaReceiverHandler, uri, name, type);
            }
        }

        @Override
        public void onChangeVolume(String mediaSession, int volumn) {
            // Every matching entry is notified, not just the first; a session with no entry is
            // ignored.
            for (MediaSession session : mMediaSessions) {
                if (session.getSessionId().equals(mediaSession)) {
                    session.getOnMediaPlayListener().onChangeVolume(volumn);
                }
            }
        }

        @Override
        public void onMediaStart(String mediaSession) {
            for (MediaSession session : mMediaSessions) {
                if (session.getSessionId().equals(mediaSession)) {
                    session.getOnMediaPlayListener().onMediaStart();
                }
            }
        }

        @Override
        public void onMediaPause(String mediaSession) {
            for (MediaSession session : mMediaSessions) {
                if (session.getSessionId().equals(mediaSession)) {
                    session.getOnMediaPlayListener().onMediaPause();
                }
            }
        }

        @Override
        public void onMediaProgressCommand(String mediaSession, double pos) {
            for (MediaSession session : mMediaSessions) {
                if (session.getSessionId().equals(mediaSession)) {
                    session.getOnMediaPlayListener().onMediaProgressCommand(pos);
                }
            }
        }

        @Override
        public void onExitMedia(String mediaSession) {
            for (MediaSession session : mMediaSessions) {
                if (session.getSessionId().equals(mediaSession)) {
                    session.getOnMediaPlayListener().onExitMedia();
                }
            }
        }
    };

    private native void nativeInit(OnMediaPlayReceiverListener listener);

    private native long nativeCreateNativeInstance();

    private native void nativeDestroy();


    /**
     * Package-private so MediaReceiverHandler can call these with its stored session id.
     */
    native void nativeSendMediaPlaySuccess(String mediaSession);

    native void nativeSendMediaPlayFail(String mediaSession);

    native void nativeSendOutOfRange(String mediaSession, int duration);

    native void nativeSendMediaPlayTime(String mediaSession, int time);

    native void nativeSendStartMediaPlay(String mediaSession);

    native void nativeSendPauseMediaPlay(String mediaSession);

    native void nativeSendExitMediaPlay(String mediaSession);
}
