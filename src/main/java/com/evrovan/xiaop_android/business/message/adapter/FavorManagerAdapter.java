/*
 * Shows favourite emojis in a grid of four per RecyclerView row and, in edit mode, lets the user
 * toggle each one's selection. The row at position p shows list indexes 4p to 4p+3 and hides cells
 * past the end of favorEmojiList. Tapping a cell or its checkbox in edit mode flips the
 * FavorEmoji's selected flag and reports it through IOnEmojiSelectedListener. setEditable only
 * stores the flag, so rows must be rebound before checkbox visibility changes.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.FavorEmoji;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

public class FavorManagerAdapter extends RecyclerView.Adapter<FavorManagerAdapter.FavorEmojiViewHolder> {

    /**
     * Flat list shown in rows of four, where list index = row * 4 + cell.
     */
    public List<FavorEmoji> favorEmojiList = new LinkedList<>();

    private IOnEmojiSelectedListener emojiSelectListener;
    private BaseFragment mFragment;
    /**
     * Read at bind time for checkbox visibility and at click time to allow toggling.
     */
    private boolean isEditable = false;

    public interface IOnEmojiSelectedListener {
        void onSelected(FavorEmoji emoji);

        void onUnSelected(FavorEmoji emoji);
    }

    public FavorManagerAdapter(BaseFragment fragment, IOnEmojiSelectedListener onEmojiSelectedListener) {
        this.mFragment = fragment;
        this.emojiSelectListener = onEmojiSelectedListener;
    }

    @NonNull
    @Override
    public FavorEmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavorEmojiViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favoremoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavorEmojiViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Rounds size / 4 up. For example, 9 emojis give 2 full rows plus a partial one, 3 in all,
        // and an empty list gives 0.
        int favorSize = favorEmojiList.size();
        int size = favorSize / 4;
        if (favorSize % 4 != 0) {
            size++;
        }
        return size;
    }

    /**
     * Does not notify the adapter, so bound rows keep their old checkbox visibility until rebound.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public class FavorEmojiViewHolder extends RecyclerView.ViewHolder {

        @BindViews({R.id.emojiLayout1,R.id.emojiLayout2,R.id.emojiLayout3,R.id.emojiLayout4})
        RelativeLayout[] emojiLayouts;        //favorite emoji items
        @BindViews({R.id.emojiIcon1,R.id.emojiIcon2,R.id.emojiIcon3,R.id.emojiIcon4})
        SimpleDraweeView[] emojiIcons;        //favorite emoji images
        @BindViews({R.id.emojiCheckBox1,R.id.emojiCheckBox2,R.id.emojiCheckBox3,R.id.emojiCheckBox4})
        CheckBox[] emojiCheckBoxs;            //checkboxes, shown in edit mode
        @BindViews({R.id.bottomLine1,R.id.bottomLine2,R.id.bottomLine3,R.id.bottomLine4})
        View[] bottomLines;        //bottom divider lines
        @BindViews({R.id.rightLine1,R.id.rightLine2,R.id.rightLine3})
        View[] rightLines;        //right divider lines


        public FavorEmojiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds cells 0 to 3 of this row to list indexes position*4 to position*4+3.
         */
        public void bindView(int position){
            for (int i = 0; i < 4; i++){
                bindView(i, position * 4 + i);
            }
        }

        private void bindView(int i, int arrIndex){
            int size = favorEmojiList.size();
            // Cells past the list end become INVISIBLE, not GONE, so the other cells keep their
            // columns. For example, with 6 emojis, row 1 shows cells 0 and 1 and hides 2 and 3.
            if (arrIndex >= size) {
                emojiLayouts[i].setVisibility(View.INVISIBLE);
                // rightLines has only three entries, so cell 3 has no right line to toggle.
                if (i < rightLines.length) {
                    rightLines[i].setVisibility(View.INVISIBLE);
                }
            } else {
                final FavorEmoji favorEmoji = favorEmojiList.get(arrIndex);
                emojiLayouts[i].setVisibility(View.VISIBLE);
                if (i < rightLines.length) {
                    rightLines[i].setVisibility(View.VISIBLE);
                }
                emojiIcons[i].setImageURI(XiaopUtils.getImgPath(favorEmoji.getCode()));
                emojiCheckBoxs[i].setVisibility(isEditable ? View.VISIBLE : View.GONE);
                // Checked state comes from the model, so a recycled holder shows this emoji's
                // selection.
                emojiCheckBoxs[i].setChecked(favorEmoji.isSelected());
                // Both click listeners are replaced on every bind so they capture this cell's
                // current FavorEmoji.
                emojiLayouts[i].setOnClickListener(v -> onCheckBoxClick(favorEmoji, i));
                emojiCheckBoxs[i].setOnClickListener(v -> onCheckBoxClick(favorEmoji, i));
            }
        }

        private void onCheckBoxClick(FavorEmoji favorEmoji, int i) {
            if (isEditable) {
                // The new state is derived from the model's flag, not the checkbox, and is then
                // written to the box. So a checkbox click that has already toggled itself ends in
                // the same state.
                boolean isChecked = !favorEmoji.isSelected();
                emojiCheckBoxs[i].setChecked(isChecked);
                // Without a listener only the checkbox changes and the model flag stays unchanged,
                // so the next bind shows the old selection.
                if (emojiSelectListener != null) {
                    favorEmoji.setSelected(isChecked);
                    if (isChecked) {
                        emojiSelectListener.onSelected(favorEmoji);
                    } else {
                        emojiSelectListener.onUnSelected(favorEmoji);
                    }
                }
            }
        }
    }
}
