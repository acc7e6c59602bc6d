/*
 * Shows the images of one happy item in a RecyclerView and sends taps on them to viewers and
 * long-press menus in HappyUtils. For each item, HappyImgHolder.bindView picks a display: a
 * single-item list whose vcode yields a video code gets a sized MiniPlayView, and anything else
 * gets a sized Fresco image loaded from a size-specific URL. Touch listeners store the last raw
 * touch point in lastX and lastY, which the long-click handlers read to place the menu, and each
 * tap rebuilds on-screen rectangles through getRects. Every holder registers with the default
 * EventBus when built, so the owner must call unRegisterAll to detach them.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.event.HappyMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HappyDetailImageAdapter extends CommonAdapter<HappyBean.MPImg> {

    /**
     * Read only when the list has exactly one item; the id parameter is parsed from it first, and
     * the whole string is the fallback code.
     */
    public String vcode;

    private float lastX, lastY; //最后一次触摸的屏幕坐标，用于弹出长按菜单
    /**
     * Maps each item's img field to the sized URL last loaded for it, so viewers and menus reuse
     * the exact URL; rebinding the same img overwrites the entry.
     */
    private Map<String, String> codeUrlMap = new HashMap<>();

    /**
     * Every created holder is added here and stays until unRegisterAll clears the list.
     */
    private List<IUnRegisterViewHolder> registerViewHolders = new LinkedList<>();

    private BaseFragment mFragment;
    private RecyclerView recyclerView;
    private HappyBean.MPImg longClickImg; //长按的时候展示着色

    public HappyDetailImageAdapter(RecyclerView recyclerView, List<HappyBean.MPImg> mData, BaseFragment fragment) {
        super(mData);
        this.recyclerView = recyclerView;
        this.mFragment = fragment;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder registers itself with EventBus in its constructor, so it is kept here for
        // unRegisterAll to detach later.
        CommonViewHolder viewHolder = new HappyImgHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false), this);
        if (viewHolder instanceof IUnRegisterViewHolder) {
            registerViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }
        return viewHolder;
    }

    /**
     * A failing unregister is swallowed so the remaining holders are still detached; clearing the
     * list afterwards makes a repeated call a no-op.
     */
    public synchronized void unRegisterAll() {
        for (IUnRegisterViewHolder holder : registerViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
        registerViewHolders.clear();
    }

    public class HappyImgHolder extends CommonViewHolder<HappyBean.MPImg> implements IUnRegisterViewHolder {

        @BindView(R.id.happy_image)
        SimpleDraweeView img;

        @BindView(R.id.videoView)
        MiniPlayView videoView;

        /**
         * Registering here means the holder receives long-click events from construction until
         * unregisterEventBus runs.
         */
        public HappyImgHolder(View itemView, CommonAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        @Override
        public void bindView(HappyBean.MPImg data, int position) {
            super.bindView(data, position);

            int defaultWidth = ViewUtils.dpToPxInt(76);
            int defaultHeight = ViewUtils.dpToPxInt(76);


            int minWidth = ViewUtils.dpToPxInt(40);
            int maxWidth = ViewUtils.dpToPxInt(248);
            int minHeight = ViewUtils.dpToPxInt(40);
            int maxHeight = ViewUtils.dpToPxInt(180);

            float realWidth = 243, realHeight = 182;
            float minRealWidth = 152, minRealHeight = 202;


            // Only a list with a single item can show a video; with two or more items every cell
            // takes the 76 dp square path below.
            if (position == 0 && mData.size() == 1) { //如果大图只有一张，并且带有vcode
                // If the id parameter parsed from vcode is empty, vcode itself is used as the
                // code, and an empty result sends the item to the image path.
                String vHttpId = HttpUrlUtils.parseHttpParam(vcode,"id");
                //有vcode时按视频展示，否则按图片展示
                String videoCode = TextUtils.isEmpty(vHttpId) ? vcode : vHttpId;
                boolean isVideo = !TextUtils.isEmpty(videoCode);

                if (isVideo) {
                    //小v号视频消息的尺寸做特殊处理，按照实际尺寸展示
                    float[] sizeArr = ImageUtils.getFixImgSize(data.width, data.height, ViewUtils.dpToPx(realWidth), ViewUtils.dpToPx(realHeight), ViewUtils.dpToPx(minRealWidth), ViewUtils.dpToPx(minRealHeight));

                    updateVideoView(videoView, sizeArr, videoCode, data, position, position);
                    // Holders are recycled, so the view not used by this bind is hidden
                    // explicitly; otherwise a cell that last showed a video could show both.
                    img.setVisibility(View.GONE);
                } else {
                    // The returned array is read by index: [0] and [1] become the view's layout
                    // width and height, [2] and [3] the size requested in the image URL, and [4]
                    // chooses FIT_XY when 0 and CENTER_CROP otherwise.
                    float[] sizeArr = ImageUtils.getImgSize(data.width, data.height, minWidth, maxWidth, minHeight, maxHeight, false);
                    String url = XiaopUtils.getImgPath(data.img, (int) sizeArr[2], (int) sizeArr[3]);
                    updateImgView(img, url, sizeArr, data, position);
                    videoView.setVisibility(View.GONE);
                }
            } else {
                // Multi-image cells fit into a 76 by 76 dp square box, using the same five-slot
                // size array.
                float[] sizeArr = ImageUtils.getSquareImgSize(data.width, data.height, defaultWidth, defaultHeight);
                String url = XiaopUtils.getImgPath(data.img, (int) sizeArr[2], (int) sizeArr[3]);

                updateImgView(img, url, sizeArr, data, position);
                videoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void unregisterEventBus() {
            // The isRegistered check means calling this on an already detached holder does
            // nothing.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }


        /**
         * Every live holder receives each event on the main thread, and the tag filters out events
         * meant for other adapters. Each holder sets the same longClickImg, then redraws only its
         * own overlay, so just the holder whose data equals the pressed image shows the cover; a
         * release event sets null and clears it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHappyMpImgLongClick(HappyMpImgLongClickEvent event) {
            if (HappyDetailImageAdapter.class.getName().equalsIgnoreCase(event.tag)) {
                longClickImg = (event.isLongClickDown ? event.mpImg : null);
                HappyDetailImageAdapter.this.updateImgViewCover(img, data);
            }
        }

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_happy_detail_image;
    }

    @Override
    protected void bindView(CommonViewHolder<HappyBean.MPImg> holder, HappyBean.MPImg data, int position) {
        //no-op
    }


    /**
     * pagePosition and position both receive the same value from bindView. Sets the player's box
     * from sizeArray, then loads the local media path and thumbnail from the parameters HappyUtils
     * builds for this code.
     */
    private void updateVideoView(MiniPlayView videoView, float[] sizeArray, String videoCode, HappyBean.MPImg data, int pagePosition, int position) {
        if (sizeArray != null) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = (int) sizeArray[0];
            params.height = (int) sizeArray[1];
            videoView.setLayoutParams(params);
            videoView.thumbImageView.setScaleType(sizeArray[4] == 0 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        }
        videoView.setVisibility(View.VISIBLE);
        MediaMessageOperateParams operateParams = HappyUtils.getVideoMessage(videoCode, data);
        String thumbPath = operateParams.getImageUrl();
        String localPath = operateParams.getMediaSavePath();
        videoView.size = operateParams.getMediaSize();
        // The video time is truncated to an int before multiplying by 1000, so 12.7 becomes 12 and
        // then 12000.
        videoView.totalTime = ((int) operateParams.getVideoTime()) * 1000;
        videoView.isLoop = true;
        videoView.isMutePlay = true;
        videoView.setUp(localPath);
        Glide.with(mFragment.getContext()).load(thumbPath).into(videoView.thumbImageView);
        // The same touch, click and long-click handlers go on the surface, start button, thumbnail
        // and the player itself, so whichever of them receives the gesture records the touch point
        // and opens the viewer or menu; rectangles are measured at tap time.
        videoView.surfaceView.setOnTouchListener(this::updateTouchPosition);
        videoView.startButton.setOnTouchListener(this::updateTouchPosition);
        videoView.thumbImageView.setOnTouchListener(this::updateTouchPosition);
        videoView.setOnTouchListener(this::updateTouchPosition);

        videoView.surfaceView.setOnClickListener(v -> HappyUtils.viewVideo(videoCode, data, HappyDetailImageAdapter.class.getName(), pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.startButton.setOnClickListener(v -> HappyUtils.viewVideo(videoCode, data, HappyDetailImageAdapter.class.getName(), pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.thumbImageView.setOnClickListener(v -> HappyUtils.viewVideo(videoCode, data, HappyDetailImageAdapter.class.getName(), pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.setOnClickListener(v -> HappyUtils.viewVideo(videoCode, data, HappyDetailImageAdapter.class.getName(), pagePosition, position, RectUtils.getViewRect(videoView)));

        videoView.surfaceView.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, videoCode, data, HappyDetailImageAdapter.class.getName(), v, (int) lastX, (int) lastY, pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.startButton.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, videoCode, data, HappyDetailImageAdapter.class.getName(), v, (int) lastX, (int) lastY, pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.thumbImageView.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, videoCode, data, HappyDetailImageAdapter.class.getName(), v, (int) lastX, (int) lastY, pagePosition, position, RectUtils.getViewRect(videoView)));
        videoView.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, videoCode, data, HappyDetailImageAdapter.class.getName(), v, (int) lastX, (int) lastY, pagePosition, position, RectUtils.getViewRect(videoView)));
    }

    /**
     * Returns false so the touch is not consumed and the view's click and long-click handlers
     * still fire; the stored coordinates are raw screen values.
     */
    private boolean updateTouchPosition(View v, MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
        return false;
    }


    /**
     * Applies the box size and scale type from sizeArray when present, records the URL in
     * codeUrlMap, starts a Fresco load with animations playing automatically, and refreshes the
     * long-press cover.
     */
    private void updateImgView(SimpleDraweeView view, String url, float[] sizeArray, HappyBean.MPImg imgData, int position) {
        if(sizeArray != null){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) sizeArray[0];
            params.height = (int) sizeArray[1];
            view.setLayoutParams(params);
            view.getHierarchy().setActualImageScaleType(sizeArray[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        }
        codeUrlMap.put(imgData.img, url);
        view.setVisibility(View.VISIBLE);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
        // A recycled view may still carry the cover from an earlier item, so the overlay is
        // recomputed on every bind.
        updateImgViewCover(view, imgData);

        view.setOnTouchListener(this::updateTouchPosition);

        view.setOnClickListener(v -> {
            HappyUtils.viewImg(mData, position, HappyDetailImageAdapter.class.getName(), codeUrlMap, getRects(mData));
        });
        view.setOnLongClickListener(v -> {
            List<RectWithPos> rects = getRects(mData);
            return HappyUtils.showImgLongClickMenu(mFragment, mData, position, HappyDetailImageAdapter.class.getName(), view, (int) lastX, (int) lastY, codeUrlMap, rects);
        });
    }

    /**
     * 长按时，对图片进行覆盖
     */
    private void updateImgViewCover(SimpleDraweeView view, HappyBean.MPImg imgData) {
        // Compares by equals with the last pressed image; null data or no pressed image gives a
        // null overlay, which removes the cover.
        Drawable drawable = (imgData != null && imgData.equals(longClickImg)) ? ResUtils.getDrawable(R.drawable.media_cover) : null;
        view.getHierarchy().setOverlayImage(drawable);
    }

    /**
     * Returns one entry per data item, in list order, tagged with its index. Items match visible
     * holders by reference identity of the data, not equals, and unmatched items get a rect built
     * from a null view; a matched holder gives its image view if visible, else its video view.
     * Example: three items with only the second on screen gives three entries, only index 1 backed
     * by a view.
     */
    private List<RectWithPos> getRects(List<HappyBean.MPImg> mData) {
        List<RectWithPos> rectWithPos = new ArrayList<>();
        List<RecyclerView.ViewHolder> visiableViewHolders = RectUtils.getVisiableViewHolder(recyclerView);
        //如果 要显示的图片已经不存在，那么rect和pos就是空
        for(int i=0;i<mData.size();i++){
            HappyBean.MPImg img = mData.get(i);
            CommonViewHolder<HappyBean.MPImg> viewHolder = null;
            //反查，如果长度大于一，那么可能不是按照顺序的
            for(int j=0;j<visiableViewHolders.size();j++){
                RecyclerView.ViewHolder holder = visiableViewHolders.get(j);
                if(holder instanceof  CommonViewHolder && (((CommonViewHolder) holder).data == img)){
                    viewHolder = (CommonViewHolder<HappyBean.MPImg>) holder;
                    break;
                }
            }
            View view = null;
            if(viewHolder != null){
                View imgView = viewHolder.getView(R.id.happy_image);
                View videoView = viewHolder.getView(R.id.videoView);
                viewHolder.getAdapterPosition();
                if(imgView != null && imgView.getVisibility() == View.VISIBLE){
                    view = imgView;
                }else if(videoView != null && videoView.getVisibility() == View.VISIBLE){
                    view = videoView;
                }
            }
            RectWithPos rect = RectUtils.getViewRect(i, view);
            rectWithPos.add(rect);
        }
        return rectWithPos;
    }

}
