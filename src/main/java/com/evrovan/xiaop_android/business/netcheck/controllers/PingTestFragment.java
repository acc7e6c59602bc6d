/*
 * Runs a shell ping against an address chosen from a server-supplied list, shows its output in a
 * scrolling text view, and uploads a report when the run ends. The presenter's result arrives in
 * notifyDataLoaded, which builds the address list and enables the menu item. A menu click calls
 * ctrlPing, and doPing then runs the process on the executor. Output lines are parsed into
 * pingResults and posted through the handler to addMsg on the main thread, and a 30-second timeout
 * message destroys the process. When the process exits, the completion subscriber adds a summary
 * if ping printed none, then fills speedReportBean and uploads it. Every callback captures the
 * run's tag and acts only while it equals curSign, so output from an older run is ignored.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wellevio.hutils.LogUtils;
import com.jaredrummler.android.shell.StreamGobbler;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.netcheck.model.PingLineData;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestResultBean;
import com.evrovan.xiaop_android.utilities.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_netcheck_ping, menuResId = R.menu.menu_test, titleResId = R.string.netcheck_ping)
public class PingTestFragment extends ToolbarFragment implements SpeedTestInfoPresenter.SpeedTestInfoView {
    /**
     * Looked up in initTitle and disabled there until notifyDataLoaded finds at least one address.
     */
    private MenuItem menuItem = null;
    /**
     * The selected address. It stays null until a load yields addresses, and clicks on the menu do
     * nothing while it is null.
     */
    private SpeedTestResultBean curBean = null;
    @BindView(R.id.url_text)
    TextView urlTextView = null;
    @BindView(R.id.content)
    TextView contentView = null;
    /**
     * Read by both output listeners to drop lines after a stop or timeout. Stop, timeout,
     * completion and error each set it back to false.
     */
    private boolean isTesting = false;
    /**
     * One (milliseconds, success) pair per output line that counts as a probe. It is written from
     * the reader threads and read by the completion subscriber.
     */
    private List<Pair<Float, Boolean>> pingResults = new ArrayList<>();
    /**
     * Holds the same text as contentView for the current run and is uploaded as the report data.
     * It is emptied when a run starts and after a completed run has been reported.
     */
    private StringBuilder resultBuild = new StringBuilder();
    /**
     * Built in notifyDataLoaded in the same order as the server's addresses, so the index returned
     * by the selection screen maps straight into it.
     */
    private ArrayList<SpeedTestResultBean> speedTestResultBeans = new ArrayList<>();
    /**
     * Replaced on each load. Per run, doPing sets serverip, and addReportData and the completion
     * subscriber set the remaining fields before reportData sends it.
     */
    private SpeedReportBean speedReportBean = new SpeedReportBean();

    @BindPresenter(impl = SpeedTestInfoPresenterImpl.class)
    SpeedTestInfoPresenter presenter = null;

    /**
     * Uptime when the run started. It gives the "time" in the computed summary and the tts report
     * field.
     */
    private long startTime = 0;
    /**
     * Runs the ping process and the report upload, at most three tasks at once. It is shut down in
     * onDestroy.
     */
    ExecutorService service = Executors.newFixedThreadPool(3);

    public static PingTestFragment newInstance() {
        PingTestFragment fragment = new PingTestFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The result is delivered asynchronously to notifyDataLoaded.
        presenter.loadSpeedReportBean(getActivity(), 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destory();
        // Destroys a running ping process so it does not outlive the view.
        ctrlPing(false);
    }

    private void initTitle() {
        menuItem = mToolbar.getMenu().findItem(R.id.menu_test);

        if (menuItem != null) {
            menuItem.setEnabled(false);
            menuItem.setTitle("启动");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_test) {
            // Ignored until an address with a non-empty URL is selected. The menu title is
            // switched to match the action taken.
            if (curBean != null && !TextUtils.isEmpty(curBean.getUrl())) {
                //判断如果是否是测试中
                if (!isTesting) {
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("停止");
                    ctrlPing(true);
                } else {
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");
                    ctrlPing(false);
                }
            }
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Both paths first remove queued timeout and line messages, so an old timeout cannot stop a
     * new run and stale lines are not printed into a fresh view.
     */
    private void ctrlPing(boolean isStart) {
        handler.removeMessages(MSG_PING_TIMEOUT);
        handler.removeMessages(MSG_PING_RESULT);
        if (isStart) {
            isTesting = true;
            pingResults.clear();
            resultBuild.setLength(0);
            contentView.setText("");
            contentView.scrollTo(0, 0);
            // startTime and curSign come from the same clock. curSign becomes this run's tag and
            // is captured by doPing's callbacks.
            startTime = SystemClock.uptimeMillis();
            curSign = SystemClock.uptimeMillis();
            doPing(curBean.getUrl(), curSign);
        } else {
            // curSign is left unchanged here, so when destroy makes waitFor return, the completion
            // subscriber still treats the run as current and prints its summary and report.
            isTesting = false;
            try {
                if (process != null) {
                    process.destroy();

                }
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uptime of the previous output line, used to time lines that carry no ping time of their own.
     */
    private long curPingTime = 0;

    /**
     * Runs from the handler PING_TIME_OUT ms after the process starts. It stops the process like
     * ctrlPing(false), and the completion subscriber later resets the menu title.
     */
    private void doPingTimeOut() {
        LogUtils.i("ping result doPingTimeOut");
        handler.removeMessages(MSG_PING_TIMEOUT);
        isTesting = false;
        try {
            if (process != null) {
                process.destroy();
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The latest process, shared so the main thread can destroy it. doPing clears it only if it
     * still points at its own process.
     */
    Process process = null;
    private long curSign = 0;

    /**
     * The emitter body runs on an executor thread. "-c 1000" caps the probe count and "-n" asks
     * for numeric addresses, so waitFor returns after 1000 probes or when stop or timeout destroys
     * the process.
     */
    private void doPing(final String host, final long sing) {
        Observable.fromEmitter(new Action1<Emitter<Integer>>() {
            @Override
            public void call(Emitter<Integer> emitter) {
                InputStream inputStream = null;
                InputStream errorStream = null;
                StreamGobbler outputGobbler = null;
                StreamGobbler errorGobbler = null;
                Process proc = null;
                try {
                    // Cleared so a run whose first line never arrives reports no server IP. That
                    // also affects whether a summary is computed at completion.
                    speedReportBean.serverip = "";
                    proc = Runtime.getRuntime().exec("ping -c 1000 -n " + host);
                    process = proc;
                    inputStream = proc.getInputStream();
                    errorStream = proc.getErrorStream();

                    outputGobbler = new StreamGobbler(inputStream, new StreamGobbler.OnLineListener() {
                        @Override
                        public void onLine(String line) {
                            LogUtils.i("ping result line=" + line + ",sing=" + sing + ",curSign=" + curSign);
                            // Lines are dropped after a stop or timeout, or when a newer run has
                            // replaced curSign.
                            if (isTesting) {
                                if (sing == curSign) {
                                    // Example: a reply line arriving 1020 ms after the previous
                                    // one with a parsed ping time of 23.4 is stored as (23.4,
                                    // success). Without a parsed time it is stored as 1020.
                                    float time = SystemClock.uptimeMillis() - curPingTime;
                                    curPingTime = SystemClock.uptimeMillis();
                                    PingLineData p = new PingLineData(line);
                                    if (p.isContentLine()) {
                                        if (p.getPingTime() > 0) {
                                            time = p.getPingTime();
                                        }
                                        Pair<Float, Boolean> pair = Pair.create(time, p.isSuccess());
                                        pingResults.add(pair);
                                    } else if (p.isFirstLine()) {
                                        speedReportBean.serverip = p.getPingIp();
                                    }
                                    // Every accepted line, whether it is a probe, the first line
                                    // or another line, is forwarded to the main thread for
                                    // display.
                                    handler.obtainMessage(MSG_PING_RESULT, line).sendToTarget();
                                }
                            }
                        }
                    });
                    // Each error-stream line counts as a failed probe, timed by the gap since the
                    // previous line.
                    errorGobbler = new StreamGobbler(errorStream, new StreamGobbler.OnLineListener() {
                        @Override
                        public void onLine(String line) {
                            LogUtils.i("ping result error line=" + line + ",sing=" + sing + ",curSign=" + curSign);
                            if (isTesting) {
                                if (sing == curSign) {
                                    float time = SystemClock.uptimeMillis() - curPingTime;
                                    curPingTime = SystemClock.uptimeMillis();
                                    Pair<Float, Boolean> pair = Pair.create(time, false);
                                    pingResults.add(pair);
                                    handler.obtainMessage(MSG_PING_RESULT, line).sendToTarget();
                                }
                            }
                        }
                    });
                    outputGobbler.start();
                    errorGobbler.start();
                    // The timing baseline and the timeout both start only after the readers are
                    // running.
                    curPingTime = SystemClock.uptimeMillis();
                    handler.sendEmptyMessageDelayed(MSG_PING_TIMEOUT, PING_TIME_OUT);
                    // Blocks this executor thread until ping exits on its own or is destroyed.
                    proc.waitFor();
                } catch ( Exception e) {
                    // Failures in exec or waitFor go to the error subscriber below.
                    emitter.onError(e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errorStream != null) {
                        try {
                            errorStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputGobbler != null) {
                        try {
                            outputGobbler.interrupt();
                        } catch ( Exception e){
                            e.printStackTrace();
                        }

                    }
                    if (errorGobbler != null) {
                        try {
                            errorGobbler.interrupt();
                        } catch ( Exception e){
                            e.printStackTrace();
                        }

                    }
                    try {
                        // The process reference is cleared, if it still belongs to this run, so
                        // that a later stop or timeout does not destroy it twice.
                        proc.destroy();
                        if (process == proc) {
                            process = null;
                        }

                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                emitter.onNext(1);
                emitter.onCompleted();

            }
        }, Emitter.BackpressureMode.LATEST).subscribeOn(Schedulers.from(service)).compose(this.<Integer>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                try {
                    // Only done while the fragment is visible and the run is still the current
                    // one.
                    if (isSupportVisible()) {
                        int num = pingResults.size();
                        if (curSign == sing) {
                            handler.removeMessages(MSG_PING_TIMEOUT);
                            mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");
                            isTesting = false;
                            if (num > 0) {
                                // Only the last 200 characters are checked for ping's own summary.
                                // Example: with 1500 buffered characters, characters 1300 to 1500
                                // are searched.
                                int bufLen = resultBuild.length();
                                int from = 0;
                                if (bufLen - 200 > 0) {
                                    from = bufLen - 200;
                                }
                                String last = resultBuild.substring(from, bufLen);
                                boolean hasReceiveEnd = false;
                                if (last.contains("statistics") || last.contains("min/avg/max") ) {
                                   hasReceiveEnd = true;
                                }
                                // A summary is computed only if ping printed none and there is
                                // more than one result or a known server IP.
                                if (!hasReceiveEnd && (num > 1 || (!TextUtils.isEmpty(speedReportBean.serverip)))) {
                                    float min = Float.MAX_VALUE;
                                    float max = 00.0f;
                                    float totalTime = 0f;
                                    float avg = 0f;
                                    float mdev = 0f;
                                    int errorNum = 0;
                                    // Failed probes still add their time to the total, min and
                                    // max.
                                    for (int n = 0; n < num; n++) {
                                        float value = pingResults.get(n).first;
                                        boolean isOK = pingResults.get(n).second;
                                        if (!isOK) {
                                            errorNum++;
                                        }
                                        totalTime += value;
                                        min = Math.min(min, value);
                                        max = Math.max(max, value);
                                    }
                                    avg = totalTime / num;
                                    float totalMdev = 0f;
                                    // mdev is the mean absolute deviation from the average.
                                    // Example: times 10, 20 and 30 give avg 20 and mdev (10 + 0 +
                                    // 10) / 3 ≈ 6.667.
                                    for (int n = 0; n < num; n++) {
                                        float value = pingResults.get(n).first;
                                        float mdevTmp = Math.abs(value - avg);
                                        totalMdev += mdevTmp;
                                    }
                                    mdev = totalMdev / num;
                                    addMsg("\n");
                                    String txt = String.format("--- %1$s ping statistics ---", host);
                                    addMsg(txt);
                                    // Loss uses integer division, so 1 failure in 3 probes shows
                                    // 33%.
                                    txt = "" + num + " packets transmitted, " + (num - errorNum) + " received, " + (errorNum * 100 / num) + "% packet loss, " + "time " + (SystemClock.uptimeMillis() - startTime + "ms");
                                    addMsg(txt);
                                    txt = String.format("rtt min/avg/max/mdev = %1$.3f/ %2$.3f/%3$.3f/%4$.3f ms", min, totalTime / num, max, mdev);
                                    addMsg(txt);
                                }
                                // The report carries the whole run's text. resultBuild is emptied
                                // after the snapshot, while the view keeps its text.
                                addReportData(curBean);
                                speedReportBean.tts = "" + (SystemClock.uptimeMillis() - startTime);
                                speedReportBean.data = resultBuild.toString();
                                resultBuild.delete(0, resultBuild.length());
                                reportData();
                                // -1 stops any further callback of this run from matching.
                                curSign = -1;
                            } else {
                                // A run with no probe lines shows this message and sends no
                                // report.
                                addMsg("Ping error");
                                curSign = -1;
                            }
                        }
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only the current run resets the state and shows the error.
                if (curSign == sing) {
                    curSign = -1;
                    isTesting = false;
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");
                    showMessage("ping执行失败,error:" + throwable.getMessage());
                }

            }
        });
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * fragment. It carries lines from the reader threads onto that thread and delivers the
     * timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PING_RESULT) {
                addMsg((String) msg.obj);
            } else if (msg.what == MSG_PING_TIMEOUT) {
                doPingTimeOut();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The buffer and the view get their separators independently, because the clear button empties
     * only the view.
     */
    private void addMsg(String msg) {
        try {
            if (resultBuild.length() > 0) {
                resultBuild.append("\n");
            }
            if (contentView.getText().length() > 0) {
                contentView.append("\n");
            }
            resultBuild.append(msg);
            contentView.append(msg);

            // Keeps the last line visible. Example: 50 lines of height 30 give bottomY 1500. In a
            // 600-pixel view this exceeds 550, so the view scrolls to 1500 − 600 + 30 + 20 = 950.
            int bottomY = contentView.getLineCount() * contentView.getLineHeight();
            if (bottomY > contentView.getHeight() - contentView.getLineHeight() - 20) {
                contentView.scrollTo(0, bottomY - contentView.getHeight() + contentView.getLineHeight() + 20);
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every report field into a local and passes them, with batchno, to the service call.
     * The upload runs on the executor, and its result or error is only logged.
     */
    private void reportData() {
        long  appid = speedReportBean.appid ;
        String name = speedReportBean.name ;
        String  url = speedReportBean.url ;
        String clientip = speedReportBean.clientip ;
        String  clientop = speedReportBean.clientop ;
        String  clientcountry  =   speedReportBean.clientcountry ;
        String  clientregion = speedReportBean.clientregion ;
        String clientdns = speedReportBean.clientdns ;
        String clientdnsop = speedReportBean.clientdnsop ;
        String  serverip = speedReportBean.serverip ;
        String  location = speedReportBean.location ;
        String   latitude = speedReportBean.latitude ;
        String   longitude = speedReportBean.longitude ;
        String  ostype = speedReportBean.ostype ;
        String  model = speedReportBean.model ;
        String nettype = speedReportBean.nettype ;
        String httplength = speedReportBean.httplength ;
        String  httpstatus = speedReportBean.httpstatus ;
        String   tts = speedReportBean.tts ;
        String    ctp = speedReportBean.ctp ;
        String  data = speedReportBean.data ;

        XiaopServiceWrapper.getDefault().addSpeedTestData(speedReportBean.batchno, appid, name, url, clientip, clientop, clientcountry, clientregion, clientdns, clientdnsop, serverip, location, latitude, longitude, ostype, model, nettype, httplength, httpstatus, tts, ctp, data).subscribeOn(Schedulers.from(service)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        LogUtils.i("SpeedTestReportResult,PingTestFragment status=" + baseBean.status + "errmsg" + baseBean.statusText);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.i("SpeedTestReportResult,PingRouteTestFragment e=" + throwable);
                    }
                });
    }

    /**
     * An exception stops filling at that point, leaving the later fields with their previous
     * values.
     */
    private void addReportData(SpeedTestResultBean bean) {
        try {
            speedReportBean.appid = bean.getAddressBean().getId();
            speedReportBean.name = bean.getAddressBean().getName();
            speedReportBean.nettype = NetUtils.getNetworkType(getActivity());
            speedReportBean.url = bean.getUrl();
            speedReportBean.tts = "";
            speedReportBean.ctp = "1";
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh curSign makes any pending callback of the old run a no-op before the executor is
     * shut down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ctrlPing(false);
        curSign = SystemClock.uptimeMillis();
        isTesting = false;
        service.shutdown();
    }

    @OnClick(R.id.clear)
    public void onClearViewClick() {
        // Clears only the view. The report buffer for the running run keeps its text.
        contentView.setText("");
    }

    /**
     * The selection screen receives the URLs in list order and returns the chosen index.
     */
    @OnClick(R.id.server_select)
    public void onServerSelectViewClick() {
        if (speedTestResultBeans.size() == 0) {
            showMessage("没有可选择地址");
        } else {
            ArrayList<String> strings = new ArrayList<>();
            for (SpeedTestResultBean bean : speedTestResultBeans) {
                strings.add(bean.getUrl());
            }

            // A result that is not RESULT_OK, or an index past the end of the list, leaves the
            // selection unchanged.
            startForResult(SpeedTestUrlSelectFragment.newInstance(strings), 7777, (requestCode, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int position = data.getInt("position");
                    if (position < speedTestResultBeans.size()) {
                        curBean = speedTestResultBeans.get(position);
                        urlTextView.setText(curBean.getUrl());
                    }
                }
            });
        }
    }

    private static final int MSG_PING_RESULT = 256;
    private static final int MSG_PING_TIMEOUT = 257;
    /**
     * Timeout in milliseconds.
     */
    private static final int PING_TIME_OUT = 30000;

    /**
     * A lookbehind and lookahead pattern that matches the shortest text between "time=" and "ms",
     * for example "23.4 " in "time=23.4 ms".
     */
    private static final String MATCH_PING_TIME = "(?<=time=).*?(?=ms)";

    @Override
    public void notifyDataLoaded(final SpeedReportBean reportBeanbean) {
        // Moves the work to the main thread before fields and views are touched.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // A null result is replaced by an empty bean, so speedReportBean is never null
                // afterwards.
                if (reportBeanbean != null) {
                    speedReportBean = reportBeanbean;
                } else {
                    speedReportBean = new SpeedReportBean();
                }
                List<SpeedTestAddressBean> addressBeans = speedReportBean == null ? null : speedReportBean.addressBeans;
                int size = addressBeans == null ? 0 : addressBeans.size();
                // With no addresses, the list and any earlier selection are kept, and the menu is
                // not enabled by this load.
                if (size > 0) {
                    // 先清空掉
                    speedTestResultBeans.clear();
                    for (SpeedTestAddressBean bean : addressBeans) {
                        SpeedTestResultBean t = new SpeedTestResultBean();
                        t.setUrl(bean.getUrl());
                        t.setAddressBean(bean);
                        speedTestResultBeans.add(t);
                    }
                    // The first address becomes the selection and the menu is enabled.
                    curBean = speedTestResultBeans.get(0);
                    mToolbar.getMenu().findItem(R.id.menu_test).setEnabled(true);
                }
                // With no selection at all, a placeholder address is shown along with a failure
                // message.
                if (curBean != null) {
                    urlTextView.setText(curBean.getUrl());
                } else {
                    urlTextView.setText("0.0.0.0");
                    showMessage("加载测试地址失败");
                }
            }
        });
    }
}
