/*
 * Shows a list of magic voice items as rows of four cells, where each RecyclerView position is one
 * row and cell i of row p shows item p*4+i. Selection state lives on the adapter (selectNum,
 * oldSelectNum, isRecorded, playTask) and every holder reads it. A cell click changes the
 * selection or, in recorded mode, asks the dialog to switch or toggle playback. It then broadcasts
 * a select-change event so every registered holder re-animates its cells. Holders subscribe to the
 * default EventBus when created and stay registered until unRegisterAll runs.
 */
package com.evrovan.xiaop_android.mv.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.widget.VoiceLevelView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.media.VoicePlayer;
import com.evrovan.xiaop_android.media.event.VoicePlayStateChangeEvent;
import com.evrovan.xiaop_android.media.playtask.MagicVoicePlayTask;
import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;
import com.evrovan.xiaop_android.mv.dialog.MagicVoiceDialog;
import com.evrovan.xiaop_android.mv.event.MagicVoiceItemSelectChangeEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holders are registered on the default EventBus, so the owner must call unRegisterAll when the
 * grid is discarded.
 */
public class MagicVoiceGridAdapter extends RecyclerView.Adapter {
    public static final String TAG = "MagicVoiceGridAdapter";
    /**
     * Cells per row; the layout binds exactly four grid item views, so this must match that count.
     */
    public final int showNum = 4;
    public List<MagicVoiceItemBean> voiceItemList = new LinkedList<>();
    /**
     * Index into voiceItemList of the selected item; it starts at 0 unless set by a caller, so the
     * first item is selected by default.
     */
    public int selectNum;
    /**
     * When true, clicking the selected cell toggles playback and clicking another cell also asks
     * the dialog to change the voice.
     */
    public boolean isRecorded;

    /**
     * Previous selection, used only to animate that cell back to normal scale.
     */
    private int oldSelectNum;
    /**
     * The task whose voiceItem, when it equals an item's bean, marks that item's cell as playing.
     */
    public MagicVoicePlayTask playTask;
    /**
     * Every holder created here, so unRegisterAll can detach each one from the EventBus.
     */
    private List<IUnRegisterViewHolder> registerViewHolders = new LinkedList<>();

    private MagicVoiceDialog voiceDialog;

    public MagicVoiceGridAdapter(MagicVoiceDialog voiceDialog) {
        this.voiceDialog = voiceDialog;
    }

