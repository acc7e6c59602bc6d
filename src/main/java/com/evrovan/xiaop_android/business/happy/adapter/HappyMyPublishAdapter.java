/*
 * Lists a user's own published posts in a RecyclerView, grouped under sticky year headers. Each
 * row shows a date block, the post text, a shared-article card, an image grid or a single video,
 * and an optional voice clip. onCreateViewHolder inflates rows whose holders register themselves
 * on the EventBus; the adapter keeps those holders so unRegisterAll can unregister them later.
 * Each holder's bindView fills its row from dataList. Voice playback state, the long-pressed
 * image, the last touch point and the image-code-to-URL map live in the adapter and are shared by
 * every row, which refreshes from VoicePlayStateChangeEvent and HappyMpImgLongClickEvent posts.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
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
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.VoiceWaveView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.event.HappyMpImgLongClickEvent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Header ids are the year of each item's ts, so rows from the same year share a header id.
 */
public class HappyMyPublishAdapter extends RecyclerView.Adapter<HappyMyPublishAdapter.HappyListViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HappyMyPublishAdapter";
    /**
     * Items are read by position for rows, headers and the same-day check. The date block grouping
     * only looks right if items from the same day sit next to each other.
     */
    public List<HappyBean.Data> dataList = new LinkedList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Only decides whether text_tag is visible in bindView.
     */
    public boolean showTag;
    /**
     * Supplies the handler used to return to the main thread after a download, the visibility
     * check before playing, navigation to the article page, and the context for loading video
     * thumbnails.
     */
    private BaseFragment mFragment;

    public HappyMyPublishAdapter(boolean showTag, BaseFragment aFragment) {
        this.showTag = showTag;
        mFragment = aFragment;
    }


    @Override
    public HappyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        HappyListViewHolder viewHolder = new HappyListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happy_list, parent, false));
        // HappyListViewHolder implements IUnRegisterViewHolder, so every created holder is added
        // here. The list only shrinks in unRegisterAll, which must be called to take these holders
        // off the EventBus they joined in their constructor.
        if (viewHolder instanceof IUnRegisterViewHolder){
            registerViewHolders.add(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HappyListViewHolder holder, int position) {
        try {
            // Any Throwable thrown while filling the row, such as a null fwicon on a row with
            // fwurl, is reported and swallowed. The row may then be left partly filled rather than
            // crashing the list.
            holder.bindView(dataList.get(position), position);
        }catch (Throwable e){
            SogouPlus.onException(e);
        }
    }

    @Override
    public long getHeaderId(int position) {
        HappyBean.Data data = this.dataList.get(position);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(data.ts));
        int year1 = cal1.get(Calendar.YEAR);

        return year1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title3, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        SectionHolder sectionHolder = (SectionHolder) viewholder;
        // Visibility is set on every bind because header holders are reused.
        sectionHolder.sectionText.setVisibility(View.VISIBLE);
        final HappyBean.Data data = this.dataList.get(position);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(data.ts));
        int year1 = cal1.get(Calendar.YEAR);
        // The label is the year digits followed by 年.
        sectionHolder.sectionText.setText(year1 + "年");
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Playback state shared by all rows. playSound is the clip last requested; isPlayStart turns
     * true once playback was attempted or its download failed. lastStartTime is the uptime of that
     * request, and playTask is the task handed to VoicePlayer.
     */
    public boolean isPlayStart;
    public HappyBean.Sound playSound;
    public long lastStartTime;
    public HappySoundPlayTask playTask;

    /**
     * Toggles playback of sound. A tap on the clip VoicePlayer is already playing stops it. Any
     * other accepted tap stops current playback and starts sound, downloading the mp3 first when
     * no local copy exists.
     */
    public void startSoundPlay(HappyBean.Sound sound) {
        // A tap is ignored only when it is for the same clip, that clip has not started yet, and
        // less than 2000 ms have passed since its request. For example, a second tap 500 ms after
        // the first, while the download runs, is dropped. The same tap at 2100 ms, or a tap on
        // another clip, goes through.
        if (!Objects.equals(sound,playSound) || this.isPlayStart || SystemClock.uptimeMillis() - lastStartTime >=2000) {//防止短时间内重复点击
            if (VoicePlayer.getInstance().isHappySoundPlaying(sound)) {
                // Clearing the params first means a download still running for this clip will not
                // start it when it finishes.
                resetPlayParams();
                VoicePlayer.getInstance().stopWithReset();
            } else {
                resetPlayParams();
                // playSound and lastStartTime are set before the download so the guard above and
                // the callbacks can recognise this request.
                this.playSound = sound;
                this.lastStartTime = SystemClock.uptimeMillis();
                // Whatever is playing is stopped before the new clip is prepared.
                VoicePlayer.getInstance().stopWithReset();
                String mp3Path = FilePathUtils.getVoiceMp3Path(sound.fcode);
                if (!FileUtils.isFileExist(mp3Path, true)) {
                    String downloadUrl = XiaopUtils.getFilePath(sound.fcode);
                    FileDownloadHelper.startUnifyLoadTask(downloadUrl, mp3Path, new FileDownloadListenerAdapter() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            // Callbacks are posted to the fragment's handler, and the clip only
                            // starts if playSound still equals sound. A newer tap or a reset in
                            // between sets playSound to another clip or to null, so the late
                            // download is then dropped.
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
                                    // isPlayStart is set on failure too, so the 2000 ms guard no
                                    // longer blocks a retry of the same clip.
                                    isPlayStart = true;
                                    ToastUtils.toast(e.getMessage());
                                }
                            });
                        }
                    });
                } else {
                    // A file already on disk plays at once.
                    isPlayStart = true;
                    playVoice(mp3Path, sound);
                }
            }
        }
    }

    /**
     * Clearing playSound is what cancels pending download callbacks. It does not stop VoicePlayer
     * itself; callers do that separately.
     */
    public void resetPlayParams() {
        this.playSound = null;
        this.isPlayStart = false;
        this.lastStartTime = 0;
        this.playTask = null;
    }

    private void playVoice(String mp3Path, HappyBean.Sound sound) {
        Log.d(TAG, "playVoice mp3Path="+mp3Path+",sound="+sound);
        // When the fragment is not visible nothing plays. The caller has already set isPlayStart
        // to true, so the next tap on the same clip is still accepted.
        if (mFragment.isSupportVisible()) {
            playTask = new HappySoundPlayTask(mp3Path, sound.duration, true).setHappySound(sound);
            // The TAG label lets the holders pick out this adapter's tasks among all
            // VoicePlayStateChangeEvent posts.
            playTask.setTag(TAG);
            VoicePlayer.getInstance().startPlay(playTask);
        }
    }

    /**
     * Views of one post row. The holder stays registered on the EventBus from construction until
     * unregisterEventBus, so it receives play-state and long-press events even while off screen.
     */
    public class HappyListViewHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder{

        @BindView(R.id.timerContainer) LinearLayout timerContainer;//时间显示层
        @BindView(R.id.day) TextView day;//显示天
        @BindView(R.id.month) TextView month;//显示月份

        @BindView(R.id.contentContainer) RelativeLayout contentContainer;
        //文章信息布局
        @BindView(R.id.img_avatar) SimpleDraweeView img_avatar;//头像
        @BindView(R.id.text_name) TextView text_name;//名字
        @BindView(R.id.text_content) TextView text_content;//文章内容

        @BindView(R.id.shareArticleContainer) RelativeLayout shareArticleContainer;
        @BindView(R.id.articleIcon) SimpleDraweeView articleIcon;
        @BindView(R.id.articleTitle) TextView articleTitle;

        //文章操作布局
        @BindView(R.id.img_praise) ThumbUpView praise;//点赞图标
        @BindView(R.id.img_oppose) ThumbDownView oppose;//反对图标
        @BindView(R.id.img_comment) ImageView comment;//评论图标
        @BindView(R.id.text_view_count) TextView text_view_count;//浏览次数
        @BindView(R.id.text_comment_count) TextView text_comment_count;//评论次数
        @BindView(R.id.text_praise_count) TextView text_praise_count;//点赞次数
        @BindView(R.id.text_oppose_count) TextView text_oppose_count;//不支持次数
        @BindView(R.id.text_time) TextView text_time;//显示时间
        @BindView(R.id.text_tag) TextView text_tag;//显示类型标签

        @BindView(R.id.imgContainer0)RelativeLayout imgContainer0;//显示文章图片的容器
        @BindView(R.id.videoView) MiniPlayView videoView;
        //有声聊
        @BindView(R.id.soundBodyLayout) RelativeLayout soundBodyLayout;
        @BindView(R.id.soundProgress) ProgressBar soundProgress;
        @BindView(R.id.soundIcon) SimpleDraweeView soundIcon;
        @BindView(R.id.soundPlayingView) VoiceWaveView soundPlayingView;
        @BindView(R.id.soundDescTxt) TextView soundDescTxt;

        @BindViews({R.id.img0,R.id.img1,R.id.img2,
            R.id.img3,R.id.img4,R.id.img5,
            R.id.img6,R.id.img7,R.id.img8}) SimpleDraweeView[] imgViews;// 图片
        @BindViews({R.id.imageLine1,R.id.imageLine2,R.id.imageLine3}) LinearLayout[] imageLineViews;//文章图片一行的容器

        /**
         * The item last bound; the sound and image event handlers read it.
         */
        HappyBean.Data data;

        public HappyListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registering in the constructor, not on bind, ties the subscription to the holder's
            // whole life.
            EventBus.getDefault().register(HappyListViewHolder.this);
        }

        @Override
        public void unregisterEventBus() {
            // The check makes repeated calls do nothing.
            if (EventBus.getDefault().isRegistered(HappyListViewHolder.this)){
                EventBus.getDefault().unregister(HappyListViewHolder.this);
            }
        }

        /**
         * Fills every part of the row from data and resets views a previous item may have left
         * visible. position is the adapter position, used to find the item above and in click
         * callbacks.
         */
        private void bindView(HappyBean.Data data, final int position) {
            this.data = data;
            long now = System.currentTimeMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date(now));
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date(data.ts));
            // Comparisons use DAY_OF_YEAR together with YEAR, since the day number alone repeats
            // every year.
            int today = cal1.get(Calendar.DAY_OF_YEAR);
            int publishDay = cal2.get(Calendar.DAY_OF_YEAR);
            int todayYear = cal1.get(Calendar.YEAR);
            int publishDayYear = cal2.get(Calendar.YEAR);
            // Yesterday is found by subtracting one day from a copy of now, which rolls across a
            // year boundary. On the first day of a year it yields the last day of the previous
            // year, which the YEAR check then matches.
            Calendar yesterdayCal = (Calendar) cal1.clone();
            yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
            StringBuffer tmpBuffer = new StringBuffer();
            // Both labels are hidden first so a reused row shows only what this item needs.
            day.setVisibility(View.GONE);
            month.setVisibility(View.GONE);
            if (today == publishDay && todayYear == publishDayYear) {//是今天发表的聊
                day.setVisibility(View.VISIBLE);
                day.setText("今天");
                tmpBuffer.append("今天");
            } else if (publishDay == yesterdayCal.get(Calendar.DAY_OF_YEAR) && publishDayYear == yesterdayCal.get(Calendar.YEAR)) {//昨天
                day.setVisibility(View.VISIBLE);
                day.setText("昨天");
                tmpBuffer.append("昨天");
            } else {
                day.setVisibility(View.VISIBLE);
                month.setVisibility(View.VISIBLE);
                // Older posts show the day of month as two digits, and the month as two digits
                // followed by 月.
                SimpleDateFormat formatter = new SimpleDateFormat("dd");
                String dateString = formatter.format(data.ts);
                SimpleDateFormat formatter2 = new SimpleDateFormat("MM月");
                String monthString = formatter2.format(data.ts);
                day.setText(dateString);
                month.setText(monthString);
                tmpBuffer.append(dateString);
                tmpBuffer.append(monthString);
            }
            // The date block is hidden when the item above was published on the same day.
            boolean sameDayAsAbove = false;
            // The first row always shows its date block.
            if (position > 0) {
                Calendar calAbove = Calendar.getInstance();
                // Days are compared by calendar date in the default time zone, not by a 24-hour
                // distance.
                calAbove.setTime(new Date(dataList.get(position - 1).ts));
                sameDayAsAbove = calAbove.get(Calendar.YEAR) == publishDayYear
                    && calAbove.get(Calendar.DAY_OF_YEAR) == publishDay;
            }
            if (sameDayAsAbove) {
                timerContainer.setVisibility(View.GONE);
            } else {
                timerContainer.setVisibility(View.VISIBLE);
                lastTimeStr = tmpBuffer.toString();
            }

            boolean anonymous = HappyUtils.isAnonymous(data.presence);
            // The thumb views are updated through HappyUtils and then given their tag, state and
            // counts below, even though they end up hidden.
            HappyUtils.updateThumbUpView(praise,data.praised, data.rewardcount>0,data.reward);
            HappyUtils.updateThumbDownView(oppose,data.oppose);
            comment.setImageResource(R.drawable.happy_comment);
            img_avatar.setImageURI(XiaopUtils.getImgPath(data.path));
            text_name.setText(data.name);
            text_content.setText(data.descs);
            text_time.setText(TimeUtils.getHumanTime(data.ts, GlobalVars.timeOffset));
            text_tag.setText(data.catename);
            text_time.setVisibility(View.VISIBLE);
            if (showTag) {//显示标签
                text_tag.setVisibility(View.VISIBLE);
            } else {
                text_tag.setVisibility(View.GONE);
            }

            text_view_count.setText(String.valueOf(data.viewcount));

            praise.setTag(data);
            praise.setActivated(data.praised);
            text_praise_count.setText(String.valueOf(data.praisecount));
            praise.setVisibility(View.GONE);//隐藏
            text_praise_count.setVisibility(View.GONE);//隐藏

            oppose.setTag(data);
            oppose.setActivated(data.oppose);
            text_oppose_count.setText(String.valueOf(data.opposecount));
            oppose.setVisibility(View.GONE);//隐藏
            text_oppose_count.setVisibility(View.GONE);//隐藏

            comment.setActivated(data.comment);
            text_comment_count.setText(String.valueOf(data.commentcount));

            // Anonymous posts get a tinted background. Other posts are reset to transparent so a
            // reused row does not keep the tint.
            itemView.setBackgroundResource(anonymous ? R.color.happy_anony_background : android.R.color.transparent);

            if (!TextUtils.isEmpty(data.fwurl)) {
                shareArticleContainer.setVisibility(View.VISIBLE);
                // An icon that starts with http is used as is; anything else is treated as an
                // image code and turned into a 160x160 image path. fwicon must be non-null
                // whenever fwurl is set.
                String s = data.fwicon.startsWith("http") ? data.fwicon : XiaopUtils.getImgPath(data.fwicon, 160, 160);
                articleIcon.setImageURI(s);
                articleTitle.setText(data.fwtitle);
                // The click opens fwurl in a WebViewFragment started from the hosting fragment.
                shareArticleContainer.setOnClickListener(v -> {
                    mFragment.startFragment(WebViewFragment.newInstance(data.fwurl));
                });
            } else {
                shareArticleContainer.setVisibility(View.GONE);
            }

            // The listener receives the position captured at bind time. setOnItemClickListener
            // must be called before rows are bound for it to take effect.
            if (onItemClickListener != null){
                contentContainer.setOnClickListener(view -> {
                    onItemClickListener.itemClicked(position);
                });
            }
            // false lets the row show live progress when this item's clip is the current playTask.
            updateSoundView(false);
            // A null image list counts as no images.
            final int size = (data.mpimgs == null) ? 0 : data.mpimgs.size();
            videoView.setVisibility(View.GONE);
            for (SimpleDraweeView imgView: imgViews){
                imgView.setVisibility(View.GONE);
            }
            // Images sit in rows of three. The first row shows for 1 or more images, the second
            // for more than 3, the third for more than 6; for example, 5 images show rows one and
            // two.
            imageLineViews[0].setVisibility(size == 0? View.GONE : View.VISIBLE);
            imageLineViews[1].setVisibility(size <= 3? View.GONE : View.VISIBLE);
            imageLineViews[2].setVisibility(size <= 6? View.GONE : View.VISIBLE);

            if (size == 0){
                imgContainer0.setVisibility(View.GONE);
            }else{
                imgContainer0.setVisibility(View.VISIBLE);
                // The grid cell size is read from slot 1's current layout params, before the loop
                // changes any slot.
                ViewGroup.LayoutParams layoutParams = imgViews[1].getLayoutParams();
                int defaultWidth = layoutParams.width;
                int defaultHeight = layoutParams.height;
                int minWidth = ViewUtils.dpToPxInt(40);
                int maxWidth = ViewUtils.dpToPxInt(248);
                int minHeight = ViewUtils.dpToPxInt(40);
                int maxHeight = ViewUtils.dpToPxInt(180);
                // At most nine images are shown even if mpimgs holds more. Images map to slots by
                // vi: with exactly 4 images, i 0, 1, 2, 3 go to slots 0, 1, 3, 4, so slot 2 stays
                // hidden. Other counts fill slots in order.
                for (int i = 0; i < size && i < imgViews.length; i++) {
                    // 4张图时按2x2排列，跳过第一行的第三个位置
                    int vi = (i >= 2 && size==4) ? i + 1 : i;
                    final HappyBean.MPImg mpImg = data.mpimgs.get(i);
                    // Only a lone media item can be a video. vcode may be a URL whose id parameter
                    // holds the code; otherwise vcode itself is used. An empty result falls
                    // through and the item is shown as an image.
                    if (i == 0 && size == 1){
                        String idValue = HttpUrlUtils.parseHttpParam(data.vcode, "id");
                        String videoCode = TextUtils.isEmpty(idValue) ? data.vcode : idValue;
                        if (!TextUtils.isEmpty(videoCode)) {
                            float[] sizeArray = ImageUtils.getFixImgSize(
                                mpImg.width,
                                mpImg.height,
                                ViewUtils.dpToPx(243),
                                ViewUtils.dpToPx(182),
                                ViewUtils.dpToPx(152),
                                ViewUtils.dpToPx(202));
                            // The video view takes the place of slot 0, which is hidden, and the
                            // image steps below are skipped.
                            updateVideoView(videoView, sizeArray, videoCode, mpImg, i, position);
                            imgViews[vi].setVisibility(View.GONE);
                            continue;
                        }
                    }

                    // A single image is sized to fit 40–248 dp wide and 40–180 dp high; grid
                    // images use the cell size. In the result, entries 0 and 1 become the layout
                    // size, 2 and 3 the requested thumbnail size, and 4 picks the scale type in
                    // updateImgView.
                    float[] sizeArray = (i == 0 && size == 1) ? ImageUtils.getImgSize(
                        mpImg.width,
                        mpImg.height,
                        minWidth,
                        maxWidth,
                        minHeight,
                        maxHeight,
                        false
                    ): ImageUtils.getSquareImgSize(
                        mpImg.width,
                        mpImg.height,
                        defaultWidth,
                        defaultHeight
                    );
                    String thumbUrl = XiaopUtils.getImgPath(mpImg.img,(int)sizeArray[2],(int)sizeArray[3]);
                    updateImgView(imgViews[vi], imgViews, thumbUrl, sizeArray, data, mpImg, i);
                    // The video view is hidden again for each image, so it stays gone unless the
                    // video branch ran.
                    videoView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows this row's voice clip. Progress is live and the wave animation runs only while
         * this adapter's playTask carries the same clip and isForceStop is false. Otherwise
         * progress is 0 and the animation is stopped.
         */
        private void updateSoundView(boolean isForceStop) {
            // With the voice feature off or no clip, the block is hidden and any progress or
            // animation left from a previous item is cleared.
            if(!MagicVoiceUtils.isHappySoundOn() || data.sound == null){
                soundBodyLayout.setVisibility(View.GONE);
                soundProgress.setProgress(0);
                if (soundPlayingView.isAnim()){
                    soundPlayingView.stopPlay();
                }
                return;
            }
            soundBodyLayout.setVisibility(View.VISIBLE);
            // The image path's host prefix is swapped for another before loading.
            String headUrl = XiaopUtils.getImgPath(data.sound.imgCode).replace(
                "http://dev.host.example",
                "https://pub.host.example"
            );
            soundIcon.setImageURI(headUrl);
            if (!isForceStop
                && playTask != null
                && playTask.sound.equals(data.sound))
            {
                // Progress is read from VoicePlayer for the current task, so each play-state event
                // refreshes it.
                int playingProgress = VoicePlayer.getInstance().getPlayingProgress(playTask);
                soundProgress.setProgress(playingProgress);
                if (!soundPlayingView.isAnim()) {
                    soundPlayingView.startPlay();
                }
            }else {
                soundProgress.setProgress(0);
                if (soundPlayingView.isAnim()) {
                    soundPlayingView.stopPlay();
                }
            }
            // All three views start or stop the same clip through startSoundPlay.
            soundBodyLayout.setOnClickListener(v -> {
                startSoundPlay(data.sound);
            });
            soundPlayingView.setOnClickListener(v -> {
                startSoundPlay(data.sound);
            });
            soundProgress.setOnClickListener(v -> {
                startSoundPlay(data.sound);
            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void onVoicePlayStateChange(VoicePlayStateChangeEvent playTask){
            if (itemView == null)return;
            if (playTask.isSameTag(TAG) && playTask.playTask instanceof HappySoundPlayTask) {
                updateSoundView(playTask.isStopPlay());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHappyMpImgLongClick(HappyMpImgLongClickEvent event){
            if (HappyMyPublishAdapter.class.getName().equalsIgnoreCase(event.tag)){
                // longClickImg is an adapter field, so a press in one row sets the overlay state
                // seen by all rows. It holds the pressed image while the press is down and null
                // after.
                longClickImg = event.isLongClickDown ? event.mpImg : null;
                final int size = (data.mpimgs == null) ? 0 : data.mpimgs.size();
                // Slots are walked with the same vi mapping as bindView, so each overlay lands on
                // the view that shows that image.
                for (int i = 0; i < size && i < imgViews.length; i++) {
                    int vi = (i >= 2 && size==4) ? i + 1 : i;
                    updateImgViewCover(imgViews[vi], data.mpimgs.get(i));
                }
            }
        }
    }

    private String lastTimeStr = "";

    /**
     * Sizes and sets up the muted, looping mini player for a single-video post. position is the
     * media index and adapterPosition the row; both go to HappyUtils for the viewer and the
     * long-press menu.
     */
    private void updateVideoView(MiniPlayView videoPlayer, float[] sizeArray, String vcode, HappyBean.MPImg mpImg,
        int position, int adapterPosition) {
        if (sizeArray != null) {
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            params.width = (int) sizeArray[0];
            params.height = (int) sizeArray[1];
            videoPlayer.setLayoutParams(params);
            // A sizeArray[4] of 0 stretches the thumbnail to fill the view; any other value crops
            // it centred.
            videoPlayer.thumbImageView.setScaleType((sizeArray[4] == 0)?
                ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        }
        videoPlayer.setVisibility(View.VISIBLE);
        MediaMessageOperateParams mediaParams = HappyUtils.getVideoMessage(vcode, mpImg);
        String videoThumb = mediaParams.getImageUrl();
        String videoPath = mediaParams.getMediaSavePath();
        videoPlayer.size = mediaParams.getMediaSize();
        // The cast binds to the returned value before the multiplication by 1000, so a value of 15
        // gives 15000.
        videoPlayer.totalTime = (int) mediaParams.getVideoTime() * 1000;
        videoPlayer.isLoop = true;
        videoPlayer.isMutePlay = true;
        videoPlayer.setUp(videoPath);
        Glide.with(mFragment.getContext())
            .load(videoThumb)
            .into(videoPlayer.thumbImageView);
        // Touch listeners only record the raw touch point and return false, so clicks and long
        // clicks on the same views still fire. The long-press menu then opens at that point.
        videoPlayer.surfaceView.setOnTouchListener(this::updateTouchPosition);
        videoPlayer.startButton.setOnTouchListener(this::updateTouchPosition);
        videoPlayer.thumbImageView.setOnTouchListener(this::updateTouchPosition);
        videoPlayer.setOnTouchListener(this::updateTouchPosition);

        // The four views share the same click and long-click actions, so a tap anywhere on the
        // player behaves alike. The player's rect is measured at tap time.
        videoPlayer.surfaceView.setOnClickListener( view -> {
            HappyUtils.viewVideo(vcode, mpImg, HappyMyPublishAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.startButton.setOnClickListener( view -> {
            HappyUtils.viewVideo(vcode, mpImg, HappyMyPublishAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.thumbImageView.setOnClickListener( view -> {
            HappyUtils.viewVideo(vcode, mpImg, HappyMyPublishAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.setOnClickListener( view -> {
            HappyUtils.viewVideo(vcode, mpImg, HappyMyPublishAdapter.class.getName(), position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.surfaceView.setOnLongClickListener(view -> {
            return HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyMyPublishAdapter.class.getName(), view, (int)lastX, (int)lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.startButton.setOnLongClickListener(view -> {
            return HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyMyPublishAdapter.class.getName(), view, (int)lastX, (int)lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.thumbImageView.setOnLongClickListener(view -> {
            return HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyMyPublishAdapter.class.getName(), view, (int)lastX, (int)lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });

        videoPlayer.setOnLongClickListener(view -> {
            return HappyUtils.showVideoLongClickMenu(mFragment, vcode, mpImg, HappyMyPublishAdapter.class.getName(), view, (int)lastX, (int)lastY, position, adapterPosition, RectUtils.getViewRect(videoPlayer));
        });
    }

    /**
     * Raw screen coordinates of the latest touch on any image or video view, shared by all rows.
     */
    private float lastX,lastY;
    private boolean updateTouchPosition(View view, MotionEvent event){
        lastX = event.getRawX();
        lastY = event.getRawY();
        return false;
    }

    private void updateImgView(SimpleDraweeView imgView, SimpleDraweeView[] imageViews,
        String thumbUrl, float[] sizeArray, HappyBean.Data data, HappyBean.MPImg mpImg, int position) {
        if (sizeArray != null) {
            ViewGroup.LayoutParams params = imgView.getLayoutParams();
            params.width = (int) sizeArray[0];
            params.height = (int) sizeArray[1];
            imgView.setLayoutParams(params);
            imgView.getHierarchy().setActualImageScaleType((sizeArray[4] == 0) ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        }
        // codeUrlMap records the thumbnail URL each image code was shown with, for the viewer and
        // the long-press menu. Entries accumulate across all rows.
        codeUrlMap.put(mpImg.img, thumbUrl);
        imgView.setVisibility(View.VISIBLE);
        // Animated images start playing as soon as they load.
        imgView.setController(Fresco.newDraweeControllerBuilder().setUri(thumbUrl).setAutoPlayAnimations(true).build());
        // The overlay is reapplied so a reused view reflects the current longClickImg.
        updateImgViewCover(imgView, mpImg);
        imgView.setOnTouchListener(this::updateTouchPosition);
        imgView.setOnClickListener(view -> {
            // Slot rectangles are measured when clicked, not when bound, since the row may have
            // scrolled. position here is the index into data.mpimgs.
            List<RectWithPos> rectWithPos = calcImgViewRect(imageViews);
            HappyUtils.viewImg(data.mpimgs, position, HappyMyPublishAdapter.class.getName(), codeUrlMap, rectWithPos);
        });
        imgView.setOnLongClickListener(view -> {
            List<RectWithPos> rectWithPos = calcImgViewRect(imageViews);
            return HappyUtils.showImgLongClickMenu(
                mFragment,
                data.mpimgs,
                position,
                HappyMyPublishAdapter.class.getName(),
                imgView,
                (int) lastX,
                (int) lastY,
                codeUrlMap,
                rectWithPos
            );
        });
    }

    private HappyBean.MPImg longClickImg;

    /**
     * Only the image equal to longClickImg gets the media_cover overlay; every other image has its
     * overlay cleared.
     */
    private void updateImgViewCover(SimpleDraweeView imgView, HappyBean.MPImg mpImg){
        Drawable drawable = (mpImg != null && mpImg.equals(longClickImg)) ?
            ResUtils.getDrawable(R.drawable.media_cover) : null;
        imgView.getHierarchy().setOverlayImage(drawable);
    }

    /**
     * Returns one RectWithPos per slot in array order, 0 to 8. A slot gets its screen rectangle
     * only when fully visible vertically, and null otherwise. For example, a 100 px tall view with
     * its top 30 px scrolled away has rect.top 30 and gets null.
     */
    private List<RectWithPos> calcImgViewRect(SimpleDraweeView[] imageViews){
        List<RectWithPos> rectWithPos = new ArrayList<>();
        // A null array gives an empty list.
        int size = (imageViews == null)? 0 : imageViews.length;
        for (int i = 0; i < size; i++ ){
            SimpleDraweeView temp = imageViews[i];
            Rect rect = new Rect();
            temp.getLocalVisibleRect(rect);
            if(rect.top != 0 || rect.bottom != temp.getHeight()) {
                rectWithPos.add(new RectWithPos(i, null));
            }else{
                int[] s = new int[2];
                temp.getLocationOnScreen(s);
                rectWithPos.add(new RectWithPos(i, new RectF(
                    s[0],
                    s[1],
                    s[0] + temp.getWidth(),
                    s[1] + temp.getHeight()
                )));
            }
        }
        return rectWithPos;
    }

    private Map<String, String> codeUrlMap = new HashMap<>();

    private List<IUnRegisterViewHolder> registerViewHolders = new LinkedList<>();

    /**
     * Takes every tracked holder off the EventBus and forgets them. A failure for one holder is
     * ignored so the rest are still unregistered. Holders created afterwards register and are
     * tracked again.
     */
    public void unRegisterAll(){
        for(IUnRegisterViewHolder viewHolder: registerViewHolders){
            try {
                viewHolder.unregisterEventBus();
            } catch (Exception e){

            }
        }
        registerViewHolders.clear();
    }

    /**
     * Year header row; only sectionText is used.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sectionText) TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Takes effect only for rows bound after the call, since bindView is what attaches the
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Called with the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void itemClicked(int position);
    }
}
