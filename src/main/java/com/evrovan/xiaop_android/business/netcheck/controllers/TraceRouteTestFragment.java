/*
 * Screen that runs a traceroute to a chosen test address and uploads the result. On view creation
 * it asks the presenter for report data with ctp 2. notifyDataLoaded turns the returned addresses
 * into the selectable list, picks the first and enables the start menu item. Starting creates a
 * diagnosis service whose output lines arrive in OnNetDiagnoUpdated, are formatted into hop rows
 * and are appended to both the text view and resultBuild. When a run finishes while still marked
 * as testing, the collected text, elapsed time and target details go into speedReportBean, and
 * reportData sends them on the fixed pool.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wellevio.hutils.LogUtils;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedReportBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestAddressBean;
import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestResultBean;
import com.evrovan.xiaop_android.business.netcheck.model.TraceRouteLineData;
import com.evrovan.xiaop_android.utilities.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_netcheck_ping,
        menuResId = R.menu.menu_test,
        titleResId = R.string.netcheck_traceroute)
public class TraceRouteTestFragment extends ToolbarFragment implements SpeedTestInfoPresenter.SpeedTestInfoView,  LDNetDiagnoListener {


    @BindView(R.id.url_text)
    TextView urlTextView = null;

    @BindView(R.id.content)
    TextView contentView = null;
    @BindView(R.id.progress) ProgressBar progressBar = null;

    private MenuItem menuItem = null;


    /**
     * Recreated on each start and kept so a stop or view teardown can halt the current run.
     */
    LDNetDiagnoService _netDiagnoService;
    /**
     * Three threads, used only as the scheduler for the report upload and shut down in
     * onDestroy.
     */
    ExecutorService service = Executors.newFixedThreadPool(3);




    /**
     * Target of the next run; null until addresses load, and a menu press is ignored while it is
     * null or has an empty URL.
     */
    private SpeedTestResultBean curBean = null;
    /**
     * True from start until the run ends or is stopped; OnNetDiagnoFinished reports only while it
     * is set, so a user stop sends nothing.
     */
    private boolean isTesting = false;
    private List<Pair<Float, Boolean> > pingResults = new ArrayList<>();

    @BindPresenter(impl = SpeedTestInfoPresenterImpl.class)
    SpeedTestInfoPresenter presenter = null;


    public static TraceRouteTestFragment newInstance() {
        TraceRouteTestFragment fragment = new TraceRouteTestFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The ctp value 2 matches the one addReportData writes into the report.
        presenter.loadSpeedReportBean(getActivity(), 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's location and HTTP resources, then ends any running traceroute
        // so its callbacks no longer drive the report.
        presenter.destory();

        isTesting = false;
        if(_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }



    private void initTitle()
    {
        // Start stays disabled until notifyDataLoaded receives a non-empty address list.
        menuItem = mToolbar.getMenu().findItem(R.id.menu_test);
        if(menuItem != null)
        {
            menuItem.setEnabled(false);
            menuItem.setTitle("启动");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if(item.getItemId() == R.id.menu_test)
        {
            // The title and isTesting flip together, so the label always names the next action.
            if(curBean != null && !TextUtils.isEmpty(curBean.getUrl())) {
                if (!isTesting) {
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("停止");
                    ctrlStart(true);
                } else {
                    mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");
                    ctrlStart(false);
                }
            }
        }

        return super.onMenuItemClick(item);
    }

    private void ctrlStart(boolean start)
    {
        if(start) {
            isTesting = true;
            pingResults.clear();
            // Clearing resultBuild here makes the uploaded text contain only this run.
            resultBuild.setLength(0);
            contentView.setText("");
            progressBar.setVisibility(View.VISIBLE);
            doTraceRoute(curBean.getUrl());

        }
        else {
            // Stopping when not testing does nothing, so the finish handler can call this right
            // after its own isTesting check.
            if(isTesting) {
                progressBar.setVisibility(View.GONE);
                isTesting = false;
                if(_netDiagnoService != null) {
                    _netDiagnoService.stopNetDialogsis();
                }
            }
        }
    }




    private void doTraceRoute(String domainName)
    {
        _netDiagnoService = new LDNetDiagnoService(getActivity(),domainName,this);

        _netDiagnoService.setIfUseJNICTrace(false);
        _netDiagnoService.execute("traceroute");
        // The tts value in the report is measured from this moment to OnNetDiagnoFinished.
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Holds the same lines as the text view for upload. The clear button empties only the view, so
     * cleared lines still reach the report.
     */
    private StringBuilder resultBuild = new StringBuilder();
    private void addMsg(String msg)
    {
        String text = msg;
        // A newline goes only between entries. The view is checked separately from the buffer
        // because either one can be emptied on its own.
        if(resultBuild.length() > 0){
            text =  "\n" + msg;
        }
        resultBuild.append(text);

        text = msg;
        if(contentView.getText().length() > 0){
            text = "\n" + msg;
        }
        contentView.append(text);


        // 内容超出可见区域时滚动到底部
        int verticalMaxLength = contentView.getLineCount() * contentView.getLineHeight();
        // Example: 30 lines of 40 px make 1200 in an 800 px view; 1200 > 800 - 40 - 20 = 740, so
        // it scrolls to 1200 - 800 + 40 + 20 = 460.
        if ((verticalMaxLength > contentView.getHeight() - contentView.getLineHeight() - 20)) {
            contentView.scrollTo(0,verticalMaxLength - contentView.getHeight() + contentView.getLineHeight() + 20);
        }
    }

    private ArrayList<SpeedTestResultBean> speedTestResultBeans = new ArrayList<>();
    private SpeedReportBean speedReportBean = new SpeedReportBean();
    private long startTime = 0;

    /**
     * Uploads every report field in one call, subscribed on the fixed pool and observed on the
     * main thread. The outcome is only logged, and nothing is retried.
     */
    private void reportData()
    {
        XiaopServiceWrapper.getDefault().
                addSpeedTestData(
                        speedReportBean.batchno,
                        speedReportBean.appid,
                        speedReportBean.name,
                        speedReportBean.url,
                        speedReportBean.clientip,
                        speedReportBean.clientop,
                        speedReportBean.clientcountry,
                        speedReportBean.clientregion,
                        speedReportBean.clientdns,
                        speedReportBean.clientdnsop,
                        speedReportBean.serverip,
                        speedReportBean.location,
                        speedReportBean.latitude,
                        speedReportBean.longitude,
                        speedReportBean.ostype,
                        speedReportBean.model,
                        speedReportBean.nettype,
                        speedReportBean.httplength,
                        speedReportBean.httpstatus,
                        speedReportBean.tts,
                        speedReportBean.ctp,
                        speedReportBean.data).subscribeOn(Schedulers.from(service)).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<BaseBean>() {
                              @Override
                              public void call(BaseBean integerBaseBean) {
                                  LogUtils.i( "SpeedTestReportResult,TraceRouteTestFragment status=" + integerBaseBean.status + "errmsg" + integerBaseBean.statusText);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  LogUtils.i( "SpeedTestReportResult,TraceRouteTestFragment e=" + throwable);
                              }
                          });
    }

    /**
     * Copies the target's id, name and URL plus the current network type into the report. An
     * exception, such as from a null address bean, is logged and leaves the fields not yet set
     * with their previous values.
     */
    private void addReportData(SpeedTestResultBean speedTestResultBean) {

        try {
            speedReportBean.appid = (speedTestResultBean.getAddressBean().getId());
            speedReportBean.name= (speedTestResultBean.getAddressBean().getName());
            speedReportBean.nettype = NetUtils.getNetworkType(getActivity());
            speedReportBean.url = (speedTestResultBean.getUrl());
            speedReportBean.ctp = ("2");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool is shut down only when the fragment itself is destroyed, not in onDestroyView.
        service.shutdown();
    }

    @OnClick(R.id.clear_btn)
    public void onClearViewClick()
    {
        contentView.setText("");
    }



    @OnClick(R.id.server_select)
    public void onServerSelectViewClick()
    {
        // The selection screen receives the URLs in list order and answers with a position index
        // into speedTestResultBeans.
        if(speedTestResultBeans.size() == 0)
        {
            showMessage("没有可选择地址");
        }
        else
        {
            ArrayList<String> list = new ArrayList<>();
            for(SpeedTestResultBean bean : speedTestResultBeans)
            {
                list.add(bean.getUrl());
            }
            startForResult(SpeedTestUrlSelectFragment.newInstance(list), 7777, new IFragmentResultCallBack() {
                @Override
                public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
                        if(resultCode == Activity.RESULT_OK)
                        {
                            if(data != null)
                            {
                                // Bundle.getInt gives 0 when the key is missing, which selects the
                                // first address; the size check rejects indexes past the end.
                                int position = data.getInt("position");
                                if(position < speedTestResultBeans.size())
                                {
                                    curBean = speedTestResultBeans.get(position);
                                    urlTextView.setText(curBean.getUrl());
                                }
                            }
                        }
                }
            });
        }
    }





    @Override
    public void notifyDataLoaded(SpeedReportBean bean) {
        // Posts the work to the main thread, since it changes views and the list. A null bean is
        // replaced by an empty one, so later report writes always have a target.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {



                if(bean != null)
                {
                    speedReportBean = bean;
                }
                else
                {
                    speedReportBean = new SpeedReportBean();
                }
                List<SpeedTestAddressBean> beans = speedReportBean == null ? null : speedReportBean.addressBeans;
                int size = beans == null ? 0 : beans.size();
                // A non-empty list replaces the previous entries and resets the choice to the
                // first. An empty or missing list keeps the earlier list and choice.
                if(size > 0)
                {
                    speedTestResultBeans.clear();
                    for(SpeedTestAddressBean addressBean : beans)
                    {
                        SpeedTestResultBean temp = new SpeedTestResultBean();
                        temp.setUrl(addressBean.getUrl());
                        temp.setAddressBean(addressBean);
                        speedTestResultBeans.add(temp);
                    }



                    curBean = speedTestResultBeans.get(0);
                    mToolbar.getMenu().findItem(R.id.menu_test).setEnabled(true);
                }


                if(curBean != null)
                {
                    urlTextView.setText(curBean.getUrl());
                }
                else
                {
                    urlTextView.setText("0.0.0.0");
                    showMessage("加载测试地址失败");
                }
            }
        });
    }







    @Override
    public void OnNetDiagnoFinished() {
        // Stopping first clears isTesting, and the buffer is read into data before it is emptied.
        // Reversing those steps would upload an empty trace.
        if(isTesting) {
            ctrlStart(false);
            addMsg("检测结束");
            mToolbar.getMenu().findItem(R.id.menu_test).setTitle("启动");

            addReportData(curBean);
            speedReportBean.data = resultBuild.toString();
            speedReportBean.tts = ((SystemClock.uptimeMillis() - startTime) + "");
            resultBuild.delete(0, resultBuild.length());

            reportData();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String s) {
        // Each output line is parsed; a line naming the server updates serverip, and a hop of -1
        // means the line is not a hop and is shown as is.
        TraceRouteLineData traceRouteLineData = new TraceRouteLineData(s);
        if(!TextUtils.isEmpty(traceRouteLineData.getServerIp()))
        {
            speedReportBean.serverip = (traceRouteLineData.getServerIp());
        }


        if(traceRouteLineData.getHop() != -1)
        {
            int hop = traceRouteLineData.getHop();
            String ip = traceRouteLineData.getCurHopIp();
            float time = traceRouteLineData.getTime();
            // A time of zero or less is shown as timeout, and the IP column is left out when the
            // hop has no address.
            String timeText = time <= 0 ? "timeout" : time + " ms";
            if(!TextUtils.isEmpty(ip)) {
                String content = String.format("%1$s  %2$s  %3$s", formatStringByBase(contentView.getPaint(), "000", hop  + ""), formatStringByBase(contentView.getPaint(), "000.000.000.000", ip), timeText);
                addMsg(content);
            }
            else
            {
                String content = String.format("%1$s  %2$s", formatStringByBase(contentView.getPaint(), "000", hop  + ""), timeText);
                addMsg(content);
            }
        }
        else
        {
            addMsg(s);
        }
    }


    // 用空格补齐到与 base 相同的显示宽度
    private String formatStringByBase(Paint paint, String base, String format)
    {
        // Appends one space at a time until the text is at least as wide as base, so it may end
        // slightly wider; text already that wide is returned unchanged.
        float baseWidth = paint.measureText(base);
        String targeText = format;
        while (paint.measureText(targeText) < baseWidth)
        {
            targeText += " ";
        }
        return targeText;
    }
}
