/*
 * Shows the entries of the public ssidList in a RecyclerView, one row each, labelled by the
 * entry's name or by its SSID when the name is empty. updateStatus stores one SSID and one status
 * code shared by all rows, then redraws everything. bindView then marks only the matching row, as
 * loading for status 1 or as connected for status 2. Tapping a row's container hands that row's
 * SSID to the listener given at construction.
 */
package com.evrovan.xiaop_android.business.tv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.tv.bean.MettingSimpleInfoBean;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.LinkedList;
import java.util.List;

public class SsidItemAdapter extends RecyclerView.Adapter<SsidItemAdapter.ViewHolder> {


    private Context mCtx;

    public List<MettingSimpleInfoBean> ssidList;

    private ISSIDClickListener mListener;

    /**
     * Starts empty so that no row matches before updateStatus is called. bindView calls equals on
     * it, so updateStatus must not be passed a null ssid.
     */
    private String currentDealSSID = "";

    /**
     * 0 marks no row; bindView acts only on 1 and 2, and treats every other value like 0.
     */
    private int currentStatus = 0;

    public SsidItemAdapter(Context context, ISSIDClickListener listener) {
        ssidList = new LinkedList<>();
        mCtx = context;
        mListener = listener;
    }

    public interface ISSIDClickListener {
        void onClick(String ssid);
    }

    public void updateStatus(String ssid, int status) {
        currentDealSSID = ssid;
        currentStatus = status;
        // A full refresh is used because the row that was marked before also has to be rebound to
        // hide its indicator, not just the newly marked one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_ssid_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bindView(position, currentStatus, currentDealSSID);
        // The listener is reattached on every bind since holders are recycled across positions.
        viewHolder.setmListener(mListener);
    }

    @Override
    public int getItemCount() {
        return ssidList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public void setmListener(ISSIDClickListener mListener) {
            this.mListener = mListener;
        }

        private ISSIDClickListener mListener;


        @BindView(R.id.ssidName)
        TextView ssidName;
        @BindView(R.id.container)
        RelativeLayout container;
        @BindView(R.id.tv_connected)
        ImageView tv_connected;
        @BindView(R.id.loading)
        AVLoadingIndicatorView loading;

        MettingSimpleInfoBean scanResult;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position, int status, String ssid) {
            // Cached so that a later click reports the SSID of the entry this holder shows now,
            // not of an earlier position it was bound to.
            scanResult = ssidList.get(position);
            if (!TextUtils.isEmpty(scanResult.getName())) {
                ssidName.setText(scanResult.getName());
            } else {
                ssidName.setText(scanResult.getSsid());
            }
            // Only the row matching the SSID from updateStatus shows the status: 1 the spinner, 2
            // the connected icon; other rows and other status values show neither.
            if(ssid.equals(scanResult.getSsid()) && (status == 1 || status == 2)){
                if(status == 1){
                    loading.setVisibility(View.VISIBLE);
                    tv_connected.setVisibility(View.GONE);
                }
                else if(status == 2){
                    loading.setVisibility(View.GONE);
                    tv_connected.setVisibility(View.VISIBLE);
                }
            }else{
                loading.setVisibility(View.GONE);
                tv_connected.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.container)
        public void onContainerClicked(View v) {
            // The listener can be null if the adapter was built with a null listener, in which
            // case clicks do nothing.
            if (mListener != null) {
                mListener.onClick(scanResult.getSsid());
            }
        }
    }


}
