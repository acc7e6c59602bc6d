/*
 * Shows the authorized client IPs as rows that each have a disconnect action. The adapter keeps
 * its own copy of the list and replaces it whole through `updateClientAuthInfoList`. A disconnect
 * sends a request to the server. On success it removes the IP from the shared list in
 * `ClientAuthUtils` and posts a change event. It does not edit this adapter's copy, so the row
 * goes away only once that copy is replaced.
 */
package com.evrovan.xiaop_android.business.auth.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.event.AuthClientListChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 已授权设备列表适配器
 */

public class ClientAuthAdapter extends RecyclerView.Adapter {

    private BaseFragment fragment;
    /**
     * The adapter owns this list. The caller's list is copied into it and not kept.
     */
    private List<String> authClientList = new ArrayList<>();

    public ClientAuthAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClientAuthHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_client_state, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A binding error, such as an index out of range, is reported and does not crash, and the
        // row keeps whatever it showed before.
        try {
            ((ClientAuthHolder)holder).bindView(authClientList.get(position), position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        return authClientList.size();
    }

    /**
     * A null argument leaves an empty list. Each call redraws every row.
     */
    public void updateClientAuthInfoList(List<String> authClientList) {
        this.authClientList.clear();
        if (authClientList != null) {
            this.authClientList.addAll(authClientList);
        }
        notifyDataSetChanged();
    }

   /**
    * An inner class, so the holder can call the adapter's `getItemCount` and read the current list
    * size.
    */
   class ClientAuthHolder extends RecyclerView.ViewHolder {

       @BindView(R.id.topLine)
       View topLine;
       @BindView(R.id.nameTxt)
       TextView nameTxt;
       @BindView(R.id.disconnectTxt)
       TextView disconnectTxt;
       @BindView(R.id.bottomLine)
       View bottomLine;

        /**
         * These fields hold the values from the last bind, because recycled holders are rebound to
         * new rows.
         */
        private String authClientIP = null;
        private int position = 0;

        public ClientAuthHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String authClientIP, int position) {
            this.authClientIP = authClientIP;
            this.position = position;
            topLine.setVisibility(View.VISIBLE);
            // An empty or null IP shows a placeholder name.
            nameTxt.setText(TextUtils.isEmpty(authClientIP) ? "未知名称" : authClientIP);
            // 底部分隔线，仅最后一项显示
            bottomLine.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);

            // The listener is set again on every bind, so a click uses the IP held at the time of
            // the click.
            disconnectTxt.setOnClickListener(v -> disconnectAuthClient());
        }

       /**
        * The request sends the IP this holder was last bound to. On failure the error is only
        * reported, and the shared list stays as it was.
        */
       private void disconnectAuthClient() {
           XiaopServiceWrapper.getDefault().disconnectAuthClient(authClientIP)
                   .compose(XiaopServiceWrapper.transform())
                   .subscribe(result -> {
                       // 断开已授权登入成功
                       ClientAuthUtils.authClientList.removeIP(authClientIP);
                       // 有设备断开连接，通知列表更新数据
                       EventBus.getDefault().post(new AuthClientListChangeEvent());
                   }, e -> SogouPlus.onException(e));
       }
    }

}
