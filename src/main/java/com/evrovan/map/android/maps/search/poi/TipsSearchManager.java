package com.evrovan.map.android.maps.search.poi;

import android.content.Context;

import com.evrovan.map.android.maps.api.listener.SGSearchTipsListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGTipSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipsResult;
import com.evrovan.map.android.maps.asynctasks.TipsTask;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.common.task.TaskCallback;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsInfo;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * Runs keyword tip (suggestion) searches, either asynchronously through TipsTask or synchronously
 * through TipsTask.queryTips. Both paths convert the TipsQueryResult with toTipsResult into SGPoi
 * entries. Both mark the result as online, whatever isNeedOffline asks for.
 */
public class TipsSearchManager {

    /**
     * Bridges the task's TaskCallback to the SG listener. Of its stored fields, only the listener
     * is used.
     */
    private class TipsSearchListener implements TaskCallback<TipsQueryResult> {
        private SGSearchTipsListener listener;
        private Context context;
        private String city;
        private String keyword;
        private int level;
        private boolean offline;
        private Bound bound;

        TipsSearchListener(Context context, int level, Bound bound, String city, String keyword,
                boolean offline, SGSearchTipsListener listener) {
            this.listener = listener;
            this.context = context;
            this.city = city;
            this.keyword = keyword;
            this.bound = bound;
            this.level = level;
            this.offline = offline;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onSuccess(TipsQueryResult result) {
            SGTipsResult tips = toTipsResult(result);
            // An empty or null result is reported as a failure, not as an empty success.
            if (tips != null) {
                tips.setOffline(false);
                if (listener != null) {
                    listener.onSearchResult(tips);
                }
            } else {
                if (listener != null) {
                    listener.onSearchFail();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (listener != null) {
                listener.onSearchFail();
            }
        }
    }

    /**
     * The bound is converted once and shared between the listener and the task. The call returns
     * at once, and results arrive through TipsSearchListener.
     */
    public void searchTips(Context context, SGTipSearchParam param, SGSearchTipsListener listener) {
        Bound bound = ModelConverter.toBound(param.bound);
        final TipsSearchListener searchListener = new TipsSearchListener(context, param.level, bound,
                param.city, param.keyword, param.isNeedOffline, listener);
        TipsTask tipsQueryTask = new TipsTask(context, param.city, param.keyword, param.level, bound,
                TipsQueryParams.TipsQueryMod.SEARCH, searchListener);
        tipsQueryTask.executeSafely("");
    }

    public SGTipsResult searchTipsSync(SGTipSearchParam param) throws HttpException, AbstractQuery.ParseException {
        Bound bound = ModelConverter.toBound(param.bound);
        // This blocks on the tips query. It returns null when there are no tips and can throw HTTP
        // or parse errors.
        TipsQueryResult tipsQueryResult = TipsTask.queryTips(param.keyword, param.city, param.level, bound);
        SGTipsResult result = toTipsResult(tipsQueryResult);
        if (result != null) {
            result.setOffline(false);
            return result;
        }
        return null;
    }

    private SGTipsResult toTipsResult(TipsQueryResult result) {
        // A null result, a null tips list or an empty tips list all give null, so callers treat
        // them as a failure.
        if (result == null || result.getTips() == null || result.getTips().size() <= 0) {
            return null;
        }
        List<TipsInfo> tipsInfos = result.getTips();
        List<SGPoi> tips = new ArrayList<SGPoi>();
        SGTipsResult tipsResult = new SGTipsResult();

        // Entries with null info or null data are skipped. Three tips where one has null data give
        // two SGPois.
        for (int i = 0; i < tipsInfos.size(); i++) {
            TipsInfo info = tipsInfos.get(i);
            if (info != null) {
                if (info.getData() != null) {
                    SGPoi poi = new SGPoi(info.getData().getName());
                    // The coordinate is set only when the data has one. Otherwise the SGPoi keeps
                    // just its name.
                    if (info.getData().getCoord() != null) {
                        poi.setCoordinate(new SGCoordinate(info.getData().getCoord().getX(), info.getData()
                                .getCoord().getY()));
                    }
                    // Address and category are copied only when the data is a Poi. Other data
                    // types contribute a name and coordinate only.
                    if (info.getData() instanceof Poi) {
                        Poi data = (Poi) info.getData();
                        poi.setAddress(ModelConverter.toSGAddress(data.getAddress()));
                        poi.setCategory(data.getCategory());
                    }
                    tips.add(poi);
                }
            }
        }
        tipsResult.setTips(tips);
        return tipsResult;
    }
}
