/*
 * Shows AuthBean entries in a RecyclerView, one row per entry, and reports taps on a row's delete
 * button through a ClickListener. Callers fill the public datas list and set manager mode. Each
 * bind reads both, so rows already on screen keep their old state until they are bound again. The
 * holder is an inner class so it can read the adapter's mode and listener when it binds.
 */
package com.evrovan.xiaop_android.business.my.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.my.model.bean.AuthBean;

import java.util.LinkedList;
import java.util.List;

public class AuthListAdapter extends RecyclerView.Adapter<AuthListAdapter.AuthViewHolder> {
    public interface ClickListener {
        void click(AuthBean authBean);
    }

    /**
     * May stay null; the delete handler checks for null before calling it.
     */
    ClickListener listener;

    public ClickListener getListener() {
        return listener;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public boolean isManagerMode() {
        return isManagerMode;
    }

    public void setManagerMode(boolean managerMode) {
        isManagerMode = managerMode;
    }

    private boolean isManagerMode = false;
    private Context context;
    /**
     * Read by position when rows are bound. It starts empty, so the list shows no rows until
     * entries are added.
     */
    public List<AuthBean> datas;

    public AuthListAdapter(Context context) {
        datas = new LinkedList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public AuthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new AuthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AuthViewHolder holder, int position) {
        holder.bindView(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class AuthViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.authName)
        TextView authName;
        @BindView(R.id.authType)
        TextView authType;
        @BindView(R.id.authPermission)
        TextView authPermission;
        @BindView(R.id.delBtn)
        TextView delBtn;

        public AuthViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(AuthBean bean) {
            authName.setText(bean.getPubname());
            authType.setText("服务号");
            authPermission.setText(bean.getColstext());
            // Delete buttons appear only in manager mode; GONE also frees the space they would
            // take.
            if (isManagerMode) {
                delBtn.setVisibility(View.VISIBLE);
            } else {
                delBtn.setVisibility(View.GONE);
            }
            // Each bind replaces the earlier listener, so a recycled row reports the bean it now
            // shows rather than one it showed before.
            delBtn.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.click(bean);
                }
            });

        }
    }
}
