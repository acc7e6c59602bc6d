/*
 * Runs a sequential HTTP timing test over a list of URLs and shows the client's network details
 * alongside each URL's result. onViewCreated asks the presenter for a SpeedReportBean, and
 * notifyDataLoaded turns its addresses into result rows, enables the menu button and fills the
 * info views. Each menu click starts or stops a run. startSpeedTest times one GET on the thread
 * pool and handles the result on the main thread: a success goes through reportData, which uploads
 * the shared speedReportBean and then advances; a failure advances directly. runId is captured by
 * every callback so results from an earlier run are ignored.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.wellevio.hutils.LogUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.netcheck.adapter.SpeedTestAdapter;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestResultBean;
import com.evrovan.xiaop_android.utilities.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(titleResId = R.string.netcheck_speed_test, id = R.layout.fragment_netcheck_speed_test, menuResId = R.menu.menu_test)
public class SpeedTestFragment extends ToolbarFragment implements SpeedTestInfoPresenter.SpeedTestInfoView {

    /**
     * Bound views are assigned by SpeedTestFragment_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(R.id.ipValue)
    TextView ipTxtView = null;

    @BindView(R.id.dnsValue)
    TextView loaclDnsTxtView = null;

    @BindView(R.id.dnsProviderValue)
    TextView dnsProviderTxtView = null;

    @BindView(R.id.gpsValue)
    TextView gpsTxtView = null;

    @BindView(R.id.list)
    RecyclerView recyclerView = null;

    private SpeedTestAdapter adapter = null;
    /**
     * Holds one entry per address, in the order the presenter returned them; positions match the
     * adapter's rows and curSpeedTestIndex.
     */
    private ArrayList<SpeedTestResultBean> speedTestResultBeans = new ArrayList<SpeedTestResultBean>();
    /**
     * Index of the URL being tested; callbacks pre-increment it before calling startSpeedTest for
     * the next one.
     */
    private int curSpeedTestIndex = 0;
    /**
     * Incremented on every start; a callback whose captured value differs belongs to an older run
     * and returns without touching state.
     */
    private int runId = 0;
    /**
     * Shared by the worker lambda and reportData: each test overwrites its per-request fields just
     * before reportData uploads them, so only one test may be in flight at a time.
     */
    private SpeedReportBean speedReportBean = new SpeedReportBean();
    /**
     * Checked by startSpeedTest before each request; clearing it stops the chain after the current
     * request finishes.
     */
    private boolean isTesting = false;
    private MenuItem menuItem = null;
    /**
     * Runs both the timing requests and the report uploads; onDestroyView shuts it down and
     * onViewCreated replaces it if so.
     */
    ExecutorService service = Executors.newFixedThreadPool(3);
    @BindPresenter(impl = SpeedTestInfoPresenterImpl.class)
    SpeedTestInfoPresenter presenter = null;
    OkHttpClient client = null;

    public static SpeedTestFragment newInstance() {
        SpeedTestFragment fragment = new SpeedTestFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu stays disabled until notifyDataLoaded finds at least one address to test.
        adapter = new SpeedTestAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        menuItem = mToolbar.getMenu().findItem(R.id.menu_test);
        menuItem.setEnabled(false);
        menuItem.setTitle("测速");
        presenter.loadSpeedReportBean(getActivity(), 0);

        // A pool that was shut down in onDestroyView can't accept tasks, so a new one is created
        // when the view is rebuilt.
        if (service.isShutdown()) {
            service = Executors.newFixedThreadPool(3);
        }
        initOkHttpClient();
    }

    private void initOkHttpClient() {
        // No builder options are set, so OkHttp's default timeouts apply to each timed request.
        client = new OkHttpClient.Builder()
                .build();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_test) {
            // Clicks are ignored until notifyDataLoaded has filled the list.
            if (speedTestResultBeans.size() > 0) {

                if (!isTesting) {
                    // Starting over resets the index and bumps runId so late callbacks from a
                    // previous run are dropped.
                    curSpeedTestIndex = 0;
                    runId++;
                    isTesting = true;
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("停止");

                    startSpeedTest(curSpeedTestIndex);
                } else {
                    // Stopping only clears the flag; the request in flight still completes and
                    // updates its row, but the following startSpeedTest call does nothing.
                    isTesting = false;
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("测速");
                }
            }
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the flag here keeps any pending callback from starting another request.
        isTesting = false;
    }

    private void startSpeedTest(int index) {
        // Reaching the end finishes the run, e.g. with 3 entries the call with index 3 restores
        // the start label and returns.
        if (index >= speedTestResultBeans.size()) {
            isTesting = false;
            mToolbar.getMenu().findItem(R.id.menu_test).setTitle("测速");
            return;
        }

        if (isTesting && index < speedTestResultBeans.size()) {

            SpeedTestResultBean speedTestResultBean = speedTestResultBeans.get(index);
            // Captured so the result handler can tell whether a newer run has started meanwhile.
            final int run = runId;

            Observable.<Pair<Boolean, Long>>fromEmitter(emitter -> {

                // Elapsed time runs from before the call until execute returns, which is when the
                // response headers have arrived; the body is never read.
                long startTime = SystemClock.uptimeMillis();
                Response response = null;
                boolean success = false;
                long endTime = 0;

                try {
                    Request request = new Request.Builder().url(speedTestResultBean.getUrl()).build();
                    response = client.newCall(request).execute();
                    // Any response counts as success, whatever its HTTP status code.
                    success = true;
                    endTime = SystemClock.uptimeMillis();

                    speedReportBean.appid = speedTestResultBean.getAddressBean().getId();
                    speedReportBean.name = speedTestResultBean.getAddressBean().getName();
                    speedReportBean.httpstatus = "" + response.code();
                    // OkHttp reports -1 here when the server sends no length.
                    speedReportBean.httplength = "" + response.body().contentLength();
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the end time is still taken, so the elapsed value covers the time
                    // until the error.
                    endTime = SystemClock.uptimeMillis();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }

                try {
                    speedReportBean.nettype = NetUtils.getNetworkType(getActivity());
                    speedReportBean.url = speedTestResultBean.getUrl();
                    // For example, start 1000 and end 1350 give tts "350".
                    speedReportBean.tts = "" + (endTime - startTime);
                    speedReportBean.ctp = "0";
                    speedReportBean.serverip = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Pair<Boolean, Long> pair = Pair.create(success, endTime - startTime);

                emitter.onNext(pair);
                emitter.onCompleted();
            }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.from(service))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                        // Drops results that arrive after a newer run has started.
                        if (run != runId) {
                            return;
                        }
                        boolean success = pair.first;
                        long useTime = pair.second;

                        // A success advances only after reportData's upload returns; a failure
                        // advances at once and is not reported, and its use time is left unset.
                        if (success) {
                            reportData(index);
                            speedTestResultBean.setHasTest(true);
                            speedTestResultBean.setSuccess(true);
                            speedTestResultBean.setUseTime(useTime);
                            adapter.notifyItemChanged(index);
                        } else {
                            speedTestResultBean.setHasTest(true);
                            speedTestResultBean.setSuccess(false);
                            adapter.notifyItemChanged(index);
                            startSpeedTest(++curSpeedTestIndex);
                        }
                    }, e -> LogUtils.i("SpeedTestResult,SpeedTestFragment" + " e=" + e));

        }
    }

    private void reportData(int index) {
        // Captured so an upload that finishes after a restart does not advance the new run.
        final int run = runId;

        // Success and error both move on to the next URL, so a failed upload doesn't stall the
        // test.
        XiaopServiceWrapper.getDefault().addSpeedTestData(speedReportBean.batchno, speedReportBean.appid,
                speedReportBean.name, speedReportBean.url, speedReportBean.clientip,
                speedReportBean.clientop, speedReportBean.clientcountry, speedReportBean.clientregion,
                speedReportBean.clientdns, speedReportBean.clientdnsop, speedReportBean.serverip,
                speedReportBean.location, speedReportBean.latitude, speedReportBean.longitude,
                speedReportBean.ostype, speedReportBean.model, speedReportBean.nettype,
                speedReportBean.httplength, speedReportBean.httpstatus, speedReportBean.tts,
                speedReportBean.ctp, speedReportBean.data)
                .subscribeOn(Schedulers.from(service))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    LogUtils.i("SpeedTestReportResult,SpeedTestFragment" + "  status=" + baseBean.status + "errmsg" + baseBean.statusText);
                    if (run == runId) {
                        startSpeedTest(++curSpeedTestIndex);
                    }
                }, e -> {
                    LogUtils.i("SpeedTestReportResult,SpeedTestFragment" + " e=" + e);
                    if (run == runId) {
                        startSpeedTest(++curSpeedTestIndex);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the chain and releases the pool and the HTTP client; onViewCreated rebuilds both.
        isTesting = false;
        presenter.destory();
        try {

            service.shutdown();
            client.dispatcher().executorService().shutdown();
            client.connectionPool().evictAll();
            client.cache().close();

            client = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataLoaded(SpeedReportBean reportBeanbean) {
        // The presenter may deliver from any thread, so the work is moved to the main thread
        // before touching views and the list.
        Observable
                .just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {

                    if (reportBeanbean != null) {
                        speedReportBean = reportBeanbean;
                    } else {
                        // A null result is replaced by an empty bean so the field reads below
                        // don't throw.
                        speedReportBean = new SpeedReportBean();
                    }

                    List<SpeedTestAddressBean> addressBeans = null == speedReportBean ? null : speedReportBean.addressBeans;
                    int size = addressBeans == null ? 0 : addressBeans.size();

                    // With no addresses, the previous list and the disabled menu are left as they
                    // were.
                    if (size > 0) {
                        speedTestResultBeans.clear();
                        for (SpeedTestAddressBean bean :
                                addressBeans) {

                            SpeedTestResultBean temp = new SpeedTestResultBean();
                            temp.setUrl(bean.getUrl());
                            temp.setAddressBean(bean);
                            speedTestResultBeans.add(temp);
                        }

                        adapter.updateDatas(speedTestResultBeans);
                        mToolbar.getMenu().findItem(R.id.menu_test).setEnabled(true);
                    }

                    StringBuilder sb = new StringBuilder();
                    // The IP line is shown only when clientip is present; otherwise a failure
                    // message is shown.
                    if (!TextUtils.isEmpty(speedReportBean.clientip)) {
                        sb.append(speedReportBean.clientip);
                        sb.append(" ");
                        sb.append(speedReportBean.clientcountry);
                        sb.append(" ");
                        sb.append(speedReportBean.clientcity);
                        sb.append(" ");
                        sb.append(speedReportBean.clientop);
                    } else {
                        sb.append("加载失败");
                    }
                    ipTxtView.setText(sb.toString());
                    ipTxtView.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(speedReportBean.clientdns)) {
                        loaclDnsTxtView.setText(speedReportBean.clientdns);
                    } else {
                        loaclDnsTxtView.setText("加载失败");
                    }
                    loaclDnsTxtView.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(speedReportBean.clientdnsop)) {
                        dnsProviderTxtView.setText(speedReportBean.clientdnsop);
                    } else {
                        dnsProviderTxtView.setText("加载失败");
                    }
                    dnsProviderTxtView.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(speedReportBean.location)) {
                        gpsTxtView.setText(speedReportBean.location);
                    } else {
                        // With no location, the GPS provider state decides whether to show the
                        // "GPS off" message or a load failure.
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        boolean gpsIsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                        if (!gpsIsOpen) {
                            gpsTxtView.setText("GPS定位未开启");
                        } else {
                            gpsTxtView.setText("加载失败");
                        }
                    }
                    gpsTxtView.setVisibility(View.VISIBLE);

                });
    }
}
