/*
 * Shows video thumbnails in a RecyclerView, one bitmap per row, appended one at a time through
 * addNewThumbBitmap. Each thumbnail's width is set when its holder is created, from the config
 * given to setVideoClipConfig. That config therefore has to be set before the list first lays out.
 */
package com.cjt2325.cameralibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.VideoEditConfig;
import com.evrovan.eid.base.R;

import java.util.ArrayList;
import java.util.List;

public class VideoClipAdapter extends RecyclerView.Adapter {
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private Context context;
    private VideoEditConfig videoClipConfig;

    public VideoClipAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_clip_thumb, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThumbViewHolder viewHolder = (ThumbViewHolder) holder;
        Bitmap bitmap = mBitmaps.get(position);
        viewHolder.bindView(bitmap, position);
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    /**
     * Appends at the end and notifies only that new position, so earlier rows are not rebound. The
     * first call inserts at index 0.
     */
    public void addNewThumbBitmap(Bitmap bitmap) {
        mBitmaps.add(bitmap);
        notifyItemInserted(mBitmaps.size() - 1);
    }

    final class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImgView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImgView = (ImageView) itemView.findViewById(R.id.thumb);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbImgView.getLayoutParams();
            // Splits the list width evenly across maxThumbCount slots using integer division. For
            // example, 1000 px and 10 thumbs give 100 px each, and 1005 px also gives 100.
            layoutParams.width = videoClipConfig.getRecycleViewWidth() / videoClipConfig.maxThumbCount;
            thumbImgView.setLayoutParams(layoutParams);
        }

        public void bindView(Bitmap bitmap, int i) {
            thumbImgView.setImageBitmap(bitmap);
        }
    }

    public void setVideoClipConfig(VideoEditConfig videoClipConfig) {
        this.videoClipConfig = videoClipConfig;
    }
}
