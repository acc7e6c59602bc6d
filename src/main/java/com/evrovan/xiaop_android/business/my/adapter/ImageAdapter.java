/*
 * Backs an image-picker grid: each list entry is an image path or URI shown with a delete button,
 * and while fewer than mMaxImages entries exist, one extra trailing cell shows an add-image
 * placeholder. getItemCount adds that cell, onBindViewHolder passes it null data, and bindView
 * treats null or empty data as the placeholder. Deletion is reported through Callback.deleteImage
 * with the entry's string. When hasVideo is true, the placeholder image is hidden and filled cells
 * show a play overlay.
 */
package com.evrovan.xiaop_android.business.my.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.xiaop_android.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends CommonAdapter<String> {
    private final int mMaxImages;
    private final Callback mCallback;
    /**
     * Read at bind time only, so changing it affects cells bound afterwards, not ones already on
     * screen.
     */
    public boolean hasVideo;

    public ImageAdapter(List<String> data, int maxImages, Callback callback) {
        super(data);
        this.mMaxImages = maxImages;
        this.mCallback = callback;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_image_upload;
    }

    @Override
    protected void bindView(CommonViewHolder<String> holder, String data, int position) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.simple_drawee);
        holder.data = data;

        if (TextUtils.isEmpty(data)) {
            // add image
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // A res: URI whose path is the drawable's resource id makes the drawee load the add
            // icon from app resources.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.happy_add_img))
                    .build();
            simpleDraweeView.setImageURI(uri);
            holder.data = null;
            holder.showView(R.id.img_delete, false);
            holder.showView(R.id.playVideo, false);
            // Holders are recycled, so a cell that last showed an image would otherwise keep a
            // delete handler for its old path.
            holder.setClickListener(R.id.img_delete, null);
            holder.showView(R.id.simple_drawee, !hasVideo);
        } else {
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            holder.showView(R.id.playVideo, hasVideo);
            holder.showView(R.id.simple_drawee, true);
            // plain local paths have to be turned into file URIs
            if (!data.startsWith("file:") && !data.startsWith("http") && !data.startsWith("content")) {
                Uri uri = Uri.fromFile(new File(data));
                holder.setSimpleDrawee(R.id.simple_drawee, uri.toString());
            } else {
                holder.setSimpleDrawee(R.id.simple_drawee, data);
            }

            holder.showView(R.id.img_delete, true);

            // The lambda captures this cell's string, so the callback gets the bound path, not a
            // position.
            holder.setClickListener(R.id.img_delete, v -> {
                ImageAdapter.this.mCallback.deleteImage(data);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example with mMaxImages 9: 3 entries give 4 cells, the last being the add cell; 9 or
        // more entries give exactly 9 cells, with no add cell and no cells for entries past the
        // ninth.
        int size = mData.size();
        if (size < mMaxImages) {
            size++;
        } else {
            size = mMaxImages;
        }

        return size;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<String> holder, int position) {
        String data;
        int size = mData.size();
        // Only the trailing add cell has a position past the list's end; it gets null data, which
        // bindView draws as the placeholder.
        if (position < size) {
            data = mData.get(position);
        } else {
            data = null;
        }
        bindView(holder, data, position);
    }

    @Override
    protected void onItemClick(String data, int position) {
        // With no listener set, taps are ignored.
        if (mListener != null) {
            mListener.onListItemClick(data, position);
        }
    }

    public interface Callback {
        void deleteImage(String path);
    }
}
