/*
 * Shows the details of one emoji package and lets the user download it. The fragment is built from
 * either a package bean or an Emoji, passed as JSON arguments. When the fragment is first lazily
 * shown, it fetches the package detail from the service and redraws the header and item list. The
 * download button starts EmojiUtils.downloadEmojiRes, and EmojiLoadProgressEvent posts then drive
 * the progress bar and the button state. Long-pressing an item shows an enlarged animated preview
 * above it, which is hidden again on touch up or cancel.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.EmojiUtils;
import com.evrovan.xiaop_android.business.message.adapter.EmojiDetaiAdapter;
import com.evrovan.xiaop_android.business.message.event.EmojiLoadProgressEvent;
import com.evrovan.xiaop_android.business.message.model.EmojiItemBean;
import com.evrovan.xiaop_android.business.message.model.EmojiPkgsBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_emoji_detail, eventBusType = Init.EventType.WHOLE, titleResId = R.string.emoji_detail)
public class EmojiDetailFragment extends ToolbarFragment implements EmojiDetaiAdapter.ItemClickListener {

    @BindView(R.id.titleLayout) RelativeLayout titleLayout;
    @BindView(R.id.headLayout) RelativeLayout headLayout;
    @BindView(R.id.headIcon) SimpleDraweeView headIcon;
    @BindView(R.id.headGifIcon) ImageView headGifIcon;
    @BindView(R.id.titleTxt) TextView titleTxt;
    @BindView(R.id.desc1Txt) TextView desc1Txt;
    @BindView(R.id.desc2Txt) TextView desc2Txt;
    @BindView(R.id.loadProgressBar) ProgressBar loadProgressBar;
    @BindView(R.id.operateBtn) TextView operateBtn;
    @BindView(R.id.emojiRecyclerView) RecyclerView emojiRecyclerView;
    @BindView(R.id.emotionShowLayout) LinearLayout emotionShowLayout;
    @BindView(R.id.emotionShowImg) SimpleDraweeView emotionShowImg;
    @BindView(R.id.emotionShowTxt) TextView emotionShowTxt;

    EmojiDetaiAdapter emojiDetaiAdapter;

    /**
     * Package detail. It comes from the arguments or from a later server response and may stay
     * null. The item count in the header and the adapter's content both depend on it.
     */
    EmojiPkgsBean emojiBean;
    /**
     * Holds the fields shown in the header. After onCreate's else branch it is non-null, and its
     * id gives the zip path and the detail request.
     */
    Emoji emoji;
    /**
     * Set when a download is started and cleared when a finish event arrives. updateLoadState
     * compares it with emoji through equals to decide whether to show the progress bar instead of
     * the button.
     */
    Emoji loadingEmoji;

    /**
     * Location of the downloaded zip for this emoji id. Whether that file exists decides the
     * button state and whether a click starts a download.
     */
    String zipFilePath;

    /**
     * Stores the bean as JSON under "emojiBean". onCreate reads both argument keys, so the key
     * that was not written simply yields null.
     */
    public static EmojiDetailFragment newInstance(EmojiPkgsBean bean) {
        EmojiDetailFragment fragment = new EmojiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("emojiBean", new Gson().toJson(bean));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static EmojiDetailFragment newInstance(Emoji emoji) {
        EmojiDetailFragment fragment = new EmojiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("emoji", new Gson().toJson(emoji));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson returns null for a null string, so only the argument that was actually supplied
        // produces an object here.
        emojiBean = new Gson().fromJson(mArguments.getString("emojiBean"), EmojiPkgsBean.class);
        emoji = new Gson().fromJson(mArguments.getString("emoji"), Emoji.class);
        // With neither argument there is nothing to show, so the user gets a toast and the
        // fragment is popped.
        if (emojiBean == null && emoji == null) {
            ToastUtils.toast("非法的表情参数");
            pop();
        } else {
            // When only the package bean was passed, a blank Emoji is created so that copy has an
            // object to fill from the bean.
            if(emoji == null)
                emoji = new Emoji();

            emoji = emoji.copy(emojiBean);
            // The path is computed after the copy, so an id that came only from the bean is
            // already in place.
            zipFilePath = FilePathUtils.getEmojiZipFilePath(emoji.getEmojiid());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmojiList();
        updateEmojiState();
    }

    private void initEmojiList() {
        emojiDetaiAdapter = new EmojiDetaiAdapter(this, this);
        emojiRecyclerView.setHasFixedSize(true);
        emojiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emojiRecyclerView.setAdapter(emojiDetaiAdapter);
    }

    /**
     * The early return covers the case where views are not bound: before view creation, or after
     * unbind when the server response arrives late.
     */
    private void updateEmojiState() {
        if (headIcon == null)
            return;
        headIcon.setImageURI(emoji.getEmojiIcon());
        headGifIcon.setVisibility(emoji.isGif() ? View.VISIBLE : View.GONE);
        titleTxt.setText(emoji.getSubtitle());

        // Example: with 24 items and size "1.2M", desc1 reads "24个  |  1.2M". With zero items or
        // no bean yet, it shows only the size.
        int itemSize = emojiBean == null ? 0 : emojiBean.getItemSize();
        StringBuilder stringBuilder = new StringBuilder();
        if (itemSize != 0)
            stringBuilder.append(itemSize + "个" + "  |  ");

        stringBuilder.append(emoji.getSize());
        desc1Txt.setText(stringBuilder.toString());
        desc2Txt.setText(emoji.getSrc());

        // The adapter always receives the current bean, even null, and is then fully refreshed.
        emojiDetaiAdapter.updateEmojiInfo(emojiBean);
        emojiDetaiAdapter.notifyDataSetChanged();

        //加载资源的状态
        updateLoadState();
    }

    /**
     * There are three states, checked in order. An active download for this emoji shows the
     * progress bar. A non-empty path plus an existing zip shows a disabled grey "已下载" button.
     * Anything else shows an enabled blue "下载" button.
     */
    private void updateLoadState() {
        if (loadingEmoji != null && loadingEmoji.equals(this.emoji)) {
            loadProgressBar.setVisibility(View.VISIBLE);
            operateBtn.setVisibility(View.GONE);
        } else if (emoji != null && !TextUtils.isEmpty(emoji.getPath()) && FileUtils.isFileExist(zipFilePath, true)) {
            loadProgressBar.setVisibility(View.GONE);
            operateBtn.setVisibility(View.VISIBLE);
            operateBtn.setEnabled(false);
            operateBtn.setText("已下载");
            operateBtn.setTextColor(ResUtils.getColor(R.color.style_common_gray));
            operateBtn.setBackgroundResource(R.drawable.emoji_btn_bg_detail_normal);
        } else {
            loadProgressBar.setVisibility(View.GONE);
            operateBtn.setEnabled(true);
            operateBtn.setVisibility(View.VISIBLE);
            operateBtn.setText("下载");
            operateBtn.setTextColor(Color.WHITE);
            operateBtn.setBackgroundResource(R.drawable.emoji_btn_bg_blue);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadEmojiDetail();
    }

    /**
     * Shows the loading indicator, then requests detail by emoji id on the main thread. On error,
     * null is passed on so the indicator is hidden while the current data stays, and the throwable
     * is reported.
     */
    private void loadEmojiDetail() {
        showLoading();
        XiaopServiceWrapper.getDefault().getEmojiDetail(emoji.getEmojiid())
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emojiBean -> updateEmojiPkgsInfo(emojiBean), throwable -> {
                    updateEmojiPkgsInfo(null);
                    SogouPlus.onException(throwable);
                });
    }

    /**
     * Only a non-null response replaces the stored bean and triggers a redraw. A null still clears
     * the loading indicator.
     */
    private void updateEmojiPkgsInfo(EmojiPkgsBean emojiBean) {
        hideLoading();
        if (emojiBean != null) {
            this.emojiBean = emojiBean;
            this.emoji.copy(emojiBean);
            updateEmojiState();
        }
    }

    //下面是item点击
    @Override
    public boolean onTouchEvent(EmojiItemBean emojiBean, View v, MotionEvent event) {
        // An up or cancel ends the long press, so the preview is hidden. Returning false leaves
        // other handling of the event to the caller.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            hideEmotion();
        }
        return false;
    }

    private void hideEmotion() {
        if (emotionShowLayout != null) {
            emotionShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preview on long press and returns false.
     */
    @Override
    public boolean onItemLongClick(EmojiItemBean emojiBean, View v) {
        showEmotion(emojiBean, v);
        return false;
    }

    /**
     * Positions the preview above the pressed item, centred horizontally. Example at 3 px per dp:
     * width 134dp = 402px; an item 200px wide at left 50 gives 50 - (402-200)/2 = -51, which is
     * clamped to 0.
     */
    private void showEmotion(EmojiItemBean emojiBean, View v) {
        if (emotionShowLayout != null) {
            Rect viewRect = ViewUtils.getViewRect(v, true);

            emotionShowLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emotionShowLayout.getLayoutParams();
            LinearLayout.LayoutParams emotionLayoutParams = (LinearLayout.LayoutParams) emotionShowImg.getLayoutParams();

            boolean withTxt = !TextUtils.isEmpty(emojiBean.descs);

            layoutParams.width = ViewUtils.dpToPxInt(134);
            // Two extra dp of height are added when a description line is shown, giving 151dp
            // instead of 149dp.
            layoutParams.height = ViewUtils.dpToPxInt(149 + (withTxt ? 2 : 0));
            layoutParams.leftMargin = viewRect.left - (layoutParams.width - v.getWidth()) / 2;
            if (layoutParams.leftMargin < 0)
                layoutParams.leftMargin = 0;

            // Places the preview's bottom edge 9dp above the item's top.
            layoutParams.topMargin = viewRect.top - ViewUtils.dpToPxInt(9) - layoutParams.height;

            emotionLayoutParams.width = ViewUtils.dpToPxInt(100);
            emotionLayoutParams.height = emotionLayoutParams.width;
            emotionLayoutParams.topMargin = 0;

            emotionShowLayout.setLayoutParams(layoutParams);
            emotionShowImg.setLayoutParams(emotionLayoutParams);

            // Loads the item's gif URI with autoplay, so the preview animates as soon as it loads.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(emojiBean.gif)
                    .setAutoPlayAnimations(true)
                    .build();
            emotionShowImg.setController(controller);

            if (!withTxt) {
                emotionShowTxt.setVisibility(View.GONE);
            } else {
                emotionShowTxt.setVisibility(View.VISIBLE);
                emotionShowTxt.setText(emojiBean.descs);
            }
        }
    }


    /**
     * Acts only when the zip is missing. loadingEmoji is set before updateLoadState so that the
     * progress bar replaces the button immediately.
     */
    @OnClick(R.id.operateBtn)
    public void onOperateBtnClick() {
        if (!FileUtils.isFileExist(zipFilePath, true)) {
            loadingEmoji = emoji;
            EmojiUtils.downloadEmojiRes(emoji, true);
            updateLoadState();
        }
    }

    /**
     * Events are ignored unless they match this package id and the views are bound. While loading,
     * the progress value is applied. When finished, loadingEmoji is cleared and a success or
     * failure toast is shown. updateLoadState then re-checks the zip file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiLoadProgressChange(EmojiLoadProgressEvent event) {
        if (emojiBean != null && event.emojiID == emojiBean.id && loadProgressBar != null) {
            if (event.isLoading) {
                loadProgressBar.setProgress(event.getProgress());
            } else {
                if (event.isSuccess)  {
                    loadingEmoji = null;
                    ToastUtils.toast("下载完成");
                } else {
                    loadingEmoji = null;
                    ToastUtils.toast("下载失败");
                }
            }

            updateLoadState();
        }
    }
}
