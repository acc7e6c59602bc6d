/*
 * Backs a RecyclerView list of daily reports. Each row shows an image preview with a count badge,
 * a period title, a summary, and the owner with department and creation time. addDailyData
 * replaces the list or appends to it, skipping duplicates on append, and calls no notify method
 * itself. Each row is a DailyInfoHolder bound via ButterKnife. bindView parses the daily's
 * moadescs text into a MemoInfoBean for images and summary, and a tap opens a read-only
 * DailyEditFragment through the owning fragment.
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
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.editor.fragment.DailyEditFragment;

import java.util.LinkedList;
import java.util.List;

public class DailyListAdapter extends RecyclerView.Adapter{

    public boolean isMultiSelect;

    private BaseFragment fragment;
    /**
     * Rows in insertion order; indexOf relies on DailyInfoBean's equals to spot duplicates.
     */
    private List<DailyInfoBean> dailyInfos = new LinkedList<>();


    public DailyListAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Returns how many beans were added. With isReplace the list is cleared and every bean is
     * added, duplicates included; otherwise a bean already present is skipped. For example, with
     * [A, B], appending [B, C] adds C and returns 1.
     */
    public int addDailyData(List<DailyInfoBean> dailys, boolean isReplace) {

        if (isReplace) {
            dailyInfos.clear();
        }
        int addCnt = 0;
        // Null or empty input adds nothing and returns 0, though with isReplace the list has
        // already been cleared.
        if (dailys != null && dailys.size() != 0) {
            for (DailyInfoBean daily : dailys) {
                int index = dailyInfos.indexOf(daily);
                if (isReplace || index < 0) {
                    dailyInfos.add(daily);
                    addCnt += 1;
                }
            }
        }

        return addCnt;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because the RecyclerView attaches rows itself; the parent only
        // supplies layout params.
        DailyInfoHolder holder = new DailyInfoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_daily_info, viewGroup,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // onCreateViewHolder only ever creates DailyInfoHolder, so this cast holds.
        DailyInfoHolder dailyInfoHolder = (DailyInfoHolder) holder;
        dailyInfoHolder.bindView(dailyInfos.get(i), i);

    }


    @Override
    public int getItemCount() {
        return dailyInfos.size();
    }


    public class DailyInfoHolder extends RecyclerView.ViewHolder{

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

        public void bindView(DailyInfoBean daily, int position){

            this.dailyInfo = daily;

            // The daily's moadescs text is parsed as memo data, with a fresh MemoInfoBean passed
            // as the fallback argument.
            memoInfo = MemoInfoBean.getMemoInfo(dailyInfo.moadescs,new MemoInfoBean());

            this.position = position;

            // With 3 images, the first is shown with a "(3)" badge; with 1, it is shown without
            // the badge; with 0, the whole image block is hidden. The play icon is always hidden.
            final int imgNum = memoInfo.getImageSize();
            if (imgNum == 0) {
                imgVideoLayout.setVisibility(View.GONE);
            } else{
                imgVideoLayout.setVisibility(View.VISIBLE);
                videoPlayIconImg.setVisibility(View.GONE);
                contentImage.setImageURI(memoInfo.images.get(0));
                if (imgNum > 1) {
                    imgNumBg.setVisibility(View.VISIBLE);
                    imgNumTxt.setVisibility(View.VISIBLE);
                    imgNumTxt.setText("(" + imgNum + ")");
                } else {
                    imgNumBg.setVisibility(View.GONE);
                    imgNumTxt.setVisibility(View.GONE);
                }
            }


            String title = null;
            String desc = null;

            // Month is checked before week; any other daily is titled as the day's work.
            if(dailyInfo.isMonthReport()){
                title = "本月工作";
            }else if(dailyInfo.isWeekReport()){
                title = "本周工作";
            }else{
                title = "今日工作";
            }
            desc = memoInfo.getSummary(true);

            // With a summary, the title is held to one line and the summary is shown beneath it;
            // without one, the title may wrap to three lines and the summary view is hidden.
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(desc)) {
                    titleTxt.setSingleLine(true);
                    descTxt.setVisibility(View.VISIBLE);
                    descTxt.setText(desc);
                } else {
                    titleTxt.setSingleLine(false);
                    titleTxt.setMaxLines(3);
                    descTxt.setVisibility(View.GONE);
                }
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(title);
            } else {
                if(imgNum == 0) {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText("空的简报");
                }else{
                    titleTxt.setVisibility(View.GONE);
                }
                descTxt.setVisibility(View.GONE);
            }


            bottomNameTxt.setText(daily.owner_name);


            // The bottom line is the department followed by two spaces, then the creation time in
            // this pattern; the department part is left out when it is empty.
            String dateFormat = "yyyy/MM/dd  HH:mm";
            StringBuilder temp = new StringBuilder();
            if (!TextUtils.isEmpty(daily.owner_dept)) {
                temp.append(daily.owner_dept).append("  ");
            }
            temp.append(TimeFormatUtils.formatTime(dateFormat, daily.create_date));
            bottomDescTxt.setText(temp.toString());

            // Rows always open the daily read-only, pushed through the fragment the adapter was
            // created with.
            itemLayout.setOnClickListener(v -> {
                fragment.startFragment(DailyEditFragment.newInstance(daily,false));
            });
        }

    }
}
