/*
 * Base RecyclerView row for a favorites list. bindView stores the item and its fragment, shows or
 * hides the selection checkbox, paints the background and writes the bottom note, then wires the
 * touch, click and long-click listeners. The touch listener records the last raw screen position,
 * and the long-click handler posts a FavorLongClickEvent carrying that point. The static
 * FavorListAdapter.longClickItem is shared by all rows and decides which row gets the highlighted
 * background. Each holder registers on the default EventBus in its constructor and stays
 * registered until unregisterEventBus is called. While registered it receives selection and
 * background-refresh events on the main thread, and subclasses override bindView and
 * produceNoteTxt to fill their own views and note.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.myfavor.adapter.FavorListAdapter;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemBgUpdateEvent;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;
import com.evrovan.xiaop_android.myfavor.event.FavorLongClickEvent;
import com.evrovan.xiaop_android.myfavor.event.FavorSelectChangeEvent;
import com.evrovan.xiaop_android.myfavor.fragment.FavorDetailActivity;
import com.evrovan.xiaop_android.utilities.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFavorHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {

    public MyFavorItemBean itemBean;
    public BaseFragment baseFragment;
    @BindView(R.id.itemLayout)
    public View itemLayout;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;
    @BindView(R.id.bodyLayout)
    public ViewGroup bodyLayout;
    @BindView(R.id.bottomNoteTxt)
    public TextView bottomNoteTxt;

    /**
     * When true, a click posts a FavorItemClickEvent instead of opening the detail screen. The
     * click lambda reads this field at click time, so setting it after bindView still takes
     * effect.
     */
    public boolean isClickEventWithBus;

    public BaseFavorHolder(View itemView) {
        super(itemView);
        // Views must be bound here, before bindView touches checkBox or itemLayout.
        ButterKnife.bind(this, itemView);
        // Registering here subscribes every created holder, even before its first bind. The two
        // event handlers read itemBean and baseFragment, which only bindView sets.
        EventBus.getDefault().register(this);
    }

    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        this.itemBean = itemBean;
        this.baseFragment = baseFragment;
        if (itemBean.isMultiSelect) {
            checkBox.setChecked(itemBean.isSelected);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        updateItemBg();
        updateBottomNoteTxt();

        // Returning false lets the touch go on to the click and long-click handling; the
        // coordinates are only recorded for the long-click event.
        itemLayout.setOnTouchListener((v, event) -> {
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        });
        itemLayout.setOnClickListener(v -> {
            if (isClickEventWithBus){
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
            } else {
                FavorDetailActivity.startActivity(baseFragment.getContext(), itemBean);
            }
        });
        itemLayout.setOnLongClickListener(v -> {
            // Marks this item as the long-pressed one before repainting, so updateItemBg picks the
            // selected background. Other rows only repaint when they rebind or receive a
            // FavorItemBgUpdateEvent.
            FavorListAdapter.longClickItem = itemBean;
            updateItemBg();
            EventBus.getDefault().post(new FavorLongClickEvent(itemBean, itemLayout, (int)lastX, (int)lastY));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * 最近一次触摸时的屏幕坐标
     */
    float lastX;
    float lastY;

    // 更新item的背景
    protected void updateItemBg() {
        // Compares with MyFavorItemBean.equals against the shared longClickItem; when
        // longClickItem is null the normal background is used.
        if (itemBean.equals(FavorListAdapter.longClickItem)) {
            itemLayout.setBackgroundResource(R.drawable.favor_solid_select_bg);
        } else {
            itemLayout.setBackgroundResource(R.drawable.favor_item_bg);
        }
    }

    protected void updateBottomNoteTxt() {
        bottomNoteTxt.setText(produceNoteTxt());
    }

    protected String produceNoteTxt() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFromNameEmpty = TextUtils.isEmpty(itemBean.fromName);
        boolean isGroupNameEmpty = TextUtils.isEmpty(itemBean.groupName);
        // Both names are followed by two spaces and getTimeText. When both names are empty the
        // text starts with GlobalVars.name(). When both are present they are joined by " | ", so
        // fromName "A" and groupName "B" give "A | B  " and then the time. When only one is
        // present, only that one is shown.
        if (isFromNameEmpty && isGroupNameEmpty) {
            stringBuilder.append(GlobalVars.name()).append("  ").append(getTimeText());
        } else if (!isFromNameEmpty && !isGroupNameEmpty) {
            stringBuilder.append(itemBean.fromName).append(" | ").append(itemBean.groupName).append("  ").append(getTimeText());
        } else {
            stringBuilder.append(isFromNameEmpty ? itemBean.groupName : itemBean.fromName).append("  ").append(getTimeText());
        }
        return stringBuilder.toString();
    }

    protected String getTimeText() {
        // A zero lts falls back to cts, so an item with lts 0 shows its cts time. When
        // TimeUtils.getDaySpace returns 0 only hour and minute are shown; otherwise the date is
        // shown with the yyyy/MM/dd pattern.
        long ms = itemBean.lts == 0 ? itemBean.cts : itemBean.lts;
        long diff = TimeUtils.getDaySpace(ms);
        String pattern = diff == 0 ? "HH:mm" : "yyyy/MM/dd";
        return TimeFormatUtils.formatTime(pattern, ms);
    }


    @Override
    public void unregisterEventBus() {
        // The isRegistered check makes repeated calls harmless. Without this call the registration
        // made in the constructor keeps the holder subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChangeEvent(FavorSelectChangeEvent selectChangeEvent) {
        // Ignores the event while the fragment is not visible, for unknown items, or while
        // checkBox is unbound.
        if (!baseFragment.isSupportVisible() || itemBean.isUnknown() || checkBox == null) {
            return;
        }
        // The row whose id matches the event only updates its check mark. Every other row resyncs
        // its check mark from its bean and shows the checkbox when the event's isSelected is true,
        // hiding it otherwise.
        if (TextUtils.equals(selectChangeEvent.favorId, itemBean.id)) {
            checkBox.setChecked(selectChangeEvent.isSelected);
            return;
        }
        checkBox.setChecked(itemBean.isSelected);
        checkBox.setVisibility(selectChangeEvent.isSelected ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemBgUpdate(FavorItemBgUpdateEvent updateEvent) {
        updateItemBg();
    }


}
