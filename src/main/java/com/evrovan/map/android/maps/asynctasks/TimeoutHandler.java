/*
 * Handles the search's three timer messages on the looper it is given. Each message becomes flag
 * changes on the owning SearchPoiQueryTask, and the two deadline messages also call finishSearch
 * so the search can reach a final state.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.map.mobile.location.provider.UpdateNavLocationUseSgLoc;

/**
 * 处理搜索的超时与离线延迟消息。
 */
class TimeoutHandler extends Handler {

    final SearchPoiQueryTask task;

    TimeoutHandler(SearchPoiQueryTask task, Looper loop) {
        super(loop);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null message skips the switch.
        if (msg != null) {
            switch (msg.what) {
                case SearchPoiQueryTask.UPTO_TIME_OUT_TIME:
                    UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  UPTO_TIME_OUT_TIME.");
                    // timedOut lets a waiting offline success be delivered in finishSearch.
                    task.timedOut = true;
                    task.finishSearch(-1);
                    break;
                case SearchPoiQueryTask.START_OFFLINE_DELAY_TIME:
                    // Only flags are changed here and finishSearch is not called; after an online
                    // success the offline side is marked failed.
                    task.offlineDelayed = true;
                    if (task.isOnlineSuccess()) 	{
                        task.offlineState = SearchPoiQueryTask.QueryState.OFFLINE_FAILER;
                    } else if (!task.cancelledByUser) {
                        UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  START_OFFLINE_DELAY_TIME.");
                    }
                    break;
                case SearchPoiQueryTask.OFFLINE_USED_20_SECONDS:
                    UpdateNavLocationUseSgLoc.getInstance().addNaviLocationLog("assumsearch....  OFFLINE_USED_20_SECONDS.");
                    // If the online query is still running it is cancelled and marked failed, so
                    // finishSearch treats it as a final failure.
                    task.offlineTimedOut = true;
                    if (task.onlineTask != null && task.onlineTask.isRunning()) {
                        task.onlineTask.cancel(true);
                        task.onlineState = SearchPoiQueryTask.QueryState.ONLINE_FAILER;
                    }
                    task.finishSearch(-1);
                    break;
                default:
                    break;
            }
        }
        // Base handling runs after the switch for every message.
        super.handleMessage(msg);
    }
}
