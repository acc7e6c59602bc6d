/*
 * Runs a DNS lookup against one of a list of test addresses, shows the resolved names and
 * addresses in a scrolling text view, and uploads a report of each successful run. The presenter
 * delivers a SpeedReportBean through notifyDataLoaded, which builds the address list, selects the
 * first entry and enables the menu item; the server-select button can then change curBean. The
 * menu item drives ctrlDns, which resets the log, stamps curSign and calls doDnsGet. The lookup
 * runs on the executor, and its result is handled on the main thread, where addReportData and
 * reportData turn it into an upload.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.os.Bundle;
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
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestResultBean;
import com.evrovan.xiaop_android.utilities.NetUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * notifyDataLoaded moves its own work onto the main thread before touching fields or views, so the
 * thread the presenter calls it from does not matter.
 */
@Init(id = R.layout.fragment_netcheck_ping, titleResId = R.string.netcheck_dns, menuResId = R.menu.menu_test)
public class DnsCheckFragment extends ToolbarFragment implements SpeedTestInfoPresenter.SpeedTestInfoView {
    @BindView(R.id.url_text)
    TextView urlTextView = null;
    @BindView(R.id.content)
    TextView contentView = null;
    private MenuItem menuItem = null;
    /**
     * The selected address. It is null until a load yields at least one address, and while it is
     * null a menu click does nothing.
     */
    private SpeedTestResultBean curBean = null;
    /**
     * True from the start of a run until its result is handled or the user stops it; results that
     * arrive while it is false are dropped.
     */
    private boolean isTesting = false;
    private List<Pair<Float, Boolean>> pingResults = new ArrayList<>();
    /**
     * A plain-text copy of the messages added since the last start or upload; it becomes the
     * report's data field and is emptied right after that.
     */
    private StringBuilder resultBuild = new StringBuilder();
    /**
     * One entry per address from the presenter, in the same order, so a position returned by the
     * select screen indexes straight into it.
     */
    private ArrayList<SpeedTestResultBean> speedTestResultBeans = new ArrayList<>();
    /**
     * Replaced as a whole by notifyDataLoaded; each run then overwrites its per-run fields before
     * reportData sends them all.
     */
    private SpeedReportBean speedReportBean = new SpeedReportBean();

    @BindPresenter(impl = SpeedTestInfoPresenterImpl.class)
    SpeedTestInfoPresenter presenter = null;

    /**
     * Both the lookup and the report upload run on these three threads. The pool is shut down in
     * onDestroy, and after that nothing new can be scheduled on it.
     */
    ExecutorService service = Executors.newFixedThreadPool(3);

