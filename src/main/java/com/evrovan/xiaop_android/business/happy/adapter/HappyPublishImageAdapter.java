/*
 * Adapter for the grid of items on the publish screen: chosen images or a video thumbnail,
 * followed by optional "add image" and "add sound" slots. getItemCount decides how many trailing
 * slots exist from hasVideo, shareType, the nine-item limit and whether the sound feature is on.
 * onBindViewHolder labels each position with either a data path or one of the slot markers
 * "addImage" and "addSound", and ImageHolder renders from that marker. getAddImgPosition and
 * getAddSoundPosition recover the slot indexes from the difference between the item count and the
 * list size. Drag, delete and click events go to the optional Callback when one is set; otherwise
 * the adapter edits dataList itself.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.HappyConstants;
import com.evrovan.xiaop_android.business.happy.model.HappySoundData;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperAdapter;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperViewHolder;
import com.evrovan.xiaop_android.utilities.touchhelper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HappyPublishImageAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
    private static final String TAG = "HappyPublishAdapter";
    public int shareType;
    /**
     * The chosen voice effect; null means no sound is attached, and the sound slot then shows its
     * add placeholder.
     */
    public MagicVoiceItemBean soundItem;
    /**
     * Image paths or URIs in display order; the slot positions are computed from its size.
     */
    public List<String> dataList = new ArrayList<>();
    private final BaseFragment fragment;
    /**
     * When true, the list holds a video and no add-image slot is offered.
     */
    public boolean hasVideo;
    /**
     * Optional; when null, moves and deletes are applied directly to dataList.
     */
    private final Callback mCallback;
    private OnStartDragListener mDragStartListener;


    public interface Callback {
        boolean onItemMove(int from, int to);

        void deleteImage(int position, String data);

        void onListItemClick(String data, int position);
    }


    public HappyPublishImageAdapter(BaseFragment fragment, Callback callback) {
        this.fragment = fragment;
        mCallback = callback;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happy_publish_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the list become slot markers. Example without a video, with three images
        // and sound on: five items, where position 3 is "addImage" and 4 is "addSound". With a
        // video or nine images, every extra position is "addSound".
        int sourceCount = dataList.size();
        if (hasVideo || sourceCount == 9) {
            ((ImageHolder) holder).bindView(position < sourceCount ?
                    dataList.get(position) : "addSound", position);
        } else {
            ((ImageHolder) holder).bindView(position < sourceCount ?
                    dataList.get(position) : (position == sourceCount ?
                    "addImage" :
                    "addSound"), position);
        }
    }

    @Override
    public int getItemCount() {
        // Extra slots added to the list size: with a video, one for sound if enabled; for
        // SHARE_TYPE_OUT_IMGS, none; below nine images, add-image plus optional sound (e.g. 3
        // images, sound on gives 5); at nine or more images, only the optional sound slot.
        int count = dataList.size();
        if (hasVideo) {
            if(MagicVoiceUtils.isHappySoundOn()) count++;
            return  count;
        }
        if (shareType == HappyConstants.SHARE_TYPE_OUT_IMGS) {
            return count;
        } else {
            if (count < 9) {
                return MagicVoiceUtils.isHappySoundOn() ? count + 2 : count + 1;
            } else {
                return MagicVoiceUtils.isHappySoundOn() ? count + 1 : count;
            }
        }
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move that starts or ends on the sound slot is reported as handled without reordering
        // anything.
        int addSoundPosition = getAddSoundPosition();
        if (fromPosition == addSoundPosition || toPosition == addSoundPosition) {
            return true;
        }

        if (mCallback != null) {
            return mCallback.onItemMove(fromPosition, toPosition);
        } else {
            // Local reorder: removing and then inserting at toPosition shifts the items in between
            // by one, e.g. moving 0 to 2 in [a,b,c] gives [b,c,a].
            String prev = dataList.get(fromPosition);
            dataList.remove(fromPosition);
            dataList.add(toPosition, prev);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.dataImgView)
        public SimpleDraweeView dataImgView;
        @BindView(R.id.voiceImgView)
        public SimpleDraweeView voiceImgView;
        @BindView(R.id.soundTimeTxt)
        public TextView soundTimeTxt;
        @BindView(R.id.newFlagImg)
        ImageView newFlagImg;
        @BindView(R.id.playVideo)
        ImageView playVideo;

        /**
         * Copies of the last bound marker or path and its position, read by canMove.
         */
        int position;
        String data;
        private ViewPropertyAnimator animator;

        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, so every branch resets visibility, placeholder, failure image and
         * background, and the scale and alpha left by a drag animation are restored first.
         */
        protected void bindView(String data, int position) {
            this.data = data;
            this.position = position;
            itemView.setVisibility(View.VISIBLE);
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
            itemView.setAlpha(1f);
            if ("addImage".equalsIgnoreCase(data)) {
                dataImgView.setBackground(null);
                dataImgView.getHierarchy().setFailureImage(null);
                dataImgView.getHierarchy().setPlaceholderImage(R.drawable.happy_add_img);
                dataImgView.setImageURI((String) null);
                voiceImgView.setVisibility(View.GONE);
                soundTimeTxt.setVisibility(View.GONE);
                playVideo.setVisibility(View.GONE);
                newFlagImg.setVisibility(View.GONE);
            } else if ("addSound".equalsIgnoreCase(data)) {
                if (soundItem != null) {
                    dataImgView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
                    dataImgView.getHierarchy().setFailureImage(null);
                    dataImgView.getHierarchy().setPlaceholderImage(null);
                    dataImgView.setImageURI((String) null);
                    String imgUrl = XiaopUtils.getImgPath(soundItem.imgCode);
                    imgUrl = imgUrl.replace("http://dev.internal.example", "https://pub.internal.example");
                    voiceImgView.setImageURI(imgUrl);
                    voiceImgView.setVisibility(View.VISIBLE);
                    soundTimeTxt.setVisibility(View.VISIBLE);
                    // Shows recordDuration divided by 1000, passed to the formatter with false.
                    soundTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(MagicVoiceUtils.recordDuration / 1000, false));
                    playVideo.setVisibility(View.VISIBLE);
                } else {
                    dataImgView.setBackground(null);
                    dataImgView.getHierarchy().setFailureImage(null);
                    dataImgView.getHierarchy().setPlaceholderImage(R.drawable.happy_add_sound);
                    dataImgView.setImageURI((String) null);
                    voiceImgView.setVisibility(View.GONE);
                    soundTimeTxt.setVisibility(View.GONE);
                    playVideo.setVisibility(View.GONE);
                }

                // The "new" badge follows a stored preference that defaults to true until the
                // sound slot is first clicked.
                boolean showNewFlag = KeyValuePair.getPreferBoolean("magicVoicePublishFlag", true);
                newFlagImg.setVisibility(showNewFlag ? View.VISIBLE : View.GONE);

            } else {
                dataImgView.setBackground(null);
                dataImgView.getHierarchy().setFailureImage(R.drawable.selectpic_z_liebiao_loadingfailed);
                dataImgView.getHierarchy().setPlaceholderImage(R.drawable.selectpic_z_liebiao_morentu);
                String path = data;
                if (!(path.startsWith("file:") || path.startsWith("http") || path.startsWith("content"))) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                dataImgView.setImageURI(path);
                voiceImgView.setVisibility(View.GONE);
                soundTimeTxt.setVisibility(View.GONE);
                // With a video, a play icon is drawn over the thumbnail.
                playVideo.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
                newFlagImg.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(v -> {
                // Clicking the sound slot stores false for the badge preference, so the next line
                // hides the badge at once.
                if ("addSound".equalsIgnoreCase(data)) {
                    KeyValuePair.setPreferValue("magicVoicePublishFlag", false);
                }
                newFlagImg.setVisibility("addSound".equalsIgnoreCase(data) && KeyValuePair.getPreferBoolean("magicVoicePublishFlag", true) ? View.VISIBLE : View.GONE);

                if (mCallback != null) {
                    mCallback.onListItemClick(data, position);
                }
            });

            itemView.setOnLongClickListener(v -> {
                // Dragging starts on long press only for movable items and only if a drag listener
                // was set.
                if (canMove() && mDragStartListener != null) {
                    mDragStartListener.onStartDrag(this);
                    return true;
                }
                return false;
            });

            // Squares the cell after binding, since the row height is not set from its width here.
            checkWidthHeight();
        }

        /**
         * Makes the item square with side equal to its width, e.g. 200x180 becomes 200x200. If
         * either size is still zero because layout has not happened, it retries every 30 ms until
         * both are non-zero.
         */
        private void checkWidthHeight() {
            if (itemView != null) {
                int w = itemView.getWidth();
                int h = itemView.getHeight();
                if (w != h || w <= 0) {
                    if (w != 0 && h != 0) {
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        layoutParams.height = w;
                        layoutParams.width = w;
                        itemView.setLayoutParams(layoutParams);
                    } else {
                        itemView.postDelayed(() -> {
                            checkWidthHeight();
                        }, 30);
                    }
                }
            }
        }

        /**
         * Cancels the running scale animation so that the select and unselect animations do not
         * overlap.
         */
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
            // The picked-up item grows to 110% and fades to 80% opacity over 250 ms.
            animator = itemView.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.8f).setDuration(250);
            animator.start();
        }

        @Override
        public synchronized void onItemUnSelected() {
            stopAnim();
            // The restore animation is posted through the fragment's handler after 5 ms, so the
            // fragment must still provide its handler when a drag ends.
            fragment.handler.postDelayed(() -> {
                animator = itemView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250);
                animator.start();
            }, 5);
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public boolean canMove() {
            // The add-image slot never moves, and the sound slot moves only once a sound is
            // chosen.
            if ("addImage".equalsIgnoreCase(data) || ("addSound".equalsIgnoreCase(data) && soundItem == null)) {
                return false;
            }
            return true;
        }
    }


    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemRemoved(int position) {
        // Removing the sound slot only clears soundItem and rebinds it as the add placeholder;
        // other positions are deleted through the callback or locally with a full refresh.
        int addSoundPosition = getAddSoundPosition();
        if (position == addSoundPosition) {
            soundItem = null;
            notifyItemChanged(position);
        } else if (mCallback != null) {
            mCallback.deleteImage(position, dataList.get(position));
        } else {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when no add-image slot exists. A difference of 2 means both slots, with the image
     * slot first. A difference of 1 means the single slot is for sound when the sound feature is
     * on, and for images otherwise.
     */
    public int getAddImgPosition() {
        int count = dataList.size();
        int allCount = getItemCount();
        int diff = allCount - count;
        if (diff == 0 || diff > 2) {
            return -1;
        } else if (diff == 2) {
            return count;
        } else {
            return MagicVoiceUtils.isHappySoundOn() ? -1 : count;
        }
    }

    /**
     * Mirrors getAddImgPosition: the sound slot is count+1 when both slots exist, count when it is
     * the only slot, and -1 otherwise.
     */
    public int getAddSoundPosition() {
        int count = dataList.size();
        int allCount = getItemCount();
        int diff = allCount - count;
        if (diff == 0 || diff > 2) {
            return -1;
        } else if (diff == 2) {
            return count + 1;
        } else {
            return MagicVoiceUtils.isHappySoundOn() ? count : -1;
        }
    }

    public void setDragStartListener(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    /**
     * Returns null unless a sound is chosen and the processed voice file exists; the result is
     * built from MagicVoiceUtils' shared static state.
     */
    public HappySoundData getSoundData() {
        boolean isValid = soundItem != null && FileUtils.isFileExist(MagicVoiceUtils.magicVoicePath, true);
        HappySoundData soundData = null;
        if (isValid) {
            soundData = new HappySoundData(soundItem.id, MagicVoiceUtils.magicVoicePath, MagicVoiceUtils.recordDuration);
        }
        return soundData;
    }

    public boolean hasSoundData() {
        // Stricter than getSoundData: it checks the source file rather than the processed one, and
        // also needs a request id and positive length and duration.
        boolean isValid = soundItem != null && FileUtils.isFileExist(MagicVoiceUtils.sourceFilePath, true)
                && !TextUtils.isEmpty(MagicVoiceUtils.recordRequestID)
                && MagicVoiceUtils.recordLength > 0 && MagicVoiceUtils.recordDuration > 0;
        return isValid;
    }
}