    @Override
    public int getItemCount() {
        int count = voiceItemList.size();
        // Rounds up to whole rows: 10 items gives 10/4 = 2 plus 1 for the remainder, so 3 rows; 8
        // items gives exactly 2.
        return count / showNum + (count % showNum == 0 ? 0 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new VoiceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_voice, parent, false));
        // VoiceHolder implements IUnRegisterViewHolder, so each created holder is tracked.
        if (holder instanceof IUnRegisterViewHolder) {
            registerViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    /**
     * Returns null when selectNum is negative or past the end, such as after the list shrinks.
     */
    public MagicVoiceItemBean getSelectVoiceItem() {
        if (selectNum >= 0 && selectNum < voiceItemList.size()) {
            return voiceItemList.get(selectNum);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding errors are passed to the exception reporter instead of crashing the list.
        try {
            ((VoiceHolder) holder).bindView(position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Unregister failures are ignored so one holder cannot stop the rest from detaching; the list
     * is emptied afterwards.
     */
    public void unRegisterAll() {
        for (IUnRegisterViewHolder holder : registerViewHolders) {
            try {
                holder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
        registerViewHolders.clear();
    }

    /**
     * Inner class so it can read the adapter's list, selection and play task directly.
     */
    public class VoiceHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        /**
         * The row index this holder currently shows; event handlers use it to map cells back to
         * item indices.
         */
        public int position;

        @BindViews({R.id.gridItem0, R.id.gridItem1, R.id.gridItem2, R.id.gridItem3})
        RelativeLayout[] voiceGridItems;

        /**
         * Filled lazily by checkView; while null, the state updates and event handlers do nothing.
         */
        RelativeLayout[] gridItemBodyLayouts;
        SimpleDraweeView[] gridItemImgs;
        VoiceLevelView[] playLevelViews;
        TextView[] playTimeTxts;
        TextView[] gridItemNameTxts;
        ImageView[] gridSelectImgs;

        public VoiceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registered for the lifetime of the holder; only unregisterEventBus removes it.
            EventBus.getDefault().register(this);
        }

        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        public void bindView(int position) {
            this.position = position;
            checkView();
            updateView();
        }

        /**
         * Looks up each cell's child views once per holder and sizes every cell image to the same
         * square.
         */
        private void checkView() {
            if (gridItemBodyLayouts == null) {
                int perWidth = ViewUtils.getScreenWidth() / 4;
                int defaultWidth = ViewUtils.dpToPxInt(54f);
                // On a 1080 px wide screen at density 3, perWidth is 270 and the default is 162,
                // so images are 162 px; on a 600 px screen perWidth is 150, which is smaller, so
                // images are 150 - 54 = 96 px.
                int width = perWidth > defaultWidth ? defaultWidth : perWidth - ViewUtils.dpToPxInt(18f);
                gridItemBodyLayouts = new RelativeLayout[voiceGridItems.length];
                gridItemImgs = new SimpleDraweeView[voiceGridItems.length];
                playLevelViews = new VoiceLevelView[voiceGridItems.length];
                playTimeTxts = new TextView[voiceGridItems.length];
                gridSelectImgs = new ImageView[voiceGridItems.length];
                gridItemNameTxts = new TextView[voiceGridItems.length];
                for (int i = 0; i < voiceGridItems.length; i++) {
                    gridItemBodyLayouts[i] = voiceGridItems[i].findViewById(R.id.gridItemBodyLayout);
                    gridItemImgs[i] = voiceGridItems[i].findViewById(R.id.gridItemImg);
                    playLevelViews[i] = voiceGridItems[i].findViewById(R.id.playLevelView);
                    // Gives each level view a random level source to animate while playing.
                    playLevelViews[i].setVoiceLevelListener(new VoiceLevelView.RandomVoiceLevelListener());
                    playTimeTxts[i] = voiceGridItems[i].findViewById(R.id.playTimeTxt);
                    gridSelectImgs[i] = voiceGridItems[i].findViewById(R.id.gridSelectImg);
                    gridItemNameTxts[i] = voiceGridItems[i].findViewById(R.id.gridItemNameTxt);
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) gridItemImgs[i].getLayoutParams();
                    rlp.height = width;
                    rlp.width = width;
                    gridItemImgs[i].setLayoutParams(rlp);
                }
            }
        }

        /**
         * Spaces rows 10 dp apart, adds 10 dp below the last row, and hides cells that fall past
         * the end of the list.
         */
        public void updateView() {
            ViewGroup.MarginLayoutParams vmlp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            vmlp.bottomMargin = position == getItemCount() - 1 ? ViewUtils.dpToPxInt(10f) : 0;
            vmlp.topMargin = position == 0 ? 0 : ViewUtils.dpToPxInt(10f);
            itemView.setLayoutParams(vmlp);
            int count = voiceItemList.size();
            for (int i = 0; i < showNum; i++) {
                int curIndex = position * showNum + i;
                // For row 2 with 10 items, cells 0 and 1 show items 8 and 9; cells 2 and 3 are set
                // INVISIBLE, not GONE, so the row keeps its width.
                if (curIndex >= count) {
                    voiceGridItems[i].setVisibility(View.INVISIBLE);
                } else {
                    voiceGridItems[i].setVisibility(View.VISIBLE);
                    bindView(i, curIndex);
                }
            }
        }

        /**
         * Fills cell index with item realIndex and sets its click behaviour; the listener captures
         * realIndex, so each rebind replaces it.
         */
        private void bindView(int index, int realIndex) {
            MagicVoiceItemBean voiceItem = voiceItemList.get(realIndex);
            gridItemNameTxts[index].setText(voiceItem.name);
            String headUrl = XiaopUtils.getImgPath(voiceItem.imgCode);
            // Rewrites one host prefix of the image path to another before loading.
            headUrl = headUrl.replace("http://dev.host.example", "https://pub.host.example");

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(headUrl)
                    .setAutoPlayAnimations(true)
                    .build();
            gridItemImgs[index].setController(controller);

            // No animation when binding, so recycled cells jump straight to the right scale and
            // playing state.
            showSelectState(index, realIndex, false);
            showPlayState(index, realIndex, false);

            gridItemBodyLayouts[index].setOnClickListener((view) -> {
                if (isRecorded) {
                    // In recorded mode, tapping a different item selects it and lets the dialog
                    // apply the new voice.
                    if (selectNum != realIndex) {
                        oldSelectNum = selectNum;
                        selectNum = realIndex;
                        if (voiceDialog != null) {
                            voiceDialog.changeMagicVoice();
                        }
                        EventBus.getDefault().post(new MagicVoiceItemSelectChangeEvent());
                    } else {
                        if (voiceDialog != null) {
                            voiceDialog.startStopPlay();
                        }
                    }
                } else {
                    // Before recording, a tap only changes the selection; tapping the current item
                    // does nothing.
                    if (selectNum != realIndex) {
                        oldSelectNum = selectNum;
                        selectNum = realIndex;
                        EventBus.getDefault().post(new MagicVoiceItemSelectChangeEvent());
                    }
                }
            });
        }

        /**
         * The selected cell shows its check image and is scaled to 1.2; other cells stay at 1.
         */
        private void showSelectState(int index, int realIndex, boolean isAnim) {
            if (gridItemBodyLayouts != null) {
                boolean isSelect = realIndex == selectNum;
                boolean isOldSelect = realIndex == oldSelectNum;
                gridSelectImgs[index].setVisibility(isSelect ? View.VISIBLE : View.GONE);
                if (isAnim) {
                    // The previously selected cell shrinks back over 100 ms, the new one grows
                    // over 100 ms, and any other cell is reset at once.
                    if (isOldSelect) {
                        gridItemBodyLayouts[index].animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    } else {
                        if (isSelect) {
                            gridItemBodyLayouts[index].animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
                        } else {
                            gridItemBodyLayouts[index].setScaleX(1f);
                            gridItemBodyLayouts[index].setScaleY(1f);
                        }
                    }
                } else {
                    gridItemBodyLayouts[index].setScaleX(isSelect ? 1.2f : 1f);
                    gridItemBodyLayouts[index].setScaleY(isSelect ? 1.2f : 1f);
                }
            }
        }

        /**
         * A cell shows the playing overlay, level animation and elapsed time only when its item
         * equals playTask's item and no stop is forced.
         */
        private void showPlayState(int index, int realIndex, boolean forceStopAndResetState) {
            if (gridItemBodyLayouts != null) {
                MagicVoiceItemBean voiceItem = voiceItemList.get(realIndex);
                if (forceStopAndResetState || playTask == null || !voiceItem.equals(playTask.voiceItem)) {
                    gridItemImgs[index].getHierarchy().setOverlayImage(null);
                    playLevelViews[index].setVisibility(View.GONE);
                    // Checked so animations are not stopped or started twice when several events
                    // arrive.
                    if (playLevelViews[index].isAnim()) {
                        playLevelViews[index].stopPlay();
                    }
                    playTimeTxts[index].setVisibility(View.GONE);
                } else {
                    gridItemImgs[index].getHierarchy().setOverlayImage(ResUtils.getDrawable(R.drawable.voice_play_transparent_drawable));
                    playLevelViews[index].setVisibility(View.VISIBLE);
                    if (!playLevelViews[index].isAnim()) {
                        playLevelViews[index].startPlay();
                    }
                    playTimeTxts[index].setVisibility(View.VISIBLE);
                    int playTime = VoicePlayer.getInstance().getPlayingPosition(playTask);
                    // The playing position is divided by 1000 before formatting, so 65432 gives 65
                    // seconds.
                    playTimeTxts[index].setText(TimeFormatUtils.getHumanVideoTime(playTime / 1000, false));
                }
            }
        }

        /**
         * Runs on the main thread and animates every visible cell of this row to the new
         * selection.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMagicVoiceItemSelectChange(MagicVoiceItemSelectChangeEvent event) {
            if (gridItemBodyLayouts != null) {
                int count = voiceItemList.size();
                for (int i = 0; i < showNum; i++) {
                    int curIndex = position * showNum + i;
                    if (curIndex < count) {
                        showSelectState(i, curIndex, true);
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVoicePlayStateChange(VoicePlayStateChangeEvent event) {
            // Only reacts to events tagged for this adapter that carry a MagicVoicePlayTask; a
            // stop event forces every cell back to the idle look.
            if (gridItemBodyLayouts != null && event.isSameTag(TAG) && event.playTask instanceof MagicVoicePlayTask) {
                int count = voiceItemList.size();
                for (int i = 0; i < showNum; i++) {
                    int curIndex = position * showNum + i;
                    if (curIndex < count) {
                        showPlayState(i, curIndex, event.isStopPlay());
                    }
                }
            }
        }
    }
}
