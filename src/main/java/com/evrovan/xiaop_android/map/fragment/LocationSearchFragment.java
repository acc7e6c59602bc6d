/*
 * Lets the user type a place name in the toolbar, waits 600 ms after the last edit using the
 * fragment's handler, then lists the tips from SGService.searchTips with the typed keyword
 * highlighted. Each edit overwrites the shared keyword field, and every search callback and result
 * update is dropped unless its own text still equals keyword, so a late answer for older input
 * cannot replace newer results. Tapping a tip returns its coordinate at once; if it has none, a
 * POI search runs in the tip's city and the first hit's coordinate is returned as the fragment
 * result before popping.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.listener.SGSearchTipsListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipsResult;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Init(id = R.layout.fragment_location_search)
public class LocationSearchFragment extends ToolbarFragment implements CommonAdapter.OnItemClickListener<SGPoi> {
    private static final String TAG = "LocationSearchFragment";
    /**
     * Backing list handed to searchPoiAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    public List<SGPoi> searchPoiList = new ArrayList<>();
    public CustomLinearLayoutManager linearLayoutManager;
    public CommonAdapter<SGPoi> searchPoiAdapter;

    /**
     * Latest toolbar text; searches carry their own copy and compare it against this field to
     * discard stale results.
     */
    public String keyword;
    /**
     * Set in initToolBar when a keyword was passed in, so the first onSupportVisible runs that
     * search exactly once.
     */
    public boolean isNeedSearch;

    /**
     * Quiet period in milliseconds between the last edit and the tip search.
     */
    private static final int DELAY_TIME_OF_INPUT = 600;
    /**
     * The what code of the delayed search message; removing messages with this code cancels a
     * pending search.
     */
    private static final int MSG_DELAY_SEARCH = 0xff01;

    @BindView(R.id.emptyNoteTxt)
    TextView emptyNoteTxt;
    @BindView(R.id.resultListView)
    RecyclerView resultListView;

    /**
     * Opens with no keyword; onCreate then falls back to an empty string.
     */
    public static LocationSearchFragment newInstance() {
        return newInstance(null);
    }

    public static LocationSearchFragment newInstance(String searchKeyWord) {
        LocationSearchFragment fragment = new LocationSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKeyWord", searchKeyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = mArguments.getString("searchKeyWord", "");
        keyword = keyword == null ? "" : keyword;

        searchPoiAdapter = new CommonAdapter<SGPoi>(searchPoiList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_location_search_poi;
            }

            @Override
            protected void bindView(CommonViewHolder<SGPoi> holder, SGPoi item, int position) {
                TextView nameTxt = holder.getView(R.id.nameTxt);
                TextView descTxt = holder.getView(R.id.descTxt);
                // The keyword is read when the row is bound, so rows bound after an edit highlight
                // the newer text.
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(item.getName(), keyword, "#2B90EC")));
                String desc = MapUtils.getSGPoiDesc(item);

                // The VISIBLE branch is needed as well, because a recycled holder may still have
                // its description hidden from an earlier row.
                if (TextUtils.isEmpty(desc)) {
                    descTxt.setVisibility(View.GONE);
                } else {
                    descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(desc, keyword, "#2B90EC")));
                    descTxt.setVisibility(View.VISIBLE);
                }
            }
        };
        searchPoiAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initResultList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.setContentInsetsRelative(ViewUtils.dpToPxInt(12), 0);
        mToolbar.setContentInsetsAbsolute(ViewUtils.dpToPxInt(12), 0);
        toolbarEdit.setVisibility(View.VISIBLE);
        toolbarEdit.setText(keyword);
        // Places the cursor after the prefilled keyword.
        toolbarEdit.setSelection(keyword.length());
        toolbarEdit.setHint("搜索地点");
        // The initial search is deferred to onSupportVisible, which consumes this flag.
        isNeedSearch = !TextUtils.isEmpty(keyword);
        toolbarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, goes through sendSearchMsg, which
                // restarts the wait.
                sendSearchMsg(s.toString());
            }
        });
    }

    /**
     * Removes any pending search message first, so only the last edit inside the 600 ms window
     * reaches handleMessage. For example, typing "a" and then "b" 200 ms later cancels the "a"
     * message and searches "ab" 600 ms after the second key. Empty text clears the list
     * immediately without searching.
     */
    public void sendSearchMsg(String content) {
        keyword = content;
        handler.removeMessages(MSG_DELAY_SEARCH);
        if (TextUtils.isEmpty(content)) {
            searchPoiList.clear();
            searchPoiAdapter.notifyDataSetChanged();
        } else {
            // The text travels in msg.obj, so handleMessage searches exactly what was queued.
            handler.sendMessageDelayed(Message.obtain(handler, MSG_DELAY_SEARCH, 0, 0, keyword), DELAY_TIME_OF_INPUT);
        }
    }

    private void initResultList() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        resultListView.setHasFixedSize(true);
        resultListView.setLayoutManager(linearLayoutManager);
        resultListView.setAdapter(searchPoiAdapter);
        resultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the result list hides the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput();
                }
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The keyboard opens only while the field is still empty.
        if (TextUtils.isEmpty(keyword)) {
            showSoftInput(toolbarEdit);
        }
        // Clearing the flag keeps later returns to this fragment from repeating the initial
        // search.
        if (isNeedSearch) {
            sendSearchMsg(keyword);
            isNeedSearch = false;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // A search still waiting while the fragment is hidden is dropped; onSupportVisible does
        // not requeue it, so that text is searched again only on the next edit.
        handler.removeMessages(MSG_DELAY_SEARCH);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SEARCH:
                SGTipSearchParam sgTipSearchParam = new SGTipSearchParam();
                sgTipSearchParam.keyword = (String) msg.obj;
                sgTipSearchParam.isNeedOffline = true;
                // nowTimes starts the retry counter at 0.
                doSearch((String) msg.obj, sgTipSearchParam, 0);
                break;
        }
    }

    /**
     * On failure it calls itself with nowTimes + 1 while nowTimes is at most 2, so there are up to
     * four attempts (0 to 3) before a null result is posted. Both callbacks first check that
     * keyword still equals content, so if the user has typed on, the result is dropped and retries
     * stop. Results reach the views through handler.post.
     */
    private void doSearch(final String content, final SGTipSearchParam sgTipSearchParam, final int nowTimes) {
        Log.d(TAG, "doSearch content=" + content + ",nowTimes=" + nowTimes);
        SGService.getInstance().searchTips(getContext(), sgTipSearchParam, new SGSearchTipsListener() {
            @Override
            public void onSearchResult(SGTipsResult sgTipsResult) {
                if (Strings.equals(keyword, content)) handler.post(() -> updateSearchResult(content, sgTipsResult));
            }

            @Override
            public void onSearchFail() {
                if (Strings.equals(keyword, content)) {
                    if (nowTimes > 2) {
                        handler.post(() -> updateSearchResult(content, null));
                    } else {
                        doSearch(content, sgTipSearchParam, nowTimes + 1);
                    }
                }
            }
        });
    }

    /**
     * Checks keyword again, because the text may change between the callback and the posted run,
     * and skips once the views are unbound and null. A null result or zero tips shows the empty
     * note and hides the list, leaving the old entries in searchPoiList unshown; otherwise the
     * list is replaced in place and shown.
     */
    private void updateSearchResult(String content, SGTipsResult sgTipsResult) {
        if (Strings.equals(keyword, content) && emptyNoteTxt != null && resultListView != null) {
            List<SGPoi> poiList = sgTipsResult == null ? null : sgTipsResult.getTips();
            int poiCount = poiList == null ? 0 : poiList.size();
            if (poiCount == 0) {
                emptyNoteTxt.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            } else {
                emptyNoteTxt.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);

                searchPoiList.clear();
                searchPoiList.addAll(poiList);
                searchPoiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Blocks a second POI lookup while one is running; it is cleared when the lookup delivers,
     * finally fails or is canceled.
     */
    private boolean isSearchPoi = false;
    @Override
    public void onListItemClick(SGPoi sgPoi, int position) {
        Log.d(TAG, "onListItemClick isSearchPoi=" + isSearchPoi + ",sgPoi=" + sgPoi);
        if (isSearchPoi || sgPoi == null) return;

        SGCoordinate sgCoordinate = sgPoi.getCoordinate();
        // A tip without a coordinate is looked up again as a POI by its name within its city; a
        // tip with no city only shows an error toast and leaves isSearchPoi false.
        if (sgCoordinate == null) {
            SGPoiSearchParam sgPoiSearchParam = new SGPoiSearchParam();
            sgPoiSearchParam.keyword = sgPoi.getName();
            sgPoiSearchParam.isNeedOffline = true;
            sgPoiSearchParam.city = MapUtils.getSGPoiCity(sgPoi);
            if (TextUtils.isEmpty(sgPoiSearchParam.city)) {
                ToastUtils.toast("地址非法,无城市相关信息");
            } else {
                isSearchPoi = true;
                searchPoi(sgPoiSearchParam, 0);
            }
        } else {
            setResultAndPop(sgCoordinate);
        }
    }

    /**
     * Stores x and y under fixed keys with RESULT_OK; with a null coordinate no result is set, but
     * the fragment still pops.
     */
    private void setResultAndPop(SGCoordinate sgCoordinate) {
        if (sgCoordinate != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble("mapCoordinateX", sgCoordinate.getX());
            bundle.putDouble("mapCoordinateY", sgCoordinate.getY());
            setFragmentResult(Activity.RESULT_OK, bundle);
        }
        pop();
    }

    /**
     * Uses the same retry count as doSearch (attempts 0 to 3), but with no keyword check, so the
     * lookup for the tapped tip completes even if the text changes.
     */
    private void searchPoi(final SGPoiSearchParam sgPoiSearchParam, final int nowTimes) {
        SGService.getInstance().searchPoi(getContext(), sgPoiSearchParam, new SGSearchPoiListener() {
            @Override
            public void onSearchResult(SGPoiResult sgPoiResult) {
                handler.post(() -> updateSearchResult(sgPoiResult));
            }

            @Override
            public void onSearchFail() {
                if (nowTimes > 2) {
                    handler.post(() -> updateSearchResult(null));
                } else {
                    searchPoi(sgPoiSearchParam, nowTimes +1);
                }
            }

            @Override
            public void onCanceled() {
                isSearchPoi = false;
            }
        });
    }

    /**
     * Clears isSearchPoi before the visibility check, so taps are accepted again even when the
     * result arrives while hidden and is ignored. Only the first POI is used; its coordinate, or
     * null, goes to setResultAndPop.
     */
    private void updateSearchResult(SGPoiResult sgPoiResult) {
        isSearchPoi = false;
        if (isSupportVisible()) {
            List<SGPoi> poiList = sgPoiResult == null ? null : sgPoiResult.getPois();
            if (poiList == null || poiList.size() == 0) {
                ToastUtils.toast("获取地址位置失败");
            } else {
                SGPoi sgPoi = poiList.get(0);
                setResultAndPop(sgPoi == null ? null : sgPoi.getCoordinate());
            }
        }
    }
}
