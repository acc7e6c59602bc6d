/*
 * Shows a single-choice list of marks. setData copies the given list; tapping an unselected row
 * selects only that row and posts a SelectChangeEvent, on which every registered ItemHolder
 * rereads its own markMode flag to show or hide the check icon. getSelectMark then reports the
 * chosen name. Holders register with the default EventBus when built, so the owner must call
 * unRegister to detach them.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HappyMarkAdapter extends RecyclerView.Adapter {

    List<MarkMode> markModes = new ArrayList<>();

    List<IUnRegisterViewHolder> iUnRegisterViewHolders = new ArrayList<>();

    /**
     * The list is copied, so later changes to the caller's list are not seen; null just empties
     * it.
     */
    public void setData(List<MarkMode> mData) {
        markModes.clear();
        if(mData != null){
            markModes.addAll(mData);
        }
        notifyDataSetChanged();
    }

    /**
     * Holders stay in the list after this, and unregisterEventBus skips those already detached.
     */
    public void unRegister() {
        for (IUnRegisterViewHolder iUnRegisterViewHolder : iUnRegisterViewHolders) {
            iUnRegisterViewHolder.unregisterEventBus();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ItemHolder itemHolder = new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.happy_layout_mark_item, viewGroup, false));
        if (itemHolder instanceof IUnRegisterViewHolder) {
            iUnRegisterViewHolders.add((IUnRegisterViewHolder) itemHolder);
        }
        return itemHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((ItemHolder) viewHolder).bindView(markModes.get(position));
        ((ItemHolder) viewHolder).itemView.setOnClickListener(view -> {
            // The listener uses the position from bind time; tapping an already selected row does
            // nothing. Example: with A selected, tapping C sets A and B false and C true, then the
            // event hides A's icon and shows C's.
            if (!markModes.get(position).selected) {
                for (int i = 0; i < markModes.size(); i++) {
                    if(i == position){
                        markModes.get(i).selected = true;
                    }else{
                        markModes.get(i).selected = false;
                    }
                }
                EventBus.getDefault().post(new SelectChangeEvent());
            }
        });
    }

    /**
     * @return 可能为null
     */
    public String getSelectMark(){
        // Scans in list order and returns the first selected name, or null when nothing is
        // selected.
        String result = null;
        for (MarkMode markMode : markModes) {
            if(markMode.selected){
                result = markMode.name;
                break;
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return markModes.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        @BindView(R.id.mark_name)
        TextView mark_name;

        @BindView(R.id.mark_tag)
        TextView mark_tag;

        @BindView(R.id.mark_icon)
        ImageView mark_icon;

        /**
         * Kept so onSelectChange can reread the selected flag without a rebind.
         */
        MarkMode markMode;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        public void bindView(MarkMode markMode) {
            this.markMode = markMode;
            if (!TextUtils.isEmpty(markMode.tag)) {
                mark_tag.setVisibility(View.VISIBLE);
                mark_tag.setText(markMode.tag);
            } else {
                mark_tag.setVisibility(View.GONE);
            }
            mark_name.setText(markMode.name);
            mark_icon.setVisibility(markMode.selected ? View.VISIBLE : View.GONE);
        }

        /**
         * Fires for every SelectChangeEvent on the default bus, from any adapter, and only rereads
         * this holder's own flag.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSelectChange(SelectChangeEvent event) {
            mark_icon.setVisibility(markMode.selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }


    public static class MarkMode {
        public String tag;
        public String name;
        /**
         * Package-private, so only code in this package, such as the click handler, flips it.
         */
        boolean selected;

        public MarkMode(String tag, String name, boolean selected) {
            this.tag = tag;
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * Carries no data; receivers reread the flags themselves.
     */
    public class SelectChangeEvent {

    }
}
