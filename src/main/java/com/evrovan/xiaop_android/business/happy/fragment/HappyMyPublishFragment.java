/*
 * Shows the current user's own posts in a paged, pull-to-refresh list with sticky headers, and
 * auto-plays the video nearest the list's vertical center. refreshList fetches one page using
 * start, size and mid: it replaces the list when start is 0 and appends to it otherwise.
 * Pull-to-refresh and a successful publish result reset start and mid to 0 before fetching.
 * Scrolling to idle and becoming visible post a delayed MSG_DELAY_PLAY, whose handler picks a
 * video and starts it; dragging and going invisible release the player. Update events posted
 * elsewhere patch the counts of the matching item in place.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.happy.adapter.HappyMyPublishAdapter;
import com.evrovan.xiaop_android.business.happy.event.HappyDataChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.event.EnterMediaViewEvent;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_happy_mypublish, eventBusType = Init.EventType.WHOLE)
public class HappyMyPublishFragment extends ToolbarFragment {
    private static final String TAG = "HappyMyPublishFragment";

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recy_happy)
    RecyclerView mRecyclerView;
    private HappyMyPublishAdapter mAdapter;

    /**
     * Id of the last loaded item, sent with each request; 0 means nothing has been loaded since
     * the last reset.
     */
    private long mid = 0;
    /**
     * Fixed category value passed on every list request.
     */
    private static final int category = 4;
    private boolean showTag;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the video now playing, or -1 when none is playing; releasePlayer keeps
     * it in step with videoPlayer.
     */
    private int playPosition = -1;
    private MiniPlayView videoPlayer = null;
    /**
     * Paging counter sent with each request. It grows by one per page, not by size, and 0 marks a
     * fresh load that clears the list.
     */
    private int start = 0;
    private int size = 20;
    /**
     * Last EnterMediaViewEvent tagged with this class; onSupportInvisible reads it once and then
     * clears it.
     */
    EnterMediaViewEvent enterMediaViewEvent;

    public static HappyMyPublishFragment newInstance() {
        HappyMyPublishFragment fragment = new HappyMyPublishFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the argument is absent; the value is handed to the adapter in
        // initRecyclerView.
        showTag = mArguments.getBoolean("show_tag", false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        refreshList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "我的万嗨", true);
        mToolbar.inflateMenu(R.menu.menu_happy);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Request code 9856 is matched in onFragmentResult, which reloads the list after a
            // successful publish.
            startFragmentForResult(HappyPublishFragment.newInstance(), 9856);
            return true;
        });
    }

    private void initRecyclerView() {

        mAdapter = new HappyMyPublishAdapter(showTag, this);
        mAdapter.setOnItemClickListener(pos ->
                startFragment(HappyDetailFragment.newInstance(mAdapter.dataList.get(pos).code,
                        -1)));
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        // Resetting both paging values makes the next response replace the list instead of
        // appending to it.
        mRefreshLayout.setOnRefreshListener(() -> {
            start = 0;
            mid = 0;
            refreshList();
        });
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.interest_text));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle state with the last item visible requests the next start value, and any
                // idle state schedules an auto-play check in 100 ms. Removing first keeps at most
                // one check pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter.dataList.size() > 0 && linearLayoutManager
                            .findLastVisibleItemPosition() >= mAdapter.dataList.size() - 1) {
                        start++;
                        refreshList();
                    }
                    handler.removeMessages(MSG_DELAY_PLAY);
                    handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 100);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging cancels any pending auto-play check and stops the player only if
                    // its item has scrolled out of view.
                    handler.removeMessages(MSG_DELAY_PLAY);
                    checkAndReleasePlayer();
                }
            }
        });

    }

    /**
     * The request is asynchronous and its result is handled on the main thread. A non-empty page
     * is appended (after clearing the list when start is 0), and mid becomes the id of the new
     * last item. A null or empty page leaves both the list and mid unchanged. Example: after a
     * first page whose last id is 57, scrolling to the bottom sends start 1 with mid 57.
     */
    private void refreshList() {
        XiaopServiceWrapper.getDefault().getMyHappyList(category, start, size, mid)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Failures while applying the result are reported to SogouPlus.onException
                    // rather than reaching the error callback, which also stops the spinner.
                    try {
                        mRefreshLayout.setRefreshing(false);
                        if (list != null && list.size() > 0) {
                            if (start == 0) {
                                mAdapter.dataList.clear();
                            }
                            mAdapter.dataList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            mid = mAdapter.dataList.get(mAdapter.dataList.size() - 1).id;
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    mRefreshLayout.setRefreshing(false);
                });
    }

    /**
     * Releases only when playPosition lies outside the visible range [first, last]; a playing item
     * that is still on screen keeps playing.
     */
    private void checkAndReleasePlayer() {
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (playPosition < first || playPosition > last) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        releasePlayer(true);
    }

    /**
     * resetUi is passed through to stop, and the no-argument form always passes true.
     */
    private void releasePlayer(boolean resetUi) {
        if (videoPlayer != null) {
            videoPlayer.stop(resetUi);
            videoPlayer = null;
            playPosition = -1;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        handler.removeMessages(MSG_DELAY_PLAY);
        // Uses a longer delay (300 ms) than the scroll path (100 ms) before choosing a video to
        // play.
        handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 300);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Keeps the player when the fragment was hidden by opening the media view for the item
        // that is playing; otherwise stops it. The event is then cleared, so it applies to one
        // hide only.
        if (enterMediaViewEvent == null || enterMediaViewEvent.position != playPosition) {
            releasePlayer();
        }
        enterMediaViewEvent = null;
        handler.removeMessages(MSG_DELAY_PLAY);
        mAdapter.resetPlayParams();
        VoicePlayer.getInstance().stopWithReset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.unRegisterAll();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 9856
                && resultCode == Activity.RESULT_OK) {
            start = 0;
            mid = 0;
            refreshList();
        }
    }

    /**
     * Adds getTop of the view and of each ancestor until the parent is the RecyclerView, giving
     * the view's top in list coordinates. Example: a video at top 30 inside an item at top 200
     * gives 230. The view must sit inside a RecyclerView.
     */
    public int getTopToRecycleView(View view) {
        int top = view.getTop();
        View parent = ((View) view.getParent());
        if (!(parent instanceof RecyclerView)) {
            top += getTopToRecycleView(parent);
        }
        return top;
    }

    /**
     * One message code shared by every auto-play schedule, so removeMessages cancels them all.
     */
    private static final int MSG_DELAY_PLAY = 19;

    // Auto-plays the visible video closest to the vertical center of the list.
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == MSG_DELAY_PLAY) {
            int height = mRecyclerView.getHeight();
            int centerHeight = height / 2;
            // This local start shadows the paging field and is used only for the visible range.
            int start = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // First and last visible are -1 when nothing is laid out, so the loop then does not
            // run.
            int i = Math.max(start, 0);
            boolean isFullVisiable = true;
            int position = -1;
            int lastInstance = Integer.MAX_VALUE;
            MiniPlayView bestVideoPlayer = null;
            // Skips items without a vcode or without a laid-out view. A video that spans or
            // touches the center wins at once. Otherwise the loop keeps the video whose nearer
            // edge is closest to the center among videos at least partly on screen, and notes
            // whether it lies fully inside. Example: height 1000 and center 500; a video at
            // 100–400 gives distance 100, and a later one at 600–900 also gives 100, which is not
            // smaller, so the first is kept.
            for (; i <= last; i++) {
                HappyBean.Data data = mAdapter.dataList.get(i);
                if (TextUtils.isEmpty(data.vcode)) {
                    continue;
                }
                View view = linearLayoutManager.findViewByPosition(i);
                if (view == null) {
                    continue;
                }
                MiniPlayView videoPlayer = ((MiniPlayView) view.findViewById(R.id.videoView));
                int top = getTopToRecycleView(videoPlayer);
                int bottom = top + videoPlayer.getHeight();

                Log.d("HappyMainFragment", "MSG_DELAY_PLAY,i:" + i + ",top" + top + ",bottom" + bottom);
                if (top == centerHeight || bottom == centerHeight) {
                    position = i;
                    bestVideoPlayer = videoPlayer;
                    isFullVisiable = true;
                    break;
                } else if (top < centerHeight && bottom > centerHeight) {
                    position = i;
                    bestVideoPlayer = videoPlayer;
                    isFullVisiable = true;
                    break;
                }
                int dis = Math.min(Math.abs(top - centerHeight), Math.abs(bottom - centerHeight));
                if (dis < lastInstance && bottom > 0 && top < centerHeight * 2) {
                    lastInstance = dis;
                    position = i;
                    bestVideoPlayer = videoPlayer;
                    if (top >= 0 && bottom <= centerHeight * 2) {
                        isFullVisiable = true;
                    } else {
                        isFullVisiable = false;
                    }
                }
            }
            // Reads the field videoPlayer, the current player, not the loop's local variable.
            boolean isPlaying = videoPlayer != null && videoPlayer.isPlaying();
            Log.d("HappyMainFragment", "MSG_DELAY_PLAY,position:"+position+",start"+start+",last"+last
                    +",centerHeight"+centerHeight+",isFullVisiable"+isFullVisiable+",isPlaying"+isPlaying
            +",videoPlayer"+videoPlayer+",playPosition="+playPosition+",bestVideoPlayer="+bestVideoPlayer);
            if (position == -1) {
                releasePlayer();
                return;
            }
            // The same item is still best. If it has stopped, it is released and checked again in
            // 200 ms, which restarts it.
            if (position == playPosition) {
                if (!isPlaying) {
                    releasePlayer();
                    handler.removeMessages(MSG_DELAY_PLAY);
                    handler.sendEmptyMessageDelayed(MSG_DELAY_PLAY, 200);
                }
                return;
            }
            // For a different item, switch only when nothing is playing or the new candidate is
            // fully visible, so a partly visible candidate never interrupts a playing video.
            // Playback starts by simulating a click on the start button.
            if (!isPlaying || (isFullVisiable)) {
                releasePlayer();
                if (position != -1) {
                    playPosition = position;
                    videoPlayer = bestVideoPlayer;
                    videoPlayer.onClick(videoPlayer.startButton);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEnterMediaViewEvent(EnterMediaViewEvent enterMediaViewEvent) {
        // Keeps only events whose tag equals this class's name; POSTING mode runs the handler on
        // the poster's thread.
        if (TextUtils.equals(getClass().getName(), enterMediaViewEvent.tag)) {
            this.enterMediaViewEvent = enterMediaViewEvent;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHappyDataChange(HappyDataChangeEvent happyDataChangeEvent) {
        int size = mAdapter.dataList.size();

        if (size == 0 || mAdapter == null) {
            return;
        }
        // The item is found with indexOf, so matching follows HappyBean.Data's equals. Praise,
        // reward, oppose and comment values are copied onto the stored item, and only that row is
        // redrawn.
        int position = mAdapter.dataList.indexOf(happyDataChangeEvent.happyData);
        if (position != -1) {
            HappyBean.Data foundData = mAdapter.dataList.get(position);
            foundData.praised = happyDataChangeEvent.happyData.praised;
            foundData.praisecount = happyDataChangeEvent.happyData.praisecount;
            foundData.rewardcount = happyDataChangeEvent.happyData.rewardcount;
            foundData.reward = happyDataChangeEvent.happyData.reward;
            foundData.oppose = happyDataChangeEvent.happyData.oppose;
            foundData.opposecount = happyDataChangeEvent.happyData.opposecount;
            foundData.comment = happyDataChangeEvent.happyData.comment;
            foundData.commentcount = happyDataChangeEvent.happyData.commentcount;

            mAdapter.notifyItemChanged(position);
        }

    }
}
