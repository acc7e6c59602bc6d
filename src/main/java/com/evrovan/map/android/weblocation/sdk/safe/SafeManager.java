package com.evrovan.map.android.weblocation.sdk.safe;

import android.content.Context;
import android.net.Uri;

import com.evrovan.map.android.weblocation.sdk.asnyctasks.ReferWhiteListQueryTask;
import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;

/**
 * The referer check of the web-location server: a request is answered only for a page whose host
 * is on the downloaded white list (exactly, or by suffix). Without a list nothing is answered.
 */
public class SafeManager {
    private static volatile WhiteListInfo whiteList;

    public static boolean verifyRefer(String referer) {
        WhiteListInfo list = whiteList;
        if (NullUtils.isNull(referer) || list == null) {
            return false;
        }
        String host = Uri.parse(referer).getHost();
        if (host == null) {
            return false;
        }
        if (list.getDomainAll() != null && list.getDomainAll().contains(host)) {
            return true;
        }
        if (list.getDomainSuffix() != null) {
            for (String suffix : list.getDomainSuffix()) {
                if (host.equals(suffix) || host.endsWith(suffix.startsWith(".") ? suffix : "." + suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the white list from url and keeps it when the fetch succeeds; an empty url keeps the
     * list as it is.
     */
    public void doDownloadWhiteListInfo(Context context, String url) {
        if (NullUtils.isNull(url)) {
            return;
        }
        new ReferWhiteListQueryTask(new ReferWhiteListQueryTask.ReferWhiteListQueryTaskListener() {
            @Override
            public void onSuccess(WhiteListInfo info) {
                whiteList = info;
            }

            @Override
            public void onFail() {
            }
        }).execute(url);
    }
}
