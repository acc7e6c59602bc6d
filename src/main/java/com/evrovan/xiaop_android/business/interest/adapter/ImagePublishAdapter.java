/*
 * Drives a reorderable grid of picked images or a video for a post, with a trailing placeholder
 * slot for adding more. The list of paths is held by reference. Moves and deletions go to the
 * Callback when one is given; otherwise they are applied to the list here with matching notify
 * calls. Each holder binds one path, or null for the placeholder, sends taps to the Callback and
 * long presses to the drag listener, and animates scale and alpha while dragged. The public
 * hasVideo flag hides the placeholder and shows the play icon on items.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperAdapter;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperViewHolder;
import com.evrovan.xiaop_android.utilities.touchhelper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends
        RecyclerView.Adapter implements ItemTouchHelperAdapter {
    private OnStartDragListener mDragStartListener;
    /**
     * This initial list is replaced by the constructor argument, so the caller's list and this
     * adapter share the same entries.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * May be null, in which case moves and removals are done on the list locally.
     */
    private final Callback mCallback;
    /**
     * Created on the thread that builds the adapter, and used to delay the un-select animation.
     */
    private Handler handler = new Handler();
    private final int mMaxImages;
    public boolean hasVideo;

    public ImagePublishAdapter(List<String> data, int maxImages, Callback callback) {
        this.datas = data;
        this.mMaxImages = maxImages;
        this.mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_interest_publish_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String data = null;
        // Positions past the end of the list are the placeholder slot and bind null.
        if (position < datas.size()) {
            data = datas.get(position);
        }
        ((ImageHolder) holder).bindView(data, position);
    }

    @Override
    public int getItemCount() {
        // Below the limit, one placeholder slot is added unless a video is present; at the limit,
        // the count is capped. With a limit of 9 and 3 paths this gives 4, or 3 with a video; with
        // 9 paths it gives 9 and no placeholder.
        return datas.size() < mMaxImages ? datas.size() + (hasVideo?0:1) : mMaxImages;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.e("PublishImageAdapter", fromPosition + "/" + toPosition);
        if (mCallback != null) {
            // The Callback decides the move, and its result is returned as is.
            return mCallback.onItemMove(fromPosition, toPosition);
        } else {
            // Without a Callback the entry is taken out and reinserted at the target index; moving
            // from 0 to 2 in [a, b, c] gives [b, c, a].
            String data = datas.get(fromPosition);
            datas.remove(fromPosition);
            datas.add(toPosition, data);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onItemRemoved(int position) {
        Log.e("PublishImageAdapter", "onItemRemoved,position=" + position);
        if (mCallback != null) {
            // The Callback receives both the position and its path, and the list is left unchanged
            // here.
            mCallback.deleteImage(position, datas.get(position));
        } else {
            datas.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void setDragStartListener(OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.simple_drawee)
        SimpleDraweeView draweeView;
        @BindView(R.id.img_delete)
        ImageView deleteView;
        @BindView(R.id.playVideo)
        ImageView playVideo;

        String mData;

        public ImageHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Keep the item square once its width is known
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int width = itemView.getWidth();
                        int height = itemView.getHeight();
                        // The item is resized only once a width is known and it is not already
                        // square. The listener is removed only after such a resize.
                        if (width > 0 && height != width) {
                            ViewGroup.LayoutParams params = itemView.getLayoutParams();
                            params.width = width;
                            params.height = width;
                            itemView.setLayoutParams(params);
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        protected void bindView(String data, int position) {
            this.mData = data;
            itemView.setVisibility(View.VISIBLE);
            // The click always reaches the Callback, including on the placeholder, where mData is
            // null.
            itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onListItemClick(mData, position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                boolean flag = false;
                // Dragging starts only from a filled slot, and returning true then consumes the
                // long press.
                if (!TextUtils.isEmpty(mData)) {
                    if (mDragStartListener != null) {
                        mDragStartListener.onStartDrag(this);
                        flag = true;
                    }
                }
                return flag;
            });

            if (TextUtils.isEmpty(data)) {
                // Empty slot shows the "add image" placeholder
                draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                Uri uri = new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.happy_add_img))
                        .build();
                draweeView.setImageURI(uri);
                deleteView.setVisibility(View.GONE);
                playVideo.setVisibility(View.GONE);
                draweeView.setVisibility(View.VISIBLE);
            } else {
                draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                playVideo.setVisibility(hasVideo?View.VISIBLE:View.GONE);
                draweeView.setVisibility(View.VISIBLE);
                // Values with a file, http or content prefix are already URIs; anything else is
                // taken as a local path and turned into a file URI.
                if (data.startsWith("file:") || data.startsWith("http") || data.startsWith("content")) {
                    draweeView.setImageURI(data);
                } else {
                    Uri uri = Uri.fromFile(new File(data));
                    draweeView.setImageURI(uri.toString());
                }
                deleteView.setVisibility(View.GONE);
                deleteView.setOnClickListener(v -> mCallback.deleteImage(position, data));
            }
        }

        private ViewPropertyAnimator animator;

        private void stopAnim() {
            try {
                if (animator != null) {
                    animator.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public synchronized void onItemSelected() {
            stopAnim();
            // Any running animation is cancelled first, so the lift to 110% scale and 0.8 alpha
            // starts from the current state.
            animator = itemView.animate().scaleX(1.1f).scaleY(1.1f).alpha(.8f).alpha(.8f).setDuration(250);
            animator.start();
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public synchronized void onItemUnSelected() {
            stopAnim();
            // The restore to full size and full opacity is posted 5 ms later on the handler rather
            // than run at once.
            handler.postDelayed(() -> {
                animator = itemView.animate().scaleX(1f).scaleY(1f).alpha(1f).alpha(1f).setDuration(250);
                animator.start();
            }, 5);
        }

        @Override
        public boolean canMove() {
            // Prevents moving the placeholder, and prevents any move when there is only one path.
            return !TextUtils.isEmpty(mData) && datas.size() > 1;
        }
    }

    public interface Callback {
        boolean onItemMove(int fromPosition, int toPosition);

        void deleteImage(int pos, String data);

        void onListItemClick(String data, int position);
    }
}
