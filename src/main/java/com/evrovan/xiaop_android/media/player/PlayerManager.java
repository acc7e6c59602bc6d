package com.evrovan.xiaop_android.media.player;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * The one video engine of the app: holds the current player (chosen by type, 0 = framework
 * MediaPlayer), runs its commands on a media thread and owns the texture view it renders into.
 * The player is prepared once the texture's surface is available; a later texture view for the
 * same playback (e.g. after leaving the floating window) takes over the saved surface.
 */
public final class PlayerManager implements TextureView.SurfaceTextureListener {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile PlayerManager instance;

    private final Handler mediaHandler;
    private BaseMediaPlayer curMediaPlayer;
    private PlayerResizeTextureView textureView;
    private final SparseArray<SurfaceTexture> savedSurfaceTextures = new SparseArray<>();

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private PlayerManager() {
        HandlerThread thread = new HandlerThread("PlayerManager");
        thread.start();
        mediaHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // a release names its player: it may be handled after a switch to another one
                BaseMediaPlayer player = msg.obj instanceof BaseMediaPlayer ? (BaseMediaPlayer) msg.obj : curMediaPlayer;
                if (player != null) {
                    player.dealMediaHandleMessage(msg);
                }
            }
        };
    }

    /**
     * Keeps the current player when it already has this type, else releases it and creates the
     * player of that type (null for an unknown type).
     */
    public void switchMediaPlayer(Context context, int playerType) {
        if (curMediaPlayer != null && curMediaPlayer.getPlayerType() == playerType) {
            return;
        }
        if (curMediaPlayer != null) {
            release();
        }
        curMediaPlayer = playerType == 0 ? new AndroidMediaPlayer(context) : null;
    }

    public BaseMediaPlayer getCurMediaPlayer() {
        return curMediaPlayer;
    }

    public void sendMediaMsg(int what) {
        mediaHandler.sendMessage(mediaHandler.obtainMessage(what));
    }

    public void start() {
        sendMediaMsg(4);
    }

    public void pause() {
        sendMediaMsg(6);
    }

    public void seekTo(int position) {
        // mode 2 = MediaPlayer.SEEK_CLOSEST_SYNC
        mediaHandler.sendMessage(mediaHandler.obtainMessage(7, position, 2));
    }

    /**
     * Releases the native player and forgets the saved surface, so the next play prepares anew.
     */
    public void release() {
        mediaHandler.removeCallbacksAndMessages(null);
        mediaHandler.sendMessage(mediaHandler.obtainMessage(2, curMediaPlayer));
        if (curMediaPlayer != null) {
            savedSurfaceTextures.remove(curMediaPlayer.getPlayerType());
        }
    }

    public boolean isPlaying() {
        return curMediaPlayer != null && curMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return curMediaPlayer == null ? 0 : curMediaPlayer.getCurrentPosition();
    }

    public int getCurPlayState() {
        return curMediaPlayer == null ? 0 : curMediaPlayer.getCurPlayState();
    }

    public void removeAllListener() {
        if (curMediaPlayer != null) {
            curMediaPlayer.removeAllListener();
        }
    }

    public void attachTextureView(PlayerResizeTextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
    }

    public PlayerResizeTextureView getTextureView() {
        return textureView;
    }

    /**
     * Drops the texture view before a new playback: its surface goes with it, so the next texture
     * view's surface prepares the player anew.
     */
    public void removeTextureView() {
        savedSurfaceTextures.clear();
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            if (textureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) textureView.getParent()).removeView(textureView);
            }
            textureView = null;
        }
    }

    public SurfaceTexture getSavedSurfaceTexture(int playerType) {
        return savedSurfaceTextures.get(playerType);
    }

    public void setVideoSize(Point videoSize) {
        if (textureView != null) {
            textureView.setVideoSize(videoSize);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (curMediaPlayer == null) {
            return;
        }
        int type = curMediaPlayer.getPlayerType();
        SurfaceTexture saved = savedSurfaceTextures.get(type);
        if (saved == null) {
            savedSurfaceTextures.put(type, surface);
            sendMediaMsg(1);
        } else if (textureView != null && saved != surface) {
            textureView.setSurfaceTexture(saved);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // kept for the next texture view of the same playback
        return savedSurfaceTextures.indexOfValue(surface) < 0;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
