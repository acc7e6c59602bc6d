/*
 * Feeds a RecyclerView with a fixed first row for writing a new report, followed by one row per
 * DailyInfoBean. getItemViewType marks position 0 as the write row and every later position as an
 * info row, and onCreateViewHolder inflates the matching layout. onBindViewHolder maps adapter
 * position p to list index p-1. addDailyData fills the list that getItemCount and binding read,
 * and both row types open DailyEditFragment through the BaseFragment passed in.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.fragment.DailyEditFragment;

import java.util.LinkedList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class RelateMeDailyAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_DAILY_NO = 1;
    private static final int VIEW_TYPE_DAILY_INFO = 2;

    /**
     * Holds only the report rows; the write row is not stored, so list index i is shown at adapter
     * position i+1.
     */
    private List<DailyInfoBean> dailyInfos = new LinkedList<>();
    private BaseFragment fragment;
    public boolean isMultiSelect;

    public RelateMeDailyAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With a refresh, clears the list and appends every incoming item. Otherwise it appends only
     * items that equals finds absent, returning the number added. For example, with [A,B] held and
     * [B,C] passed, only C is added and 1 is returned. No notify method is called here.
     */
    public int addDailyData(List<DailyInfoBean> moreList, boolean isRrefresh) {
        if(isRrefresh){
            dailyInfos.clear();
        }
        int localCount = 0;
        // A null or empty input adds nothing and returns 0, though a refresh has already emptied
        // the list.
        if (moreList != null && moreList.size() != 0) {
            for (DailyInfoBean dailyInfo : moreList) {
                // indexOf scans the whole LinkedList for each incoming item; on refresh it is
                // skipped, so duplicates inside moreList are kept.
                if (isRrefresh || dailyInfos.indexOf(dailyInfo) < 0) {
                    dailyInfos.add(dailyInfo);
                    localCount++;
                }
            }
        }
        return localCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DAILY_NO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_not_write, parent, false);
            return new DailyNoHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_info, parent, false);
            return new DailyInfoHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position) {
        // The casts rely on getItemViewType giving position 0 the DailyNoHolder type and every
        // other position the DailyInfoHolder type.
        if (position == 0) {
            ((DailyNoHolder)holder).bindView();
        }else {
            ((DailyInfoHolder)holder).bindView(dailyInfos.get(position-1), position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the write row, so an empty list still shows one item.
        return dailyInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_DAILY_NO;
        }
        return VIEW_TYPE_DAILY_INFO;
    }

    public class DailyNoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dailyWriteLayout)
        RelativeLayout dailyWriteLayout;

        public DailyNoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindView() {
            // The write row is hidden while EditUtils.dailyState reports an existing journal.
            dailyWriteLayout.setVisibility(EditUtils.dailyState.hasJournal() ? View.GONE : View.VISIBLE);
            dailyWriteLayout.setOnClickListener(v -> {
                // If DailyEditFragment is already in the stack and a parent fragment exists, it
                // pops back to that instance instead of stacking a new blank editor.
                if (fragment.isContainFragment(DailyEditFragment.class)) {
                    SupportFragment parentFragment = fragment.checkAndGetParentFragment();
                    if (parentFragment != null) {
                        parentFragment.popTo(DailyEditFragment.class, false);
                    } else {
                        fragment.startFragment(DailyEditFragment.newInstance(null, true));
                    }
                }else {
                    fragment.startFragment(DailyEditFragment.newInstance(null, true));
                }
            });
        }
    }

    public class DailyInfoHolder extends RecyclerView.ViewHolder {
        /**
         * These three fields record what the last bindView call showed in this recycled holder.
         */
        public DailyInfoBean dailyInfo;
        public MemoInfoBean memoInfo;
        public int position;

        @BindView(R.id.itemLayout)
        public View itemLayout;

        @BindView(R.id.checkBox)
        public CheckBox checkBox;

        @BindView(R.id.bodyLayout)
        public ViewGroup bodyLayout;

        @BindView(R.id.imgVideoLayout)
        RelativeLayout imgVideoLayout;

        @BindView(R.id.contentImage)
        public SimpleDraweeView contentImage;

        @BindView(R.id.videoPlayIconImg)
        public ImageView videoPlayIconImg;

        @BindView(R.id.imgNumBg)
        public View imgNumBg;

        @BindView(R.id.imgNumTxt)
        public TextView imgNumTxt;

        @BindView(R.id.titleTxt)
        public TextView titleTxt;
        @BindView(R.id.descTxt)
        public TextView descTxt;

        @BindView(R.id.bottomNameTxt)
        public TextView bottomNameTxt;

        @BindView(R.id.bottomDescTxt)
        public TextView bottomDescTxt;

        public DailyInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(DailyInfoBean dailyInfo,int position) {
            this.dailyInfo = dailyInfo;
            // Parses the bean's moadescs into a MemoInfoBean, which supplies both the image list
            // and the summary text.
            memoInfo = MemoInfoBean.getMemoInfo(dailyInfo.moadescs,new MemoInfoBean());
            this.position = position;
            int imgCount = memoInfo.getImageSize();
            if (imgCount == 0) {
                imgVideoLayout.setVisibility(View.GONE);
            }else {
                imgVideoLayout.setVisibility(View.VISIBLE);
                videoPlayIconImg.setVisibility(View.GONE);
                contentImage.setImageURI(memoInfo.images.get(0));
                // The count badge appears only with two or more images; for example, 3 images show
                // "(3)" over the first image.
                if (imgCount > 1) {
                    imgNumBg.setVisibility(View.VISIBLE);
                    imgNumTxt.setVisibility(View.VISIBLE);
                    imgNumTxt.setText("("+imgCount+")");
                }else {
                    imgNumBg.setVisibility(View.GONE);
                    imgNumTxt.setVisibility(View.GONE);
                }
            }

            String title = "";
            // Month is checked before week, and anything that is neither is labelled as today's
            // work.
            if (dailyInfo.isMonthReport()) {
                title = "本月工作";
            }else if (dailyInfo.isWeekReport()) {
                title = "本周工作";
            }else {
                title = "今日工作";
            }
            String summary = memoInfo.getSummary(true);
            if (TextUtils.isEmpty(title)) {
                if (imgCount == 0) {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText("空的简报");
                }else {
                    titleTxt.setVisibility(View.GONE);
                }
                descTxt.setVisibility(View.GONE);
            }else {

                // Without a summary, the title may wrap to three lines; with one, the title stays
                // on a single line and the summary fills descTxt.
                if (TextUtils.isEmpty(summary)) {
                    titleTxt.setSingleLine(false);
                    titleTxt.setMaxLines(3);
                    descTxt.setVisibility(View.GONE);
                }else {
                    titleTxt.setSingleLine(true);
                    descTxt.setVisibility(View.VISIBLE);
                    descTxt.setText(summary);
                }
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(title);
            }


            bottomNameTxt.setText(dailyInfo.owner_name);
            StringBuilder timeBuilder = new StringBuilder();
            // The bottom line is the owner's department, two spaces, then create_date in
            // year/month/day hour:minute form.
            timeBuilder.append(dailyInfo.owner_dept)
                    .append("  ")
                    .append(TimeFormatUtils.formatTime("yyyy/MM/dd  HH:mm",dailyInfo.create_date));
            bottomDescTxt.setText(timeBuilder.toString());

            // The listener is set again on every bind, so it always opens the editor with the bean
            // currently shown rather than a recycled one.
            itemLayout.setOnClickListener(v -> {
                fragment.startFragment(DailyEditFragment.newInstance(dailyInfo,false));
            });
        }
    }
}
