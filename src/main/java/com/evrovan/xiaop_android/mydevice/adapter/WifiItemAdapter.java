/*
 * Backs a RecyclerView list of WifiInfo entries, showing each SSID in an item_wifi_item row and
 * reporting the tapped entry to an optional ClickListener. Callers fill the public wifiInfoList
 * directly, and the adapter itself never calls a notify method. onBindViewHolder passes the
 * position to ViewHolder.bindView, which reads the entry and sets the divider visibility from
 * where the row sits in the list.
 */
package com.evrovan.xiaop_android.mydevice.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.mydevice.model.WifiInfo;

import java.util.LinkedList;
import java.util.List;

public class WifiItemAdapter extends RecyclerView.Adapter {

	/**
	 * A LinkedList, so each get(position) in bindView walks the list and costs time in proportion
	 * to the position.
	 */
	public List<WifiInfo> wifiInfoList = new LinkedList<>();
	private ClickListener clickListener;

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((ViewHolder) holder).bindView(position);
	}

	@Override
	public int getItemCount() {
		return wifiInfoList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.wifiName)
		TextView wifiName;
		@BindView(R.id.divider)
		TextView divider;
		@BindView(R.id.topDivider)
		TextView topDivider;
		@BindView(R.id.bottomDivider)
		TextView bottomDivider;
		@BindView(R.id.container)
		RelativeLayout container;

		/**
		 * Both are set by bindView; wifiInfo is what a tap reports.
		 */
		WifiInfo wifiInfo;
		int position;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * For a list of three, row 0 shows the top divider and the middle divider, row 1 shows
		 * only the middle divider, and row 2 shows only the bottom divider. With a single entry,
		 * row 0 shows the top and bottom dividers and hides the middle one.
		 */
		public void bindView(int position) {
			this.position = position;
			wifiInfo = wifiInfoList.get(position);
			wifiName.setText(wifiInfo.getSsid());
			if (position == 0) {
				topDivider.setVisibility(View.VISIBLE);
			} else {
				topDivider.setVisibility(View.GONE);
			}
			if (position == wifiInfoList.size() - 1) {
				bottomDivider.setVisibility(View.VISIBLE);
				divider.setVisibility(View.GONE);
			} else {
				bottomDivider.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			}
		}

		@OnClick(R.id.container)
		public void onContainerClicked(View v) {
			// With no listener set, a tap does nothing; otherwise it reports the entry from the
			// last bindView.
			if (clickListener != null) {
				clickListener.onClick(wifiInfo);
			}
		}
	}

	public interface ClickListener {
		void onClick(WifiInfo wifiInfo);
	}
}
