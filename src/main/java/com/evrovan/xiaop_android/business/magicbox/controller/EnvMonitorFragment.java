package com.evrovan.xiaop_android.business.magicbox.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

@Init(id = R.layout.fragment_webview, navigationResId = R.drawable.return_icon_blue, titleResId = R.string
        .env_monitor)
public class EnvMonitorFragment extends WebViewFragment {
    public static EnvMonitorFragment newInstance() {
        EnvMonitorFragment fragment = new EnvMonitorFragment();
        return fragment;
    }

    /**
     * The URL travels in the "url" argument, which onCreate reads back.
     */
    public static EnvMonitorFragment newInstance(String url) {
        EnvMonitorFragment fragment = new EnvMonitorFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = mArguments.getString("url", null);
        // A missing or empty url falls back to the stored env URL. If nothing is stored, that
        // defaults to base URL plus "/pub/plink/index.html".
        if (TextUtils.isEmpty(mUrl)) {
            String defUrl = Configs.getBaseUrl() + "/pub/plink/index.html";
            mUrl = XiaopSharedPreferencesHelper.getEnvUrl(defUrl);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This only warns when the network is down. Page loading still goes ahead.
        if (!AndroidUtils.isNetworkOK()) {
            showMessage("当前网络不可用,请检查您的网络设置.");
        }
    }

    /**
     * Left empty so no lock page is shown here.
     */
    @Override
    protected void showLock(String lockHtml) {

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, R.string.env_monitor, true);
        // Both menu items are hidden. Each lookup is null-checked because the menu may not contain
        // that item.
        MenuItem moreMenuItem = mToolbar.getMenu().findItem(R.id.menu_lock);
        if (moreMenuItem != null) {
            moreMenuItem.setVisible(false);
        }

        moreMenuItem = mToolbar.getMenu().findItem(R.id.menu_more);
        if (moreMenuItem != null) {
            moreMenuItem.setVisible(false);
        }
    }

    /**
     * Left empty so the fixed title from initToolBar is not replaced by the page title.
     */
    @Override
    public void onReceiveTitle(String title) {

    }
}
