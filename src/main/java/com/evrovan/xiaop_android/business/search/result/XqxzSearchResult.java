/*
 * Represents one interest-group hit in search results and draws it in the same row layout as
 * contact hits. bindView builds the group avatar URL from the group code and a parameter taken
 * from the locally known topic. When no topic is found, it uses "5" instead. It then shows the
 * highlighted name and description in one or two lines. Tapping the row opens the group's list
 * screen with its code and name. The optional more row opens SearchFragment with 6 and the current
 * search key.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class XqxzSearchResult extends BaseSearchResult {


    private SearchResultBean mSearchResultBean;


    public XqxzSearchResult() {
    }

    public XqxzSearchResult(SearchResultBean searchResultBean) {
        this.mSearchResultBean = searchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup,  int type) {

        // Reuses item_search_result_user, so this holder and the contact holder share the same
        // SearchViewHolder view fields.
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result_user, viewGroup,false);

        return new XqxzSearchHolder(contentView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((XqxzSearchHolder)holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public String getSectionTitle() {
        return "兴趣小组";
    }


    public static class XqxzSearchHolder extends SearchViewHolder {
        private XqxzSearchResult searchResult;

        public XqxzSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind of a recycled row. Each visibility is set on both branches so that no
         * state from the previous result remains.
         */
        private void bindView(XqxzSearchResult searchResult){
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);

            contentArrowGo.setVisibility(View.GONE);

            String sid = searchResult.mSearchResultBean.ircode;

            // A null topic means there is no local match. For example, an unknown code gets an
            // avatar URL built from the code and "5".
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(sid);

            String native_parameter =  "5"; // 默认
            if(topic != null){
                native_parameter = topic.getSParameter();
            }

            String path = XiaopUtils.getTopicAvatarUrl(sid, native_parameter);

            headIcon.setImageURI(path);

            String depDesc = searchResult.mSearchResultBean.irdesc;
            // Unlike the contact row, the description is highlighted without going through
            // getDepartmentDesc first.
            if(TextUtils.isEmpty(depDesc)){
                nameTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                singleNameTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey ,"#2B90EC")));
            }else{
                nameTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setVisibility(View.GONE);

                String formateNameTxt =  StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey ,"#2B90EC");
                String formateDescTxt =  StringUtils.getFormateHtmlTxt(depDesc, searchResult.searchKey ,"#2B90EC");


                nameTxt.setText(Html.fromHtml(formateNameTxt));
                descTxt.setText(Html.fromHtml(formateDescTxt));

            }



            // sid is captured from this bind, and the listener is replaced on the next bind, so a
            // tap always opens the group currently shown.
            contentLayout.setOnClickListener(v -> {
                searchResult.fragment.startFragment(InterestListFragment.newInstance(sid,searchResult.mSearchResultBean.irname));
            });

            // When isShowMore is false the more row is hidden, and it is set both ways because
            // holders are reused.
            if(searchResult.isShowMore()){
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多兴趣小组");
                moreLayout.setOnClickListener(v -> {
                    searchResult.fragment.startFragment(SearchFragment.newInstance(6,searchResult.searchKey));
                });
            }else{
                moreLayout.setVisibility(View.GONE);
            }

            splitLine.setVisibility(View.GONE);

        }
    }

}
