/*
 * Shows video thumbnail bitmaps in a RecyclerView, one ImageView per bitmap, appended one at a
 * time through addNewThumbBitmap. Each holder takes its image width from the VideoClipConfig, so
 * setVideoClipConfig must be called before the RecyclerView creates its first holder.
 */
package com.evrovan.xiaop_android.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.model.VideoClipConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoClipAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the bitmaps in arrival order, and the item position equals the list index. The shown
     * code only ever appends to this list.
     */
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private VideoClipConfig videoClipConfig;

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
        ((ThumbViewHolder) holder).bindView(mBitmaps.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    public void addNewThumbBitmap(Bitmap bitmap) {
        mBitmaps.add(bitmap);
        // Notifies only the appended slot, so existing thumbnails are not rebound.
        notifyItemInserted(mBitmaps.size() - 1);
    }

    final class ThumbViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumb)
        ImageView thumbImgView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbImgView.getLayoutParams();
            // Splits the width evenly across maxThumbCount thumbnails. For example, a width of
            // 1000 with maxThumbCount 10 gives 100 each, and integer division drops any remainder.
            layoutParams.width = videoClipConfig.getRecycleViewWidth() / videoClipConfig.maxThumbCount;
            thumbImgView.setLayoutParams(layoutParams);
        }

        public void bindView(Bitmap bitmap, int position) {
            // position is not used; only the bitmap is shown.
            this.thumbImgView.setImageBitmap(bitmap);
        }
    }

    public void setVideoClipConfig(VideoClipConfig videoClipConfig) {
        this.videoClipConfig = videoClipConfig;
    }
}
