/*
 * Shows a list of SGPoi items where one index is marked as selected, and reports a change of
 * selection to a listener. poiList holds the rows and curSelectPosition the marked index. Both are
 * public, so callers fill the list, set the start selection and call the notify methods
 * themselves. Each bound row shows the name, an address line hidden when empty, and a check image.
 * A row click moves the mark and redraws only the old and new rows.
 */
package com.evrovan.xiaop_android.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.map.MapUtils;

import java.util.ArrayList;
import java.util.List;

// 发送地址：列表选择Adapter

public class LocationSendAdapter extends RecyclerView.Adapter {
    private IPoiClickListener listener;
    private BaseFragment fragment;

    /**
     * Starts at 0, so the first row is marked until it is changed.
     */
    public int curSelectPosition;
    public List<SGPoi> poiList=new ArrayList<>();

    public LocationSendAdapter(BaseFragment fragment,IPoiClickListener listener){
        this.fragment=fragment;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_send_poi,parent,false);
        LocationHolder holder=new LocationHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationHolder locationHolder=(LocationHolder)holder;
        locationHolder.bindView(poiList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return poiList.size();
    }

    /**
     * Bounds-checked, so an empty list or a stale index yields null instead of an exception, e.g.
     * index 3 after the list shrinks to 2 items.
     */
    public SGPoi getSelectPoi(){
        if(curSelectPosition>=0&&curSelectPosition<poiList.size()){
            return poiList.get(curSelectPosition);
        }
        return null;
    }

    public interface IPoiClickListener{
        void onPoiClick(SGPoi poi,int position);
    }

    public class LocationHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.nameLayout)
        LinearLayout nameLayout;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.descTxt)
        TextView descTxt;
        @BindView(R.id.selectImg)
        ImageView selectImg;

        public SGPoi sgPoi;
        public int position;
        public LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

        public void bindView(SGPoi sgPoi,int position){
            this.sgPoi=sgPoi;
            this.position=position;
            nameTxt.setText(sgPoi.getName());
            String addressName= MapUtils.getSGPoiDesc(sgPoi);
            if(TextUtils.isEmpty(addressName)){
                descTxt.setVisibility(View.GONE);
            }else{
                descTxt.setText(addressName);
                descTxt.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the image's space in the row, so the text does not
            // shift when the mark moves.
            selectImg.setVisibility(position==curSelectPosition?View.VISIBLE:View.INVISIBLE);

            // The click listener is set again on each bind, so a recycled holder acts on the item
            // and position it currently shows.
            itemView.setOnClickListener(v -> {
                changeSelection();
            });
        }

        private void changeSelection(){
            // Clicking the row that is already marked does nothing and skips the listener. With
            // the mark on 2 and a click on 5, rows 2 and 5 are redrawn and the listener gets row
            // 5's item.
            if(curSelectPosition!=position){
                int prePosition=curSelectPosition;
                curSelectPosition=position;
                notifyItemChanged(prePosition);
                notifyItemChanged(curSelectPosition);
                if(listener!=null){
                    listener.onPoiClick(sgPoi,position);
                }
            }
        }

    }
}
