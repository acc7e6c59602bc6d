/*
 * Settings screen with two entries: one opens a fixed intranet page in WebViewFragment, the other
 * opens ServiceAuthListFragment. Both are pushed with startFragment from click handlers that
 * ButterKnife binds to the layout rows.
 */
package com.evrovan.xiaop_android.business.my.controller;

import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;

@Init(id = R.layout.fragment_auth_manager, titleResId = R.string.auth_manager)
public class AuthManagerFragment extends ToolbarFragment{
    public AuthManagerFragment() {
    }

    public static AuthManagerFragment newInstance() {
        AuthManagerFragment authManagerFragmen = new AuthManagerFragment();
        return authManagerFragmen;
    }

    @OnClick(R.id.wifiAuthLayout)
    public void onWifiAuthLayoutClick() {
        String url = "https://intranet.example/wifi/devices.html";

        startFragment(WebViewFragment.newInstance(url));
    }

    @OnClick(R.id.serviceAuthLayout)
    public void onServiceAuthLayoutClick() {
        startFragment(ServiceAuthListFragment.newInstance());
    }
}
