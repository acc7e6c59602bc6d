/*
 * Shares the device's position for one topic with the server and keeps the positions the server
 * returns for the sharing users. checkAndReport throttles calls by time and distance before
 * reportLocation sends a status code; stopReport sends the final status 4 and resets the throttle
 * state. Server replies are matched to User objects and swapped into the public static lists on
 * the main thread, and then the single registered listener is notified. The shared SID is kept in
 * a preference, so checkAndStopReport can stop sharing without a Topic object.
 */
package com.evrovan.xiaop_android.map;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.map.android.maps.api.SGUtil;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.map.bean.LocationInfoBean;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public final class MapReporter {
    private static final long REPORT_TIME_DIFF = 2000L;
    /**
     * 9000 ms; once this long has passed since the last report, the distance check is skipped.
     */
    private static final long REPORT_TIME_MAX = REPORT_TIME_DIFF + 7000L;

    private static long lastReportTime = 0L;
    private static SGCoordinate lastCoordinate = null;

    /**
     * Replaced as a whole on the main thread after each non-empty reply; both lists come from the
     * same reply, with one user per location entry at the same index.
     */
    public static final List<LocationInfoBean> locationInfoList = new ArrayList<>();
    public static final List<User> userList = new ArrayList<>();

    private static Topic reportTopic = null;

    private static IShareUserChangeListener listener;

    public interface IShareUserChangeListener {
        void onShareUserChange();
    }

    /**
     * A null topic still clears reportTopic before returning, so afterwards isReportTopic matches
     * only null.
     */
    public static void checkAndReport(Topic topic, SGCoordinate coordinate) {
        reportTopic = topic;

        if (topic == null) {
            return;
        }

        String memSID = KeyValuePair.getPreferString("shareLocationSID", null);
        String sid = topic.getSid();
        if (!Strings.equals(sid, memSID)) {
            KeyValuePair.setPreferValue("shareLocationSID", sid);
        }

        long timeInterval = SystemClock.uptimeMillis() - lastReportTime;

        // Within 2000 ms of the last report nothing is sent, and lastReportTime stays unchanged.
        if (timeInterval < REPORT_TIME_DIFF) {
            return;
        }

        boolean isFirst = lastCoordinate == null;
        double distance = 0;

        // Between 2000 and 9000 ms a report needs a move of at least 5 as measured by
        // SGUtil.getDistance; from 9000 ms on it is sent even without movement.
        if (lastCoordinate != null && timeInterval < REPORT_TIME_MAX) {
            distance = SGUtil.getDistance(lastCoordinate.getX(), lastCoordinate.getY(), coordinate.getX(), coordinate.getY());
            if (distance < 5) {
                return;
            }
        }

        lastCoordinate = coordinate;
        lastReportTime = SystemClock.uptimeMillis();

        // Status 2 arises only when the distance was not measured: 10000 ms after the last report,
        // distance stays 0 and gives 2, while a measured move of 8 gives 3.
        int status = isFirst ? 1 : (distance < 5 ? 2 : 3);

        reportLocation(topic, coordinate, status);
    }

    public static void checkAndStopReport() {
        String memSID = KeyValuePair.getPreferString("shareLocationSID", null);
        if (!TextUtils.isEmpty(memSID)) {
            Topic topic = new Topic(memSID, null);
            stopReport(topic);
        }
    }

    /**
     * Resetting lastCoordinate and lastReportTime makes the next checkAndReport a first report
     * with status 1.
     */
    public static void stopReport(Topic topic) {
        reportLocation(topic, lastCoordinate, 4);
        KeyValuePair.setPreferValue("shareLocationSID", "");

        reportTopic = null;
        lastReportTime = 0;
        lastCoordinate = null;
    }


    private static void reportLocation(Topic topic, SGCoordinate coordinate, int status) {

        // A stop report is still sent when no position is known yet
        if (status == 4 && coordinate == null) {
            coordinate = new SGCoordinate(0, 0);
        }
        if (topic == null || coordinate == null) {
            return;
        }

        Pair<Double, Double> lonLanPair = MapUtils.mercatorToLonLat(coordinate.getX(), coordinate.getY());
        XiaopServiceWrapper.getDefault()
                .shareLocation(topic.getSid(), "", String.valueOf(lonLanPair.first), String.valueOf(lonLanPair.second), status)
                .compose(XiaopServiceWrapper.<List<LocationInfoBean>>transform())
                .map(infoList -> {
                    // Returning null leaves the shared lists and the listener untouched in the
                    // subscriber.
                    if (status == 4 || infoList == null || infoList.size() == 0) {
                        return null;
                    }

                    // Unknown users get negative ids below the lowest one already in use
                    long autoID = -1;

                    // Example: existing ids 5, -1 and -3 move autoID from -1 to -2 to -4, so new
                    // placeholders take -4, then -5, and so on.
                    for (User tempUser : userList) {
                        if (tempUser.get_id() <= autoID) {
                            autoID = tempUser.get_id() - 1;
                        }
                    }

                    List<User> newUserList = new ArrayList<>();

                    for (LocationInfoBean locationInfo : infoList) {
                        User user = null;

                        // Each user is looked up first in the current list, then by
                        // User.getSingleUserByUid, and only then created as a placeholder with an
                        // empty string as its second argument.
                        for (User tempUser : userList) {
                            if (Strings.equals(locationInfo.uid, tempUser.getUid())) {
                                user = tempUser;
                                break;
                            }
                        }

                        if (user == null) {
                            user = User.getSingleUserByUid(locationInfo.uid);
                        }

                        if (user == null) {
                            user = new User(locationInfo.uid, "");
                            user.set_id(autoID--);
                        }

                        newUserList.add(user);
                    }

                    return Pair.create(infoList, newUserList);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (pair != null) {
                        locationInfoList.clear();
                        locationInfoList.addAll(pair.first);

                        userList.clear();
                        userList.addAll(pair.second);

                        if (listener != null) {
                            listener.onShareUserChange();
                        }
                    }

                }, throwable -> SogouPlus.onException(throwable));
    }

    /**
     * Matches by identity or by equal SID; two nulls also count as a match.
     */
    public static boolean isReportTopic(Topic topic) {
        return topic == reportTopic || (topic != null && reportTopic != null && Strings.equals(topic.getSid(), reportTopic.getSid()));
    }

    public static boolean hasMySelf() {
        for (User user : userList) {
            if (GlobalVars.isMySelf(user.getUid())) {
                 return true;
            }
        }
        return false;
    }

    /**
     * Compares uids ignoring case and returns the first match, or null for an empty uid or when
     * nothing matches.
     */
    public static LocationInfoBean findLocationByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (LocationInfoBean locationInfo : locationInfoList) {
                if (uid.equalsIgnoreCase(locationInfo.uid)) {
                    return locationInfo;
                }
            }
        }
        return null;
    }

    public static void setShareListener(IShareUserChangeListener listener) {
        MapReporter.listener = listener;
    }
}
