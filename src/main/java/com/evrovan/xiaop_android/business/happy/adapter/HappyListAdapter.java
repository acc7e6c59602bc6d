/*
 * Feeds a RecyclerView with one notice header followed by the list of posts, and plays a post's
 * voice clip on tap. Position 0 always maps to the shared noticeData and position n to mData[n-1],
 * so item count, view type, id and binding all shift by one. Each post-row holder registers with
 * EventBus on creation and redraws its sound and image-cover state when a playback or image
 * long-press event arrives; unRegisterAll detaches them. Playback state (playSound, isPlayStart,
 * lastStartTime, playTask) lives on the adapter, and every holder reads it to decide which row
 * shows progress.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.event.HappyMpImgLongClickEvent;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.happy.parise.ThumbDownView;
import com.evrovan.xiaop_android.business.happy.parise.ThumbUpView;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.RectWithPos;
import com.evrovan.xiaop_android.media.playtask.HappySoundPlayTask;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;
import com.evrovan.xiaop_android.mv.MagicVoiceUtils;
import com.evrovan.xiaop_android.utilities.RectUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HappyListAdapter extends CommonAdapter<HappyBean.Data> {

    private static final String TAG = "HappyListAdapter";
    /**
     * View type of the header at position 0; every other position is ITEM_TYPE_DATA.
     */
    public static final int ITEM_TYPE_NOTICE = 1;
    public static final int ITEM_TYPE_DATA = 2;
    private HappyMainFragment mFragment;
    private boolean mShowTag;
    /**
     * Maps an image code to the sized URL last built for it. It is filled while binding any row
     * and handed to the image viewer along with the images.
     */
    private Map<String, String> codeUrlMap = new HashMap<>();

    /**
     * Clip most recently accepted by startSoundPlay, or null after resetPlayParams. Download
     * callbacks compare against it to drop results for a clip that is no longer requested.
     */
    public HappyBean.Sound playSound;
    /**
     * False while an accepted clip is still downloading. True once playback was attempted or the
     * download failed.
     */
    public boolean isPlayStart;
    /**
     * uptimeMillis of the last accepted start request, used by the two-second repeat guard.
     */
    public long lastStartTime;
    /**
     * Task for the clip now playing. Holders compare its sound with their own to decide whether to
     * show progress.
     */
    public HappySoundPlayTask playTask;

    /**
     * Header item bound at position 0; its counts decide how the header is drawn.
     */
    public HappyBean.NoticeData noticeData = new HappyBean.NoticeData();
    /**
     * Raw screen coordinates of the last touch on an image or video view, used as the anchor for
     * long-press menus.
     */
    private float lastX;
    private float lastY;
    /**
     * Image currently long-pressed, shared by all rows so each can decide whether to draw the
     * cover overlay on its images.
     */
    private HappyBean.MPImg longClickImg;
    /**
     * Holders that registered with EventBus, kept so unRegisterAll can detach them together.
     */
    private List<IUnRegisterViewHolder> registerViewHolders = new LinkedList<>();

    public HappyListAdapter(HappyMainFragment fragment, List<HappyBean.Data> data, boolean showTag) {
        super(data);
        mFragment = fragment;
        mShowTag = showTag;
        // Stable ids come from getItemId: 0 for the header and the post id for each row. Post ids
        // should therefore be unique in the list and differ from 0.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<HappyBean.Data> holder, int position) {
        // Binding goes straight to the holder, with the header data at position 0 and
        // mData[position - 1] elsewhere.
        holder.bindView(position == 0 ? noticeData : mData.get(position - 1), position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1.
        return mData.size() + 1;
    }

    /**
     * Left empty because onBindViewHolder in this class hands each item to its holder directly.
     */
    @Override
    protected void bindView(CommonViewHolder<HappyBean.Data> holder, HappyBean.Data data, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? ITEM_TYPE_NOTICE : ITEM_TYPE_DATA);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return (viewType == ITEM_TYPE_NOTICE ? R.layout.item_happy_list_notice : R.layout.item_happy_list);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder;
        if (viewType == ITEM_TYPE_NOTICE) {
            viewHolder = new HappyNoticeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutId(viewType), parent, false), this);
        } else {
            viewHolder = new HappyDataHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutId(viewType), parent, false), this);
        }

        // Only HappyDataHolder implements IUnRegisterViewHolder, so only post rows are tracked for
        // later EventBus removal.
        if (viewHolder instanceof IUnRegisterViewHolder) {
            registerViewHolders.add((IUnRegisterViewHolder) viewHolder);
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Position 0 uses id 0; row n uses the id of mData[n - 1].
        return position == 0 ? 0 : mData.get(position - 1).id;
    }


    /**
     * Toggles playback of a clip. A tap on the clip that is playing stops it. Any other accepted
     * tap stops whatever is playing, then plays the cached mp3 or downloads it first.
     */
    public void startSoundPlay(final HappyBean.Sound sound) {

        // Guard against repeated taps while a clip loads. The request is ignored only when it is
        // for the same clip, the earlier start has not begun playing, and fewer than 2000 ms have
        // passed. For example, a second tap 800 ms after the first, with the download still
        // running, does nothing, while the same tap at 2100 ms goes through.
        if (!Objects.equals(sound, playSound) || isPlayStart ||
                SystemClock.uptimeMillis() - lastStartTime >= 2000) {

            // A tap on the clip that is playing stops it and clears the adapter's play state.
            if (VoicePlayer.getInstance().isHappySoundPlaying(sound)) {
                resetPlayParams();
                VoicePlayer.getInstance().stopWithReset();
            } else {
                resetPlayParams();
                this.playSound = sound;
                // Recorded before any download, so the guard above measures from this request.
                this.lastStartTime = SystemClock.uptimeMillis();

                //因为其他类型消息可能在播放，先停掉
                VoicePlayer.getInstance().stopWithReset();

                final String mp3Path = FilePathUtils.getVoiceMp3Path(sound.fcode);
                // Downloads to the mp3 path only when no file exists there; a cached file plays at
                // once.
                if (!FileUtils.isFileExist(mp3Path, true)) {
                    String downloadUrl = XiaopUtils.getFilePath(sound.fcode);
                    FileDownloadHelper.startUnifyLoadTask(downloadUrl, mp3Path, new FileDownloadListenerAdapter() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            // Download callbacks are moved onto the fragment's handler and act
                            // only if this clip is still the requested one. If another clip was
                            // tapped meanwhile, playSound has changed and the result is dropped.
                            mFragment.handler.post(() -> {
                                if (Objects.equals(sound, playSound)) {
                                    isPlayStart = true;
                                    playVoice(mp3Path, sound);
                                }
                            });
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            super.error(task, e);
                            mFragment.handler.post(() -> {
                                if (Objects.equals(sound, playSound)) {
                                    // Marks the attempt as finished, so the next tap on this clip
                                    // is not held back by the repeat guard.
                                    isPlayStart = true;
                                    ToastUtils.toast(e.getMessage());
                                }
                            });
                        }
                    });
                } else {
                    isPlayStart = true;
                    playVoice(mp3Path, sound);
                }
            }
        }
    }

    /**
     * Clears all playback bookkeeping; a later download callback for the old clip will no longer
     * match playSound.
     */
    public void resetPlayParams() {
        playSound = null;
        isPlayStart = false;
        lastStartTime = 0;
        playTask = null;
    }

    private void playVoice(String mp3Path, HappyBean.Sound sound) {
        Log.d(TAG, "playVoice mp3Path=" + mp3Path + ",sound=" + sound);

        // Nothing starts unless the fragment is visible; in that case playTask stays null.
        if (mFragment.isSupportVisible()) {
            playTask = new HappySoundPlayTask(mp3Path, sound.duration, true).setHappySound(sound);
            // The tag lets holders pick out this adapter's play-state events in
            // onVoicePlayStateChange.
            playTask.setTag(TAG);
            VoicePlayer.getInstance().startPlay(playTask);
        }
    }

    /**
     * Detaches every tracked post holder from EventBus and forgets them; an exception from one
     * holder does not stop the rest.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder viewHolder : registerViewHolders) {
            try {
                viewHolder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
        registerViewHolders.clear();
    }

    /**
     * Holder for one post row. At bind time it runs the content, shared-article, counter, sound
     * and media steps in turn. While registered it also reacts to play-state and image long-press
     * events.
     */
    public class HappyDataHolder extends CommonViewHolder<HappyBean.Data> implements IUnRegisterViewHolder {
        @BindView(R.id.rootLayout)
        RelativeLayout rootLayout;
        @BindView(R.id.img_avatar)
        SimpleDraweeView img_avatar;
        @BindView(R.id.anonyImg)
        ImageView anonyImg;
        @BindView(R.id.text_name)
        TextView text_name;
        @BindView(R.id.text_content)
        TextView text_content;
        @BindView(R.id.showFullText)
        TextView showFullText;


        @BindView(R.id.shareArticleContainer)
        RelativeLayout shareArticleContainer;
        @BindView(R.id.articleIcon)
        SimpleDraweeView articleIcon;
        @BindView(R.id.articleTitle)
        TextView articleTitle;

        @BindView(R.id.imgContainer0)
        RelativeLayout imgContainer0;

        @BindView(R.id.videoView)
        MiniPlayView videoView;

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

        @BindView(R.id.img_praise)
        ThumbUpView img_praise;
        @BindView(R.id.img_oppose)
        ThumbDownView img_oppose;
        @BindView(R.id.img_comment)
        ImageView img_comment;
        @BindView(R.id.text_view_count)
        TextView text_view_count;
        @BindView(R.id.text_comment_count)
        TextView text_comment_count;
        @BindView(R.id.text_praise_count)
        TextView text_praise_count;
        @BindView(R.id.text_oppose_count)
        TextView text_oppose_count;
        @BindView(R.id.text_time)
        TextView text_time;
        @BindView(R.id.text_tag)
        TextView text_tag;
        @BindView(R.id.bottomLine)
        View bottomLine;


        @BindViews({R.id.img0, R.id.img1, R.id.img2, R.id.img3, R.id.img4,
                R.id.img5, R.id.img6, R.id.img7, R.id.img8})
        SimpleDraweeView[] imgViews;

        @BindViews({R.id.imageLine1, R.id.imageLine2, R.id.imageLine3, })
        LinearLayout[] imageLineViews;



        public HappyDataHolder(View itemView, CommonAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
            // Each holder stays registered until unRegisterAll runs, even after its row scrolls
            // away.
            EventBus.getDefault().register(this);
        }

        @Override
        public void bindView(HappyBean.Data data, int position) {
            super.bindView(data, position);

            updateHappyContent();

            updateShareArticle();

            updateComment();

            // false lets the progress view follow the current play task instead of being forced to
            // the idle look.
            updateSoundView(false);

            updateImageVideo();
        }

        private void updateHappyContent() {
            //背景
            boolean isAnonymous = HappyUtils.isAnonymous(data.presence);
            // Anonymous posts get the anonymous item background, the anonymous avatar and name
            // colour, and a visible badge.
            itemView.setBackgroundResource(isAnonymous
                    ? R.color.happy_anony_background
                    : android.R.color.transparent);

            if (isAnonymous) {
                rootLayout.setBackgroundColor(0xFFFFFFFF);
                bottomLine.setBackgroundColor(Color.parseColor("#CCD9D9D9"));
                text_name.setTextColor(HappyUtils.getTextColor(isAnonymous));
            } else {
                rootLayout.setBackgroundColor(0xFFFFFFFF);
                bottomLine.setBackgroundColor(Color.parseColor("#CCD9D9D9"));
                text_name.setTextColor(HappyUtils.getTextColor(isAnonymous));
            }
            //用户信息
            img_avatar.setImageURI(HappyUtils.getHeadImg(isAnonymous, data.uid, data.path));
            text_name.setText(data.name);
            anonyImg.setVisibility(isAnonymous ? View.VISIBLE : View.GONE);

            //内容
            text_content.setTag(data);
            // Collapsed posts show at most 6 lines. The expanded flag is stored on the item, so it
            // survives recycling.
            text_content.setMaxLines(data.isShowFullText ? Integer.MAX_VALUE : 6);
            text_content.setText(data.descs);
            if (TextUtils.isEmpty(data.descs)) {
                text_content.setVisibility(View.GONE);
            } else {
                text_content.setVisibility(View.VISIBLE);
                showFullText.setText(data.isShowFullText ? "收起" : "全文");
                // The listener reads the item from the text view's tag, so after recycling it
                // toggles whichever post is bound now.
                showFullText.setOnClickListener(v -> {
                    HappyBean.Data tempData = (HappyBean.Data) text_content.getTag();
                    tempData.isShowFullText = !tempData.isShowFullText;
                    text_content.setMaxLines(tempData.isShowFullText ? Integer.MAX_VALUE : 6);
                    text_content.setText(tempData.descs);
                    showFullText.setText(tempData.isShowFullText ? "收起" : "全文");
                });
                // contentLineNum caches the measured line count, with -1 meaning not yet measured.
                // With a known count the expand label shows only above 6 lines: 7 lines shows it,
                // 6 hides it.
                if (data.contentLineNum >= 0) {
                    showFullText.setVisibility(data.contentLineNum <= 6 ? View.GONE : View.VISIBLE);
                } else {
                    int descLen = TextUtils.isEmpty(data.descs) ? 0 : data.descs.length();
                    if (descLen == 0) {
                        data.contentLineNum = 0;
                        showFullText.setVisibility(View.GONE);
                    } else {
                        // measure the line count once the text has been laid out
                        text_content.postDelayed(() -> {
                            // Comparing the stored text with the shown text skips the measurement
                            // if the view was rebound to another post during the 100 ms wait. A
                            // null layout keeps the count at -1, so the next bind measures again.
                            HappyBean.Data tempData = (HappyBean.Data) text_content.getTag();
                            if (tempData.descs != null && tempData.descs.equalsIgnoreCase(text_content.getText().toString())) {
                                Layout layout = text_content.getLayout();
                                tempData.contentLineNum = layout == null ? -1 : layout.getLineCount();
                                if (tempData.contentLineNum >= 0) {
                                    showFullText.setVisibility(tempData.contentLineNum > 6 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }, 100);
                    }
                }
            }
        }

        private void updateShareArticle() {
            // A post with a forwarded article link shows a card. The icon is used as a full URL
            // when it starts with http; otherwise it is turned into a 160 by 160 image path.
            if (!TextUtils.isEmpty(data.fwurl)) {
                shareArticleContainer.setVisibility(View.VISIBLE);
                articleIcon.setImageURI(data.fwicon.startsWith("http") ? data.fwicon : XiaopUtils.getImgPath(data.fwicon, 160, 160));
                articleTitle.setText(data.fwtitle);
                shareArticleContainer.setOnClickListener(v -> mFragment.startFragment(WebViewFragment.newInstance(data.fwurl)));
            } else {
                shareArticleContainer.setVisibility(View.GONE);
            }
        }


        private void updateComment() {
            img_comment.setImageResource(R.drawable.happy_comment);

            text_view_count.setText(String.valueOf(data.viewcount));
            text_time.setVisibility(View.VISIBLE);
            text_time.setText(TimeUtils.getHumanTime(data.ts, GlobalVars.timeOffset));
            // The category label appears only when the adapter was created with showTag.
            text_tag.setVisibility(mShowTag ? View.VISIBLE : View.GONE);
            text_tag.setText(data.catename);
            text_praise_count.setText(String.valueOf(data.praisecount));

            img_praise.setTag(data);
            HappyUtils.updateThumbUpView(img_praise, data.praised, data.rewardcount>0, data.reward);
            text_praise_count.setVisibility(View.GONE);
            img_praise.setVisibility(View.GONE);

            text_oppose_count.setText(String.valueOf(data.opposecount));
            HappyUtils.updateThumbDownView(img_oppose, data.oppose);
            text_oppose_count.setVisibility(View.GONE);
            img_oppose.setVisibility(View.GONE);

            text_comment_count.setText(String.valueOf(data.commentcount));
            img_comment.setActivated(data.comment);
        }

        /**
         * Shows the clip row only when the sound feature is on and the post has a sound. Passing
         * isStopPlay as true forces the idle look even if this post's clip is the adapter's
         * current task.
         */
        public void updateSoundView(boolean isStopPlay) {
            if (!MagicVoiceUtils.isHappySoundOn() || data.sound == null) {
                soundBodyLayout.setVisibility(View.GONE);
                soundProgress.setProgress(0);
                if (soundPlayingView.isAnim()) {
                    soundPlayingView.stopPlay();
                }
            } else {
                soundBodyLayout.setVisibility(View.VISIBLE);
                String headUrl = XiaopUtils.getImgPath(data.sound.imgCode);
                soundIcon.setImageURI(headUrl.replace("http://dev.host.example", "https://pub.host.example"));

                // Only the row whose sound matches the adapter's playTask shows live progress and
                // the wave animation. All others reset to 0, which keeps a recycled row from
                // showing another post's playback.
                if (!isStopPlay && playTask != null && playTask.sound.equals(data.sound)) {
                    int playingProgress = VoicePlayer.getInstance().getPlayingProgress(playTask);
                    soundProgress.setProgress(playingProgress);
                    if (!soundPlayingView.isAnim()) {
                        soundPlayingView.startPlay();
                    }
                } else {
                    soundProgress.setProgress(0);
                    if (soundPlayingView.isAnim()) {
                        soundPlayingView.stopPlay();
                    }
                }

                // All three clip views route to startSoundPlay for this post's sound, which starts
                // or stops it.
                soundBodyLayout.setOnClickListener(v -> startSoundPlay(data.sound));
                soundPlayingView.setOnClickListener(v -> startSoundPlay(data.sound));
                soundProgress.setOnClickListener(v -> startSoundPlay(data.sound));

            }
        }

        /**
         * Shows nothing, a grid of up to nine images in three rows of three, one sized image, or a
         * video when a single image comes with a video code.
         */
        private void updateImageVideo() {
            //图片
            int imageCount = data.mpimgs == null ? 0 : data.mpimgs.size();

            videoView.setVisibility(View.GONE);
            for (SimpleDraweeView imgView : imgViews) {
                imgView.setVisibility(View.GONE);
            }

            // Rows appear by count: 1 to 3 images use row 1, 4 to 6 add row 2, and 7 or more add
            // row 3.
            imageLineViews[0].setVisibility(imageCount == 0 ? View.GONE : View.VISIBLE);
            imageLineViews[1].setVisibility(imageCount <= 3 ? View.GONE : View.VISIBLE);
            imageLineViews[2].setVisibility(imageCount <= 6 ? View.GONE : View.VISIBLE);

            if (imageCount == 0) {
                imgContainer0.setVisibility(View.GONE);
            } else {
                imgContainer0.setVisibility(View.VISIBLE);

                //普通的长方形
                ViewGroup.LayoutParams layoutParams = imgViews[1].getLayoutParams();
                // Square tiles for multi-image posts are sized from the second slot's current
                // layout width and height.
                int ivDefaultWidth = layoutParams.width;
                int ivDefaultHeight = layoutParams.height;
                // Bounds for a lone image: 40 to 248 dp wide and 40 to 180 dp tall.
                int imgMinWidth = ViewUtils.dpToPxInt(40);
                int imgMaxWidth = ViewUtils.dpToPxInt(248);
                int imgMinHeight = ViewUtils.dpToPxInt(40);
                int imgMaxHeight = ViewUtils.dpToPxInt(180);

                // The loop stops at nine views even if the post has more images.
                for (int i = 0; i < imageCount && i < imgViews.length; i++) {
                    // with four images the third slot is skipped to lay them out as 2x2
                    int viewsIndex = i;
                    // For four images, i = 2 goes to slot 3 and i = 3 to slot 4. Slots 0 and 1
                    // then fill row 1, and slots 3 and 4 fill row 2.
                    if (i >= 2) {
                        if (imageCount == 4) {
                            viewsIndex = i + 1;
                        }
                    }

                    final HappyBean.MPImg mpImg = data.mpimgs.get(i);
                    // A single image with a video code is shown as the video. The code is the id
                    // parameter parsed from data.vcode when present, else data.vcode itself.
                    if (i == 0 && imageCount == 1) {
                        String vcode = HttpUrlUtils.parseHttpParam(data.vcode, "id");
                        vcode = TextUtils.isEmpty(vcode) ? data.vcode : vcode;
                        if (!TextUtils.isEmpty(vcode)) {
                            //视频
                            float[] sizeArray = ImageUtils.getFixImgSize(mpImg.width, mpImg.height
                                    , ViewUtils.dpToPx(243.0F), ViewUtils.dpToPx(182.0F)
                                    , ViewUtils.dpToPx(152.0F), ViewUtils.dpToPx(202.0F));
                            updateVideoView(videoView, sizeArray, vcode, mpImg, i, getAdapterPosition());
                            imgViews[viewsIndex].setVisibility(View.GONE);
                        } else {
                            float[] sizeArray = ImageUtils.getImgSize(mpImg.width, mpImg.height
                                    , imgMinWidth, imgMaxWidth, imgMinHeight, imgMaxHeight, false);
                            //图片
                            String imgPath = XiaopUtils.getImgPath(mpImg.img, (int)sizeArray[2], (int)sizeArray[3]);
                            // Entries 2 and 3 of sizeArray set the size requested in the image
                            // URL; updateImgView uses entries 0, 1 and 4 for the view itself.
                            updateImgView(imgViews[viewsIndex], imgViews, imgPath, sizeArray, data, mpImg, i);
                            videoView.setVisibility(View.GONE);
                        }

                    } else {
                        float[] sizeArray = ImageUtils.getSquareImgSize(mpImg.width, mpImg.height
                                , ivDefaultWidth, ivDefaultHeight);
                        //图片
                        String imgPath = XiaopUtils.getImgPath(mpImg.img, (int)sizeArray[2], (int)sizeArray[3]);
                        updateImgView(imgViews[viewsIndex], imgViews, imgPath, sizeArray, data, mpImg, i);
                        videoView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void unregisterEventBus() {
            // Checks registration first, so a repeated call does not throw.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onVoicePlayStateChange(VoicePlayStateChangeEvent event) {
            // Reacts only to events tagged by this adapter's play tasks. updateSoundView then
            // reads the current state back from playTask.
            if (itemView != null && event.isSameTag(TAG) && event.playTask instanceof HappySoundPlayTask) {
                updateSoundView(event.isStopPlay());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHappyMpImgLongClick(HappyMpImgLongClickEvent event) {
            // Every post row receives this event. Each one stores the pressed image (or null on
            // release) on the adapter and redraws its own covers, so only the row holding that
            // image shows the overlay. The index mapping repeats the four-image rule from
            // updateImageVideo and must match it.
            if (HappyListAdapter.class.getName().equalsIgnoreCase(event.tag)) {
                HappyListAdapter.this.longClickImg = event.isLongClickDown ? event.mpImg : null;
                int imageCount = data.mpimgs == null ? 0 : data.mpimgs.size();
                for (int i = 0; i < imageCount && i < imgViews.length; i++) {
                    int viewsIndex = i;
                    if (i >= 2) {
                        if (imageCount == 4) {
                            viewsIndex = i + 1;
                        }
                    }
                    updateImgViewCover(imgViews[viewsIndex], data.mpimgs.get(i));
                }
            }
        }
    }


    /**
     * Sizes the player from sizeArray, loads the thumbnail, and prepares a looping, muted source.
     * Touches, clicks and long clicks on every part of the player are routed to the same actions.
     */
    private void updateVideoView(MiniPlayView videoPlayer, float[] sizeArray, String vcode, HappyBean.MPImg mpImg
            , int position, int adapterPosition) {
        if (sizeArray != null) {
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.width = (int) sizeArray[0];
            layoutParams.height = (int) sizeArray[1];
            videoPlayer.setLayoutParams(layoutParams);

            // A sizeArray[4] of 0 stretches the thumbnail; any other value crops it centred.
            videoPlayer.thumbImageView.setScaleType(sizeArray[4] == 0 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        }

        videoPlayer.setVisibility(View.VISIBLE);
        MediaMessageOperateParams mediaParams = HappyUtils.getVideoMessage(vcode, mpImg);
        String videoThumb = mediaParams.getImageUrl();
        String videoPath = mediaParams.getMediaSavePath();

        videoPlayer.size = mediaParams.getMediaSize();
        // The video time is multiplied by 1000 before storing; for example, 12 becomes 12000.
        videoPlayer.totalTime = (int) mediaParams.getVideoTime() * 1000;

        videoPlayer.isLoop = true;
        videoPlayer.isMutePlay = true;
        videoPlayer.setUp(videoPath);

        Glide.with(mFragment.getContext()).load(videoThumb).into(videoPlayer.thumbImageView);


        // These touch listeners only record the raw position and return false, so the click and
        // long-click listeners below still fire; the long-press menu opens at that position.
        videoPlayer.surfaceView.setOnTouchListener(HappyListAdapter.this::updateTouchPosition);
        videoPlayer.startButton.setOnTouchListener(HappyListAdapter.this::updateTouchPosition);
        videoPlayer.thumbImageView.setOnTouchListener(HappyListAdapter.this::updateTouchPosition);
        videoPlayer.setOnTouchListener(HappyListAdapter.this::updateTouchPosition);

        // The player's screen rect is measured at click time, so it reflects any scrolling since
        // binding.
        videoPlayer.surfaceView.setOnClickListener(v -> HappyUtils.viewVideo(vcode, mpImg, HappyListAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.startButton.setOnClickListener(v -> HappyUtils.viewVideo(vcode, mpImg, HappyListAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.thumbImageView.setOnClickListener(v -> HappyUtils.viewVideo(vcode, mpImg, HappyListAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.setOnClickListener(v -> HappyUtils.viewVideo(vcode, mpImg, HappyListAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer)));

        videoPlayer.surfaceView.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyListAdapter.class.getName(), v, (int) lastX, (int) lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.startButton.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyListAdapter.class.getName(), v, (int) lastX, (int) lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.thumbImageView.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyListAdapter.class.getName(), v, (int) lastX, (int) lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
        videoPlayer.setOnLongClickListener(v -> HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyListAdapter.class.getName(), v, (int) lastX, (int) lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer)));
    }


    // remembers the raw touch point so the long-click menu can be shown there
    private boolean updateTouchPosition(View v, MotionEvent ev) {
        lastX = ev.getRawX();
        lastY = ev.getRawY();
        return false;
    }

    private void updateImgView(SimpleDraweeView imgView, SimpleDraweeView[] imageViews, String url, float[] sizeArray
            , HappyBean.Data data, HappyBean.MPImg mpImg, int position) {
        if (sizeArray != null) {
            ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
            layoutParams.width = (int) sizeArray[0];
            layoutParams.height = (int) sizeArray[1];
            imgView.setLayoutParams(layoutParams);

            imgView.getHierarchy().setActualImageScaleType(sizeArray[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        }

        // Every bound image adds or overwrites its entry, so the map holds one URL for each
        // distinct image code seen.
        codeUrlMap.put(mpImg.img, url);
        imgView.setVisibility(View.VISIBLE);
        // The tag holds the last URL given to this view. A new controller is built only when the
        // URL changes, so rebinding the same post does not reload the image.
        if (!Objects.equals(imgView.getTag(), url)) {
            imgView.setTag(url);
            imgView.setController(Fresco.newDraweeControllerBuilder().setUri(url)
                    .setAutoPlayAnimations(true).build());
        }
        updateImgViewCover(imgView, mpImg);
        imgView.setOnTouchListener(this::updateTouchPosition);
        imgView.setOnClickListener(v -> {
            // Rects of all nine slots are measured on click, so the viewer gets positions that
            // match the current scroll.
            List<RectWithPos> rectWithPos = calcImgViewRect(imageViews);
            HappyUtils.viewImg(data.mpimgs, position, HappyListAdapter.class.getName(), codeUrlMap, rectWithPos);
        });
        imgView.setOnLongClickListener(v -> {
            List<RectWithPos> rectWithPos = calcImgViewRect(imageViews);
            // The menu helper's return value decides whether the long press is consumed.
            return HappyUtils.showImgLongClickMenu(mFragment, data.mpimgs, position, HappyListAdapter.class.getName(), imgView, (int) lastX, (int) lastY, codeUrlMap, rectWithPos);
        });
    }

    private void updateImgViewCover(SimpleDraweeView imgView, HappyBean.MPImg mpImg) {
        // The cover shows only on the image equal to the adapter's longClickImg; a null Drawable
        // clears it.
        Drawable cover = mpImg != null && mpImg.equals(longClickImg) ? ResUtils.getDrawable(R.drawable.media_cover) : null;
        imgView.getHierarchy().setOverlayImage(cover);
    }

    // screen rects of the fully visible image views; partly hidden ones get a null rect
    private List<RectWithPos> calcImgViewRect(SimpleDraweeView[] imageViews) {
        List<RectWithPos> rectWithPos = new ArrayList<>();
        int imageCount = imageViews == null ? 0 : imageViews.length;
        for (int j = 0; j < imageCount; j++) {
            SimpleDraweeView temp = imageViews[j];
            Rect rect = new Rect();
            temp.getLocalVisibleRect(rect);
            // Fully visible means the local visible rect starts at 0 and ends at the view height.
            // Indexes are slot numbers, not image numbers, so with four images, image 3 is
            // reported at slot 4.
            if (rect.top == 0 && rect.bottom == temp.getHeight()) {
                int[] s = new int[2];
                temp.getLocationOnScreen(s);
                rectWithPos.add(new RectWithPos(j, new RectF(s[0], s[1], s[0] + temp.getWidth(), s[1] + temp.getHeight())));
            } else {
                rectWithPos.add(new RectWithPos(j, null));
            }
        }
        return rectWithPos;
    }


    /**
     * Header row showing the unread notice count, bound from the adapter's noticeData.
     */
    public class HappyNoticeHolder extends CommonViewHolder<HappyBean.Data> {
        public HappyNoticeHolder(View itemView, CommonAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.bg)
        ImageView bg;
        @BindView(R.id.unread_text)
        TextView unread_text;

        HappyBean.NoticeData noticeData;

        @Override
        public void bindView(HappyBean.Data data, int position) {
            super.bindView(data, position);
            // The cast holds because onBindViewHolder always gives position 0 the adapter's
            // NoticeData.
            noticeData = (HappyBean.NoticeData) data;

            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            // without notices the header is collapsed to an invisible 1x1 item
            if (noticeData.noticeCount > 0) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setAlpha(1);
            } else {
                param.height = 1;
                param.width = 1;
                itemView.setAlpha(0);
            }
            itemView.setLayoutParams(param);

            // The notice count is formatted as a whole number into the unread label.
            unread_text.setText(String.format("%d条新消息", noticeData.noticeCount));
            // A reward count above 0 switches to the other background drawable.
            bg.setBackgroundResource(noticeData.noticeRewardCount > 0 ? R.drawable.bg_happy_main_note : R.drawable.bg_happy_main_note_normal);
        }
    }

}
