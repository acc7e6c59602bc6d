/*
 * Lists emoji entries from emojiList, one item_emoji row each. A tap on the row opens
 * EmojiDetailFragment through the owning fragment. A tap on the button asks for confirmation
 * before deleting. Each ViewHolder keeps the Emoji it last bound, so both click handlers act on
 * the item the row currently shows, even after recycling.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.message.controller.EmojiDetailFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import java.util.LinkedList;
import java.util.List;

public class MyEmojisAdapter extends RecyclerView.Adapter<MyEmojisAdapter.ViewHolder> {

    /**
     * Read by position on every bind; the adapter itself never adds to it.
     */
    public List<Emoji> emojiList = new LinkedList<>();
    private BaseFragment fragment;

    public MyEmojisAdapter(BaseFragment f) {
        this.fragment = f;
    }

    @NonNull
    @Override
    public MyEmojisAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyEmojisAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyEmojisAdapter.ViewHolder holder, int position) {
        // Binding is handed to the holder so it can keep the emoji and position for its click
        // handlers.
        holder.bindView(emojiList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    /**
     * Inner, non-static class so the click handlers can reach the adapter's fragment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bodyLayout)RelativeLayout bodyLayout;
        @BindView(R.id.headLayout)RelativeLayout headLayout;
        @BindView(R.id.headIcon)SimpleDraweeView headIcon;
        @BindView(R.id.headGifIcon)ImageView headGifIcon;
        @BindView(R.id.titleTxt)TextView titleTxt;
        @BindView(R.id.descTxt)TextView descTxt;
        @BindView(R.id.loadProgressBar)ProgressBar loadProgressBar;
        @BindView(R.id.orderImg)ImageView orderImg;
        @BindView(R.id.operateBtn)TextView operateBtn;

        private Emoji emoji;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(Emoji emoji, int position) {
            this.emoji = emoji;
            this.position = position;
            titleTxt.setText(emoji.getSubtitle());
            descTxt.setText(emoji.getDesc());
            headIcon.setImageURI(emoji.getEmojiIcon());
            // Every view's state is set on each bind, because a recycled holder may still carry
            // another row's settings.
            headGifIcon.setVisibility(emoji.isGif() ? View.VISIBLE : View.GONE);
            loadProgressBar.setVisibility(View.GONE);
            orderImg.setVisibility(View.GONE);
            operateBtn.setVisibility(View.VISIBLE);
            operateBtn.setText("删除");
            operateBtn.setTextColor(ResUtils.getColor(R.color.style_black));
            operateBtn.setBackgroundResource(R.drawable.emoji_btn_bg_normal);
        }

        @OnClick(R.id.bodyLayout)
        public void onBodyLayoutClick() {
            // Uses the emoji stored by the most recent bindView, which is the item this row
            // currently shows.
            fragment.startFragment(EmojiDetailFragment.newInstance(emoji));
        }

        @OnClick(R.id.operateBtn)
        public void onOperateBtnClick() {
            // The dialog cannot be dismissed by touching outside it. Only the positive button
            // deletes; the negative button just closes the dialog.
            new MaterialDialog.Builder(fragment.getContext())
                    .content("确定删除？\n")
                    .positiveText("确定")
                    .positiveColor(Color.parseColor("#2B90EC"))
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#A5A5B2"))
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog1, which)
                            -> {
                        // An exception from the delete is reported rather than thrown out of the
                        // dialog callback.
                        try {
                            EmojiUtils.deleteEmojiByUser(emoji);
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    })
                    .onNegative((d, w) -> {

                    })
                    .show();
        }
    }
}
