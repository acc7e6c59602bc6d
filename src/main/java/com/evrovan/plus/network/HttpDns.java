/*
 * Resolves domains to IP addresses through a resolver server and caches each answer for an hour.
 * init builds one shared instance, loads or fetches the resolver's IPv4 address, and registers it
 * for connectivity changes, which clear the cache. resolveUrl and resolveHost split the input into
 * scheme, host and rest and, when enabled, swap the host for a looked-up IP; lookupIp returns the
 * domain itself whenever no valid IPv4 answer is available. A failed resolver call pauses lookups
 * for an hour through a resume time stored in preferences.
 */
package com.evrovan.plus.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.model.httpdns.DomainRecommendResponse;
import com.evrovan.plus.util.PreferenceHelper;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns extends BroadcastReceiver {

    /**
     * Domain to IP; expireCache holds the matching expiry time under the same key.
     */
    private Map<String, String> hostCache;
    private HttpClient2 httpClient;
    /**
     * Resolver address; volatile so the double-checked lock in fetchRecommendedIp sees updates.
     */
    private volatile String ip;
    private Context context;
    /**
     * When false, both resolve methods return their input host unchanged.
     */
    private static boolean enabled = false;

    private Map<String, Long> expireCache;

    /**
     * Lookups are skipped until the current time passes this value.
     */
    private static volatile long sResumeTime = 0L;

    private HttpDns(Context context) {
        this.context = context;
        hostCache = new ConcurrentHashMap<String, String>();
        expireCache = new ConcurrentHashMap<String, Long>();
        httpClient = new HttpClient2(context);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Loads the stored resume time and resolver IP; if the stored value is not dotted IPv4, asks
     * the server root for it as trimmed plain text. A valid answer is saved, anything else
     * triggers suspend. Returns whether an IP is now known.
     */
    private boolean refreshIp() {
        sResumeTime = PreferenceHelper.getLong(context, "httpdns_be_resume_time", 0L);
        ip = PreferenceHelper.getString(context, "httpdns_be_ip", null);

        if (!isIpv4(ip)) {
            // resolve is false here so the request does not route back through HttpDns.
            byte[] response = httpClient.sendRequest(SogouPlus.serverUrl + "/", null, null, "GET", false);
            String out = null;

            if (response != null) {
                out = new String(response).trim();
            }

            if (isIpv4(out)) {
                ip = out;
                PreferenceHelper.putString(context, "httpdns_be_ip", out);
            } else {
                suspend();
            }
        }

        return ip != null;
    }

    private static HttpDns sInstance;
    /**
     * Returns false when the isWork check fails. The first successful call builds the instance,
     * fetches the resolver IP on the calling thread and registers the receiver; later calls only
     * return true.
     */
    public static synchronized boolean init(Context context) {
        if (!SogouPlus.isWork()) {
            return false;
        }
        if (sInstance == null) {
            sInstance = new HttpDns(context);
            sInstance.refreshIp();
            context.registerReceiver(sInstance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return true;
    }

    /**
     * Returns {ip or domain, domain}, or null when isWork fails; throws if init has not run.
     */
    public static String[] resolveHost(String host) {
        if (!SogouPlus.isWork()) {
            return null;
        }
        if (sInstance == null) {
            throw new RuntimeException("SogouPlus not initialized yet");
        }

        String[] hostinfo = sInstance.splitUrl(host);
        String domain = hostinfo[1];

        if (domain == null) {
            throw new RuntimeException("invalid domain: " + host);
        }

        if (!enabled) {
            return new String[] { domain, domain };
        }

        String qip = sInstance.lookupIp(domain);

        return new String[] { qip, domain};
    }

    // stops lookups for an hour and forgets the resolver address
    private void suspend() {
        // 3600 * 1000 = 3,600,000 ms, one hour from now.
        sResumeTime = System.currentTimeMillis() + 3600 * 1000;
        PreferenceHelper.putLong(context, "httpdns_be_resume_time", sResumeTime);
        ip = null;
        PreferenceHelper.remove(context, "httpdns_be_ip");
    }

    public static String[] resolveUrl(String url) {
        if (!SogouPlus.isWork()) {
            return null;
        }
        if (sInstance == null) {
            throw new RuntimeException("SogouPlus not initialized yet");
        }

        String[] hostinfo = sInstance.splitUrl(url);

        String domain = hostinfo[1];
        if (domain == null) {
            throw new RuntimeException("invalid url: " + url);
        }

        if (!enabled) {
            return new String[] {url, domain};
        }

        String qip = sInstance.lookupIp(domain);
        String qUrl = hostinfo[0] + qip + hostinfo[2];

        return new String[] { qUrl, domain};
    }

    private boolean isIpv4(String ip) {
        return ip == null ? false : ip.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}");
    }

    // returns { scheme, host, rest of the url }
    private String[] splitUrl(String url) {
        String schema = "http://";
        int schemaPos = url.indexOf("://");
        if (schemaPos > 0) {
            schema = url.substring(0, schemaPos + 3);
            url = url.substring(schemaPos + 3);
        }

        String[] parts = url.split("[/?:]", 2);
        String domain = parts[0];
        return new String[] { schema, domain, url.substring(Math.min(domain.length(), url.length())) };
    }

    private String fetchRecommendedIp(String host) {
        if (ip == null) {
            synchronized (this) {
                if (ip == null) {
                    if (!refreshIp()) {
                        return null;
                    }
                }
            }
        }

        String url = "http://" + ip + "/domain/" + host;
        DomainRecommendResponse resp = httpClient.requestAndParse(url, null, null, DomainRecommendResponse.class, "GET", false);
        // This local shadows the field, which keeps the resolver address.
        String ip = null;
        if (resp == null) {
            suspend();
        } else if (resp.recommend != null && resp.recommend.size() > 0) {
            int index = new Random(System.currentTimeMillis()).nextInt(resp.recommend.size());
            ip = resp.recommend.get(index).toString();
        }

        return ip;
    }

    /**
     * Drops an expired entry, then on a miss fetches only when past the resume time. An empty or
     * non-IPv4 answer returns the host unchanged and is not cached; a valid one is cached for an
     * hour.
     */
    private String lookupIp(String host) {
        long curTime = System.currentTimeMillis();
        String qIp = hostCache.get(host);
        Long expTime = expireCache.get(host);

        if (expTime != null && curTime > expTime) {
            qIp = null;
            expireCache.remove(host);
            hostCache.remove(host);
        }

        if (qIp == null) {
            if (curTime > sResumeTime) {
                qIp = fetchRecommendedIp(host);
            }
            if (qIp == null || !isIpv4(qIp)) {
                return host;
            }
            hostCache.put(host, qIp);
            expireCache.put(host, curTime + 3600 * 1000);
        }

        return qIp;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        // A connectivity change clears both caches, so the next lookup for each domain asks the
        // resolver again.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            hostCache.clear();
            expireCache.clear();
        }
    }
}
