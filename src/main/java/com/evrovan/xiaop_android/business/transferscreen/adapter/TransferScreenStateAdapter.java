/*
 * Shows screen-transfer records as rows, each with a file icon and name, a line with start time
 * and room, and a disconnect link. The adapter keeps its own copy of whatever list
 * updateScreenInfos receives. Tapping a row's disconnect link posts
 * TransferScreenDeviceDisconnectEvent with that row's record, and the fragment turns it into a
 * single stop request.
 */
package com.evrovan.xiaop_android.business.transferscreen.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenDeviceDisconnectEvent;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;
import com.evrovan.xiaop_android.global.resource.XiaopResources;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferScreenStateAdapter extends RecyclerView.Adapter{

    /**
     * Replaced as a whole by updateScreenInfos. A null argument leaves it empty.
     */
    private List<TransferScreenStateInfo> screenInfos = new ArrayList<>();
    private BaseFragment fragment;

    public TransferScreenStateAdapter(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScreenStateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_screen_state, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An exception while filling a row, such as concat throwing on a null room, is reported
        // through SogouPlus.onException instead of crashing the list.
        try {
            ((ScreenStateHolder)holder).bindView(screenInfos.get(position), position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        return screenInfos.size();
    }

    public void updateScreenInfos(List<TransferScreenStateInfo> screenInfos) {
        this.screenInfos.clear();
        if (screenInfos != null) {
            this.screenInfos.addAll(screenInfos);
        }
        notifyDataSetChanged();
    }

    class ScreenStateHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topLine)
        View topLine;
        @BindView(R.id.disconnectTxt)
        TextView disconnectTxt;
        @BindView(R.id.iconImg)
        SimpleDraweeView iconImg;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.timeTxt)
        TextView timeTxt;
        @BindView(R.id.bottomLine)
        View bottomLine;
        private TransferScreenStateInfo screenStateInfo = null;
        private int position = 0;

        public ScreenStateHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(TransferScreenStateInfo screenStateInfo, int position) {
            this.screenStateInfo = screenStateInfo;
            this.position = position;
            topLine.setVisibility(View.GONE);
            String name = screenStateInfo.getFile();
            // The icon comes from the raw file name, before the fallback below is applied, so an
            // empty or null name reaches getFileDrawable unchanged.
            iconImg.setImageURI(XiaopResources.getFileDrawable(fragment.getActivity(), name));
            if (TextUtils.isEmpty(name)) {
                name = "未知文件";
            }
            nameTxt.setText(name);
            // The text is the start time in HH:mm, two spaces, the room, then 会议室. A start that
            // formats to 14:05 with room A3 gives "14:05  A3会议室".
            timeTxt.setText(TimeFormatUtils.formatTime("HH:mm", screenStateInfo.getStart()).concat("  ").concat(screenStateInfo.getRoom()).concat("会议室"));
            disconnectTxt.setOnClickListener(v -> {
                // Reads the holder's field rather than the parameter, so a recycled holder posts
                // the record it was last bound to.
                EventBus.getDefault().post(new TransferScreenDeviceDisconnectEvent(ScreenStateHolder.this.screenStateInfo));
            });
        }
    }
}
