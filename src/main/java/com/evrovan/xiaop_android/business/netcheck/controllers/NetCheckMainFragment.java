/*
 * The network-check menu screen: each of four layout rows opens one test fragment (speed, ping,
 * trace route or DNS), and the toolbar title comes from the "title" argument.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

@Init(titleResId = R.string.net_check, id = R.layout.fragment_netcheck_main)
public class NetCheckMainFragment extends ToolbarFragment {
    @BindView(R.id.speedTestLayout)
    View speedTestLayout = null;
    @BindView(R.id.pingLayout)
    View pingLayout = null;
    @BindView(R.id.traceRouterLayout)
    View traceRouteLayout = null;
    @BindView(R.id.dnsLayout)
    View dnsLayout = null;

    /**
     * Delegates with an empty title.
     */
    public static NetCheckMainFragment newInstance() {
        return newInstance("");
    }

    /**
     * Keeps the title in the arguments bundle, which Android retains across fragment re-creation,
     * so onViewCreated can read it back.
     */
    public static NetCheckMainFragment newInstance(String title) {
        NetCheckMainFragment fragment = new NetCheckMainFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mArguments comes from the base class; a missing key falls back to an empty string.
        String title = mArguments.getString("title", "");
        this.setTitle(0, title, true);
    }

    @OnClick(R.id.speedTestLayout)
    public void onSpeedTestLayoutClick() {
        // Each row handler only pushes a new test fragment and passes it no arguments.
        startFragment(SpeedTestFragment.newInstance());
    }

    @OnClick(R.id.pingLayout)
    public void onPingLayoutClick() {
        startFragment(PingTestFragment.newInstance());
    }

    @OnClick(R.id.traceRouterLayout)
    public void onTraceRouterLayoutClick() {
        startFragment(TraceRouteTestFragment.newInstance());
    }

    @OnClick(R.id.dnsLayout)
    public void onDnsLayoutClick() {
        startFragment(DnsCheckFragment.newInstance());
    }
}
