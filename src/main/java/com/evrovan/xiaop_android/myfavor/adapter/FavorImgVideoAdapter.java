/*
 * Shows favorited images and videos as a sticky-header grid in which each adapter position is one
 * row of four or five cells, not one item. updateMediaLineIndexes splits the flat favorItems list
 * into groups (this week, then one per year and month) and each group into rows. mediaNumOfLines
 * keeps the cell count of each row, and getStartByPosition turns a row into a list index by
 * summing those counts. Selection lives in each bean's isSelected flag and spreads through
 * EventBus events to every created row holder until unRegisterAll detaches them. The row array is
 * rebuilt after each list change, before the list is notified.
 */
package com.evrovan.xiaop_android.myfavor.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.event.MediaCheckStateChangeEvent;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorSelectChangeEvent;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏 视频图片 适配器(从数据渲染到显示)
 */

public class FavorImgVideoAdapter extends RecyclerView.Adapter
        implements StickyRecyclerHeadersAdapter {

    /**
     * Cells per row. The constructor picks 4 or 5, and bindView hides the fifth cell when it is 4.
     */
    private int mediaNumInLine = 4;
    private BaseFragment fragment;
    /**
     * Grouping only joins neighbouring items, so items of one period share rows only when they sit
     * next to each other in this list.
     */
    private List<MyFavorItemBean> favorItems = new LinkedList<>();
    /**
     * Cell count of each row, one entry per adapter position. It stays null until data arrives, so
     * getItemCount reports 0.
     */
    private int[] mediaNumOfLines = null;
    /**
     * Image height in pixels, equal to one cell's width.
     */
    private int imgHeight = 0;

    /**
     * Read by every cell bind and event handler to show or hide the checkboxes.
     */
    public boolean isMultiSelect;
    /**
     * Every created row holder, kept so unRegisterAll can detach them from EventBus.
     */
    private List<IUnRegisterViewHolder> unRegisterViewHolders = new LinkedList<>();
    public FavorImgVideoAdapter(BaseFragment f) {
        fragment = f;
        int screenWidth = ViewUtils.getScreenWidth();
        // Example: a 1080 px screen gives 4 columns and 270 px cells, and a 1600 px screen gives 5
        // columns and 320 px cells.
        mediaNumInLine = (screenWidth > 1440) ? 5 : 4;
        imgHeight = (int) (screenWidth * 1.0f / mediaNumInLine);
    }

    /**
     * Returns how many beans were added. With first true the list is replaced and fully refreshed.
     * Otherwise beans already present by equals are skipped and only the tail rows are notified.
     */
    public int addUpdateFavorData(List<MyFavorItemBean> beans, boolean first) {
        this.getItemCount();
        if (first) {
            favorItems.clear();
        }
        int numAdd = 0;
        if (beans != null) {
            for (MyFavorItemBean item : beans) {
                // The duplicate check runs only when appending, so duplicates inside a first load
                // are kept.
                if (!first && favorItems.indexOf(item) >= 0) {
                    continue;
                }
                favorItems.add(item);
                numAdd++;
            }
        }
        if (first) {
            updateMediaLineIndexes();
            this.notifyDataSetChanged();
        } else {
            // This local shadows the column field and holds the row count before the rebuild.
            // Example with 4 columns: six items of one month give rows [4,2]. Three more of that
            // month give [4,4,1], so row 1 is reported changed and one row is inserted at 2.
            int mediaNumInLine = mediaNumOfLines.length;
            updateMediaLineIndexes();
            this.notifyItemChanged(mediaNumInLine - 1);
            this.notifyItemRangeInserted(mediaNumInLine, mediaNumOfLines.length - mediaNumInLine);
        }
        return numAdd;
    }

    /**
     * Rebuilds the rows from scratch. From i, j advances while the next item is in this week like
     * the first, or is outside this week like the first and in the same year and month as the
     * first. The run i..j-1 then becomes one group.
     */
    private void updateMediaLineIndexes() {
        mediaNumOfLines = null;
        int mediaNum = favorItems.size();
        int i = 0;
        int j = 0;
        // 本周的放一组，其余按同年同月分组，每组再按每行数量拆成行
        while (i < mediaNum) {
            MyFavorItemBean current = favorItems.get(i);
            boolean currentWeek;
            long timeStart = current.getShowTime();
            currentWeek = TimeUtils.isThisWeek(timeStart);
            for (j = i + 1; j < mediaNum; j++) {
                MyFavorItemBean next = favorItems.get(j);
                long nextTime = next.getShowTime();
                boolean nextWeek = TimeUtils.isThisWeek(nextTime);
                if (currentWeek && nextWeek) {
                    continue;
                } else if (!currentWeek && !nextWeek && TimeUtils.isSameYearAndMonth(timeStart, nextTime)) {
                    continue;
                }
                break;
            }
            // j is always greater than i here, so each group adds at least one row and the loop
            // ends.
            addMediaNumOfLines(j - i);
            i = j;
        }
    }

    /**
     * Appends the rows for one group, growing the array by copying. Example with 4 columns: 10
     * items give two full rows and a remainder of 2, so [4,4,2] is added after the existing rows.
     */
    private void addMediaNumOfLines(int mediaNum) {
        int leftNum = mediaNum % mediaNumInLine;
        int fullLineNum = mediaNum / mediaNumInLine;
        int addLineNum = fullLineNum;
        if (leftNum != 0) {
            addLineNum++;
        }
        int index = 0;
        if (mediaNumOfLines == null) {
            mediaNumOfLines = new int[addLineNum];
        } else {
            index = mediaNumOfLines.length;
            int[] readyToChange = new int[index + addLineNum];
            System.arraycopy(mediaNumOfLines, 0, readyToChange, 0, index);
            mediaNumOfLines = readyToChange;
        }
        for (int i = 0; i < fullLineNum; i++) {
            mediaNumOfLines[index + i] = mediaNumInLine;
        }
        if (leftNum != 0) {
            // The partial row is always the group's last row, which is the last slot of the grown
            // array.
            mediaNumOfLines[mediaNumOfLines.length - 1] = leftNum;
        }
    }

    /**
     * Removes the first equal entry for each bean and ignores beans not present, and returns how
     * many were removed. Rows are rebuilt and the whole list is refreshed, since a removal can
     * shift every later row.
     */
    public int removeFavorData(List<MyFavorItemBean> beans) {
        int remNum = beans == null ? 0 : beans.size();
        if (remNum == 0) {
            return 0;
        }
        int index;
        int removed = 0;
        for (MyFavorItemBean bean : beans) {
            index = favorItems.indexOf(bean);
            if (index != -1) {
                favorItems.remove(index);
                removed++;
            }
        }
        updateMediaLineIndexes();
        this.notifyDataSetChanged();
        return removed;
    }


    /**
     * Leaving multi-select clears every selection. The posted event makes each registered row
     * holder redraw its checkboxes, as long as the fragment is visible.
     */
    public void changeMultiSelectState(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
        if (!isMultiSelect) {
            for (MyFavorItemBean item : favorItems) {
                item.isSelected = false;
            }
        }
        FavorSelectChangeEvent event = new FavorSelectChangeEvent(isMultiSelect);
        EventBus.getDefault().post(event);
    }

    /**
     * Only events with a media id or an extra id pass. Beans are matched by extraID against their
     * id, ignoring case, so an event with only a media id changes nothing here.
     */
    public void onMediaCheckStateChange(MediaCheckStateChangeEvent event) {
        if (event.mediaID != -1 || !TextUtils.isEmpty(event.extraID)) {
            for (MyFavorItemBean item : favorItems) {
                if (event.extraID != null && event.extraID.equalsIgnoreCase(item.id)) {
                    item.isSelected = event.isSelected;
                }
            }
        }
    }

    public List<MyFavorItemBean> getSelectedItems() {
        List<MyFavorItemBean> items = new ArrayList<>();
        for (MyFavorItemBean item : favorItems) {
            if (item.isSelected) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Linear count that onCheckBoxClick uses to enforce the nine limit.
     */
    public int getCurSelectedNum() {
        int selectNum = 0;
        for (MyFavorItemBean item : favorItems) {
            if (item.isSelected) {
                selectNum++;
            }
        }
        return selectNum;
    }

    /**
     * First bean of the given row, or null when there are no rows or the row lies past the end.
     */
    private MyFavorItemBean getItemByPosition(int position) {
        int index = getStartByPosition(position);
        return (index >= favorItems.size() || index < 0) ? null : favorItems.get(index);
    }

    /**
     * Sums the cell counts of the earlier rows. Example: rows [4,4,2] and position 2 give 8. With
     * no rows the result is -1. A position equal to the row count is accepted and yields the list
     * size.
     */
    private int getStartByPosition(int position) {
        int num = -1;
        if (mediaNumOfLines != null && mediaNumOfLines.length >= position) {
            num = 0;
            for (int i = 0; i < position; i++) {
                num += mediaNumOfLines[i];
            }
        }
        return num;
    }

    /**
     * Detaches every holder created so far. A failure for one holder is swallowed, so the rest are
     * still processed.
     */
    public void unRegisterAll(){
        for (IUnRegisterViewHolder iUnRegisterViewHolder : unRegisterViewHolders) {
            try {
                iUnRegisterViewHolder.unregisterEventBus();
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row uses the media row layout. The holder registers
        // itself with EventBus in its constructor.
        MediaFileHolder holder = new MediaFileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_file_media, parent, false));
        if (holder instanceof IUnRegisterViewHolder) {
            unRegisterViewHolders.add((IUnRegisterViewHolder) holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failed bind is reported to SogouPlus.onException instead of crashing the list.
        try {
            ((MediaFileHolder) holder).bindView(getItemByPosition(position), position);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemCount() {
        return mediaNumOfLines == null ? 0 : mediaNumOfLines.length;
    }

    /**
     * Rows with equal ids share one sticky header, keyed by the row's first item. This week and
     * this month map to two fixed character codes, and older items map to a time built from their
     * year and month.
     */
    @Override
    public long getHeaderId(int position) {
        long ret = 0;
        MyFavorItemBean item = getItemByPosition(position);
        if (item != null) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(item.getShowTime());
            if (TimeUtils.isThisWeek(now)) {
                ret = "本周".charAt(0);
            } else if (TimeUtils.isThisMonth(now)) {
                ret = "这个月".charAt(0);
            } else {
                // With the day and clock fields fixed, the millis depend only on year and month,
                // so all rows of one month share an id.
                now.set(Calendar.DAY_OF_MONTH, 0);
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                ret = now.getTimeInMillis();
            }
        }
        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        SectionHolder holder = new SectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_section_title, parent, false));
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text follows the same three cases as getHeaderId. Older months are formatted with
        // the year and month pattern below.
        MyFavorItemBean item = getItemByPosition(position);
        if (item != null) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(item.getShowTime());
            try {
                if (TimeUtils.isThisWeek(now)) {
                    ((SectionHolder) holder).bindView("本周", position);
                } else if (TimeUtils.isThisMonth(now)) {
                    ((SectionHolder) holder).bindView("这个月", position);
                } else {
                    ((SectionHolder) holder).bindView(
                            TimeFormatUtils.formatTime("yyyy'年'MM'月'", now), position);
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
    }


    public class SectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * An empty section hides the text. Otherwise the text gets padding converted from dp and a
         * size of 12.
         */
        public void bindView(String section, int position) {
            itemView.setBackgroundColor(Color.WHITE);
            if (!TextUtils.isEmpty(section)) {
                sectionText.setVisibility(View.VISIBLE);
                sectionText.setPadding(ViewUtils.dpToPxInt(10), ViewUtils.dpToPxInt(12), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(12);
                sectionText.setText(section);
            } else {
                sectionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stays registered with EventBus from creation until unregisterEventBus, so it keeps reacting
     * to selection events after being recycled, using its last bound position.
     */
    public class MediaFileHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

        @BindViews({
                R.id.mediaGrid0, R.id.mediaGrid1, R.id.mediaGrid2, R.id.mediaGrid3, R.id.mediaGrid4})
        RelativeLayout[] mediaGrids;
        /**
         * Per-cell child views, where index i matches mediaGrids cell i. They are filled by
         * checkView on the first bind.
         */
        SimpleDraweeView[] fileImgs;
        TextView[] fileVideoDescTxts;
        RelativeLayout[] checkLayouts;
        CheckBox[] fileCheckBoxs;

        public int position;
        public MyFavorItemBean favorItem;

        public MediaFileHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            EventBus.getDefault().register(this);
        }

        /**
         * Cell i of the row shows list item start + i. Cells past the column count are GONE and
         * cells past this row's count are INVISIBLE, so a short row stays aligned. Example with 4
         * columns and a row of 2: cells 0 and 1 show items, 2 and 3 are invisible, and 4 is gone.
         */
        public void bindView(MyFavorItemBean item, int position) {
            this.favorItem = item;
            this.position = position;
            checkView();
            int start = getStartByPosition(position);
            for (int i = 0; i < 5; i++) {
                if (i >= mediaNumInLine) {
                    mediaGrids[i].setVisibility(View.GONE);
                } else if (i >= mediaNumOfLines[position]) {
                    mediaGrids[i].setVisibility(View.INVISIBLE);
                } else {
                    mediaGrids[i].setVisibility(View.VISIBLE);
                    MyFavorItemBean favorItem = favorItems.get(start + i);
                    bindGridView(favorItem, start + i, i);
                }
            }
        }

        /**
         * Runs on every bind but searches for the child views only once.
         */
        private void checkView() {
            if (fileImgs == null) {
                fileImgs = new SimpleDraweeView[5];
                fileVideoDescTxts = new TextView[5];
                checkLayouts = new RelativeLayout[5];
                fileCheckBoxs = new CheckBox[5];
                for (int i = 0; i < 5; i++) {
                    fileImgs[i] = (SimpleDraweeView) mediaGrids[i].findViewById(R.id.fileImg);
                    fileVideoDescTxts[i] = (TextView) mediaGrids[i].findViewById(R.id.fileVideoDescTxt);
                    checkLayouts[i] = (RelativeLayout) mediaGrids[i].findViewById(R.id.fileCheckLayout);
                    fileCheckBoxs[i] = (CheckBox) mediaGrids[i].findViewById(R.id.fileCheckBox);
                }
            }
        }

        /**
         * Here position is the item's index in favorItems, not the row.
         */
        private void bindGridView(final MyFavorItemBean favorItem, final int position, int i) {
            // 勾选框
            if (isMultiSelect) {
                fileCheckBoxs[i].setVisibility(View.VISIBLE);
                fileCheckBoxs[i].setChecked(favorItem.isSelected);
            } else {
                fileCheckBoxs[i].setVisibility(View.GONE);
            }
            Message msg = favorItem.toMessage();
            String filePath = msg.getM();
            // Type 4 marks a video. Its cell shows the duration and uses the video info's image
            // code as the thumbnail.
            if (msg.getTp() == 4) { // 判断视频
                fileVideoDescTxts[i].setVisibility(View.VISIBLE);
                float time;
                XMT_CHAT_VIDEO.VideoInfo viVideoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(msg.getOz(),
                        new XMT_CHAT_VIDEO.VideoInfo());
                time = viVideoInfo.getVideoTime();
                // The video time is in seconds and is converted to milliseconds before formatting.
                fileVideoDescTxts[i].setText(TimeFormatUtils.formatTime("mm:ss", (long) (time * 1000)));
                filePath = viVideoInfo.getImgCode();
                if (!filePath.startsWith("file://")) {
                    filePath = XiaopUtils.getImgPath(viVideoInfo.getImgCode()
                            , 480, 480);
                }
            } else {
                fileVideoDescTxts[i].setVisibility(View.GONE);
                // An empty path clears the image and its click handlers, binds the check handlers
                // to this item, and returns before the height is set on this bind.
                if (TextUtils.isEmpty(filePath)) {
                    fileImgs[i].setController(null);
                    fileImgs[i].setOnClickListener(null);
                    fileImgs[i].setOnLongClickListener(null);
                    checkLayouts[i].setOnClickListener(v -> onCheckBoxClick(favorItem, position, i));
                    fileCheckBoxs[i].setOnClickListener(v -> onCheckBoxClick(favorItem, position, i));
                    return;
                }
                if (!filePath.startsWith("file://")) {
                    filePath = XiaopUtils.getImgPath(msg.getM()
                            , 480, 480);
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fileImgs[i].getLayoutParams();
            layoutParams.height = imgHeight + 10;
            fileImgs[i].setLayoutParams(layoutParams);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(filePath).build();
            fileImgs[i].setController(draweeController);
            // Tapping opens the media viewer over all favorites, not just this row, starting at
            // this item. It passes their selection states, the mode flag and the value 9, the same
            // as the selection limit.
            fileImgs[i].setOnClickListener(v -> {
                List<MediaOperateParams> params = new ArrayList<>();
                for (MyFavorItemBean item : favorItems) {
                    MediaOperateParams mediaParams = new MediaMessageOperateParams(item.toMessage())
                            .setExtraID(item.id);
                    mediaParams.setSelected(item.isSelected);
                    params.add(mediaParams);
                }
                MediaUtils.enterMediaViewPage(params, position, isMultiSelect, 9, getClass().getName());
            });
            // A long press selects this item. Outside multi-select it also switches mode, and that
            // mode's event redraws the checkboxes. Inside multi-select it selects through the
            // checkbox path, which keeps the nine limit and redraws.
            fileImgs[i].setOnLongClickListener(v -> {
                //长按
                if (!isMultiSelect) {
                    favorItem.isSelected = true;
                    changeMultiSelectState(true);
                } else if (!favorItem.isSelected) {
                    onCheckBoxClick(favorItem, position, i);
                }
                return true;
            });
            // Tapping either the check area or the box toggles the selection.
            checkLayouts[i].setOnClickListener(v -> onCheckBoxClick(favorItem, position, i));
            fileCheckBoxs[i].setOnClickListener(v -> onCheckBoxClick(favorItem, position, i));
        }

        /**
         * Toggles the bean and its box, then counts all selections. Going over nine reverts both
         * and shows a message without posting. Otherwise the change event lets other holders
         * redraw. Example: with nine selected, a tenth tap counts 10 and is undone.
         */
        private void onCheckBoxClick(final MyFavorItemBean favorItem, int position, int i) {
            boolean selected = !favorItem.isSelected;
            fileCheckBoxs[i].setChecked(selected);
            favorItem.isSelected = selected;
            if (getCurSelectedNum() > 9) {
                fragment.showMessage("最多选择9张");
                fileCheckBoxs[i].setChecked(false);
                favorItem.isSelected = false;
            } else {
                EventBus.getDefault().post(new FavorSelectChangeEvent(favorItem.id, selected));
            }
        }

        @Override
        public void unregisterEventBus() {
            // The check makes repeated calls, for example from unRegisterAll, do nothing.
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Runs on the main thread, but only while the fragment is visible. Walks up to five items
         * from this row's start. The item named in the event takes the event's state, and the
         * others take their bean state and show or hide their box for the current mode.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFavorSelectChangeEvent(FavorSelectChangeEvent event) {
            if (fragment.isSupportVisible()) {
                int start = getStartByPosition(position);
                int size = favorItems.size();
                for (int i = 0; i < 5; i++) {
                    if (i + start >= size) {
                        break;
                    }
                    if (fileCheckBoxs[i] == null) {
                        continue;
                    }
                    MyFavorItemBean favorItem = favorItems.get(start + i);
                    if (TextUtils.equals(event.favorId, favorItem.id)) {
                        fileCheckBoxs[i].setChecked(event.isSelected);
                    } else {
                        fileCheckBoxs[i].setChecked(favorItem.isSelected);
                        fileCheckBoxs[i].setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        /**
         * The same refresh, driven by a media check event and run whether or not the fragment is
         * visible. Items are matched by extraID ignoring case, and events with neither id are
         * ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaCheckStateChange(MediaCheckStateChangeEvent event) {
            if (event.mediaID != -1 || !TextUtils.isEmpty(event.extraID)) {
                int start = getStartByPosition(position);
                int size = favorItems.size();
                for (int i = 0; i < 5; i++) {
                    if (i + start >= size) {
                        break;
                    }
                    if (fileCheckBoxs[i] == null) {
                        continue;
                    }
                    MyFavorItemBean item = favorItems.get(start + i);
                    if (event.extraID != null && event.extraID.equalsIgnoreCase(item.id)) {
                        fileCheckBoxs[i].setChecked(event.isSelected);
                    } else {
                        fileCheckBoxs[i].setChecked(item.isSelected);
                        fileCheckBoxs[i].setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

}
