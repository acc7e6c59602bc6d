/*
 * Wraps android.media.MediaPlayer behind the BaseMediaPlayer contract, carrying out playback
 * commands that arrive as numbered messages in dealMediaHandleMessage. Message 1 builds a fresh
 * MediaPlayer from the Uri and headers stored by setVideoURI, hooks up its callbacks and starts
 * asynchronous preparation. It then binds a Surface made from the SurfaceTexture that
 * PlayerManager keeps for this player type. Messages 2 to 7 release, reset, start, stop, pause and
 * seek. The shared curPlayState field changes at each step and isPlaying reads it, while every
 * listener callback except the buffering update is forwarded to the main thread through
 * PlayerManager.mainHandler.
 */
package com.evrovan.xiaop_android.media.player;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.Map;

public class AndroidMediaPlayer extends BaseMediaPlayer {


    /**
     * Null before the first prepare message and after a release or a failed prepare; commands 2 to
     * 7 and the query methods check it before use.
     */
    MediaPlayer mediaPlayer= null;
    /**
     * Owned by this class: replaced on each prepare and released by message 2.
     */
    private Surface surface = null;

    public AndroidMediaPlayer(Context context) {
        super(context);
    }

    @Override
    protected void dealMediaHandleMessage(Message msg) {
        try {
            int what = msg.what;

            switch (what) {
                // Width and height are cleared first, so a previous video's size isn't reported
                // until onVideoSizeChanged fires again. Any earlier MediaPlayer is released before
                // the new one is created, so each instance holds at most one native player.
                case 1: // MSG_PREPARE
                    try {
                        currentVideoWidth = 0;
                        currentVideoHeight = 0;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }

                        mediaPlayer = new MediaPlayer();
                        Log.d(TAG, "dealMediaHandleMessage MSG_PREPARE,mediaPlayer=" + mediaPlayer);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Uses the Uri and headers saved by setVideoURI, so these must be set
                        // before message 1 is sent.
                        mediaPlayer.setDataSource(mContext, playUri, headers);
                        mediaPlayer.setLooping(false);


                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.d(TAG, "dealMediaHandleMessage OnPrepared ");
                                mediaPlayer.start();
                                curPlayState = 3;
                                // The listener is read into a local variable once, so the runnable
                                // posted to the main thread calls the listener registered at the
                                // time of the event, even if the field changes before the runnable
                                // runs; the other callbacks below follow the same pattern.
                                final OnPreparedListener mListener = mOnPreparedListener;
                                if (mListener != null) {
                                    PlayerManager.mainHandler.post(new Runnable() {
                                        public void run() {
                                            mListener.onPrepared();
                                        }
                                    });
                                }

                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d(TAG, "dealMediaHandleMessage OnCompletion ");
                                curPlayState = 6;
                                final OnCompletionListener mListener = mOnCompletionListener;
                                if (mListener != null) {
                                    PlayerManager.mainHandler.post(new Runnable() {
                                        public void run() {
                                            mListener.onCompletion();
                                        }
                                    });
                                }
                            }
                        });

                        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                Log.d(TAG, "dealMediaHandleMessage OnBufferingUpdate percent=" + percent);
                                final OnBufferingUpdateListener mListener = mOnBufferingUpdateListener;
                                if (mListener != null) {

                                    mListener.onBufferingUpdate(percent);
                                }

                            }
                        });

                        mediaPlayer.setScreenOnWhilePlaying(true);

                        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                Log.d(TAG, "dealMediaHandleMessage OnSeekComplete position" + mp.getCurrentPosition());

                                final OnSeekCompleteListener mListener = mOnSeekCompleteListener;
                                if (mListener != null) {
                                    PlayerManager.mainHandler.post(new Runnable() {
                                        public void run() {
                                            mListener.onSeekComplete();
                                        }
                                    });
                                }

                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, final int what, final int extra) {
                                Log.d(TAG, "dealMediaHandleMessage OnError what=" + what + ",extra=" + extra);

                                final OnErrorListener mListener = mOnErrorListener;
                                curPlayState = -1;
                                if (mListener != null) {
                                    PlayerManager.mainHandler.post(new Runnable() {
                                        public void run() {
                                            mListener.onError(what, extra);
                                        }
                                    });
                                }
                                // Returning false tells MediaPlayer the error was not handled, so
                                // MediaPlayer goes on to call the completion listener, which sets
                                // curPlayState to 6.
                                return false;
                            }
                        });

                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, final int infoWhat, final int infoExtra) {
                                Log.d(TAG, "dealMediaHandleMessage OnInfo what=" + infoWhat + ",extra=" + infoExtra);

                                final OnInfoListener mListener = mOnInfoListener;
                                if (mListener != null) {

                                    PlayerManager.mainHandler.post(new Runnable() {
                                        public void run() {
                                            mListener.onInfo(infoWhat, infoExtra);

                                        }
                                    });
                                }
                                return false;
                            }
                        });

                        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
                                Log.d(TAG, "dealMediaHandleMessage OnVideoSize width=" + width + ",height=" + height);
                                // The size is stored at once on the callback thread, while
                                // PlayerManager and the listener are updated on the main thread.
                                // Here the listener field is read when the runnable runs rather
                                // than captured beforehand.
                                currentVideoWidth = width;
                                currentVideoHeight = height;
                                PlayerManager.mainHandler.post(new Runnable() {
                                    public void run() {
                                        PlayerManager.getInstance().setVideoSize(
                                                new Point(width, height));
                                        final OnVideoSizeChangedListener mListener = mOnVideoSizeChangedListener;
                                        if (mListener != null) {
                                            mListener.onVideoSizeChanged(width, height);
                                        }
                                    }
                                });
                            }
                        });

                        mediaPlayer.prepareAsync();
                        // State 1 marks the preparing phase, and isPlaying treats it as not
                        // playing.
                        curPlayState = 1;

                        // Releases the previous Surface before wrapping a new one around the
                        // SurfaceTexture that PlayerManager saved for this player type;
                        // getPlayerType here always returns 0.
                        if (surface != null) {
                            surface.release();
                        }
                        surface = new Surface(PlayerManager.getInstance().getSavedSurfaceTexture(getPlayerType()));
                        mediaPlayer.setSurface(surface);
                    } catch (Exception e) {
                        e.printStackTrace();
                        OnErrorListener mListener = mOnErrorListener;
                        curPlayState = 0;
                        mediaPlayer.release();
                        mediaPlayer = null;

                        if (mListener != null) {
                            final OnErrorListener finalListener = mListener;
                            PlayerManager.mainHandler.post(new Runnable() {
                                public void run() {
                                    finalListener.onError(2, -1);
                                }
                            });

                        }
                    }
                    break;
                // Frees both the native player and the Surface and sets both to null, so the next
                // message 1 starts from nothing.
                case 2: // MSG_RELEASE
                    Log.d(TAG, "dealMediaHandleMessage MSG_RELEASE mediaPlayer=" + mediaPlayer);
                    curPlayState = 0;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    break;
                case 3: // MSG_RESET
                    Log.d(TAG, "dealMediaHandleMessage MSG_RESET");
                    // reset leaves the MediaPlayer object alive but without a data source; playing
                    // again takes a new message 1, which releases this object and builds another.
                    if (mediaPlayer != null) {
                        curPlayState = 0;
                        mediaPlayer.reset();
                    }
                    break;
                // Commands 4 to 6 set curPlayState (3, 5 and 4 in turn) before calling
                // MediaPlayer, and do nothing when no player exists.
                case 4: // MSG_START
                    Log.d(TAG, "dealMediaHandleMessage MSG_START");
                    if (mediaPlayer != null) {
                        curPlayState = 3;
                        mediaPlayer.start();
                    }
                    break;
                case 5: // MSG_STOP
                    Log.d(TAG, "dealMediaHandleMessage MSG_STOP");
                    if (mediaPlayer != null) {
                        curPlayState = 5;
                        mediaPlayer.stop();
                    }
                    break;
                case 6: // MSG_PAUSE
                    Log.d(TAG, "dealMediaHandleMessage MSG_PAUSE");
                    if (mediaPlayer != null) {
                        curPlayState = 4;
                        mediaPlayer.pause();
                    }
                    break;
                case 7: // MSG_SEEK
                    // arg1 carries the target position and arg2 the seek mode. From API 26 on, the
                    // mode is passed to seekTo; older devices ignore it and use the plain seekTo.
                    int position = msg.arg1;
                    Log.d(TAG, "dealMediaHandleMessage MSG_SEEK position" + position);
                    int mode = msg.arg2;
                    if (mediaPlayer != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(position, mode);                // API 26
                        } else {
                            mediaPlayer.seekTo(position);
                        }

                    }
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "dealMediaHandleMessage="+e);
        }
    }

    //////////////////////////////////////////////////////////
    //public interface
    //////////////////////////////////////////////////////////
    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {

        // Only stores the source and headers; nothing loads until message 1 is processed.
        try {

            playUri = uri;
            this.headers = headers;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        Log.d(TAG, "isPlaying ,curPlayState=" + curPlayState);

        // Counts as playing only when a player exists, curPlayState is not -1, 0 or 1, and
        // MediaPlayer itself reports playback. Because of short-circuit evaluation,
        // MediaPlayer.isPlaying is never called in those three states.
        return mediaPlayer != null && curPlayState != -1 && curPlayState != 0 && curPlayState != 1 && mediaPlayer.isPlaying();

    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player exists.
        int i = 0;
        if (mediaPlayer != null) {
            i = mediaPlayer.getCurrentPosition();
        }
        Log.d(TAG, "curposition=" + i);
        return i;
    }

    @Override
    public int getDuration() {
        // Returns 0 without a player; otherwise it returns MediaPlayer's value, which is -1 when
        // no duration is available.
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getPlayerType() {
        // Fixed at 0, which also selects the SurfaceTexture that prepare fetches.
        return 0;
    }


    /**
     * Queues message 1 through PlayerManager; the actual setup happens in dealMediaHandleMessage.
     */
    private void prepare() {

        PlayerManager.getInstance().sendMediaMsg(1);
    }
}
