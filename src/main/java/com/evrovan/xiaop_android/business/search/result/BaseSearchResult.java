/*
 * Base for one row kind in the search results list, plus factories that pick a subclass from a
 * numeric result type or from a type string carried with a search hit. Each numeric constant
 * doubles as the view type a subclass returns from getViewType, and getHolder receives that number
 * back when a holder is created. After construction, setParams supplies the host fragment, search
 * key and request codes that holders read when bound or tapped, while three flags control the
 * group split line, the more row and expanded loading.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;

public abstract class BaseSearchResult {
    /**
     * These values feed the factories below and are returned from getViewType, as ChatSearchResult
     * and CallSearchContactResult do, so they must stay distinct.
     */
    public static final int RESULT_TYPE_USER = 1;
    public static final int RESULT_TYPE_DISMISS_USER = 2;
    public static final int RESULT_TYPE_PUBNO = 3;
    public static final int RESULT_TYPE_GROUP = 4;
    public static final int RESULT_TYPE_XQXZ = 5;
    public static final int RESULT_TYPE_MEETING_ROOM = 6;
    public static final int RESULT_TYPE_CHAT = 7;
    public static final int RESULT_TYPE_PUBNO_ARTICLE = 8;
    public static final int RESULT_TYPE_HAPPY = 9;
    public static final int RESULT_TYPE_XQXZ_TIEZI = 10;
    public static final int RESULT_TYPE_CALL_CONTACT = 11;
    public static final int RESULT_TYPE_FUNCTION = 12;
    /**
     * 127 is handled only by getResultByType, which builds a FixedSearchResult; no type string
     * maps to it.
     */
    public static final int RESULT_TYPE_FIX_BY_ALL = 127;
    private static final String TAG = "BaseSearchResult";
    public BaseFragment fragment;
    public String searchKey;
    /**
     * Both default to 1 until setParams overwrites them.
     */
    public int searchType = 1;
    public int searchReqFrom = 1;
    /**
     * The three flags start false and change only through their setters; ChatSearchResult reads
     * isShowMore to show or hide its more row.
     */
    private boolean isShowGroupSplitLine = false;
    private boolean isShowMore = false;
    private boolean isNeedLoadMore = false; // 用于展开「更多」加载

    /**
     * Maps a type string, ignoring case, to a numeric result type; for example PUBMSG gives 8.
     * Unknown strings and null give -1, since equalsIgnoreCase(null) is false, and no string
     * yields 7, 11, 12 or 127.
     */
    public static final int getResultTypeByType(String type) {
        if ("user".equalsIgnoreCase(type)) { // 现存用户类型
            return RESULT_TYPE_USER;
        } else if ("pubno".equalsIgnoreCase(type)) { // 现存公众号类型
            return RESULT_TYPE_PUBNO;
        } else if ("sigroup".equalsIgnoreCase(type)) { // 现存小圈子类型
            return RESULT_TYPE_XQXZ;
        } else if ("group".equalsIgnoreCase(type)) {
            return RESULT_TYPE_GROUP;
        } else if ("mroom".equalsIgnoreCase(type)) {
            return RESULT_TYPE_MEETING_ROOM;
        } else if ("dsuser".equalsIgnoreCase(type)) {
            return RESULT_TYPE_DISMISS_USER;
        } else if ("pubmsg".equalsIgnoreCase(type)) {
            return RESULT_TYPE_PUBNO_ARTICLE;
        } else if ("happy".equalsIgnoreCase(type)) {
            return RESULT_TYPE_HAPPY;
        } else if ("sig".equalsIgnoreCase(type)) { // 小圈子帖子
            return RESULT_TYPE_XQXZ_TIEZI;
        }
        return -1;
    }

    /**
     * Builds an empty result through each subclass's no-arg constructor, for callers that fill in
     * data later; an unmatched type is logged and null is returned, so callers must check for
     * null.
     */
    public static final BaseSearchResult getResultByType(int resultType) {
        BaseSearchResult result = null;
        switch (resultType) {
            case RESULT_TYPE_FIX_BY_ALL:
                result = new FixedSearchResult();
                break;
            case RESULT_TYPE_USER:
                result = new UserSearchResult();
                break;
            case RESULT_TYPE_DISMISS_USER:
                result = new DismissUserSearchResult();
                break;
            case RESULT_TYPE_PUBNO:
                result = new PubnoSearchResult();
                break;
            case RESULT_TYPE_GROUP:
                result = new GroupSearchResult();
                break;
            case RESULT_TYPE_XQXZ:
                result = new XqxzSearchResult();
                break;
            case RESULT_TYPE_MEETING_ROOM:
                result = new MeetingRoomSearchResult();
                break;
            case RESULT_TYPE_CHAT:
                result = new ChatSearchResult();
                break;
            case RESULT_TYPE_PUBNO_ARTICLE:
                result = new PubnoArticleSearchResult();
                break;
            case RESULT_TYPE_HAPPY:
                result = new HappySearchResult();
                break;
            case RESULT_TYPE_XQXZ_TIEZI:
                result = new XqxzTieziSearchResult();
                break;
            case RESULT_TYPE_CALL_CONTACT:
                result = new CallSearchContactResult();
                break;
            case RESULT_TYPE_FUNCTION:
                result = new FunctionSearchResult();
                break;
            default:
                Log.e(TAG, "getResultByType illlegal resultType=" + resultType);
                break;
        }
        return result;
    }

    /**
     * Wraps a regular search hit; only the strings user, dsuser, pubno, group, sigroup and mroom
     * are accepted here, so others such as pubmsg log an error and give null, as does a null bean.
     */
    public static final BaseSearchResult getResultBySearch(String type, SearchResultBean resultBean) {
        BaseSearchResult result = null;
        if (resultBean == null) {
            Log.e(TAG, "getResultBySearch resultBean null");
        } else {
            switch (getResultTypeByType(type)) {
                case RESULT_TYPE_USER:
                    result = new UserSearchResult(resultBean);
                    break;
                case RESULT_TYPE_DISMISS_USER:
                    result = new DismissUserSearchResult(resultBean);
                    break;
                case RESULT_TYPE_PUBNO:
                    result = new PubnoSearchResult(resultBean);
                    break;
                case RESULT_TYPE_GROUP:
                    result = new GroupSearchResult(resultBean);
                    break;
                case RESULT_TYPE_XQXZ:
                    result = new XqxzSearchResult(resultBean);
                    break;
                case RESULT_TYPE_MEETING_ROOM:
                    result = new MeetingRoomSearchResult(resultBean);
                    break;
                default:
                    Log.e(TAG, "getResultBySearch illlegal type=" + type);
                    break;
            }
        }
        return result;
    }

    /**
     * Counterpart for the document-search bean, whose own getType string must be pubmsg, happy or
     * sig; any other type, and a null bean, gives null after logging.
     */
    public static final BaseSearchResult getResultByEsSearch(EsSearchResultBean resultBean) {
        BaseSearchResult result = null;
        if (resultBean == null) {
            Log.e(TAG, "getResultByEsSearch resultBean null");
        } else {
            switch (getResultTypeByType(resultBean.getType())) {
                case RESULT_TYPE_PUBNO_ARTICLE:
                    result = new PubnoArticleSearchResult(resultBean);
                    break;
                case RESULT_TYPE_HAPPY:
                    result = new HappySearchResult(resultBean);
                    break;
                case RESULT_TYPE_XQXZ_TIEZI:
                    result = new XqxzTieziSearchResult(resultBean);
                    break;
                default:
                    Log.e(TAG, "getResultByEsSearch illlegal type=" + resultBean.getType());
                    break;
            }
        }
        return result;
    }

    /**
     * Returns this so it chains after a factory call, e.g.
     * getResultByType(RESULT_TYPE_CHAT).setParams(fragment, key, type, from); subclass tap
     * handlers dereference fragment, so it must be set before a row can be tapped.
     */
    public BaseSearchResult setParams(BaseFragment fragment, String searchKey, int searchType, int searchReqFrom) {
        this.fragment = fragment;
        this.searchKey = searchKey;
        this.searchType = searchType;
        this.searchReqFrom = searchReqFrom;
        return this;
    }

    /**
     * Creates the holder for the given view type; both subclasses in this package inflate from
     * viewGroup's context and ignore the context argument.
     */
    public abstract RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int viewType);

    public abstract int getViewType();

    /**
     * Fills a holder made by getHolder of the same result kind; implementations cast it to their
     * own holder class, so a mismatched holder throws ClassCastException.
     */
    public abstract void bindView(RecyclerView.ViewHolder holder);

    /**
     * Shared row holder: ButterKnife.bind in the constructor sets all fourteen fields through the
     * generated binding, so each inflated layout must define every id, even where a subclass hides
     * that view.
     */
    public abstract static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topLine)
        View topLine;
        @BindView(R.id.contentLayout)
        RelativeLayout contentLayout;
        @BindView(R.id.headIcon)
        SimpleDraweeView headIcon;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.descTxt)
        TextView descTxt;
        @BindView(R.id.singleNameTxt)
        TextView singleNameTxt;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.contentArrowGo)
        ImageView contentArrowGo;
        @BindView(R.id.userAttentionImg)
        ImageView userAttentionImg;
        @BindView(R.id.moreLayout)
        RelativeLayout moreLayout;
        @BindView(R.id.bottomLine)
        View bottomLine;
        @BindView(R.id.moreNoteTxt)
        TextView moreNoteTxt;
        @BindView(R.id.moreArrowGo)
        ImageView moreArrowGo;
        @BindView(R.id.splitLine)
        View splitLine;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header text for the section that groups rows of this kind.
     */
    public abstract String getSectionTitle();

    public boolean isShowGroupSplitLine() {
        return isShowGroupSplitLine;
    }

    public void setShowGroupSplitLine(boolean showGroupSplitLine) {
        isShowGroupSplitLine = showGroupSplitLine;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isNeedLoadMore() {
        return isNeedLoadMore;
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        isNeedLoadMore = needLoadMore;
    }
}
