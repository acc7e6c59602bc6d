/*
 * Shows a list of FunctionItem entries in a RecyclerView, each row built from one layout as an
 * icon, a name and a divider line. Callers fill the public functionList directly, and
 * onBindViewHolder passes each position to its holder. The holder keeps the item it was last bound
 * to, so a tap is reported to the OnItemClickListener with that item's index in the list.
 */
package com.cjt2325.cameralibrary.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.eid.base.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {
    /**
     * One row's data. The name-only constructor leaves iconID at 0.
     */
    public static class FunctionItem {
        @DrawableRes
        public int iconID;
        @NonNull
        public String itemName;

        public FunctionItem(@NonNull String itemName) {
            this.itemName = itemName;
        }

        public FunctionItem(@DrawableRes int iconID, @NonNull String itemName) {
            this.iconID = iconID;
            this.itemName = itemName;
        }
    }

    private OnItemClickListener listener;

    public FunctionAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * getItemCount and the holders read this list directly, so any change to it needs the matching
     * RecyclerView notify call before the list redraws.
     */
    public List<FunctionItem> functionList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cjt_camera_function_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder item = (ViewHolder) holder;
        item.fillContent(position);
    }

    @Override
    public int getItemCount() {
        return functionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemLine;
        public ImageView itemIcon;
        public TextView itemName;
        FunctionItem functionItem = null;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The index is looked up from the bound item when the tap happens, not stored
                    // at bind time. indexOf gives the first equal entry, and before any bind
                    // functionItem is still null.
                    listener.onItemClick(itemView, functionList.indexOf(functionItem));
                }
            });
            itemIcon = (ImageView) itemView.findViewById(R.id.cjt_func_item_icon);
            itemName = (TextView) itemView.findViewById(R.id.cjt_func_item_name);
            itemLine = itemView.findViewById(R.id.cjt_func_item_line);
        }

        protected void fillContent(int pos) {
            functionItem = functionList.get(pos);
            itemIcon.setImageResource(functionItem.iconID);
            itemName.setText(functionItem.itemName);
            // Hides the divider only under the last row. With three items, position 2 gets GONE
            // and positions 0 and 1 stay VISIBLE.
            itemLine.setVisibility(pos == functionList.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
