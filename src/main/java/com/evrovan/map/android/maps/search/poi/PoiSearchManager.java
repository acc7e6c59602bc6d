/*
 * Runs POI searches for SG-facing callers, either asynchronously through SearchPoiQueryTask or
 * synchronously through the POI query service. buildQueryParams turns an SGPoiSearchParam into
 * PoiQueryParams, or gives null so the caller can reject the request. Async results come back
 * through PoiSearchListenerAdapter, which converts each PoiQueryResult with toPoiResult before
 * handing it to the SG listener. The lock guards replacement of the callback and searchTask
 * fields, which hold the most recently started search.
 */
package com.evrovan.map.android.maps.search.poi;

import android.content.Context;
import android.os.Bundle;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.model.SGDivision;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiFilter;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;
import com.evrovan.map.android.maps.api.model.SGRecommendInfo;
import com.evrovan.map.android.maps.asynctasks.SearchPoiQueryTask;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.List;

import org.apache.http.HttpException;

public class PoiSearchManager {

    // 搜索结果回调
    private PoiSearchCallback callback;

    private SearchPoiQueryTask searchTask;

    private final Object lock = new Object();

    /**
     * Per-search context handed to the task and passed back in callbacks. The adapter reads only
     * offline from it.
     */
    public static class PoiSearchState {

        public String keyword;
        public Bundle extras;
        public boolean offline;
        /**
         * 分页的页数
         */
        public int pageNum;

        public int count;
    }

    class PoiSearchListenerAdapter implements PoiSearchCallback {

        private SGSearchPoiListener listener;

