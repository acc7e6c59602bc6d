/*
 * Shows a daily-team list in four categories, each a header row followed by its user rows, all
 * kept in the one flat list userInfos. updateDailyTeamInfo rebuilds that list together with the
 * per-category arrays itemStartIndexs, itemSizes and isItemOpens. Header rows are told apart from
 * user rows by a negative id, and rows of a closed category stay in the list but are bound hidden.
 * Following or unfollowing a user calls the server, then notifyUserAttentionStateChange inserts or
 * removes that user in category 0 and shifts the later start indexes so the arrays stay in step
 * with the list.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.editor.bean.DailyTeamInfoBean;
import com.evrovan.xiaop_android.editor.bean.DailyUserInfoBean;
import com.evrovan.xiaop_android.editor.fragment.DailyUserFragment;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DailyTeamAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_CATEGORY = 1;
    private static final int VIEW_TYPE_USER_INFO = 2;

    /**
     * Position of each category's header row in userInfos; the category's user rows follow it
     * directly.
     */
    public int[] itemStartIndexs = new int[4];
    /**
     * Number of user rows in each category, not counting the header.
     */
    public int[] itemSizes = new int[4];
    /**
     * Whether each category's user rows are shown; tapping the header toggles it.
     */
    public boolean[] isItemOpens = new boolean[4];
    public List<DailyUserInfoBean> userInfos = new LinkedList<>();
    private BaseFragment fragment;

    public DailyTeamAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Example: sizes 2, 0, 3, 0 give start indexes 0, 3, 4, 8 and a list of 9 rows (4 headers and
     * 5 users), with category 0 opened and category 2 closed.
     */
    public void updateDailyTeamInfo(DailyTeamInfoBean teamInfoBean) {
        // A null bean is swapped for an empty one, so the loop still builds the four header rows.
        if (teamInfoBean == null)
            teamInfoBean = new DailyTeamInfoBean();
        userInfos.clear();
        int itemStartIndex = 0;
        boolean isFirstOpen = false;
        for (int i = 0; i < 4; i++) {
            itemStartIndexs[i] = itemStartIndex;
            itemStartIndex++;
            DailyUserInfoBean userInfoBean = new DailyUserInfoBean();
            // Header rows get ids -4 to -1; getItemViewType and onBindViewHolder recognise headers
            // by the negative id, and TeamCategoryHolder adds 4 back to get the category index.
            userInfoBean.id = i - 4;
            userInfos.add(userInfoBean);
            itemSizes[i] = teamInfoBean.getItemSize(i);
            if (itemSizes[i] != 0) {
                // Only categories with users get their open flag set here: the first such category
                // is opened, and isFirstOpen ends up true so every later one is set closed.
                isItemOpens[i] = !isFirstOpen;
                if (!isFirstOpen) {
                    if (isFirstOpen = false) {
                    } else {
                        isFirstOpen = true;
                    }
                }
                userInfos.addAll(teamInfoBean.getItemList(i));
                // The header took one slot above and the users take itemSizes[i] more, so the next
                // category starts after both.
                itemStartIndex += itemSizes[i];
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Relies on getItemViewType; any type other than the header type gets a user row.
        if (viewType == VIEW_TYPE_CATEGORY) {
            viewHolder = new TeamCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_team_category, parent, false));
        } else {
            viewHolder = new TeamUserInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_team_user_info, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The same negative-id test as getItemViewType, so each cast matches the holder type
        // created for this position.
        DailyUserInfoBean userInfoBean = userInfos.get(position);
        if (userInfoBean.id < 0)
            ((TeamCategoryHolder) viewHolder).bindView(userInfoBean, position);
        else
            ((TeamUserInfoHolder) viewHolder).bindView(userInfoBean, position);
    }

    @Override
    public int getItemViewType(int position) {
        DailyUserInfoBean userInfoBean = userInfos.get(position);
        return userInfoBean.id < 0 ? VIEW_TYPE_CATEGORY : VIEW_TYPE_USER_INFO;
    }

    @Override
    public int getItemCount() {
        return userInfos.size();
    }

    public class TeamUserInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userInfoLayout)
        RelativeLayout userInfoLayout;
        @BindView(R.id.userHeadImg)
        SimpleDraweeView userHeadImg;
        @BindView(R.id.userNameTxt)
        TextView userNameTxt;
        @BindView(R.id.userDeptTxt)
        TextView userDeptTxt;
        @BindView(R.id.userAttentionImg)
        ImageView userAttentionImg;

        public DailyUserInfoBean userInfo;
        public int position;

        public TeamUserInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(DailyUserInfoBean userInfoBean, int position) {
            this.userInfo = userInfoBean;
            this.position = position;
            // Rows of a closed category keep their slot but have their layout set to GONE, so
            // opening the category only needs a rebind.
            if (!isVisiblePosition(position))
                userInfoLayout.setVisibility(View.GONE);
            else {
                userInfoLayout.setVisibility(View.VISIBLE);
                // The avatar comes from the bean's own path, else from the locally stored User's
                // real path, else from a URL built from the uid, each at 160 by 160.
                if (!TextUtils.isEmpty(userInfoBean.path))
                    userHeadImg.setImageURI(XiaopUtils.getImgPath(userInfoBean.path, 160, 160));
                else {
                    User user = User.getSingleUserByUid(userInfoBean.uid);
                    String path = user == null ? null : user.getRealPath();
                    if (TextUtils.isEmpty(path))
                        userHeadImg.setImageURI(XiaopUtils.getAvatarUrl(userInfoBean.uid, 160, 160));
                    else
                        userHeadImg.setImageURI(XiaopUtils.getImgPath(path, 160, 160));
                }
                userNameTxt.setText(userInfoBean.name);
                userDeptTxt.setText(XiaopUtils.getDepartmentDesc(userInfoBean.dept));
                userAttentionImg.setImageResource(userInfoBean.isPayAttention() ? R.drawable.daily_team_user_attention : R.drawable.daily_team_user_no_attention);
                // The lambda captures this bean, so the tap opens the page of the user bound at
                // that time.
                userInfoLayout.setOnClickListener(v -> fragment.startFragment(DailyUserFragment.newInstance(userInfoBean.uid, userInfoBean.name)));
            }
        }

        @OnClick(R.id.userAttentionImg)
        public void onAttentionImgClick() {
            fragment.showLoading();
            // The current state and the bean are captured before the request because the holder
            // may be rebound to another user before the response arrives.
            boolean isPayAttention = userInfo.isPayAttention();
            DailyUserInfoBean tappedUser = userInfo;
            // Passes 1 when the user is currently followed and 0 otherwise; the result is handled
            // on the main thread because it touches views and adapter data.
            XiaopServiceWrapper.getDefault().saveFollower(isPayAttention ? 1 : 0, userInfo.uid).compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        ToastUtils.toast(isPayAttention ? "取消关注成功" : "关注成功");
                        if (fragment != null)
                            fragment.hideLoading();
                        // The bean's flag flips only after the server succeeds; the error path
                        // leaves it unchanged.
                        tappedUser.setPayAttention(!isPayAttention);
                        notifyUserAttentionStateChange(tappedUser);
                        // The icon is redrawn here only if this holder still shows the tapped
                        // user; other rows for that user are refreshed by the notify calls above.
                        if (userAttentionImg != null && userInfo == tappedUser) {
                            userAttentionImg.setImageResource(tappedUser.isPayAttention() ? R.drawable.daily_team_user_attention : R.drawable.daily_team_user_no_attention);
                        }
                    }, e -> {
                        ToastUtils.toast(isPayAttention ? "取消关注失败" : "关注失败");
                        if (fragment != null)
                            fragment.hideLoading();
                        SogouPlus.onException(e);
                    });
        }
    }

    public class TeamCategoryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.categoryLayout)
        RelativeLayout categoryLayout;
        @BindView(R.id.categoryTxt)
        TextView categoryTxt;
        @BindView(R.id.categoryOpenImg)
        ImageView categoryOpenImg;

        public DailyUserInfoBean userInfo;
        public int position;

        public TeamCategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(DailyUserInfoBean userInfoBean, int position) {
            this.userInfo = userInfoBean;
            this.position = position;
            // Header ids -4 to -1 map to category indexes 0 to 3, e.g. id -2 gives index 2 and the
            // third label.
            int index = (int) (userInfoBean.id + 4);
            String[] txts = new String[]{"我的关注", "我的下级", "我的平级", "我的上级"};
            // An empty category hides its header as well as its rows.
            categoryLayout.setVisibility(itemSizes[index] == 0 ? View.GONE : View.VISIBLE);
            categoryTxt.setText(txts[index]);
            categoryOpenImg.setImageResource(isItemOpens[index] ? R.drawable.daily_team_group_open : R.drawable.daily_team_group_unopen);
            categoryLayout.setOnClickListener(v -> {
                // Flips the flag and rebinds the header plus its users so bindView shows or hides
                // them, e.g. a header at 4 with 3 users rebinds positions 4 to 7.
                isItemOpens[index] = !isItemOpens[index];
                notifyItemRangeChanged(itemStartIndexs[index], itemSizes[index] + 1);
            });
        }
    }

    /**
     * Category 0 is the range before itemStartIndexs[1]; this looks for the bean there by equals,
     * then adds or removes it to match its new follow state.
     */
    private void notifyUserAttentionStateChange(DailyUserInfoBean userInfoBean) {
        int findPosition = -1;
        for (int i = 0; i < itemStartIndexs[1]; i++) {
            if (userInfoBean.equals(userInfos.get(i))) {
                findPosition = i;
                break;
            }
        }
        if (userInfoBean.isPayAttention()) {
            if (findPosition == -1) {
                for (int i = 0; i < itemStartIndexs[1]; i++) {
                    // The user goes before the first row in that range that compareByUid ranks at
                    // or after it, or at the end of category 0 if none does.
                    if (userInfoBean.compareByUid(userInfos.get(i)) <= 0) {
                        findPosition = i;
                        break;
                    }
                }
                if (findPosition == -1)
                    findPosition = itemStartIndexs[1];
                userInfos.add(findPosition, userInfoBean);
                // Category 0 grew by one, so every later category's header and rows move down one
                // position.
                itemSizes[0]++;
                for (int i = 1; i < 4; i++) {
                    itemStartIndexs[i]++;
                }
                // Going from zero users to one, the header at position 0 was hidden and must be
                // rebound to show.
                if (itemSizes[0] == 1)
                    notifyItemChanged(0);
                notifyItemInserted(findPosition);
            } else {
                // Already listed in category 0, so the header and the existing row are only
                // rebound.
                notifyItemChanged(0);
                notifyItemChanged(findPosition);
            }
        } else {
            // The user is not listed in category 0, so there is nothing to remove and the method
            // returns here.
            if (findPosition == -1)
                return;
            userInfos.remove(findPosition);
            itemSizes[0]--;
            for (int i = 1; i < 4; i++) {
                itemStartIndexs[i]--;
            }
            // With the last user gone, the header at position 0 is rebound so it hides.
            if (itemSizes[0] == 0)
                notifyItemChanged(0);
            notifyItemRemoved(findPosition);
        }
        // Other categories may list the same user; each row equal to it gets the new flag and is
        // rebound.
        for (int i = itemStartIndexs[1]; i < userInfos.size(); i++) {
            DailyUserInfoBean userInfoInList = userInfos.get(i);
            if (userInfoBean.equals(userInfoInList)) {
                userInfoInList.setPayAttention(userInfoBean.isPayAttention());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A position belongs to category i when itemStartIndexs[i] < position <= itemStartIndexs[i +
     * 1], or position < list size for the last category; e.g. with starts 0, 3, 4, 8 and 9 rows,
     * position 5 falls in category 2. Any other position returns false.
     */
    private boolean isVisiblePosition(int position) { // 判断是否是被隐藏的
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (position > itemStartIndexs[i])
                if (i == 3) {
                    if (position < userInfos.size()) {
                        index = i;
                        break;
                    }
                } else if (position <= itemStartIndexs[i + 1]) {
                    index = i;
                    break;
                }
        }
        return index == -1 ? false : isItemOpens[index];
    }
}
