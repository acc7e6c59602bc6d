/*
 * Shows message images as a grid grouped under month headers. Each RecyclerView row holds
 * consecutive entries from messageFileList: four on displays narrower than 1440 pixels and five
 * otherwise. Row p covers list indexes p*iconNum through p*iconNum+iconNum-1. The sticky header id
 * and label both come from the first message of the row. Tapping an image opens the media viewer
 * on the whole list at that image's index.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GrideImgAdapter extends RecyclerView.Adapter<GrideImgAdapter.ImageHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
    /**
     * Flat, ordered list of image messages. Rows are slices of it, so its order sets both grid
     * placement and the index passed to the viewer.
     */
    public List<Message> messageFileList = new LinkedList<>();
    private BaseFragment mFragment;
    private int iconNum = 0;//每行放置的图片数

    /**
     * The column count is picked once from the display width in pixels and is not changed later.
     * The fragment must already be attached to an activity here.
     */
    public GrideImgAdapter(BaseFragment frag) {
        this.mFragment = frag;
        Display display = frag.getActivity().getWindowManager().getDefaultDisplay();
        Point mSize = new Point();
        display.getSize(mSize);
        if (mSize.x >= 1440) {
            iconNum = 5;
        } else {
            iconNum = 4;
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the five-column branch later touches img4, so only that layout needs that view.
        if (iconNum == 4) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_gride_images_singline, parent, false));
        } else {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_gride_images_singline2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Example: with five columns, row 2 fills slots for indexes 10 to 14. Slots past the end
        // of the list become INVISIBLE rather than GONE, so they keep their cell space and the row
        // does not reflow.
        int index = position * iconNum;
        // Each slot copies the index into its own final local because the click lambda must
        // capture a fixed value, not the later-incremented index.
        final int finalBegin0 = index;
        if (index < messageFileList.size()) {
            // Visibility is set on every bind because a recycled holder may have had this slot
            // hidden for a short last row.
            String path = XiaopUtils.getImgPath(messageFileList.get(index).getM());
            holder.img0.setVisibility(View.VISIBLE);
            holder.img0.setImageURI(path);
            holder.img0.setOnClickListener(view -> viewBigImg(finalBegin0));
        } else holder.img0.setVisibility(View.INVISIBLE);
        index++;
        final int finalBegin1 = index;
        if (index < messageFileList.size()) {
            String path1 = XiaopUtils.getImgPath(messageFileList.get(index).getM());
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setImageURI(path1);
            holder.img1.setOnClickListener(view -> viewBigImg(finalBegin1));
        } else holder.img1.setVisibility(View.INVISIBLE);
        index++;
        final int finalBegin2 = index;
        if (index < messageFileList.size()) {
            String path2 = XiaopUtils.getImgPath(messageFileList.get(index).getM());
            holder.img2.setVisibility(View.VISIBLE);
            holder.img2.setImageURI(path2);
            holder.img2.setOnClickListener(view -> viewBigImg(finalBegin2));
        } else holder.img2.setVisibility(View.INVISIBLE);
        index++;
        final int finalBegin3 = index;
        if (index < messageFileList.size()) {
            String pathIcon3 = XiaopUtils.getImgPath(messageFileList.get(index).getM());
            holder.img3.setVisibility(View.VISIBLE);
            holder.img3.setImageURI(pathIcon3);
            holder.img3.setOnClickListener(view -> viewBigImg(finalBegin3));
        } else holder.img3.setVisibility(View.INVISIBLE);
        // With four columns, img4 is never read, so a null img4 is fine there.
        if (iconNum == 5) {
            index++;
            final int finalBegin4 = index;
            if (index < messageFileList.size()) {
                String pathIcon4 = XiaopUtils.getImgPath(messageFileList.get(index).getM());
                holder.img4.setVisibility(View.VISIBLE);
                holder.img4.setImageURI(pathIcon4);
                holder.img4.setOnClickListener(view -> viewBigImg(finalBegin4));
            } else holder.img4.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 查看大图
     */
    private void viewBigImg(int position) {
        // Wraps every message, not just the tapped row, so the viewer can page through the whole
        // list starting at position. The fragment's class name is passed along with it.
        List<MediaOperateParams> images = new LinkedList<>();
        for(Message message : messageFileList) {
            images.add(new MediaMessageOperateParams(message));
        }
        MediaUtils.enterMediaViewPage(images, position, mFragment.getClass().getName());
    }

    @Override
    public long getHeaderId(int position) {
        // Formats the row's first timestamp as year and month, then parses that text with the
        // pattern below. This gives one number shared by every row in the same month, so those
        // rows share one header.
        int index = position * iconNum;
        String datastr = XiaopUtils.formatYYMM(messageFileList.get(index).getTs());
        SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月");
        long res = 0;
        try {
            Date date = sd.parse(datastr);
            res = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent
    ) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_section_title2, parent, false);
        return new SectionHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHolder sectionHolder = (SectionHolder) holder;
        // Reads the same first-of-row message as getHeaderId, so the label matches the grouping.
        int index = position * iconNum;
        String showTime = XiaopUtils.formatYYMM(messageFileList.get(index).getTs());
        sectionHolder.sectionText.setText(showTime);
    }

    @Override
    public int getItemCount() {
        // Ceiling division: 9 images in 4 columns gives 2 full rows plus 1 partial row, so 3 rows.
        // An empty list gives 0.
        if (messageFileList.size() % iconNum == 0) return (messageFileList.size() / iconNum);
        else return (messageFileList.size() / iconNum + 1);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img0)SimpleDraweeView img0;
        @BindView(R.id.img1)SimpleDraweeView img1;
        @BindView(R.id.img2)SimpleDraweeView img2;
        @BindView(R.id.img3)SimpleDraweeView img3;
        /**
         * Looked up with findViewById instead of a required binding, so a layout without this id
         * leaves it null rather than failing.
         */
        public SimpleDraweeView img4;
        public ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            img4 = (SimpleDraweeView) itemView.findViewById(R.id.img4);
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText) TextView sectionText;
        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
