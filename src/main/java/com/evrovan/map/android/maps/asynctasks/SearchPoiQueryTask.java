/*
 * Runs a POI search as a state machine driven by an online query and timer messages, and reports
 * the outcome to a PoiSearchCallback. executeInBackground arms a 30-second overall timeout, starts
 * the inner online PoiQueryTask, then blocks its worker thread on a latch. The online listener and
 * TimeoutHandler update the shared online and offline states and flags, and both then call
 * finishSearch. finishSearch picks a branch from those states, delivers a result or an error,
 * clears pending timer messages and counts down the latch so the background work can return.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.android.maps.search.poi.PoiResultChecker;
import com.evrovan.map.android.maps.search.poi.PoiSearchCallback;
import com.evrovan.map.android.maps.search.poi.PoiSearchManager.PoiSearchState;
import com.evrovan.map.mobile.location.provider.UpdateNavLocationUseSgLoc;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.concurrent.CountDownLatch;

public class SearchPoiQueryTask extends ContextCallbackAsyncTask<PoiQueryParams, Void, Void> {

    /**
     * Online progress. It starts as ONLINE_REQUESTING and is changed by onResultReady, the online
     * listener and the 25-second timer message.
     */
    QueryState onlineState;

    /**
     * Offline progress. It starts as OFFLINE_REQUESTING, but executeInBackground sets it to
     * OFFLINE_FAILER right after starting the online query.
     */
    QueryState offlineState;

    private PoiQueryParams originalParams;

    /**
     * Clone of the request, attached to the result when an offline success is delivered.
     */
    private PoiQueryParams paramsCopy;

    /**
     * Count of one. The worker thread waits on it, so each final branch of finishSearch must count
     * it down or executeInBackground never returns.
     */
    CountDownLatch latch;

    private PoiSearchCallback listener;

    /**
     * Online query started by executeInBackground. It is cancelled when an offline success wins or
     * when the 25-second message finds it still running.
     */
    PoiQueryTask onlineTask;

    private Handler timeoutHandler;

    /**
     * Passed unchanged to the callback's onResult; it is only read in this class.
     */
    boolean needsRefresh;

    /**
     * Recorded by the online listener when the online query throws.
     */
    Throwable error;

    PoiSearchState searchState;

    private OnlineSearchListener innerListener;

    /**
     * Set when a final branch runs; the success and no-result branches skip delivery once it is
     * true.
     */
    private boolean finished = false;

    /**
     * Set by the 25-second timer message; it makes finishSearch end with an offline error instead
     * of waiting.
     */
    boolean offlineTimedOut;

    /**
     * Forced to false in the constructor when the last search type is 0.
     */
    private boolean onlineEnabled = false;

    /**
     * Set to true in the constructor when the last search type is 1.
     */
    private boolean offlineOnly = false;

    public enum QueryState {
        ONLINE_REQUESTING, ONLINE_SUCCESS, ONLINE_FAILER, ONLINE_RESULT_NULL, OFFLINE_REQUESTING, OFFLINE_SUCCESS, OFFLINE_FAILER, OFFLINE_RESULT_NULL
    }

    /**
     * Set by onCancelled; it stops delivery and stops finishSearch from rescheduling the offline
     * timers.
     */
    boolean cancelledByUser = false;

    /**
     * Set by the 30-second timeout message; it allows a pending offline success to be delivered.
     */
    boolean timedOut;

    /**
     * Set when START_OFFLINE_DELAY_TIME is handled, so finishSearch schedules the offline timers
     * no more than once.
     */
    boolean offlineDelayed;
    /**
     * Latest result written by the online listener; deliverResult sends this value.
     */
    PoiQueryResult poiResult;
    private Context context;

    public SearchPoiQueryTask(Context context, PoiSearchCallback listener, PoiQueryParams originalParams, PoiSearchState searchState, boolean onlineEnabled) {
        // The base constructor is given null as its second argument; the base class defines what
        // that means.
        super(context, null);
        // Timer messages are handled on the main thread's looper.
        timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());
        this.originalParams = originalParams;
        cancelledByUser = false;
        finished = false;
        offlineOnly = false;
        this.onlineEnabled = onlineEnabled;
        this.context = context;
        this.searchState = searchState;
        latch = new CountDownLatch(1);
        this.listener = listener;
        onlineState = QueryState.ONLINE_REQUESTING;
        offlineState = QueryState.OFFLINE_REQUESTING;
        // Cloned before the online task is created, because that task shares originalParams and
        // may rewrite its page info.
        paramsCopy = originalParams.clone();
        onlineTask = new PoiQueryTask(context, originalParams);
        timedOut = false;
        offlineTimedOut = offlineDelayed = false;

        // -1 leaves both modes as given; 0 disables online; 1 sets offlineOnly.
        if (this.originalParams.getLastSearchType() != -1) {
            if (this.originalParams.getLastSearchType() == 0) {
                this.onlineEnabled = false;
            } else if (this.originalParams.getLastSearchType() == 1) {
                offlineOnly = true;
            }
        }
        // The listener is attached before execution so the online callbacks reach this task's
        // state.
        this.innerListener = new OnlineSearchListener(this);
        this.onlineTask.setCallback(innerListener);
    }

    /**
     * A result with any content per PoiResultChecker marks its source SUCCESS; anything else marks
     * it RESULT_NULL.
     */
    protected void onResultReady(PoiQueryResult result, boolean isOnlineResult) {
        if (PoiResultChecker.hasAnyResult(result)) {
            if (isOnlineResult) {
                onlineState = QueryState.ONLINE_SUCCESS;
            } else {
                offlineState = QueryState.OFFLINE_SUCCESS;
            }
        } else if (isOnlineResult) {
            onlineState = QueryState.ONLINE_RESULT_NULL;
        } else {
            offlineState = QueryState.OFFLINE_RESULT_NULL;
        }
    }

    final boolean isOnlineSuccess() {
        return onlineState == QueryState.ONLINE_SUCCESS;
    }

    /**
     * An offline result counts only while online has not come back empty, because an empty online
     * answer is treated as final.
     */
    private boolean isOfflineSuccess() {
        return offlineState == QueryState.OFFLINE_SUCCESS && onlineState != QueryState.ONLINE_RESULT_NULL;
    }

    /**
     * Judges the combined state in a fixed priority. An online success always wins. An offline
     * success is delivered only after the overall timeout or an online failure. An empty online
     * answer, or online failure with a failed or empty offline side, ends with
     * SearchPoiOnlineNoResultException. Otherwise an offline failure, empty answer or time limit
     * ends with a plain error, and if none of those holds the offline timers are scheduled.
     * Callers in these classes pass -1 as count.
     */
    void finishSearch(int count) {
        if (isOnlineSuccess()) {
            // Clearing all three messages keeps a later timer from re-running finishSearch after
            // success.
            timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
            timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
            timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
            UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  judgeOnLineResultValid.  isCancelByUser :" + cancelledByUser);
            if (!cancelledByUser && !finished) {
                // A cancel or an earlier finish suppresses delivery, but the latch is still
                // released below.
                deliverResult(count);
            }
            finished = true;
            latch.countDown();
        } else if (isOfflineSuccess()) {
            timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
            UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  judgeOffLineResultValid.isCancelByUser  " + cancelledByUser);
            // Without a timeout or online failure, an offline success waits with the latch held,
            // so a later online success can still win.
            if (timedOut || onlineState == QueryState.ONLINE_FAILER) {
                timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
                timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
                if (onlineTask != null) {
                    // Stops the online query so its callback cannot overwrite the state after
                    // delivery.
                    onlineTask.cancel(true);
                }
                if (poiResult != null && paramsCopy != null) {
                    // The untouched clone replaces the request on the result, since the online
                    // task may have changed page info on the shared params.
                    poiResult.setRequest(paramsCopy);
                }

                if (!cancelledByUser && !finished) {
                    deliverResult(count);
                }
                finished = true;
                latch.countDown();
            }
        } else if (onlineState == QueryState.ONLINE_RESULT_NULL || (onlineState == QueryState.ONLINE_FAILER && (offlineState == QueryState.OFFLINE_RESULT_NULL || offlineState == QueryState.OFFLINE_FAILER))) {
            UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  mOnLineQueryState == QueryState.ONLINE_RESULT_NULL... " + cancelledByUser);
            timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
            timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
            timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
            UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  mOffLineQueryState == QueryState.OFFLINE_FAILER.");

            if (!cancelledByUser && !finished && listener != null) {
                searchState.count = count;
                Bundle bundle = new Bundle();
                // The label goes into extras only when non-empty; otherwise extras keep whatever
                // they held before.
                if (StringUtils2.isNotEmpty(getMapSelectLabel())) {
                    bundle.putString("mapSelect", getMapSelectLabel());
                    searchState.extras = bundle;
                }
                // Unlike the later error paths, this one passes an exception and leaves the
                // offline flag untouched.
                listener.onError(searchState, new SearchPoiOnlineNoResultException());
            }

            // The latch is released even when nothing was delivered.
            latch.countDown();
            finished = true;
        } else if (onlineState != QueryState.ONLINE_SUCCESS) {
            UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  mOnLineQueryState == QueryState.ONLINE_FAILER..." + "isCancelByUser " + cancelledByUser);
            if (offlineState == QueryState.OFFLINE_RESULT_NULL) {
                timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
                timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
                timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
                if (listener != null && searchState != null) {
                    searchState.offline = true;
                    searchState.count = count;
                    // These error paths mark the state offline and pass no exception.
                    listener.onError(searchState, null);
                }
                latch.countDown();
                finished = true;
            } else if (offlineState == QueryState.OFFLINE_FAILER) {
                timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
                timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
                timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
                UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  mOffLineQueryState == QueryState.OFFLINE_FAILER.");
                if (listener != null && searchState != null) {
                    searchState.offline = true;
                    searchState.count = count;
                    listener.onError(searchState, null);
                }
                latch.countDown();
                finished = true;
            } else if (offlineTimedOut) {
                timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
                timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
                timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
                if (listener != null && searchState != null) {
                    searchState.offline = true;
                    searchState.count = count;
                    listener.onError(searchState, null);
                }
                finished = true;
                latch.countDown();
            } else if (!offlineDelayed && !cancelledByUser) {
                if (offlineState == QueryState.OFFLINE_REQUESTING) {
                    // Removing first leaves at most one pending message of each kind.
                    timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
                    timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
                    timeoutHandler.sendEmptyMessageDelayed(START_OFFLINE_DELAY_TIME, 0);
                    timeoutHandler.sendEmptyMessageDelayed(OFFLINE_USED_20_SECONDS, OFFLINE_QUERY_MAX_TIME);
                }
            }
        }
    }

    /**
     * 根据请求的分类或结果中的分类信息生成 mapSelect 的提示文字。
     *
     * @return 提示文字，可能为空
     */
    private String getMapSelectLabel() {
        String c = "";

        if (poiResult != null && poiResult.getRequest() != null) {
            PoiQueryParams params = poiResult.getRequest();
            if (params != null) {
                if (params.ismMapCategorySelect()) {
                    c = params.getmCategoryWhat();
                    // begin is 9, the length of "category:". For example, "category:hotel" becomes
                    // "hotel类", exactly "category:" becomes "全部", and text without the tag is
                    // returned trimmed.
                    int begin = "category:".length();

                    if (StringUtils2.isNotEmpty(c)) {
                        c = c.toString().trim();
                        if (c.contains("category:")) {
                            if (c.length() > begin) {
                                c = c.substring(begin, c.length()) + "类";
                            } else if (c.length() == begin) {
                                c = "全部";
                            }
                        }
                    }
                }
            }
        }

        // Fallback: "类poi" is used when the result has category map entries, or when the result or
        // its POI list is null; otherwise the label stays empty.
        if (StringUtils2.isEmpty(c)) {
            if (poiResult != null && poiResult.getPoiResults() != null) {
                if ((poiResult.getPoiResults().getmListCategoryMap() != null) && poiResult.getPoiResults().getmListCategoryMap().size() > 0) {
                    c = "类poi";
                }
            } else {
                c = "类poi";
            }
        }
        return c;
    }

    /**
     * The offline flag comes from the result's online flag and is false when there is no result. A
     * result with content goes to onResult; otherwise onError runs with no exception.
     */
    private void deliverResult(int resultCount) {
        // With no listener the search state is still updated, but nothing is delivered.
        PoiSearchCallback ear = listener;
        searchState.offline = false;
        if (poiResult != null) {
            searchState.offline = !poiResult.isOnLineResult();
        }
        searchState.count = resultCount;
        if (PoiResultChecker.hasAnyResult(poiResult)) {
            if (ear != null) {
                ear.onResult(poiResult, searchState, needsRefresh);
            }
        } else {
            if (ear != null) {
                ear.onError(searchState, null);
            }
        }
    }

    @Override
    protected Void executeInBackground(PoiQueryParams... params) throws Throwable {
        // Empty params return at once without starting the online query; otherwise their contents
        // are ignored and the request comes from the constructor.
        if (params == null || params.length <= 0) {
            return null;
        }
        timeoutHandler.removeMessages(UPTO_TIME_OUT_TIME);
        timeoutHandler.removeMessages(START_OFFLINE_DELAY_TIME);
        timeoutHandler.removeMessages(OFFLINE_USED_20_SECONDS);
        // The 30-second overall limit; when it fires, TimeoutHandler sets timedOut and runs
        // finishSearch.
        timeoutHandler.sendEmptyMessageDelayed(UPTO_TIME_OUT_TIME, UPTO_TIME_OUT_DELAY);
        onlineTask.executeSafely();
        // Once this is set, an online failure or empty online answer takes finishSearch's
        // no-result branch.
        offlineState = QueryState.OFFLINE_FAILER;
        if (latch != null) {
            // Blocks the worker thread until finishSearch reaches a final branch.
            latch.await();
        }
        UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....executeInBackground end....");
        return null;
    }

    /**
     * Message codes for TimeoutHandler; they are distinct so each kind can be removed on its own.
     */
    final static int UPTO_TIME_OUT_TIME = 0;
    final static int START_OFFLINE_DELAY_TIME = 1;
    final static int OFFLINE_USED_20_SECONDS = 2;

    // 整个查找的最大超时时间
    private final static int UPTO_TIME_OUT_DELAY = 30 * 1000;
    // 离线查找最大使用时间
    private final static int OFFLINE_QUERY_MAX_TIME = 25 * 1000;

    @Override
    protected void onCancelled() {
        // The flag is set before the listener is told, so a later finishSearch delivers nothing.
        cancelledByUser = true;

        if (listener != null) {
            listener.onCanceled();
        }
        super.onCancelled();
    }

    @Override
    protected void onFinallyHook() {
        // The listener hears completion whenever the base task runs its finally hook.
        if (listener != null) {
            listener.onComplete();
        }
    }

}