    public static DnsCheckFragment newInstance() {
        DnsCheckFragment fragment = new DnsCheckFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitle();

        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The reply arrives through notifyDataLoaded, and the menu item stays disabled until then.
        presenter.loadSpeedReportBean(getActivity(), 3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destory();

        // Marks any running lookup as stopped, so a late result fails the isTesting check in
        // doDnsGet and is discarded.
        ctrlDns(false);
    }

    /**
     * Disables the menu item until addresses load and gives it the idle label; it returns early if
     * the toolbar menu has no such item.
     */
    private void initTitle() {
        menuItem = mToolbar.getMenu().findItem(R.id.menu_test);

        if (menuItem == null) {
            return;
        }

        menuItem.setEnabled(false);
        menuItem.setTitle("启动");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Acts only when a selected address has a non-empty URL, and otherwise falls through to
        // the base handler. The label flips between idle and running text in step with isTesting.
        if (item.getItemId() == R.id.menu_test && curBean != null && !TextUtils.isEmpty(curBean.getUrl())) {
            if (!isTesting) {
                mToolbar.getMenu().findItem(R.id.menu_test).setTitle("停止");

                ctrlDns(true);
            } else {
                mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");

                ctrlDns(false);
            }
        }

        return super.onMenuItemClick(item);
    }

    /**
     * Uptime in milliseconds when the latest run started. Example: a run starts at 1000, the user
     * stops it and starts again at 1500; the first lookup still returns carrying 1000, which no
     * longer matches 1500, so it is ignored.
     */
    private long curSign = 0;

    /**
     * Starting resets the state and launches a new run even if one is in flight. Stopping only
     * clears isTesting; a lookup already on the executor runs to completion, and its result is
     * then discarded.
     */
    private void ctrlDns(boolean isStart) {
        if (isStart) {
            isTesting = true;
            pingResults.clear();
            resultBuild.delete(0, resultBuild.length());

            contentView.setText("");

            this.curSign = SystemClock.uptimeMillis();
            doDnsGet(curSign, curBean.getUrl());
        } else if (isTesting) {
            isTesting = false;
        }
    }

    private void doDnsGet(final long sign, final String host) {
        // Captured now because the select screen can change curBean before the lookup returns, and
        // the report must describe the address that was actually resolved.
        final SpeedTestResultBean testedBean = curBean;
        this.addMsg("正在执行DNS检测");
        Observable
                .<Pair<Long, InetAddress[]>>fromEmitter(emitter -> {
                    // Only the blocking resolve call is timed, using uptime so that wall-clock
                    // changes cannot skew it; the elapsed milliseconds become the report's tts
                    // value.
                    long time = SystemClock.uptimeMillis();
                    InetAddress[] addresses = null;

                    try {
                        // An unknown host is caught here and leaves addresses null, so a pair is
                        // still emitted and the subscriber takes its failure branch.
                        addresses = InetAddress.getAllByName(host);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    Pair<Long, InetAddress[]> pair = Pair.create(SystemClock.uptimeMillis() - time, addresses);
                    emitter.onNext(pair);
                    emitter.onCompleted();

                }, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.from(this.service))
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {

                    // ignore results of a run that was stopped or replaced
                    if (sign != curSign || !isTesting) {
                        return;
                    }

                    // Any accepted result ends the run, whether it succeeded or not, so the label
                    // goes back to idle.
                    isTesting = false;
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");

                    InetAddress[] addresses = pair.second;

                    // Both a null and an empty array count as failure, and only a non-empty result
                    // is reported.
                    if (addresses != null && addresses.length > 0) {
                        for (InetAddress address : addresses) {
                            this.addMsg(String.format("%1$s\t\t[%2$s]", address.getHostName(), address.getHostAddress()));
                        }

                        this.addMsg("检测结束");

                        // The order matters here: the address fields are filled first, then tts
                        // and data, and only then is resultBuild cleared. Clearing it before data
                        // is read would upload an empty log.
                        addReportData(testedBean);

                        this.speedReportBean.tts = pair.first + "";
                        this.speedReportBean.data = this.resultBuild.toString();

                        // The next run's report starts from an empty buffer, while the text on
                        // screen stays until the next start or clear.
                        this.resultBuild.delete(0, this.resultBuild.length());

                        reportData();

                    } else {
                        // A failure is shown on screen only and no report is sent.
                        this.addMsg("检测失败");
                    }
                });
    }

    /**
     * Appends msg to both resultBuild and the text view, with a blank line before it in each when
     * there is earlier text. The two checks are separate because the clear button empties only the
     * view.
     */
    private void addMsg(String msg) {
        if (resultBuild.length() > 0) {
            resultBuild.append("\n\n");
        }

        if (contentView.getText().length() > 0) {
            this.contentView.append("\n\n");
        }

        resultBuild.append(msg);
        this.contentView.append(msg);

        // Estimated content height in pixels. Example: 30 lines of 40 px give 1200; in a 600 px
        // view, 1200 > 600 - 40 - 20 holds, so the view scrolls to 1200 - 600 + 40 + 20 = 660.
        int offset = contentView.getLineCount() * contentView.getLineHeight();

        // keep the last line visible
        if (offset > (contentView.getHeight() - contentView.getLineHeight() - 20)) {
            contentView.scrollTo(0, offset - contentView.getHeight() + contentView.getLineHeight() + 20);
        }
    }

    /**
     * Uploads every field of speedReportBean on the executor. The outcome is only logged: a
     * failure is not retried and does not reach the screen.
     */
    private void reportData() {
        XiaopServiceWrapper.getDefault().addSpeedTestData(
                speedReportBean.batchno, speedReportBean.appid, speedReportBean.name, speedReportBean.url,
                speedReportBean.clientip, speedReportBean.clientop, speedReportBean.clientcountry,
                speedReportBean.clientregion, speedReportBean.clientdns, speedReportBean.clientdnsop,
                speedReportBean.serverip, speedReportBean.location, speedReportBean.latitude,
                speedReportBean.longitude, speedReportBean.ostype, speedReportBean.model, speedReportBean.nettype,
                speedReportBean.httplength, speedReportBean.httpstatus, speedReportBean.tts, speedReportBean.ctp,
                speedReportBean.data
        )
                .subscribeOn(Schedulers.from(this.service))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    LogUtils.i("SpeedTestReportResult,DnsTestFragment status=" + baseBean.status + "errmsg" + baseBean.statusText);
                }, e -> {
                    LogUtils.i("SpeedTestReportResult,DnsTestFragment e=" + e);
                });
    }

    private void addReportData(SpeedTestResultBean speedTestResultBean) {
        // An exception here is printed, and the fields after the failing line keep their previous
        // values, but the report is still sent.
        try {
            speedReportBean.appid = (speedTestResultBean.getAddressBean().getId());
            speedReportBean.name = (speedTestResultBean.getAddressBean().getName());
            speedReportBean.nettype = NetUtils.getNetworkType(getActivity());

            speedReportBean.url = speedTestResultBean.getUrl();

            speedReportBean.ctp = "3";
            speedReportBean.serverip = "";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ctrlDns(false);
        service.shutdown();
    }

    @OnClick(R.id.clear)
    public void onClearViewClick() {
        // Clears only the view, so resultBuild keeps its text; the next addMsg then skips the view
        // separator but not the buffer one.
        this.contentView.setText("");
    }

    @OnClick(R.id.server_select)
    public void onServerSelectViewClick() {
        if (speedTestResultBeans.size() == 0) {
            showMessage("没有可选择地址");
        } else {
            ArrayList<String> urls = new ArrayList<>();
            for (SpeedTestResultBean bean : speedTestResultBeans) {
                urls.add(bean.getUrl());
            }

            // The picker receives the URLs in list order and returns a position, and a position
            // past the end is ignored. A missing key reads as 0, which selects the first address.
            startForResult(SpeedTestUrlSelectFragment.newInstance(urls), 7777, (int requestCode, int resultCode, @Nullable Bundle data) -> {
                if (resultCode == RESULT_OK && data != null) {
                    int position = data.getInt("position");

                    if (position < speedTestResultBeans.size()) {
                        curBean = speedTestResultBeans.get(position);
                        this.urlTextView.setText(curBean.getUrl());
                    }
                }
            });
        }
    }

    @Override
    public void notifyDataLoaded(SpeedReportBean reportBeanbean) {
        // Hops to the main thread before touching fields and views.
        Observable
                .just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // A null bean is replaced by an empty one, so addReportData and reportData
                    // always have an object to work with.
                    if (reportBeanbean != null) {
                        this.speedReportBean = reportBeanbean;
                    } else {
                        this.speedReportBean = new SpeedReportBean();
                    }

                    int size = 0;
                    List<SpeedTestAddressBean> addressBeans = speedReportBean == null ? null : speedReportBean.addressBeans;

                    if (addressBeans != null) {
                        size = addressBeans.size();
                    }

                    // The list is rebuilt only when at least one address arrives; otherwise the
                    // previous list, selection and menu state stay as they were.
                    if (size > 0) {
                        speedTestResultBeans.clear();

                        for (SpeedTestAddressBean bean : addressBeans) {
                            SpeedTestResultBean temp = new SpeedTestResultBean();
                            temp.setUrl(bean.getUrl());
                            temp.setAddressBean(bean);

                            speedTestResultBeans.add(temp);
                        }

                        // Selecting the first address and enabling the item is what lets
                        // onMenuItemClick start a run.
                        curBean = speedTestResultBeans.get(0);
                        mToolbar.getMenu().findItem(R.id.menu_test).setEnabled(true);
                    }

                    // curBean may still hold a selection from an earlier load; the placeholder and
                    // error message appear only when nothing has ever been selected.
                    if (curBean != null) {
                        this.urlTextView.setText(curBean.getUrl());
                    } else {
                        this.urlTextView.setText("0.0.0.0");
                        showMessage("加载测试地址失败");
                    }
                });
    }
}
