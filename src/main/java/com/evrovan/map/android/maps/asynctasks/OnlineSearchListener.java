/*
 * Routes the outcome of a SearchPoiQueryTask's inner online query back into that owning task. A
 * result is stored, flagged as online, classified and then judged by finishSearch. An error marks
 * the online side failed before the same judgement. A cancel only marks it failed.
 */
package com.evrovan.map.android.maps.asynctasks;

import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.mobile.location.provider.UpdateNavLocationUseSgLoc;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;

class OnlineSearchListener extends ContextCallbackAsyncTask.Callback2<PoiQueryResult> {

    /**
     * Owning search; this listener writes its package-private state fields directly.
     */
    final SearchPoiQueryTask task;

    OnlineSearchListener(SearchPoiQueryTask task) {
        this.task = task;
    }

    @Override
    protected void onResult(String taskId, PoiQueryResult returnedObj) {
        // The online flag is set only on a non-null result, but onResultReady still runs either
        // way and classifies the result.
        task.poiResult = returnedObj;
        if (task.poiResult != null) {
            task.poiResult.setOnLineResult(true);
        }
        task.onResultReady(returnedObj, true);
        // -1 becomes the count copied into the search state if finishSearch makes a callback.
        task.finishSearch(-1);
    }

    @Override
    protected void onError(String taskId, Throwable e) {
        UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....onSearchFilter failer.....");
        task.error = e;
        task.onlineState = SearchPoiQueryTask.QueryState.ONLINE_FAILER;
        task.finishSearch(-1);
    }

    @Override
    protected void onCancelled(String taskId) {
        UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....mInnerOnLineListener onCancel....");
        // finishSearch is not called here, so any ending is left to a later timer message.
        task.onlineState = SearchPoiQueryTask.QueryState.ONLINE_FAILER;
    }
}
