/*
 * Shows emoji packages in a RecyclerView; each row can open the package's detail page or start its
 * download. Each holder registers with the default EventBus when it is created, and the adapter
 * records it so the owner can release all of them with unRegisterAll. Download state is shared
 * across rows through loadingEmoji: a button click sets it and starts the download, and
 * main-thread progress events move the bar and clear it when the download stops. Each row draws
 * its state in updateLoadState, using loadingEmoji, its stored Emoji record and whether the
 * package zip exists.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.message.controller.EmojiDetailFragment;
import com.evrovan.xiaop_android.business.message.event.EmojiLoadProgressEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    /**
     * Public and read directly by onBindViewHolder and getItemCount; this adapter never notifies
     * itself, so whoever changes the list must call a notify method.
     */
    public List<EmojiPkgsBean> mpkgslist = new ArrayList<>();
    /**
     * Entries are only added here, one per created holder; unRegisterAll iterates them but does
     * not remove them.
     */
    public List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();
    /**
     * One marker for the whole adapter. Each inner holder compares its own emoji with it using
     * equals, so only the matching row shows the progress bar.
     */
    private Emoji loadingEmoji;//标记正在下载的emoji
    private BaseFragment fragment;

    public EmojiAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EmojiViewHolder holder = new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        //记录注册了eventBus的ViewHolder，需要手动反注册
        needUnRegisterViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
        EmojiPkgsBean item = mpkgslist.get(position);
        holder.bindView(item);
    }

    @Override
    public int getItemCount() {
        return mpkgslist.size();
    }

    /**
     * Non-static so it can read and write the adapter's loadingEmoji and reach its fragment.
     */
    public class EmojiViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.bodyLayout)
        RelativeLayout bodyLayout;
        @BindView(R.id.headLayout)
        RelativeLayout headLayout;
        @BindView(R.id.headIcon)
        SimpleDraweeView headIcon;
        @BindView(R.id.headGifIcon)
        ImageView headGifIcon;
        @BindView(R.id.titleTxt)
        TextView titleTxt;
        @BindView(R.id.descTxt)
        TextView descTxt;
        @BindView(R.id.loadProgressBar)
        ProgressBar loadProgressBar;
        @BindView(R.id.operateBtn)
        TextView operateBtn;
        @BindView(R.id.orderImg)
        ImageView orderImg;

        /**
         * Per-row state, replaced on every bindView; emoji may stay null until the download button
         * creates one.
         */
        String zipFilePath;
        EmojiPkgsBean emojiBean;
        Emoji emoji;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registration lasts for the holder's whole life, across recycling, until
            // unregisterEventBus is called.
            EventBus.getDefault().register(this);
        }

        @Override
        public void unregisterEventBus() {
            EventBus.getDefault().unregister(this);
        }

        public void bindView(EmojiPkgsBean emojiBean) {
            this.emojiBean = emojiBean;
            // A null result leaves the row unable to reach the downloaded state, because
            // updateLoadState requires a non-null emoji with a non-empty path.
            this.emoji = Emoji.getEmojiByEmojiID(emojiBean.id);
            if (emoji != null) {
                emoji.copy(emojiBean);
            }
            zipFilePath = FilePathUtils.getEmojiZipFilePath(emojiBean.id);
            headIcon.setImageURI(emojiBean.icon);
            headGifIcon.setVisibility(emojiBean.isgif ? View.VISIBLE : View.GONE);
            titleTxt.setText(emojiBean.subtitle);
            descTxt.setText(emojiBean.descs);
            // Must come last, because it reads the emoji and zipFilePath assigned above.
            updateLoadState();
        }

        /**
         * Picks one of three states in priority order. If this row's emoji is being downloaded,
         * only the bar shows. If it has a stored path and an existing zip, the button shows a
         * disabled gray "已下载". Otherwise the button shows an enabled blue "下载". An active download
         * therefore wins even when an older zip is on disk.
         */
        private void updateLoadState() {
            if (loadingEmoji != null && loadingEmoji.equals(emoji)) {
                loadProgressBar.setVisibility(View.VISIBLE);
                operateBtn.setVisibility(View.GONE);
            } else if (emoji != null && !TextUtils.isEmpty(emoji.getPath()) && FileUtils.isFileExist(zipFilePath, true)) {
                loadProgressBar.setVisibility(View.GONE);
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setEnabled(false);
                operateBtn.setText("已下载");
                operateBtn.setTextColor(ResUtils.getColor(R.color.style_common_gray));
                operateBtn.setBackgroundResource(R.drawable.emoji_btn_bg_normal);
            } else {
                loadProgressBar.setVisibility(View.GONE);
                operateBtn.setEnabled(true);
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("下载");
                operateBtn.setTextColor(Color.WHITE);
                operateBtn.setBackgroundResource(R.drawable.emoji_btn_bg_blue);
            }
        }

        @OnClick(R.id.bodyLayout)
        public void onBodyLayoutClick() {
            // Opens the detail page for this row's package through the fragment that owns the
            // adapter.
            fragment.startFragment(EmojiDetailFragment.newInstance(emojiBean));
        }

        @OnClick(R.id.operateBtn)
        public void onOperateBtnClick() {
            // With no stored record, builds one from the bean so the download and the loadingEmoji
            // comparison have an Emoji to work with; it is kept in the field for later updates.
            if (emoji == null) emoji = new Emoji().copy(emojiBean);
            // Set before updateLoadState so this row switches to the progress bar immediately.
            loadingEmoji = emoji;
            EmojiUtils.downloadEmojiRes(emoji, true);
            updateLoadState();
        }

        /**
         * Delivered on the main thread, so the views can be changed here whatever thread posted
         * the event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEmojiLoadProgressChange(EmojiLoadProgressEvent event) {
            // Every registered holder gets every event, including holders now bound to other
            // packages, so the id match decides which row reacts.
            if (event.emojiID == emojiBean.id && loadProgressBar != null) {
                if (event.isLoading) {
                    loadProgressBar.setProgress(event.getProgress());
                } else {
                    if (event.isSuccess) {
                        // Both outcomes clear the marker. After a success the row shows "已下载" only
                        // if the stored path is non-empty and the zip file exists; otherwise it
                        // shows "下载" again.
                        loadingEmoji = null;
                        ToastUtils.toast("下载完成");
                    } else {
                        loadingEmoji = null;
                        ToastUtils.toast("下载失败");
                    }
                }
                // Also runs for progress events, which keeps the bar visible while loadingEmoji
                // still matches this row.
                updateLoadState();
            }
        }
    }


    /**
     * An exception from one holder is swallowed, so the remaining holders are still unregistered.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder viewHolder : needUnRegisterViewHolders) {
            try {
                viewHolder.unregisterEventBus();
            } catch (Exception e) {
                //反注册的异常忽略
            }
        }
    }
}
