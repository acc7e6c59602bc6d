/*
 * Shows one emoji package as a header row followed by rows of up to four images. Position 0 is
 * always the header; each later position p shows items (p-1)*4 through (p-1)*4+3 of itemList.
 * updateEmojiInfo replaces the package and its items and redraws every row. Touch and long-press
 * events on images go to the ItemClickListener given at construction, and image height is fixed
 * once from the screen width.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.EmojiItemBean;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;

import java.util.ArrayList;
import java.util.List;

public class EmojiDetaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEAD = 1;//头布局
    public static final int VIEW_TYPE_ITEM = 2;//正常布局

    /**
     * Filled only by updateEmojiInfo; it stays empty, showing just the header, until that is
     * called.
     */
    private List<EmojiItemBean> itemList = new ArrayList<>();
    private BaseFragment fragment;
    private EmojiPkgsBean emojiPksBean;
    private ItemClickListener listener;
    /**
     * Used for row counting and indexing, while ItemViewHolder loops over a fixed four cells, so
     * the two must agree.
     */
    private int mediaNumInLine = 4;
    private int imgHeight = 0;

    public EmojiDetaiAdapter(BaseFragment fragment, ItemClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        int screenWidth = ViewUtils.getScreenWidth();
        float sp = 1f;
        // Reserves 60dp for margins: three 10dp gaps and two 15dp edges.
        float maginMax = ViewUtils.dpToPx(10) * 3 + ViewUtils.dpToPx(15) * 2;
        float itemWidth = screenWidth * sp - maginMax;
        // Makes cells square-ish from the width share. For example, on a 1080px screen at density
        // 3, the margins are 180px, leaving 900px, so imgHeight is 225.
        imgHeight = (int) (itemWidth / mediaNumInLine);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_detail_head, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_pkg_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof HeadViewHolder) {
                ((HeadViewHolder) holder).bindView();
            } else {
                ((ItemViewHolder) holder).bindView((position - 1), position == getItemCount() - 1);
            }
        } catch (Exception e) {
            // Any binding failure is reported to the exception hook instead of crashing the list.
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still returns 1 so the header shows. With 9 items, 9/4 is 2 with remainder
        // 1, giving 3 rows and a count of 4.
        int size = itemList.size();
        if (size == 0) {
            return 1;
        } else {
            int rowNum = size / mediaNumInLine;
            if (size % mediaNumInLine != 0) {
                rowNum++;
            }
            return 1 + rowNum;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEAD : VIEW_TYPE_ITEM;
    }


    public class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.descTxt)
        TextView descTxt;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView() {
            // emojiPksBean is null before the first updateEmojiInfo; a null or empty description
            // hides the text view.
            String descs = emojiPksBean == null ? null : emojiPksBean.descs;
            if (TextUtils.isEmpty(descs)) {
                descTxt.setVisibility(View.GONE);
            } else {
                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(descs);
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindViews({R.id.mediaGrid0, R.id.mediaGrid1, R.id.mediaGrid2, R.id.mediaGrid3})
        RelativeLayout[] mediaGrids;
        SimpleDraweeView[] itemImgs;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position, boolean isLastItem) {
            this.position = position;
            checkView();
            int size = itemList.size();
            for (int i = 0; i < 4; i++) {
                {//最后一行设置底部间距
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mediaGrids[i].getLayoutParams();
                    // Only the last row gets a 10dp bottom margin. Other rows reset it to 0,
                    // because a recycled holder may have been the last row before.
                    ll.bottomMargin = isLastItem ? ViewUtils.dpToPxInt(10) : 0;
                    mediaGrids[i].setLayoutParams(ll);
                }
                // Row 2, column 1 gives index 9. Indexes past the list end occur only in a partial
                // last row.
                int index = position * mediaNumInLine + i;
                if (index >= size) {
                    // INVISIBLE keeps the empty cell's space in the row instead of collapsing it.
                    mediaGrids[i].setVisibility(View.INVISIBLE);
                } else {
                    mediaGrids[i].setVisibility(View.VISIBLE);
                    bindGridView(itemList.get(index), i);
                }
            }
        }

        private void bindGridView(EmojiItemBean itemInfo, int i) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemImgs[i].getLayoutParams();
            // Only the height is set here; the cell's width comes from its layout.
            lp.height = imgHeight;
            itemImgs[i].setLayoutParams(lp);

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(itemInfo.img)
                    .build();
            itemImgs[i].setController(controller);
            // Returning false when there is no listener leaves the touch unconsumed. Each rebind
            // replaces the listeners, so a recycled cell reports its current item.
            itemImgs[i].setOnTouchListener((v, motionEvent) -> listener == null ? false : listener.onTouchEvent(itemInfo, itemImgs[i], motionEvent));
            itemImgs[i].setOnLongClickListener(v -> listener == null ? false : listener.onItemLongClick(itemInfo, itemImgs[i]));
        }

        private void checkView() {
            // The image lookup runs lazily, once per holder, on first bind. Each grid cell must
            // contain a view with id itemImg.
            if (itemImgs == null) {
                itemImgs = new SimpleDraweeView[4];
                for (int i = 0; i < 4; i++) {
                    itemImgs[i] = mediaGrids[i].findViewById(R.id.itemImg);
                }
            }
        }
    }

    public void updateEmojiInfo(EmojiPkgsBean info) {
        this.emojiPksBean = info;
        // Clears first, so passing null leaves an empty list and only the header row.
        itemList.clear();
        if (emojiPksBean != null)
            itemList.addAll(emojiPksBean.getItemList());
        // A full refresh is needed because both the header text and the row count may change.
        notifyDataSetChanged();
    }

    /**
     * Both methods' results become the view listener's return value: true consumes the touch or
     * long press, and false lets normal handling continue.
     */
    public interface ItemClickListener {
        boolean onItemLongClick(EmojiItemBean info, View imageView);

        boolean onTouchEvent(EmojiItemBean info, View imageView, MotionEvent event);
    }

}
