/*
 * Drives a post's detail list, where the first entry may be the post itself (HappyBean.Data) and
 * the rest are its comments (HappyBean.Comment). The load methods rebuild or splice datas and
 * issue the matching notify calls. getItemViewType picks the holder by the entry's class, and
 * onBindViewHolder remembers the bound ContentHolder so the forwarding methods reach the post row.
 * Both holder types register on EventBus and are tracked for unregisterEventBus. Voice clips are
 * adapter-wide state: startSoundPlay fetches or reuses the mp3, playVoice starts a tagged task,
 * and holders redraw from playTask when play-state events arrive.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.dialog.RewardDialog;
import com.evrovan.xiaop_android.business.happy.event.CommentAnimEvent;
import com.evrovan.xiaop_android.business.happy.event.HappyMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailContract;
import com.evrovan.xiaop_android.business.happy.fragment.HappyRewardDetailFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.BitmapProviderFactory;
import com.evrovan.xiaop_android.business.happy.parise.ThumbDownView;
import com.evrovan.xiaop_android.business.happy.parise.ThumbUpView;
import com.evrovan.xiaop_android.business.happy.parise.slike.SuperLikeLayout;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.media.playtask.HappySoundPlayTask;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.RegexUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HappyDetailAdapter extends RecyclerView.Adapter {

    private static final String TAG = "HappyDetailAdapter";

    /**
     * View type is chosen only by whether an entry is a HappyBean.Data: the post row is 0, every
     * other entry is 1.
     */
    private static final int ITEM_TYPE_CONTENT = 0;
    private static final int ITEM_TYPE_COMMENT = 1;

    /**
     * Mixed list of the post, at index 0 when present, followed by comments. The load methods keep
     * the post at the top, and hasArticle reads that slot.
     */
    public List<Object> datas = new ArrayList<>();
    public boolean showHead = false;
    /**
     * Post that the load methods insert at index 0; it has to be set before they run.
     */
    public HappyBean.Data data = null;
    /**
     * Post holder most recently bound, used by the forwarding methods; null until the post row is
     * first bound.
     */
    private ContentHolder contentHolder = null;
    private HappyDetailImageAdapter mImageAdapter;
    /**
     * Every holder created by this adapter is added here so unregisterEventBus can reach it; the
     * list only grows until that call clears it.
     */
    private List<IUnRegisterViewHolder> unRegisterViewHolders = new ArrayList<>();
    /**
     * Maps an image code to the URL last shown for it in a comment, and is passed to the image
     * viewer and long-press menu together with the images.
     */
    private Map<String, String> codeUrlMap = new HashMap<>();
    /**
     * Sound most recently requested through startSoundPlay. It is used to ignore repeat taps and
     * to drop download callbacks for a sound that is no longer current.
     */
    public HappyBean.Sound playSound;
    /**
     * SystemClock.uptimeMillis() of the last start request, compared against a 2 s window in
     * startSoundPlay.
     */
    public long lastStartTime;
    /**
     * False from a start request until the file is ready or the download has failed; while it is
     * false, another tap on the same sound within 2 s is ignored.
     */
    public boolean isPlayStart;
    /**
     * Task last handed to VoicePlayer. Holders compare its sound with their own to decide whether
     * to show live progress.
     */
    public HappySoundPlayTask playTask;

    /**
     * Returns the id of the first comment, skipping the post row when present, or of the last
     * entry. For example, with datas = [post, c7, c9], isFirst reads index 1 and gives 7;
     * otherwise it reads index 2 and gives 9.
     */
    public int getCommentId(boolean isFirst) {
        int id = -1;
        int size = datas.size();
        int tempIndex = -1;

        if (isFirst) {
            tempIndex = hasArticle() ? 1 : 0;
        } else
            tempIndex = size - 1;
        // Covers a list with no comment at the chosen slot: [post] alone gives index 1, which is
        // not below size 1, so -1 is returned.
        if (tempIndex < size) {
            id = ((HappyBean.Comment) datas.get(tempIndex)).id;
        }
        return id;
    }

    /**
     * When earlier comments exist, the list is replaced by the post followed by list. Otherwise
     * list is not used: the post is inserted at the top if it is missing, or redrawn in place if
     * it is already there.
     */
    public void moveToArticle(List<HappyBean.Comment> list, boolean hasMoreBefore) {
        if (hasMoreBefore) {
            datas.clear();
            datas.add(data);
            datas.addAll(list);
            notifyDataSetChanged();
        } else {
            if (!hasArticle()) {
                datas.add(0, data);
                // Returning here skips notifyItemChanged, because the insert already draws the new
                // row.
                notifyItemInserted(0);
                return;
            }
            notifyItemChanged(0);
        }
    }

    /**
     * Replaces every entry with list and puts the post first only when nothing earlier remains to
     * load, then redraws everything.
     */
    public void doComment(List<HappyBean.Comment> list, boolean hasMoreBefore) {
        datas.clear();
        if (!hasMoreBefore) {
            datas.add(data);
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * True when index 0 holds the post. The other methods use it to offset comment positions by
     * one.
     */
    public boolean hasArticle() {
        return datas.size() > 0 && datas.get(0) instanceof HappyBean.Data;
    }

    /**
     * Adds new comments without a full redraw. With isUp they go at the end; otherwise they go
     * right after the post, or at 0 if there is no post row. For example, [post, c1, c2] plus [n1,
     * n2] with isUp false becomes [post, n1, n2, c1, c2] and notifies 2 items inserted from
     * position 1.
     */
    public void doCommentReceive(List<HappyBean.Comment> list, boolean hasMoreBefore, boolean isUp) {
        boolean hasData = hasArticle();
        // The post is inserted before the comments, so the insertion offset below already accounts
        // for it.
        if (!hasMoreBefore && !hasData) {
            datas.add(0, data);
            hasData = true;
            notifyItemInserted(0);
        }

        Log.d("testtesttest", "doCommentReceive,hasHead=" + hasData + ",hasMoreBefore=" + hasMoreBefore + ",isUp=" + isUp);

        if (isUp) {
            // The size taken before addAll is the position of the first appended item.
            int index = datas.size();
            datas.addAll(list);
            notifyItemRangeInserted(index, list.size());
        } else {
            datas.addAll(hasData ? 1 : 0, list);
            notifyItemRangeInserted(hasData ? 1 : 0, list.size());
        }
    }

    /**
     * Lets the hosting screen ask whether the post row's oppose control takes this touch; false
     * while no post row has been bound.
     */
    public boolean intercept(MotionEvent ev) {
        if (contentHolder != null) {
            return contentHolder.intercept(ev);
        }
        return false;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The post holder also receives the like-effect layout and the fragment, which it needs
        // for dialogs, navigation and context.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happy_detail_content, parent, false);
            viewHolder = new ContentHolder(view, superLikeLayout, baseFragment);
        } else {
            viewHolder = new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happy_detail_comment, parent, false));
        }

        // Both holder classes implement IUnRegisterViewHolder, so every holder created here is
        // recorded for unregisterEventBus.
        if (viewHolder instanceof IUnRegisterViewHolder) {
            unRegisterViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The post holder is stored on every bind, so the forwarding methods reach whichever
        // holder currently shows the post.
        if (datas.get(position) instanceof HappyBean.Data) {
            contentHolder = (ContentHolder) holder;
            ((ContentHolder) holder).bindData((HappyBean.Data) datas.get(position));
        } else {
            ((CommentHolder) holder).bindData((HappyBean.Comment) datas.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same instanceof test as onBindViewHolder, so the holder created for a position
        // always matches the cast applied when it is bound.
        return datas.get(position) instanceof HappyBean.Data ? ITEM_TYPE_CONTENT : ITEM_TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Provides context, navigation, visibility checks and the handler that download callbacks post
     * to.
     */
    BaseFragment baseFragment;

    /**
     * superLikeLayout is only handed on to each ContentHolder, which installs a bitmap provider on
     * it.
     */
    public HappyDetailAdapter(BaseFragment baseFragment, SuperLikeLayout superLikeLayout, HappyDetailContract.Presenter mPresenter) {
        this.baseFragment = baseFragment;
        this.superLikeLayout = superLikeLayout;
        this.mPresenter = mPresenter;
    }

    private SuperLikeLayout superLikeLayout;
    private HappyDetailContract.Presenter mPresenter;

    /**
     * Shows the post: author, expandable text, share card, images or video, counts and voice clip.
     * It registers on EventBus when created so it can follow voice playback. It also replaces the
     * adapter-wide mImageAdapter, so the newest ContentHolder is the one that drives the image
     * list.
     */
    public class ContentHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.img_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.anonyImg)
        ImageView anonyImg;
        @BindView(R.id.text_name)
        TextView mTextName;
        @BindView(R.id.text_content)
        TextView mTextContent;
        @BindView(R.id.showFullText)
        TextView showFullText;
        @BindView(R.id.share_layout)
        View mViewShare;
        @BindView(R.id.share_icon)
        SimpleDraweeView mShareIcon;
        @BindView(R.id.share_title)
        TextView mTextShareTitle;
        @BindView(R.id.empty_comment_layout)
        View mViewEmptyComment;
        @BindView(R.id.recy_imgs)
        RecyclerView mRecyclerImgs;

        @BindView(R.id.soundProgress)
        ProgressBar soundProgress;
        @BindView(R.id.soundIcon)
        SimpleDraweeView soundIcon;
        @BindView(R.id.soundPlayingView)
        VoiceWaveView soundPlayingView;
        @BindView(R.id.soundDescTxt)
        TextView soundDescTxt;
        @BindView(R.id.soundBodyLayout)
        RelativeLayout soundBodyLayout;

        @BindView(R.id.text_time)
        TextView text_time;
        @BindView(R.id.img_praise)
        ThumbUpView mImagePraise;
        @BindView(R.id.img_oppose)
        ThumbDownView mImageOppose;
        @BindView(R.id.img_comment)
        ImageView mImageComment;
        @BindView(R.id.text_oppose_count)
        TextView mTextOpposeCount;
        @BindView(R.id.text_praise_count)
        TextView mTextPraiseCount;
        @BindView(R.id.text_comment_count)
        TextView mTextCommentCount;
        @BindView(R.id.commentTitle)
        TextView mCommentTitle;
        @BindView(R.id.departText)
        TextView departText;
        @BindView(R.id.rewardLayout)
        View rewardLayout;
        @BindView(R.id.clickView)
        View clickView;
        @BindView(R.id.rewardTxt)
        TextView rewardTxt;
        @BindView(R.id.recy_reward)
        RecyclerView recy_reward;
        HappyDetailRewardAdapter rewardAdapter;

        /**
         * Post last bound. updateSoundView and the text helpers read this field, so bindData must
         * run before they do.
         */
        private HappyBean.Data data;
        /**
         * Backing list shared with mImageAdapter; bindData refills it in place so the adapter sees
         * the new images.
         */
        private List<HappyBean.MPImg> mImageList = new ArrayList<>();
        List<HappyBean.Praise> praises = new ArrayList<>();
        /**
         * Player started by checkAndPlay, kept so releasePlayer can stop it; null when this holder
         * has started nothing.
         */
        private MiniPlayView videoPlayer = null;

        public ContentHolder(View itemView, SuperLikeLayout superLikeLayout, BaseFragment baseFragment) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The registration lasts until unregisterEventBus runs. Being recorded in
            // unRegisterViewHolders is what lets that call reach this holder.
            EventBus.getDefault().register(this);

            // Only one image adapter is kept: the previous one's registrations are released before
            // it is replaced.
            if (mImageAdapter != null)
                mImageAdapter.unRegisterAll();
            mImageAdapter = new HappyDetailImageAdapter(mRecyclerImgs, mImageList, baseFragment);
            mRecyclerImgs.setAdapter(mImageAdapter);
            mRecyclerImgs.setNestedScrollingEnabled(false);
            // A reward gesture on the like control opens the reward dialog preset with the amount
            // and the current anonymity setting, while a plain like goes straight to the
            // presenter.
            mImagePraise.setCallback(new ThumbUpView.Callback() {
                @Override
                public void onRewordAnimed(float money) {
                    new RewardDialog.Builder(baseFragment.getContext()).setUserListener(new RewardDialog.UserListener() {
                        @Override
                        public void onReward(float money, String commission) {
                            // The reward is sent only if the fragment is still visible when the
                            // user confirms.
                            if (baseFragment.isSupportVisible())
                                mPresenter.reward(money, commission);
                        }

                        @Override
                        public void onAnonyChange(boolean isAnony) {
                            mPresenter.setAnonymous(isAnony);
                            mPresenter.refreshReplyHint();
                        }

                        @Override
                        public void onCancel() {
                            if (!baseFragment.isSupportVisible()) {
                                return;
                            }
                            // 用户取消时需要复原
                            HappyBean.Data data = mPresenter.getHappyData();
                            // Restores the like control to the presenter's current post state;
                            // nothing happens when the presenter has no post.
                            if (data != null) {
                                HappyUtils.updateThumbUpView(mImagePraise, data.praised, data.rewardcount > 0, data.reward);
                            }
                        }
                    }).setAnony(mPresenter.isAnonymous()).setMoney(money).create().show();
                }

                @Override
                public void onThumbUpAnimed() {
                    mPresenter.praise();
                }
            });


            // Each ContentHolder created sets a fresh provider on the shared like-effect layout.
            superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(baseFragment.getContext()));
            mImagePraise.setSuperLikeLayout(superLikeLayout);
            mImagePraise.setTouchAble(true);
            mImageOppose.setTouchAble(true);
            mImageOppose.setCallback(() -> mPresenter.oppose());
            initRewardView();
        }

        private void initRewardView() {
            rewardAdapter = new HappyDetailRewardAdapter(praises);
            recy_reward.setAdapter(rewardAdapter);
            recy_reward.setFocusableInTouchMode(false);
            recy_reward.setLayoutManager(new LinearLayoutManager(baseFragment.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Opens the full reward list from the presenter's post. Any exception, such as having
            // no post yet, is caught and only printed.
            clickView.setOnClickListener((v) -> {
                try {
                    baseFragment.startFragment(HappyRewardDetailFragment.newInstance(mPresenter.getHappyData().rewards));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


        /**
         * Fills the post row from data. this.data is assigned first because dealAndShowTextContent
         * and updateSoundView read the field, not the parameter.
         */
        public void bindData(HappyBean.Data data) {
            this.data = data;

            boolean isAnonymous = HappyUtils.isAnonymous(data.presence);

            mAvatar.setImageURI(HappyUtils.getHeadImg(isAnonymous, data.uid, data.path));
            mTextName.setTextColor(HappyUtils.getTextColor(isAnonymous));
            departText.setTextColor(Color.parseColor("#A5A5B2"));

            anonyImg.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);

            mTextName.setText(data.name);
            // A presence suffix, when present, is shown in place of the department name.
            if (!TextUtils.isEmpty(data.presencesuff)) {
                departText.setText(data.presencesuff);
            } else {
                departText.setText(data.deptname);
            }
            dealAndShowTextContent();

            // The share card appears only for posts with a forward URL. An icon that does not
            // start with http is treated as an image code and resolved at 160×160.
            mViewShare.setVisibility(TextUtils.isEmpty(data.fwurl) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.fwurl)) {
                String icon = data.fwicon.startsWith("http") ? data.fwicon : XiaopUtils.getImgPath(data.fwicon, 160, 160);
                mShareIcon.setImageURI(icon);
                mTextShareTitle.setText(data.fwtitle);
                mViewShare.setOnClickListener(v -> {
                    baseFragment.startFragment(WebViewFragment.newInstance(data.fwurl));
                });
            }

            mImageComment.setImageResource(R.drawable.happy_comment);
            text_time.setText(TimeUtils.getHumanTime(data.ts, GlobalVars.timeOffset));
            HappyUtils.updateThumbUpView(mImagePraise, data.praised, data.rewardcount > 0, data.reward);
            mTextPraiseCount.setText(String.valueOf(data.praisecount));
            // The like and oppose controls and their counts are hidden in this row, although their
            // state and numbers are still set around them.
            mImagePraise.setVisibility(View.GONE);
            mTextPraiseCount.setVisibility(View.GONE);
            HappyUtils.updateThumbDownView(mImageOppose, data.oppose);
            mTextCommentCount.setText(String.valueOf(data.commentcount));
            mTextOpposeCount.setText(String.valueOf(data.opposecount));
            mImageOppose.setVisibility(View.GONE);
            mTextOpposeCount.setVisibility(View.GONE);
            mImageComment.setActivated(data.comment);


            // With zero comments, the empty placeholder is shown with the no-comment title;
            // otherwise the title carries the count, so 12 comments produce a title containing 12.
            if (data.commentcount == 0) {
                mViewEmptyComment.setVisibility(View.VISIBLE);
                mCommentTitle.setText("暂无人评论");
            } else {
                mCommentTitle.setText("共" + data.commentcount + "条评论");
                mViewEmptyComment.setVisibility(View.GONE);
            }

            // Image layout depends on the count: 0 or 1 images use a single-column list, exactly 4
            // use a 2-column grid, and any other count uses a 3-column grid. For example, 4 images
            // form a 2×2 grid and 5 images form rows of 3 and 2.
            int imgSize = data.imgs == null ? 0 : data.imgs.size();
            if (imgSize <= 1) {
                mRecyclerImgs.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
            } else {
                int spanCount = 3;
                if (imgSize == 4) {
                    spanCount = 2;
                }
                mRecyclerImgs.setLayoutManager(new GridLayoutManager(baseFragment.getContext(), spanCount));
                // In the 2-column case, a fixed list width is cut to two thirds (for example 300
                // px becomes 200 px), so each cell keeps the width it would have with three
                // columns. A width not above 0, such as wrap or match, is left unchanged.
                if (spanCount == 2) {
                    baseFragment.getActivity().runOnUiThread(() -> {
                        ViewGroup.LayoutParams params = mRecyclerImgs.getLayoutParams();
                        if (params.width > 0) {
                            params.width = params.width * 2 / 3;
                            mRecyclerImgs.setLayoutParams(params);
                        }
                    });
                }
            }

            mImageList.clear();
            if (data.mpimgs != null) {
                // vcode is handed to the image adapter before notifying it, because checkAndPlay
                // reads it to decide whether the post has a video.
                mImageAdapter.vcode = data.vcode;
                mImageList.addAll(data.mpimgs);
                mImageAdapter.notifyDataSetChanged();
            }

            updateRewardView(data);
            updateSoundView(false);
        }

        /**
         * Shows the description collapsed to 25 lines unless it is expanded, and shows the toggle
         * only when the text runs past 25 lines. The line count is cached in data.contentLineNum,
         * where a negative value means not yet measured. The view's tag points at the bound post,
         * so the toggle and delayed callbacks act on whichever post the view holds at that moment.
         */
        private void dealAndShowTextContent() {
            mTextContent.setTag(data);
            mTextContent.setMaxLines(data.isShowFullText ? Integer.MAX_VALUE : 25);
            if (!TextUtils.isEmpty(data.descs)) {
                mTextContent.setVisibility(View.VISIBLE);
                mTextContent.setText(RegexUtils.dealAllLink(data.descs));
                // The text as shown after link processing is kept so the delayed measurement can
                // confirm the view still shows this post.
                data.showDesc = mTextContent.getText().toString();
                showFullText.setText(data.isShowFullText ? "收起" : "全文");

                showFullText.setOnClickListener(v -> {
                    HappyBean.Data tempData = (HappyBean.Data) mTextContent.getTag();
                    tempData.isShowFullText = !tempData.isShowFullText;
                    mTextContent.setMaxLines(tempData.isShowFullText ? Integer.MAX_VALUE : 25);
                    showFullText.setText(tempData.isShowFullText ? "收起" : "全文");
                });
                mTextContent.setOnLongClickListener(v -> {
                    mPresenter.copyTextToClipBoard(mTextContent.getText().toString());
                    ToastUtils.toast("已保存内容到剪切板");
                    return true;
                });

                // A cached count decides directly: 30 lines shows the toggle, while 25 lines hides
                // it.
                if (data.contentLineNum >= 0) {
                    showFullText.setVisibility(data.contentLineNum > 25 ? View.VISIBLE : View.GONE);
                } else {
                    int len = TextUtils.isEmpty(data.descs) ? 0 : data.descs.length();
                    if (len == 0) {
                        data.contentLineNum = 0;
                        showFullText.setVisibility(View.GONE);
                    } else {
                        // The line layout exists only after the view has been laid out, so the
                        // count is read 100 ms later. If the view was rebound to other text in the
                        // meantime, the result is discarded. A missing layout stores -1, so a
                        // later bind measures again.
                        mTextContent.postDelayed(() -> {
                            HappyBean.Data tempData = (HappyBean.Data) mTextContent.getTag();
                            if (tempData.showDesc.equalsIgnoreCase(mTextContent.getText().toString())) {
                                Layout layout = mTextContent.getLayout();
                                tempData.contentLineNum = layout == null ? -1 : layout.getLineCount();
                                if (tempData.contentLineNum >= 0) {
                                    showFullText.setVisibility(tempData.contentLineNum > 25 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }, 100);
                    }
                }

            } else {
                mTextContent.setVisibility(View.GONE);
            }
        }

        /**
         * The view binding also routes avatar clicks here.
         */
        @OnClick(R.id.img_avatar)
        public void onAvatarClick() {
            mPresenter.onAvatarClick();
        }

        /**
         * True only when the oppose control consumes the event; false when it is not bound.
         */
        public boolean intercept(MotionEvent ev) {
            return mImageOppose != null ? mImageOppose.consumeEvent(ev) : false;
        }

        public void setOppose(boolean isOppose, int oppose) {
            HappyUtils.updateThumbDownView(mImageOppose, isOppose);
            mTextOpposeCount.setText(String.valueOf(oppose));
        }

        public void cancelOppose() {
            mImageOppose.cancel();
        }

        public void setPraised(boolean isPraised, int praise, int rewardcount, boolean isReward) {
            HappyUtils.updateThumbUpView(mImagePraise, isPraised, rewardcount > 0, isReward);
            updateRewardView(mPresenter.getHappyData());
            mTextPraiseCount.setText(String.valueOf(praise));
        }

        /**
         * Starts the post's video when its player overlaps the detail list's visible area and
         * stops it otherwise. It returns early after stopping when the row is detached, and also
         * returns early when there are no images, no video code or no player view.
         */
        public void checkAndPlay() {
            if (itemView.getParent() == null) {
                releasePlayer(true);
                return;
            }
            int len = mImageAdapter.mData.size();
            if (len == 0 || TextUtils.isEmpty(mImageAdapter.vcode)) {
                return;
            }
            MiniPlayView player = mRecyclerImgs.findViewById(R.id.videoView);
            if (player == null) {
                return;
            }

            // Positions are relative to the detail list, found by adding up tops through the
            // parent chain. For example, a player top of 40 inside a row at -100 gives -60; with a
            // height of 200 the bottom is 140, which is above 0, so the player counts as visible.
            View parentView = getParentRecycleView(player);
            int top = getTopToRecycleView(player);
            int bottom = top + player.getHeight();
            Log.d("testtest", "checkAndPlay,top=" + top + ",bottom=" + bottom + ",pheight=" + parentView.getHeight() + ",parentView=" + parentView);
            // Any overlap counts as visible: the player is treated as off screen only when its
            // bottom is at or above the list's top, or its top is at or below the list's bottom.
            if (!(bottom <= 0 || top >= parentView.getHeight())) {
                if (!player.isPlaying()) {
                    videoPlayer = player;
                    // Playback is started by simulating a tap on the player's start button. The
                    // player is remembered so releasePlayer can stop it later.
                    player.onClick(player.startButton);
                }
                return;
            }
            releasePlayer(true);

        }

        /**
         * Recursively adds each ancestor's top until the detail list is the parent, so the view
         * must sit inside that list.
         */
        public int getTopToRecycleView(View v) {
            int top = v.getTop();
            View parent = (View) v.getParent();
            if (parent.getId() != R.id.recy_detail) {
                top += getTopToRecycleView(parent);
            }
            return top;
        }

        /**
         * Returns the nearest ancestor with the detail list's id, or null if the parent chain ends
         * first.
         */
        public View getParentRecycleView(View curView) {
            if (curView.getParent() == null) {
                return null;
            }
            View parent = (View) curView.getParent();
            if (parent.getId() == R.id.recy_detail) {
                return parent;
            }
            return getParentRecycleView(parent);
        }

        /**
         * Stops only a player this holder started, passing isReset through to it, and then forgets
         * that player.
         */
        public void releasePlayer(boolean isReset) {
            if (videoPlayer != null) {
                videoPlayer.stop(isReset);
                videoPlayer = null;
            }
        }

        private void updateRewardView(HappyBean.Data data) {
            if (rewardLayout == null) {
                return;
            }
            if (data == null || data.rewards == null || data.rewards.size() == 0) {
                rewardLayout.setVisibility(View.GONE);
                return;
            }
            rewardLayout.setVisibility(View.GONE);
        }


        /**
         * Shows the voice clip when the feature is on and the post has one. Progress and the wave
         * animation follow the adapter's playTask only when it holds this same sound and
         * isForceStop is false; otherwise both are reset. Tapping any of the three views calls
         * startSoundPlay, which starts or stops the clip.
         */
        private void updateSoundView(boolean isForceStop) {
            if (MagicVoiceUtils.isHappySoundOn() && data.sound != null) {
                soundBodyLayout.setVisibility(View.VISIBLE);
                String headUrl = XiaopUtils.getImgPath(data.sound.imgCode);
                // Rewrites one host prefix of the image path to another before loading it.
                headUrl = headUrl.replace("http://dev.corp.example", "https://static.corp.example");
                soundIcon.setImageURI(headUrl);

                if (isForceStop || playTask == null || !playTask.sound.equals(data.sound)) {
                    soundProgress.setProgress(0);
                    // The wave animation is started or stopped only when its state changes, so
                    // repeated redraws do not restart it.
                    if(soundPlayingView.isAnim()){
                        soundPlayingView.stopPlay();
                    }
                } else {
                    int progress = VoicePlayer.getInstance().getPlayingProgress(playTask);
                    soundProgress.setProgress(progress);
                    if(!soundPlayingView.isAnim()) {
                        soundPlayingView.startPlay();
                    }
                }
                soundBodyLayout.setOnClickListener((v) -> startSoundPlay(data.sound));
                soundPlayingView.setOnClickListener((v) -> startSoundPlay(data.sound));
                soundProgress.setOnClickListener((v) -> startSoundPlay(data.sound));
            } else {
                soundBodyLayout.setVisibility(View.GONE);
                soundProgress.setProgress(0);
                if(soundPlayingView.isAnim()){
                    soundPlayingView.stopPlay();
                }
            }
        }

        public void stop() {
            if (mImagePraise != null) {
                mImagePraise.stop();
            }
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }

        /**
         * Only events tagged with this adapter's TAG and carrying a HappySoundPlayTask redraw the
         * clip; a stop event takes the reset path.
         */
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onVoicePlayStateChange(VoicePlayStateChangeEvent event) {
            if (itemView == null || !event.isSameTag(TAG)) {
                return;
            }
            if (event.playTask instanceof HappySoundPlayTask) {
                updateSoundView(event.isStopPlay());
            }
        }
    }

    /**
     * Shows one comment: sender, optional reply prefix, expandable text, first attached image and
     * voice clip. It registers on EventBus when created so it can receive highlight, voice-state
     * and image long-press events.
     */
    public class CommentHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindView(R.id.img_avatar)
        SimpleDraweeView img_avatar;
        @BindView(R.id.anonyImg)
        View anonyImg;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.departText)
        TextView departText;
        @BindView(R.id.text_time)
        TextView text_time;
        @BindView(R.id.text_content)
        TextView content;
        @BindView(R.id.showFullText)
        TextView showFullText;
        @BindView(R.id.happyDetailCommentImg)
        SimpleDraweeView happyDetailCommentImg;

        @BindView(R.id.soundBodyLayout)
        RelativeLayout soundBodyLayout;
        @BindView(R.id.soundProgress)
        ProgressBar soundProgress;
        @BindView(R.id.soundIcon)
        SimpleDraweeView soundIcon;
        @BindView(R.id.soundPlayingView)
        VoiceWaveView soundPlayingView;
        @BindView(R.id.soundDescTxt)
        TextView soundDescTxt;

        HappyBean.Comment data;


        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }


        /**
         * position is captured by the reply listeners, so it is the position at bind time even if
         * entries are inserted above later.
         */
        protected void bindData(HappyBean.Comment data, int position) {
            this.data = data;
            boolean isAnonymous = HappyUtils.isAnonymous(data.presence);
            img_avatar.setImageURI(HappyUtils.getHeadImg(isAnonymous, data.sender, data.senderPath));
            // Tapping an anonymous sender opens the anonymous head by path; tapping anyone else
            // opens their contact info by id.
            img_avatar.setOnClickListener(isAnonymous ? v -> mPresenter.showAnonymousHead(data.senderPath) : v -> mPresenter.showContactInfo(data.sender));
            anonyImg.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);

            textName.setText(data.senderName);
            textName.setText(data.senderName);
            if (!TextUtils.isEmpty(data.presencesuff)) {
                departText.setText(data.presencesuff);
            } else {
                departText.setText(data.classCode);
            }

            textName.setTextColor(HappyUtils.getTextColor(isAnonymous));
            departText.setTextColor(Color.parseColor("#A5A5B2"));


            // Send status overrides the time text: a pending comment shows the sending label and a
            // failed one shows the failure label.
            String humanTime = TimeUtils.getHumanTime(data.sendTime, GlobalVars.timeOffset);
            if (data.__sendingStatus == HappyUtils.COMMENT_STATUS_SENDING) {
                humanTime = "Sending ...";
            } else if (data.__sendingStatus == HappyUtils.COMMENT_STATUS_SENDING_FAILED) {
                humanTime = "Failed";
            }
            text_time.setText(humanTime);
            dealAndShowTextContent(position);
            updateSoundView(false);

            itemView.setOnClickListener((v) -> mPresenter.replyComment(data, position));
            // Resets the background that the highlight animation in onCommentAnimEvent changes.
            itemView.setBackgroundColor(ResUtils.getColor(R.color.white));

            // Only the first attached image is displayed.
            if (data.cimgs == null || data.cimgs.size() == 0) {
                happyDetailCommentImg.setVisibility(View.GONE);
            } else {
                happyDetailCommentImg.setVisibility(View.VISIBLE);
                // The display box is clamped between 40×40 dp and 248×180 dp. The returned array
                // is read as display width and height at indexes 0–1, request width and height at
                // 2–3, and a scale flag at 4.
                int minW = ViewUtils.dpToPxInt(40), maxW = ViewUtils.dpToPxInt(248);
                int minH = ViewUtils.dpToPxInt(40), maxH = ViewUtils.dpToPxInt(180);
                final HappyBean.MPImg mpImg = data.cimgs.get(0);
                float[] arr = ImageUtils.getImgSize(mpImg.width, mpImg.height, minW, maxW, minH, maxH, false);
                String smallImg = XiaopUtils.getImgPath(mpImg.img, (int) arr[2], (int) arr[3]);

                // A local copy, when it exists, is shown instead of the remote URL.
                if (FileUtils.isFileExist(mpImg.localPath, true)) {
                    smallImg = Uri.fromFile(new File(mpImg.localPath)).toString();
                }
                updateImgView(happyDetailCommentImg, new SimpleDraweeView[]{happyDetailCommentImg}, smallImg, arr, data, mpImg, 0);
            }
        }

        /**
         * Builds the comment text, with a gray reply prefix when there is one, and collapses it at
         * 15 lines using the same cached line-count scheme as the post row.
         */
        private void dealAndShowTextContent(int position) {
            content.setTag(data);
            content.setMaxLines(data.isShowFullText ? Integer.MAX_VALUE : 15);
            SpannableStringBuilder ss = new SpannableStringBuilder();
            String refUserName = "";
            // The prefix is left out for top-level comments (parentId 0) and when both the sender
            // and the referenced user are the current user.
            if (data.parentId != 0 && !(GlobalVars.isMySelf(data.sender) && GlobalVars.isMySelf(data.refUserId))) {
                refUserName = "回复 " + data.refUserName + " : ";
            }
            ss.append(refUserName);
            String msg = Strings.removeLineBreakAndWhiteSpaceAtStartEnd(data.msg);
            msg = RegexUtils.dealAllLink(msg);
            ss.append(msg);
            // The gray span covers exactly the prefix; with an empty prefix it has zero length.
            ss.setSpan(new ForegroundColorSpan(0xFFAAAAAA), 0, refUserName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            content.setText(ss);
            data.showDesc = content.getText().toString();
            content.setVisibility(View.VISIBLE);
            showFullText.setText(data.isShowFullText ? "收起" : "全文");

            showFullText.setOnClickListener(v -> {
                HappyBean.Comment tempData = (HappyBean.Comment) content.getTag();
                tempData.isShowFullText = !tempData.isShowFullText;
                content.setMaxLines(tempData.isShowFullText ? Integer.MAX_VALUE : 15);
                showFullText.setText(tempData.isShowFullText ? "收起" : "全文");
            });
            // Tapping the text starts a reply, like tapping the row, while a long press copies the
            // raw message without the prefix.
            content.setOnClickListener((v) -> {
                mPresenter.replyComment(data, position);
            });
            content.setOnLongClickListener((v) -> {
                mPresenter.copyTextToClipBoard(data.msg);
                ToastUtils.toast("已保存内容到剪切板");
                return true;
            });

            if (data.contentLineNum >= 0) {
                showFullText.setVisibility(data.contentLineNum > 15 ? View.VISIBLE : View.GONE);
            } else {
                // Length is taken from the shown text, which includes the prefix, so only a
                // comment with neither prefix nor message is marked as 0 lines.
                int len = TextUtils.isEmpty(data.showDesc) ? 0 : data.showDesc.length();
                if (len == 0) {
                    data.contentLineNum = 0;
                    showFullText.setVisibility(View.GONE);
                } else {
                    content.postDelayed(() -> {
                        HappyBean.Comment tempData = (HappyBean.Comment) content.getTag();
                        if (tempData.showDesc.equalsIgnoreCase(content.getText().toString())) {
                            Layout layout = content.getLayout();
                            tempData.contentLineNum = layout == null ? -1 : layout.getLineCount();
                            if (tempData.contentLineNum >= 0) {
                                showFullText.setVisibility(tempData.contentLineNum > 15 ? View.VISIBLE : View.GONE);
                            }
                        }
                    }, 100);
                }
            }
        }

        /**
         * Sizes and loads one image view, then wires a tap to the image viewer and a long press to
         * the menu. The controller is rebuilt only when the URL differs from the view's tag, so
         * rebinding the same image does not reload it. list and index give the viewer each image's
         * screen rectangle and the tapped position.
         */
        private void updateImgView(SimpleDraweeView imgView, SimpleDraweeView[] list, String smallImgUrl, float[] arr, HappyBean.Comment data, HappyBean.MPImg mpImg, final int index) {
            if (arr != null) {
                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                params.width = (int) arr[0];
                params.height = (int) arr[1];
                imgView.setLayoutParams(params);
                imgView.getHierarchy().setActualImageScaleType(arr[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
            }
            // Records the URL actually shown for this image code so the viewer and menu receive
            // it.
            codeUrlMap.put(mpImg.img, smallImgUrl);
            imgView.setVisibility(View.VISIBLE);
            if (!Objects.equals(imgView.getTag(), smallImgUrl)) {
                imgView.setTag(smallImgUrl);
                imgView.setController(Fresco.newDraweeControllerBuilder().setUri(smallImgUrl).setAutoPlayAnimations(true).build());
            }
            updateImgViewCover(imgView, mpImg);
            // The touch listener only records the raw touch point and returns false, so clicks
            // still fire; the long-press menu is placed at that point.
            imgView.setOnTouchListener((v, event) -> updateTouchPosition(v, event));
            imgView.setOnClickListener(v -> {
                List<RectWithPos> rectWithPos = calcImgViewRect(list);
                HappyUtils.viewImg(data.cimgs, index, HappyDetailAdapter.class.getName(), codeUrlMap, rectWithPos);
            });
            imgView.setOnLongClickListener(v -> {
                List<RectWithPos> rectWithPos = calcImgViewRect(list);
                return HappyUtils.showImgLongClickMenu(baseFragment, data.cimgs, index, HappyDetailAdapter.class.getName(), imgView, (int) lastX, (int) lastY, codeUrlMap, rectWithPos);
            });

        }

        /**
         * Overlays the cover drawable while this image is the one being long-pressed, and removes
         * it otherwise.
         */
        private void updateImgViewCover(SimpleDraweeView imgView, HappyBean.MPImg mpImg) {
            Drawable drawable = null;
            if (mpImg != null && mpImg.equals(longClickImg)) {
                drawable = ResUtils.getDrawable(R.drawable.media_cover);
            }
            imgView.getHierarchy().setOverlayImage(drawable);
        }

        /**
         * Gives each view its on-screen rectangle, or a null rectangle when the view is cut off
         * vertically. For example, a 200 px view whose visible rect spans 0..200 gets a rectangle,
         * while one spanning 50..200 gets null.
         */
        private List<RectWithPos> calcImgViewRect(SimpleDraweeView[] list) {
            List<RectWithPos> rectWithPos = new ArrayList<>();// 在屏幕中的坐标
            int len = list == null ? 0 : list.length;
            for (int i = 0; i < len; i++) {
                SimpleDraweeView temp = list[i];
                Rect globalVisibleRect = new Rect();
                temp.getLocalVisibleRect(globalVisibleRect);
                if (globalVisibleRect.top != 0 || globalVisibleRect.bottom != temp.getHeight()) {
                    rectWithPos.add(new RectWithPos(i, null));
                    continue;
                }

                int[] pos = new int[2];
                temp.getLocationOnScreen(pos);
                rectWithPos.add(new RectWithPos(i, new RectF(pos[0], pos[1], pos[0] + temp.getWidth(), pos[1] + temp.getHeight())));
            }
            return rectWithPos;
        }

        /**
         * Applies the same rules as the post row's sound view to the comment's clip.
         */
        private void updateSoundView(boolean isForceStop) {
            if (MagicVoiceUtils.isHappySoundOn() && data.sound != null) {
                soundBodyLayout.setVisibility(View.VISIBLE);
                String headUrl = XiaopUtils.getImgPath(data.sound.imgCode);
                headUrl = headUrl.replace("http://dev.corp.example", "https://static.corp.example");
                soundIcon.setImageURI(headUrl);

                if (isForceStop || playTask == null || !playTask.sound.equals(data.sound)) {
                    soundProgress.setProgress(0);
                    if(soundPlayingView.isAnim()){
                        soundPlayingView.stopPlay();
                    }
                } else {
                    int progress = VoicePlayer.getInstance().getPlayingProgress(playTask);
                    soundProgress.setProgress(progress);
                    if(!soundPlayingView.isAnim()) {
                        soundPlayingView.startPlay();
                    }
                }
                soundBodyLayout.setOnClickListener((v) -> startSoundPlay(data.sound));
                soundPlayingView.setOnClickListener((v) -> startSoundPlay(data.sound));
                soundProgress.setOnClickListener((v) -> startSoundPlay(data.sound));
            } else {
                soundBodyLayout.setVisibility(View.GONE);
                soundProgress.setProgress(0);
                if(soundPlayingView.isAnim()){
                    soundPlayingView.stopPlay();
                }
            }
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }

        /**
         * Flashes the row whose comment id matches: the animator steps through 1 and 0 over 2 s,
         * painting gray on 0 and white on 1, and the row is forced to white when it ends.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCommentAnimEvent(CommentAnimEvent event) {
            if (data == null || data.id != event.id) {
                return;
            }
            ValueAnimator animator = ValueAnimator.ofInt(1, 0, 1, 0, 1, 0, 1);
            animator.setDuration(2000);
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                itemView.setBackgroundColor(ResUtils.getColor(value == 0 ? R.color.light_gray : R.color.white));
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    itemView.setBackgroundColor(ResUtils.getColor(R.color.white));
                }
            });
            animator.start();
        }

        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onVoicePlayStateChange(VoicePlayStateChangeEvent event) {
            if (itemView == null || !event.isSameTag(TAG)) {
                return;
            }
            if (event.playTask instanceof HappySoundPlayTask) {
                updateSoundView(event.isStopPlay());
            }
        }

        /**
         * Sets or clears longClickImg, which all comment holders share, for long presses coming
         * from this screen. Each holder then recomputes its own cover, so only the matching image
         * keeps it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHappyMpImgLongClick(HappyMpImgLongClickEvent event) {
            if (!HappyDetailAdapter.class.getName().equalsIgnoreCase(event.tag)) {
                return;
            }
            longClickImg = event.isLongClickDown ? event.mpImg : null;
            int len = data.cimgs == null ? 0 : data.cimgs.size();
            updateImgViewCover(happyDetailCommentImg, len == 0 ? null : data.cimgs.get(0));
        }
    }

    /**
     * This and the methods below forward to the last bound post holder and do nothing before one
     * exists.
     */
    public void checkAndPlay() {
        if (contentHolder != null) {
            contentHolder.checkAndPlay();
        }
    }

    public void releasePlayer(boolean isReset) {
        if (contentHolder != null) {
            contentHolder.releasePlayer(isReset);
        }
    }

    public void setOppose(boolean isOppose, int oppose) {
        if (contentHolder != null) {
            contentHolder.setOppose(isOppose, oppose);
        }
    }

    public void cancelOppose() {
        if (contentHolder != null) {
            contentHolder.cancelOppose();
        }
    }

    public void setPraised(boolean isPraised, int praise, int rewardcount, boolean isReward) {
        if (contentHolder != null) {
            contentHolder.setPraised(isPraised, praise, rewardcount, isReward);
        }
    }

    public void stop() {
        if (contentHolder != null) {
            contentHolder.stop();
        }
    }


    /**
     * Unregisters every tracked holder, ignoring failures, forgets them and releases the image
     * adapter's registrations. Holders created afterwards register again and are tracked anew.
     */
    public void unregisterEventBus() {
        for (IUnRegisterViewHolder holder : unRegisterViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
        unRegisterViewHolders.clear();

        if (mImageAdapter != null)
            mImageAdapter.unRegisterAll();
    }

    /**
     * Raw screen coordinates of the latest touch on a comment image, used to place the long-press
     * menu.
     */
    private float lastX, lastY;
    /**
     * Image currently being long-pressed, shared by all comment holders.
     */
    private HappyBean.MPImg longClickImg;

    private boolean updateTouchPosition(View v, MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
        return false;
    }

    /**
     * Starts or stops a voice clip. A repeat tap on the same sound within 2 s, while its file is
     * still being prepared, is ignored. A tap on the sound that is playing stops it, and any other
     * tap stops current playback and starts this sound, downloading the mp3 first if it is
     * missing. For example, taps at 0 s and 1.5 s before a download finishes: the second is
     * ignored; a tap at 2.5 s starts over.
     */
    public void startSoundPlay(HappyBean.Sound sound) {
        if (Objects.equals(sound, playSound) && !isPlayStart && SystemClock.uptimeMillis() - lastStartTime < 2000) {
            return;
        }
        if (VoicePlayer.getInstance().isHappySoundPlaying(sound)) {
            resetPlayParams();
            VoicePlayer.getInstance().stopWithReset();
            return;
        }

        // Recording the sound and time before the download starts lets the callbacks below tell
        // whether a newer request has replaced this one.
        resetPlayParams();
        playSound = sound;
        lastStartTime = SystemClock.uptimeMillis();

        VoicePlayer.getInstance().stopWithReset();
        final String path = FilePathUtils.getVoiceMp3Path(sound.fcode);
        if (!FileUtils.isFileExist(path, true)) {
            String filepath = XiaopUtils.getFilePath(sound.fcode);
            FileDownloadHelper.startUnifyLoadTask(filepath, path, new FileDownloadListenerAdapter() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    // Download callbacks are posted to the fragment's handler so state and UI
                    // change on its thread; a result for a sound that is no longer current is
                    // dropped.
                    baseFragment.handler.post(() -> {
                        if (Objects.equals(sound, playSound)) {
                            isPlayStart = true;
                            playVoice(path, sound);
                        }
                    });
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    baseFragment.handler.post(() -> {
                        if (Objects.equals(sound, playSound)) {
                            // Marking the start as finished after a failure lets the user retry at
                            // once.
                            isPlayStart = true;
                            ToastUtils.toast(e.getMessage());
                        }
                    });
                }
            });
        } else {
            isPlayStart = true;
            playVoice(path, sound);
        }
    }

    /**
     * Clears all playback state, so holders comparing against playTask fall back to their reset
     * view.
     */
    public void resetPlayParams() {
        playSound = null;
        isPlayStart = false;
        lastStartTime = 0;
        playTask = null;
    }

    /**
     * Nothing plays once the fragment is no longer visible. The task is tagged with TAG so that
     * only this adapter's holders react to its state changes.
     */
    private void playVoice(String path, HappyBean.Sound sound) {
        if (!baseFragment.isSupportVisible()) {
            return;
        }
        playTask = new HappySoundPlayTask(path, sound.duration, true).setHappySound(sound);
        playTask.setTag(TAG);
        VoicePlayer.getInstance().startPlay(playTask);
    }
}
