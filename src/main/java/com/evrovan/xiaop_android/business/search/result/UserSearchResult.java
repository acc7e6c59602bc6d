/*
 * Represents one contact hit in a search result list and draws it as a row. getHolder inflates the
 * user row layout. bindView passes this result to the holder, which fills the avatar, the
 * highlighted name and department, the follow icon and the tap targets. It reads these from the
 * SearchResultBean and from the inherited search key, request source and fragment. Tapping the
 * follow icon sends a follow or unfollow request, and on success it flips the bean's flag and the
 * icon. The holder keeps the result bound last, so a tap acts on whatever result that row
 * currently shows.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.editor.fragment.DailyUserFragment;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import rx.android.schedulers.AndroidSchedulers;

public final class UserSearchResult extends BaseSearchResult {

    /**
     * Supplies the avatar code, name, description and follow flag for the row. The nested holder
     * reads it directly.
     */
    private SearchResultBean mSearchResultBean;



    public UserSearchResult() {
    }

    public UserSearchResult(SearchResultBean searchResultBean) {
        mSearchResultBean = searchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int type) {
        // Inflates with attachToRoot false so that RecyclerView adds the row itself. The context
        // and type arguments are not used here.
        return new UserSearchHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result_user, viewGroup, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((UserSearchHolder)holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public String getSectionTitle() {
        return "通讯录";
    }

    public static class UserSearchHolder extends SearchViewHolder {
        UserSearchResult searchResult;

        public UserSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind of a recycled row, so each view whose state differs between results
         * is set on both branches. Skipping one would leave the previous result's visibility or
         * text on screen.
         */
        private void bindView(UserSearchResult searchResult){
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);

            headIcon.setImageURI(XiaopUtils.getAvatarUrl(searchResult.mSearchResultBean.ircode));

            String depDesc = searchResult.mSearchResultBean.irdesc;
            // With no description, only singleNameTxt is shown. Otherwise the name and description
            // pair is shown and singleNameTxt is hidden.
            if(TextUtils.isEmpty(depDesc)){
                nameTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                singleNameTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey ,"#2B90EC")));
            }else{
                nameTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setVisibility(View.GONE);

                // Only the description goes through XiaopUtils.getDepartmentDesc before
                // highlighting. The name is highlighted as it is.
                depDesc = XiaopUtils.getDepartmentDesc(depDesc);

                String formateNameTxt =  StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey ,"#2B90EC");
                String formateDescTxt =  StringUtils.getFormateHtmlTxt(depDesc, searchResult.searchKey ,"#2B90EC");


                nameTxt.setText(Html.fromHtml(formateNameTxt));
                descTxt.setText(Html.fromHtml(formateDescTxt));

            }

            // For example, searchReqFrom 2 with isPayAttention true shows
            // daily_team_user_attention. Any other searchReqFrom hides the icon (GONE), so
            // onAttentionImgClick can only be reached when the request source is 2.
            if(searchResult.searchReqFrom == 2){ // 仅在小组要关注用户的时候 有可能显示
                userAttentionImg.setVisibility(View.VISIBLE);
                if(searchResult.mSearchResultBean.isPayAttention()){
                    userAttentionImg.setImageResource(R.drawable.daily_team_user_attention);
                }else{
                    userAttentionImg.setImageResource(R.drawable.daily_team_user_no_attention);
                }
            }else{
                userAttentionImg.setVisibility(View.GONE);
            }

            // The same request source picks the screen to open. Source 2 opens DailyUserFragment
            // with the code and the name. Any other value opens ContactInfoFragment with the code
            // only.
            contentLayout.setOnClickListener(v -> {
                if(searchResult.searchReqFrom == 2){
                    searchResult.fragment.startFragment(DailyUserFragment.newInstance(searchResult.mSearchResultBean.ircode,searchResult.mSearchResultBean.irname));
                }else{
                    searchResult.fragment.startFragment(ContactInfoFragment.newInstance(searchResult.mSearchResultBean.ircode));
                }
            });

            // The more row opens SearchFragment.newInstance(2, key). When isShowMore is false the
            // row is hidden, and it is set both ways because holders are reused.
            if(searchResult.isShowMore()){
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看全狗通讯录");
                moreLayout.setOnClickListener(v -> {
                    searchResult.fragment.startFragment(SearchFragment.newInstance(2,searchResult.searchKey));
                });
            }else{
                moreLayout.setVisibility(View.GONE);
            }

            splitLine.setVisibility(View.GONE);

        }


        @OnClick(R.id.userAttentionImg)
        public void onAttentionImgClick(){
            searchResult.fragment.showLoading();
            final boolean isPayAttention =  searchResult.mSearchResultBean.isPayAttention();
            XiaopServiceWrapper.getDefault()
                    .saveFollower(isPayAttention ? 1: 0 , searchResult.mSearchResultBean.ircode) // 已经关注 则取关
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voidApiListResult -> {
                        ToastUtils.toast(isPayAttention ? "取消关注成功" : "关注成功");
                        if (searchResult.fragment != null) {
                            searchResult.fragment.hideLoading();
                        }
                        // 状态反转
                        searchResult.mSearchResultBean.setPayAttention(!isPayAttention);
                        if(userAttentionImg != null){
                            if(searchResult.mSearchResultBean.isPayAttention()){
                                userAttentionImg.setImageResource(R.drawable.daily_team_user_attention);
                            }else{
                                userAttentionImg.setImageResource(R.drawable.daily_team_user_no_attention);
                            }
                        }
                    }, throwable -> {
                        // On failure the bean and the icon are left as they were, so the row still
                        // shows the state from before the tap. The error is then passed to the
                        // exception reporting hook.
                        ToastUtils.toast(isPayAttention ? "取消关注失败" : "关注失败");
                        if (searchResult.fragment != null) {
                            searchResult.fragment.hideLoading();
                        }
                        SogouPlus.onException(throwable);
                    });
        }
    }
}
