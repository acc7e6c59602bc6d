/*
 * Shows a list of NickNameBean images as a grid, packing iconNum beans into each RecyclerView row:
 * four per row, or five when the display is at least 1440 px wide. getItemCount turns the bean
 * count into a row count, and onBindViewHolder maps a row to bean indices starting at row *
 * iconNum. A tap on a slot goes through selectImage, which records the bean index in
 * currentSelectIndex, tells the ClickListener and redraws every row so only that bean has a
 * border. nickNameBeanList is public and filled from outside; iconNum is fixed once in the
 * constructor.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.phone.DensityUtil;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.happy.model.bean.NickNameBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

public class NickNameAdapter extends RecyclerView.Adapter<NickNameAdapter.ImageHolder> {
    private BaseFragment mFragment;
    /**
     * Holds the beans in display order; a bean's index here is the same index that the slots and
     * currentSelectIndex use.
     */
    public List<NickNameBean> nickNameBeanList = new LinkedList<>();
    private int iconNum = 0;
    /**
     * Index into nickNameBeanList of the bordered bean; -1 matches no slot, so nothing has a
     * border until a tap.
     */
    public int currentSelectIndex = -1;
    private ClickListener listener;

    public NickNameAdapter(BaseFragment fragment, ClickListener listener) {
        mFragment = fragment;
        Display display = mFragment.getActivity().getWindowManager().getDefaultDisplay();
        Point mSize = new Point();
        display.getSize(mSize);
        // The width is read in pixels from the default display, so 1440 px gives five icons and
        // 1080 px gives four. iconNum is never zero after this, and getItemCount depends on that
        // because it divides by it.
        if (mSize.x >= 1440) {
            iconNum = 5;
        } else {
            iconNum = 4;
        }
        this.listener = listener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img0)
        SimpleDraweeView img0;

        @BindView(R.id.img1)
        SimpleDraweeView img1;

        @BindView(R.id.img2)
        SimpleDraweeView img2;

        @BindView(R.id.img3)
        SimpleDraweeView img3;

        /**
         * Looked up directly rather than through the binding, so unbind does not clear it; it is
         * only used when iconNum is 5.
         */
        public SimpleDraweeView img4;

        public ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            img4 = (SimpleDraweeView) view.findViewById(R.id.img4);
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must match iconNum: the four-icon layout for 4 and the other layout
        // for 5.
        return iconNum == 4 ? new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gride_images_singline, parent, false)) :
                new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gride_images_singline2, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Converts the row index into the index of its first bean; for example, row 2 with four
        // icons starts at bean 8 and fills its slots with beans 8 to 11.
        position *= iconNum;

        // The selected style draws a 4dp border, while normalParam uses the same colour at width
        // 0, so switching between them changes only the border.
        RoundingParams param = new RoundingParams();
        param.setBorder(0XFF41A2FA, DensityUtil.dip2px(XiaopApp.getInstance().getApplication(), 4.0F));
        param.setCornersRadius(1);

        RoundingParams normalParam = new RoundingParams();
        normalParam.setBorder(0XFF41A2FA, 0);
        normalParam.setCornersRadius(1);

        // Slots past the end of the list become INVISIBLE, so they keep their space and the last
        // partial row stays aligned.
        if (position < nickNameBeanList.size()) {
            String path = XiaopUtils.getImgPath(nickNameBeanList.get(position).getPath());
            holder.img0.setImageURI(path);
            // The lambda needs an effectively final copy because position keeps increasing for the
            // following slots.
            int finalPosition = position;
            holder.img0.setOnClickListener(v -> selectImage(finalPosition));
            holder.img0.setVisibility(View.VISIBLE);
            if (currentSelectIndex == position) {
                holder.img0.getHierarchy().setRoundingParams(param);
            } else {
                holder.img0.getHierarchy().setRoundingParams(normalParam);
            }
        } else {
            holder.img0.setVisibility(View.INVISIBLE);
        }
        position++;
        if (position < nickNameBeanList.size()) {
            String path = XiaopUtils.getImgPath(nickNameBeanList.get(position).getPath());
            holder.img1.setImageURI(path);
            int finalPosition = position;
            holder.img1.setOnClickListener(v -> selectImage(finalPosition));
            holder.img1.setVisibility(View.VISIBLE);
            if (currentSelectIndex == position) {
                holder.img1.getHierarchy().setRoundingParams(param);
            } else {
                holder.img1.getHierarchy().setRoundingParams(normalParam);
            }
        } else {
            holder.img1.setVisibility(View.INVISIBLE);
        }

        position++;
        if (position < nickNameBeanList.size()) {
            String path = XiaopUtils.getImgPath(nickNameBeanList.get(position).getPath());
            holder.img2.setImageURI(path);
            int finalPosition = position;
            holder.img2.setOnClickListener(v -> selectImage(finalPosition));
            holder.img2.setVisibility(View.VISIBLE);
            if (currentSelectIndex == position) {
                holder.img2.getHierarchy().setRoundingParams(param);
            } else {
                holder.img2.getHierarchy().setRoundingParams(normalParam);
            }
        } else {
            holder.img2.setVisibility(View.INVISIBLE);
        }

        position++;
        if (position < nickNameBeanList.size()) {
            String path = XiaopUtils.getImgPath(nickNameBeanList.get(position).getPath());
            holder.img3.setImageURI(path);
            int finalPosition = position;
            holder.img3.setOnClickListener(v -> selectImage(finalPosition));
            holder.img3.setVisibility(View.VISIBLE);
            if (currentSelectIndex == position) {
                holder.img3.getHierarchy().setRoundingParams(param);
            } else {
                holder.img3.getHierarchy().setRoundingParams(normalParam);
            }
        } else {
            holder.img3.setVisibility(View.INVISIBLE);
        }

        // The fifth slot is only touched in the five-icon layout.
        if (iconNum == 5) {
            position++;
            if (position < nickNameBeanList.size()) {
                String path = XiaopUtils.getImgPath(nickNameBeanList.get(position).getPath());
                holder.img4.setImageURI(path);
                int finalPosition = position;
                holder.img4.setOnClickListener(v -> selectImage(finalPosition));
                holder.img4.setVisibility(View.VISIBLE);
                if (currentSelectIndex == position) {
                    holder.img4.getHierarchy().setRoundingParams(param);
                } else {
                    holder.img4.getHierarchy().setRoundingParams(normalParam);
                }
            } else {
                holder.img4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must be called with an index inside nickNameBeanList, and the listener receives the bean at
     * that index. notifyDataSetChanged rebinds all rows, which removes the border from the
     * previously selected slot.
     */
    private void selectImage(int position) {
        currentSelectIndex = position;
        if (listener!= null)
            listener.onClick(nickNameBeanList.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Ceiling of beans divided by iconNum: 9 beans at four per row gives 2 full rows plus 1
        // row for the leftover bean, so 3. An empty list gives 0.
        int size = 0;

        if (nickNameBeanList.size() % iconNum == 0) {
            size = nickNameBeanList.size() / iconNum;
        } else {
            size = (nickNameBeanList.size() / iconNum) + 1;
        }
        return size;
    }

    /**
     * Receives the tapped bean before the rows are redrawn.
     */
    public interface ClickListener {
        void onClick(NickNameBean bean);
    }
}
