/*
 * Collects the client-side data for a speed test report from three sources started together. The
 * first is an HTTP lookup of the client's public address and its DNS resolver on an io thread. The
 * second is a single location fix, and the third is the server's list of test addresses for a
 * given ctp. Each source writes its fields into the shared speedReportBean, then sets its own bit
 * in curGetState through doGetOver. Once all three bits are set, the view hides loading and
 * receives the bean, and the HTTP client is torn down. loadSpeedReportBean must be the entry
 * point, since it resets the bits and builds the client the lookups use.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;

import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeedTestInfoPresenterImpl extends BasePresenter<SpeedTestInfoPresenter.SpeedTestInfoView> implements SpeedTestInfoPresenter {


    /**
     * The listener currently registered on bdLocationClient, kept so the next load can unregister
     * it.
     */
    private BDAbstractLocationListener bdAbstractLocationListener = null;
    private LocationClient bdLocationClient = null;


    /**
     * Completion bits for the three sources, placed apart so OR-ing them never collides: 1, 16 and
     * 256, giving ALL_GET_OVER = 273.
     */
    private final static int IP_GET_OVER = 1;
    private final static int LOCATION_GET_OVER = 1 << 4;
    private final static int URL_LIST_GET_OVER = 1 << 8;
    private final static int ALL_GET_OVER = IP_GET_OVER | LOCATION_GET_OVER | URL_LIST_GET_OVER;

    /**
     * Bit set of the sources finished in the current load; reset to 0 by loadSpeedReportBean and
     * compared against ALL_GET_OVER in doGetOver.
     */
    private int curGetState = 0;

    /**
     * Shared result filled by all three sources and handed to the view once complete. The same
     * instance is reused across loads, so fields from an earlier load stay unless they are
     * overwritten.
     */
    SpeedReportBean speedReportBean = new SpeedReportBean();
    /**
     * Built per load in initOkHttpClient and set to null after teardown, so it is only usable
     * between those two points.
     */
    private OkHttpClient client = null;


    public void loadIpInfo()
    {
        // Runs on an io thread and emits IP_GET_OVER once even if a lookup throws, because the
        // catch only logs. Without that emit the join in doGetOver would never complete. The
        // subscriber observes on the main thread, so doGetOver is called there.
        Observable.fromEmitter(new Action1<Emitter<Integer>>() {
            @Override
            public void call(Emitter<Integer> integerEmitter) {
                try{
                    // An empty argument queries the service without an ip parameter, so the answer
                    // describes the address the request came from.
                    JSONObject resultJson = getIpInfo("");
                    if(resultJson != null) {
                        JSONObject jsonObject = resultJson == null ? null : resultJson.optJSONObject("code_merge");
                        jsonObject = jsonObject == null ? null : jsonObject.optJSONObject("data");
                        if (jsonObject != null) {
                            String ip = jsonObject.optString("ip");
                            String county = jsonObject.optString("country");
                            String city = jsonObject.optString("city");
                            String isp = jsonObject.optString("isp");
                            String region = jsonObject.optString("region");
                            speedReportBean.clientcity = city;
                            speedReportBean.clientip = ip;
                            speedReportBean.clientcountry = county;
                            speedReportBean.clientregion = region;
                            speedReportBean.clientop = isp;
                        }
                    }



                    // The resolver found here feeds a second lookup below, which fills clientdnsop
                    // with the resolver's operator.
                    resultJson = loadDnsInfo();
                    if(resultJson != null)
                    {
                        String dns= resultJson.optString("DNS");
                        speedReportBean.clientdns = (dns);
                    }


                    String dns = speedReportBean.clientdns;
                    // optString returns an empty string when "DNS" is absent, and clientdns may
                    // also be left over from an earlier load; an empty value skips the second
                    // lookup.
                    if(!TextUtils.isEmpty(dns))
                    {
                        resultJson = getIpInfo(dns);
                        if(resultJson != null) {
                            JSONObject jsonObject = resultJson == null ? null : resultJson.optJSONObject("code_merge");
                            jsonObject = jsonObject == null ? null : jsonObject.optJSONObject("data");
                            if (jsonObject != null) {

                                String isp = jsonObject.optString("isp");
                                speedReportBean.clientdnsop = isp;
                            }
                        }
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }


                integerEmitter.onNext(IP_GET_OVER);
                integerEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST).subscribeOn(Schedulers.io()).compose(((SpeedTestInfoPresenterImpl.SpeedTestInfoView)mView).bindToLifecycle()).
        observeOn(AndroidSchedulers.mainThread()).
        subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                doGetOver(IP_GET_OVER);
            }
        });
    }



    /**
     * Fetches address info wrapped in a getIpInformation(...) call and returns the JSON inside. On
     * any failure or unexpected body it returns an empty object, so callers see missing keys as
     * null or empty instead of catching.
     */
    private JSONObject getIpInfo(String ip)
    {
        StringBuilder urlStringBuilder = new StringBuilder(128);
        urlStringBuilder.append("http://ip.netcheck.example/ipinfo");
        if(!TextUtils.isEmpty(ip))
        {
            urlStringBuilder.append("?ip=");
            urlStringBuilder.append(ip);
        }
        Request request = new Request.Builder().url(urlStringBuilder.toString()).build();
        Response response = null;
        try
        {
            response = client.newCall(request).execute();
            String data = response.body().string();
            if(!TextUtils.isEmpty(data) && data.indexOf("getIpInformation(") >= 0)
            {
                // Assumes the body starts with the wrapper and ends with one closing character.
                // For getIpInformation({"a":1}) the prefix is cut by its length and the final ")"
                // by length - 1, leaving {"a":1}.
                String json = data.substring("getIpInformation(".length(), data.length() - 1);
                return new JSONObject(json);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(response != null)
            {
                response.close();
            }
        }

        return new JSONObject();
    }

    /**
     * Finds the client's DNS resolver in two steps: a request to a freshly generated host name,
     * then a query to the localdns endpoint for that same name. The wrapped reply is parsed like
     * getIpInfo's, and an empty object is returned when the second step fails.
     */
    private JSONObject loadDnsInfo()
    {
        StringBuilder dnsSb = new StringBuilder(64);
        Random random = new Random();

        // Builds a name of ten random digits, a dot and four more digits under the probe domain,
        // so each call asks about a different host.
        for(int i = 0; i < 10; i ++)
        {
            dnsSb.append(random.nextInt(10));
        }
        dnsSb.append(".");
        for(int i = 0; i < 4; i ++)
        {
            dnsSb.append(random.nextInt(10));
        }
        dnsSb.append(".probe.netcheck.example");

        String myCloudDomain = dnsSb.toString();
        Request request = new Request.Builder().url("http://"+ myCloudDomain).build();
        boolean urlTest = false;
        Response response = null;
        try
        {
            // The response of this first request is never read; the request is only made so the
            // name gets looked up. A failure is logged and the second step still runs.
            response = client.newCall(request).execute();
            urlTest = true;
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(urlTest && response != null)
            {
                response.close();
                response = null;

            }
        }

        JSONObject dnsJson = new JSONObject();
        // The domain passed here must be the same name requested above for the reply to refer to
        // it.
        request = new Request.Builder().url("http://localdns.netcheck.example/getdns.php?domain=" + myCloudDomain).build();
        try
        {
            response = client.newCall(request).execute();
            String data = response.body().string();
            if(!TextUtils.isEmpty(data) && data.indexOf("getDnsInformation(") >= 0)
            {
                String json = data.substring("getDnsInformation(".length(), data.length() - 1);
                dnsJson = new JSONObject(json);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(response != null)
            {
                response.close();
                response = null;
            }

        }
        return dnsJson;
    }

    /**
     * Requests a single fix (scan span 0, 8 s timeout). The listener stops the client and sets
     * LOCATION_GET_OVER even when no address came back, so a failed fix still ends loading. A
     * client is created only when none exists yet; it is started on every load.
     */
    private void loadLocation(Activity activity)
    {
        // Drops the previous listener before a new one is made; otherwise a repeated load would
        // also run the old listener's callback.
        if (bdLocationClient != null && this.bdAbstractLocationListener != null) {
            bdLocationClient.unRegisterLocationListener(this.bdAbstractLocationListener);
        }
        this.bdAbstractLocationListener = new BDAbstractLocationListener()
        {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {


                Address address = bdLocation == null ? null : bdLocation.getAddress();
                StringBuilder sb = new StringBuilder();
                if(address != null)
                {
                    // Location, latitude and longitude are stored as strings, and only when an
                    // address came back; otherwise the bean keeps its previous location fields.
                    speedReportBean.location = (address.address);
                    speedReportBean.latitude = (bdLocation.getLatitude() + "");
                    speedReportBean.longitude = (bdLocation.getLongitude() + "");

                }

                bdLocationClient.stop();
                doGetOver(LOCATION_GET_OVER);

            }
        };

        if (bdLocationClient == null) {

            bdLocationClient = new LocationClient(activity);

            // These options are applied only when the client is first created; later loads reuse
            // them.
            LocationClientOption mOption = new LocationClientOption();
            //高精度定位模式
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //返回经纬度坐标类型
            mOption.setCoorType("bd09ll");
            //0为只定位一次
            mOption.setScanSpan(0);
            //需要地址信息
            mOption.setIsNeedAddress(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setNeedDeviceDirect(false);
            mOption.setLocationNotify(false);
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setIsNeedLocationPoiList(true);
            mOption.SetIgnoreCacheException(false);
            mOption.setOpenGps(true);
            mOption.setIsNeedAltitude(false);
            //超时时间
            mOption.setTimeOut(8000);
            bdLocationClient.setLocOption(mOption);
        }
        bdLocationClient.registerLocationListener(bdAbstractLocationListener);
        bdLocationClient.start();
    }


    /**
     * Resets the bit set before any source starts. It builds the HTTP client before loadIpInfo,
     * because that lookup uses client on its io thread. The three loads then run at once and may
     * finish in any order. ctp selects the address list and is also written into the bean as a
     * string.
     */
    @Override
    public void loadSpeedReportBean(Activity activity, final int ctp) {
        if(mView != null) {
            mView.showLoading();
        }
        curGetState = 0;
        initOkHttpClient();
        loadIpInfo();
        loadLocation(activity);

        {
            loadDomainTestList(ctp);
        }
    }

    /**
     * A fresh client per load, since doGetOver and destory shut down the previous one and set it
     * to null.
     */
    private void initOkHttpClient() {
        client = new OkHttpClient.Builder().build();
    }

    /**
     * Stops any pending location fix and shuts down the HTTP client's threads, connections and
     * cache, the same teardown doGetOver performs; exceptions are only logged.
     */
    @Override
    public void destory() {
        if(bdLocationClient != null)
        {
            bdLocationClient.stop();;
        }

        try {
            if(client != null) {
                client.dispatcher().executorService().shutdown();   //清除并关闭线程池
                client.connectionPool().evictAll();                 //清除并关闭连接池
                if(client.cache() != null) {
                    client.cache().close();
                }
                client = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the test addresses for ctp and keeps the server's statusText as the batch number.
     * Both the success and error paths set URL_LIST_GET_OVER, so a failed request still lets
     * loading end, with addressBeans left as before.
     */
    private void loadDomainTestList(final int ctp)
    {
        XiaopServiceWrapper.getDefault().getNetCheckList(ctp).
                subscribeOn(Schedulers.io()).compose(((SpeedTestInfoPresenterImpl.SpeedTestInfoView)mView).bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<BaseBean<List<SpeedTestAddressBean>>>() {
                    @Override
                    public void call(BaseBean<List<SpeedTestAddressBean>> listBaseBean) {
                        if(listBaseBean != null)
                        {

                            speedReportBean.ctp= ctp + "";
                            speedReportBean.batchno = listBaseBean.statusText;
                            speedReportBean.addressBeans = (listBaseBean.data);
                        }

                        doGetOver(URL_LIST_GET_OVER);
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doGetOver(URL_LIST_GET_OVER);
                    }
                });
    }

    /**
     * Joins the three sources. Example: the IP lookup finishes first (1), then the list (1 | 256 =
     * 257); the location fix adds 16, giving 273 == ALL_GET_OVER, so the view gets the bean and
     * the HTTP client is released.
     */
    private void doGetOver(int which)
    {
        curGetState |= which;
        if(curGetState == ALL_GET_OVER)
        {
            if(mView != null) {
                mView.hideLoading();
                mView.notifyDataLoaded(speedReportBean);
            }

            // The client can be torn down here because the IP lookup only sets its bit after all
            // its HTTP requests have returned.
            try {
                if(client != null) {
                    client.dispatcher().executorService().shutdown();   //清除并关闭线程池
                    client.connectionPool().evictAll();                 //清除并关闭连接池
                    if(client.cache() != null) {
                        client.cache().close();
                    }
                    client = null;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }

}