        PoiSearchListenerAdapter(SGSearchPoiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(PoiQueryResult result, PoiSearchState state, boolean fromCache) {
            if (listener != null) {
                // The offline flag comes from the state object, not from fromCache.
                SGPoiResult poiResult = PoiSearchManager.this.toPoiResult(result, state.offline);
                listener.onSearchResult(poiResult);
            }
        }

        @Override
        public void onError(PoiSearchState state, Throwable e) {
            if (listener != null) {
                listener.onSearchFail();
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onCanceled() {
            if (listener != null) {
                listener.onCanceled();
            }
        }
    }

    public boolean searchPoi(Context context, SGPoiSearchParam poiSearchParam, SGSearchPoiListener listener) {
        PoiQueryParams param = buildQueryParams(poiSearchParam);
        // This returns false only when params could not be built. Otherwise the search starts
        // asynchronously and this returns true.
        return param == null ? false : startSearch(context, param, listener, poiSearchParam.isNeedOffline);
    }

    public boolean searchPoiByAction(Context context, String term, PoiQueryParams param, SGSearchPoiListener listener) {
        // Both params and listener are required. Without them no task starts and this returns
        // false.
        if (param == null || listener == null) {
            return false;
        }

        Bundle extras = new Bundle();
        // Only a non-null map center is added to the extras, under the "extra.coordinate" key.
        if (param.getCenter() != null) {
            extras.putSerializable("extra.coordinate", param.getCenter());
        }

        return startSearchWithState(context, term, extras, param, listener);
    }

    public SGPoiResult searchPoiSync(SGPoiSearchParam poiSearchParam) throws HttpException, AbstractQuery.ParseException {
        PoiQueryParams param = buildQueryParams(poiSearchParam);
        if (param == null) {
            return null;
        }

        // When loading more after a last search type of 1, the query restarts at page 1 with 10
        // results per page.
        if (param.isLoadMore() && param.getLastSearchType() == 1) {
            // 加载更多时从第一页重新开始
            param.setPageInfo(1, 10);
        }

        // This blocks until the query service answers, so it should not be called on the UI
        // thread.
        PoiQueryResult result = (PoiQueryResult) MapServices.getPoiQuery().query(param);
        // The result is marked online and then converted with offline set to false.
        result.setOnLineResult(true);
        return toPoiResult(result, false);
    }

    private PoiQueryParams buildQueryParams(SGPoiSearchParam poiSearchParam) {
        // A request needs either a bound or a non-empty city. Without both it yields null.
        if (poiSearchParam == null || (poiSearchParam.bound == null && StringUtils2.isEmpty(poiSearchParam.city))) {
            return null;
        }

        String keyword = poiSearchParam.keyword;
        // 分类
        if (StringUtils2.isEmpty(keyword) && poiSearchParam.classification != null) {
            keyword = poiSearchParam.classification.getQueryType();
        }

        if (StringUtils2.isEmpty(keyword)) {
            return null;
        }

        // Level 0 is passed on purpose, so the builder applies its default level of 15.
        PoiQueryParams param = PoiQueryParamsBuilder.buildParams(poiSearchParam.bound, poiSearchParam.city, keyword,
                poiSearchParam.page, poiSearchParam.resultSize, 0, false, poiSearchParam.choicely);
        // Sort and distance sort are set only when given. Otherwise the params keep their own
        // defaults.
        if (StringUtils2.isNotEmpty(poiSearchParam.sort)) {
            param.setSort(ModelConverter.toPoiResultsSort(poiSearchParam.sort));
        }
        if (StringUtils2.isNotEmpty(poiSearchParam.distanceSort))
            param.setmDistanceSort(ModelConverter.toPoiResultsDistanceSort(poiSearchParam.distanceSort));
        return param;
    }

    private boolean startSearch(Context context, PoiQueryParams param, SGSearchPoiListener listener, boolean needOffline) {
        // The callback and task are replaced inside the lock, so the fields are never left with a
        // task from one call and a callback from another.
        synchronized (lock) {
            PoiSearchState state = new PoiSearchState();
            callback = new PoiSearchListenerAdapter(listener);

            searchTask = new SearchPoiQueryTask(context, callback, param, state, needOffline);
            searchTask.execute(param);
            return true;
        }
    }

    private boolean startSearchWithState(Context context, String term, Bundle extras, PoiQueryParams param,
            SGSearchPoiListener listener) {
        synchronized (lock) {
            // This path stores the term, the extras and a page number of at least 1 in the state.
            // It does not update the callback field.
            PoiSearchState state = new PoiSearchState();
            state.keyword = term;
            state.extras = extras == null ? new Bundle() : extras;
            // A page number of 0 or below is recorded as page 1.
            state.pageNum = param.getPageNum() > 0 ? param.getPageNum() : 1;

            searchTask = new SearchPoiQueryTask(context, new PoiSearchListenerAdapter(listener), param, state, false);
            searchTask.executeSafely(param);
        }
        return true;
    }

    /**
     * A null input gives null. A non-null result must carry poi results, because the data,
     * filters, through info and counts below are all read from it.
     */
    private SGPoiResult toPoiResult(PoiQueryResult poiQueryResult, boolean isOffline) {
        if (poiQueryResult == null) {
            return null;
        }

        List<SGPoi> pois = ModelConverter.toSGPois(poiQueryResult.getPoiResults().getPoiDatas());

        // 筛选
        SGPoiFilter filter = ModelConverter.toSGPoiFilter(poiQueryResult.getPoiResults().getFilters());

        // 行政区
        SGDivision division = ModelConverter.toSGDivision(poiQueryResult.getPoiResults().getThroughInfo());

        // 推荐信息
        List<SGRecommendInfo> recommendInfos = ModelConverter.toSGRecommendInfos(poiQueryResult.getRecommendResults());
        SGPoiResult result = new SGPoiResult();
        result.setOffline(isOffline);
        result.setPois(pois);
        result.setFilter(filter);
        result.setPageCnt(poiQueryResult.getPoiResults().getPageCnt());
        result.setResultCnt(poiQueryResult.getPoiResults().getResultCnt());
        result.setChosen(poiQueryResult.getPoiResults().getChosen());
        result.setThroughInfo(division);
        result.setRecommendInfo(recommendInfos);
        return result;
    }
}
