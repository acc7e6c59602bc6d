/*
 * Lists the members of a conversation as rows of avatar icons with names, followed by one footer
 * row supplied by the topic's BaseTopic. totalDataList holds the contacts from addData followed by
 * the topic's operation entries, and it is cut into rows of mIconNum entries, four or five
 * depending on screen width. Each icon holder registers itself on the default EventBus when it is
 * created, so it can follow group nickname changes; onCreateViewHolder records such holders so
 * unregisterAll can remove them later. A tap on an icon passes that entry to
 * BaseTopic.onConversationUserOperationClick.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.util.uri.UriUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.message.event.UpdateGroupNickNameEvent;
import com.evrovan.xiaop_android.business.message.i.IUnRegisterViewHolder;
import com.evrovan.xiaop_android.business.message.loader.BuddyContactData;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int USER_LIST_ITEM = 0;
    private static final int FOOTER_ITEM = 1;
    private BaseTopic mBaseTopic;
    private Topic mTopic;
    /**
     * Every created holder that implements IUnRegisterViewHolder stays here until unregisterAll;
     * holders are only added, never removed when recycled.
     */
    private List<IUnRegisterViewHolder> needUnRegisterViewHolders = new LinkedList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == USER_LIST_ITEM) {
            viewHolder = new UserIconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usericon_list_icons, parent, false));
        } else { // viewType == FOOTER_ITEM
            // The footer holder comes from the topic, so its layout and binding belong to the
            // topic; it is tracked below only if it also implements IUnRegisterViewHolder.
            viewHolder = mBaseTopic.getConversationManagerHolder(parent);
        }
        if (viewHolder instanceof IUnRegisterViewHolder){
            needUnRegisterViewHolders.add((IUnRegisterViewHolder)viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A footer holder that is not a BaseTopic.FootViewHolder is left unbound.
        if (holder instanceof UserIconHolder) {
            ((UserIconHolder) holder).bindView(position);
        } else if (holder instanceof BaseTopic.FootViewHolder) {
            ((BaseTopic.FootViewHolder) holder).bindView(position);
        }
    }

    /**
     * operationList holds the topic's extra entries and userContactDataList the contacts;
     * totalDataList holds both in that order and is what the rows display.
     */
    private List<ContactData> operationList;
    private List<ContactData> userContactDataList;
    private List<ContactData> totalDataList;

    public UserListAdapter(Topic topic, BaseFragment fragment) {
        mTopic = topic;
        mBaseTopic = TopicManager.getInstance().getTopicBySidType(mTopic);
        // The fragment is passed to the topic so its footer and click handling can use it.
        mBaseTopic.mFragment = fragment;

        operationList = mBaseTopic.getConversationUserOperation();
        userContactDataList = new LinkedList<>();
        totalDataList = new LinkedList<>();
        this.fragment = fragment;
        // mIconNum must be set before getItemCount runs, because getItemCount divides by it and it
        // starts at 0.
        getScreenSize();
    }

    /**
     * 获取屏幕宽度
     */
    private void getScreenSize() {
        int screenWidth = ViewUtils.getScreenWidth();
        float authWidth = ViewUtils.dpToPx(364);
        // Four icons when 364dp does not fit into the screen width, five otherwise; the result
        // stays fixed for the adapter's lifetime.
        mIconNum = authWidth > screenWidth ? 4 : 5;
    }

    public int mIconNum;
    private BaseFragment fragment;

    @Override
    public int getItemCount() {
        // One row per mIconNum entries, rounded up, plus one row for the footer. For example, 7
        // entries at five per row gives 1 full row, 1 partial row and the footer, so 3. An empty
        // list still gives 1, for the footer alone.
        int total = totalDataList.size();
        int size = total / mIconNum;
        int left = total % mIconNum;
        if (left == 0) {
            return size + 1;
        } else {
            return size + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every earlier position is an icon row.
        int lastPosition = getItemCount() - 1;
        if (position < lastPosition) {
            return USER_LIST_ITEM;
        } else {
            return FOOTER_ITEM;
        }
    }

    /**
     * Reloads only the operation entries; totalDataList keeps the old ones until the next addData.
     */
    public void updateOperationList(){
        operationList = mBaseTopic.getConversationUserOperation();
    }

    /**
     * Replaces the data rather than appending: the contacts are copied in, then the current
     * operationList is appended after them. The adapter is not notified here.
     */
    public void addData(List<ContactData> dataList) {
        userContactDataList.clear();
        userContactDataList.addAll(dataList);
        totalDataList.clear();
        totalDataList.addAll(userContactDataList);
        totalDataList.addAll(operationList);
    }

    public class UserIconHolder extends RecyclerView.ViewHolder implements IUnRegisterViewHolder {
        @BindViews({R.id.gridLayout1, R.id.gridLayout2, R.id.gridLayout3, R.id.gridLayout4, R.id.gridLayout5})
        RelativeLayout[] gridLayouts;
        @BindViews({R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5})
        SimpleDraweeView[] icons;
        @BindViews({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5})
        TextView[] texts;
        /**
         * Row index from the last bindView, reused by onGroupNickNameChange to find this row's
         * entries.
         */
        int position;

        public UserIconHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Registered once per holder, not once per bind; unregisterEventBus or the adapter's
            // unregisterAll must remove it.
            EventBus.getDefault().register(this);
        }

        public void bindView(int position) {
            this.position = position;
            int padding = ViewUtils.dpToPxInt(18);
            boolean lastView = false;
            // getItemCount() - 2 is the last icon row, just above the footer, and only that row
            // gets bottom padding.
            if (position == getItemCount() - 2) {
                lastView = true;
            }
            measureWidthAndMargin();
            int startPosition = position * mIconNum; // 一条数据 几个icon元素
            int totalSize = totalDataList.size();
            // Always walks all five cells, since the arrays have five entries. With four icons the
            // fifth cell is GONE so it takes no space, while cells past the end of the data are
            // INVISIBLE so the icons stay in the same columns.
            for (int index = 0; index < 5; index++) {
                gridLayouts[index].setPadding(0, padding, 0, lastView ? padding : 0);
                if (index == 4 && mIconNum == 4) { //只显示4个
                    gridLayouts[index].setVisibility(View.GONE);
                } else {
                    int currentPosition = startPosition + index;
                    if (currentPosition >= totalSize) {
                        gridLayouts[index].setVisibility(View.INVISIBLE);
                    } else {
                        gridLayouts[index].setVisibility(View.VISIBLE);
                        ContactData data = totalDataList.get(currentPosition);

                        // The hierarchy is rebuilt on every bind so each entry shows its own
                        // placeholder, cropped to a circle, while its avatar loads.
                        Drawable placeHolder = ContextCompat.getDrawable(fragment.getContext(), data.getPlaceHolderImage());
                        icons[index]
                                .setHierarchy(GenericDraweeHierarchyBuilder
                                        .newInstance(fragment.getContext().getResources())
                                        .setPlaceholderImage(placeHolder)
                                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                                        .setRoundingParams(RoundingParams.asCircle()).build()
                                );

                        String url = data.getAvatarUrl();
                        // Android resource URIs are not loaded; with a null URI, the placeholder
                        // set above is what appears.
                        if (UriUtils.isAndroidResUri(url)) {
                            url = null;
                        }
                        icons[index].setController(Fresco.newDraweeControllerBuilder()
                                        .setUri(url)
                                        .setAutoPlayAnimations(true)
                                        .build()
                        );
                        // 展示icon 前 打上 数据
                        icons[index].setTag(data);
                        texts[index].setText(data.getName());
                        // data is this cell's entry, captured on each bind, so a recycled holder
                        // sends the entry it now shows.
                        icons[index].setOnClickListener(v -> mBaseTopic.onConversationUserOperationClick(data));
                    }
                }
            }
        }

        /**
         * 分配放大icon 的 宽度
         **/
        private void measureWidthAndMargin() {
            float iconWidth = (float) 48;
            float totalMargin;
            int screenWidth = ViewUtils.getScreenWidth();

            // The space left after mIconNum icons of 48dp is split into mIconNum + 1 gaps, and
            // each icon gets one gap as its right margin. For example, 360 px of spare space with
            // five icons gives 60 px per icon; the cast to int drops any fraction.
            totalMargin = screenWidth - ViewUtils.dpToPx(mIconNum * iconWidth);
            float eachMargin = totalMargin / (mIconNum+1);
            int eachMarginPx = (int) eachMargin;
            for (int index=0; index < 5; index++) {
                if (index == 4 && mIconNum == 4) { //只显示4个
                    continue;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icons[index].getLayoutParams();
                params.setMargins(0, 0, eachMarginPx, 0);
            }
        }

        /**
         * Checks registration first, so repeated calls do nothing.
         */
        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Delivered on the main thread, and events for other topics are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGroupNickNameChange(UpdateGroupNickNameEvent event) {
            if (!event.isSameTopic(mTopic)) {
                return;
            }

            int startPosition = position * mIconNum; // 一条数据 几个icon元素
            int totalSize = totalDataList.size();
            for (int index = 0; index < 5; index++) {
                if (index == 4 && mIconNum == 4) { //只显示4个
                    continue;
                }
                int currentPosition = startPosition + index;
                if (currentPosition >= totalSize){ // 有这么个位置 才进行内容赋值
                    continue;
                }
                ContactData data = totalDataList.get(currentPosition);
                // Only the current user's entry changes, and only if it is a BuddyContactData. The
                // entry object itself is renamed, so later binds also show the new name.
                if (TextUtils.equals(GlobalVars.uid(), data.getId()) && data instanceof BuddyContactData){
                    ((BuddyContactData) data).setName(event.groupNickName);
                    texts[index].setText(data.getName());
                }
            }
        }
    }

    public void updateUserChange(User user) {
        if (user == null) {
            return;
        }
        // The loop reads the contact list through a read-only view, and operation entries are not
        // checked.
        List<ContactData> lists = Collections.unmodifiableList(userContactDataList);
        for (ContactData temp : lists) {
            // Each contact whose id matches the user's uid is refreshed: buddy entries reload
            // their own data, and user entries take the new User object.
            if (TextUtils.equals(user.getUid(), temp.getId())) {
                if(temp instanceof BuddyContactData){
                    ((BuddyContactData)temp).updateContactData();
                }else if(temp instanceof UserContactData){
                    ((UserContactData)temp).setUser(user);
                }
            }
        }
        // Rebinds every row, including the footer.
        notifyDataSetChanged();
    }

    /**
     * Exceptions from a single holder are swallowed so the rest still get unregistered. The list
     * is then emptied, so only holders created after this call are tracked.
     */
    public void unregisterAll(){
        for(IUnRegisterViewHolder viewHolder : needUnRegisterViewHolders){
            try {
                viewHolder.unregisterEventBus();
            } catch (Exception e) {
                // ignore
            }
        }
        needUnRegisterViewHolders.clear();
    }
}
