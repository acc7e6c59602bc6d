package com.evrovan.xiaop_android.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrovan.eid.media.MediaDataRetrieverUtils;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.xiaop_android.media.VideoClipUtils;
import com.evrovan.xiaop_android.media.adapter.VideoClipAdapter;
import com.evrovan.xiaop_android.media.listener.IVideoClipView;
import com.evrovan.xiaop_android.media.listener.IVideoFFmepgListener;
import com.evrovan.xiaop_android.media.model.VideoClipConfig;

/**
 * Trims a video: a looping preview on top, a strip of one thumbnail per second below it. The strip
 * shows maxClipTime at once; scrolling it picks where the clip starts, and the clip runs for
 * maxClipTime (or to the end of the video). "完成" cuts it (VideoClipUtils) into
 * config.videoClipTempPath and reports through the clip listener.
 */
public class VideoClipView extends LinearLayout implements IVideoClipView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoView videoView;
    private final RecyclerView thumbList;
    private final TextView rangeTxt;
    private final VideoClipAdapter adapter;
    private VideoClipConfig config;
    private IVideoFFmepgListener clipListener;
    private int scrollX;
    private boolean isRestoreState;
    private int pausedPosition;
    private volatile boolean isDestroyed;

    public VideoClipView(Context context) {
        this(context, null);
    }

    public VideoClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout previewLayout = new FrameLayout(context);
        videoView = new VideoView(context);
        previewLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(previewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        rangeTxt = new TextView(context);
        rangeTxt.setGravity(Gravity.CENTER);
        addView(rangeTxt, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        thumbList = new RecyclerView(context);
        thumbList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        thumbList.setClipToPadding(false);
        adapter = new VideoClipAdapter(context);
        thumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX += dx;
                updateRange();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    seekToStart();
                }
            }
        });
        addView(thumbList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView doneTxt = new TextView(context);
        doneTxt.setText("完成");
        doneTxt.setGravity(Gravity.CENTER);
        doneTxt.setOnClickListener(v -> startClip());
        addView(doneTxt, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVideoClipListener(IVideoFFmepgListener listener) {
        this.clipListener = listener;
    }

    public void initVideoConfig(VideoClipConfig videoClipConfig) {
        this.config = videoClipConfig;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), config.videoUri);
            config.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            config.videoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            config.videoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            config.duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        config.thumbsTotalCount = Math.max(1, (config.duration + 999) / 1000);
        thumbList.setPadding(config.recycleViewPaddingLR, 0, config.recycleViewPaddingLR, 0);
        adapter.setVideoClipConfig(config);
        thumbList.setAdapter(adapter);
        loadThumbs();
        videoView.setVideoURI(config.videoUri);
        videoView.setOnPreparedListener(mp -> mp.setLooping(config.isLoopPlay));
        videoView.start();
        updateRange();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadThumbs() {
        final VideoClipConfig cfg = config;
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), cfg.videoUri);
                for (int i = 0; i < cfg.thumbsTotalCount && !isDestroyed; i++) {
                    Bitmap bitmap = retriever.getFrameAtTime(i * 1000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap != null) {
                        handler.post(() -> {
                            if (!isDestroyed) {
                                adapter.addNewThumbBitmap(bitmap);
                            }
                        });
                    }
                }
            } catch (RuntimeException ignore) {
                // no frames: the strip stays empty, the clip still works on times
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }, "VideoClipThumbs").start();
    }

    /** Start of the clip in ms, from how far the strip is scrolled. */
    long getClipStart() {
        int thumbWidth = config == null ? 0 : config.getThumbWidth();
        if (thumbWidth <= 0) {
            return 0;
        }
        long start = scrollX * 1000L / thumbWidth;
        return Math.max(0, Math.min(start, Math.max(0, config.duration - config.minClipTime)));
    }

    long getClipEnd() {
        return Math.min(config.duration, getClipStart() + config.maxClipTime);
    }

    private void updateRange() {
        if (config != null) {
            rangeTxt.setText(String.format("%.1fs - %.1fs", getClipStart() / 1000f, getClipEnd() / 1000f));
        }
    }

    private void seekToStart() {
        videoView.seekTo((int) getClipStart());
        videoView.start();
    }

    private void startClip() {
        if (config == null) {
            return;
        }
        long start = getClipStart();
        long end = getClipEnd();
        if (end - start < config.minClipTime && config.duration >= config.minClipTime) {
            if (clipListener != null) {
                clipListener.onFailure("视频时长过短");
            }
            return;
        }
        config.clipDuration = (int) (end - start);
        videoView.pause();
        // the cover: the clip's first frame (the clip starts at a whole second, VideoClipUtils)
        MediaMetadataRetriever retriever = MediaDataRetrieverUtils.createRetriever(getContext(), config.videoUri);
        if (retriever != null) {
            ImageUtils.saveBitmapNoException(config.videoThumbImgPath, retriever.getFrameAtTime(start / 1000 * 1000_000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC), Bitmap.CompressFormat.PNG, 90);
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        new VideoClipUtils.Builder(getContext(), config.videoUri.getPath(), config.videoClipTempPath)
                .defaultClip()
                .setStartMillis(start)
                .setEndMillis(end)
                .clip(clipListener);
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * When set, the preview carries on from where it was paused once the view shows again.
     */
    public void setRestoreState(boolean restoreState) {
        isRestoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && isRestoreState && !isDestroyed) {
            isRestoreState = false;
            videoView.seekTo(pausedPosition);
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
    }
}
