/*
 * Screen that hosts one WebViewFragment chosen from its launching Intent. onCreate inflates a
 * layout with a root container and asks parseParams to build the fragment. It then loads that
 * fragment into the container, or shows a toast and closes when no fragment can be built.
 */
package com.evrovan.xiaop_android.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.webview.WebViewConstants;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        WebViewFragment webViewFragment = this.parseParams(getIntent());
        if (webViewFragment == null) {
            ToastUtils.toast("非法的参数");
            finish();
        } else {
            loadRootFragment(R.id.windowRootLayout, webViewFragment);
        }
    }

    /**
     * Picks the first usable source in priority order: a ServiceNoArticleInfoBean, then a
     * RedpCreateBean, then a URL with an optional title. Returns null when the Intent is null or
     * carries none of these, which onCreate treats as bad input.
     */
    protected WebViewFragment parseParams(Intent intent) {
        WebViewFragment webViewFragment;
        if (intent == null) {
            webViewFragment = null;
        } else {
            ServiceNoArticleInfoBean serviceNoArticleInfoBean = (ServiceNoArticleInfoBean) intent.getSerializableExtra(WebViewConstants.KEY_SERVICE_ARTICLE);
            if (serviceNoArticleInfoBean != null) {
                webViewFragment = WebViewFragment.newInstance(serviceNoArticleInfoBean);
            } else {
                RedpCreateBean redpCreateBean = (RedpCreateBean) intent.getSerializableExtra(WebViewConstants.KEY_RED_CREATE);
                if (redpCreateBean != null) {
                    webViewFragment = WebViewFragment.newInstance(redpCreateBean);
                } else {
                    String pageTitle;
                    // An empty or missing URL ends the chain with null; the title may be null.
                    String pageUrl = intent.getStringExtra("url");
                    if (TextUtils.isEmpty(pageUrl)) {
                        webViewFragment = null;
                    } else {
                        pageTitle = intent.getStringExtra(WebViewConstants.KEY_TITLE);
                        // The red package flag becomes 1 or 0, defaulting to 0 when the extra is
                        // absent.
                        webViewFragment = WebViewFragment.newInstance(
                                pageUrl,
                                pageTitle,
                                intent.getBooleanExtra(WebViewConstants.KEY_IS_RED_PACKAGE, false) ? 1 : 0);
                    }
                }
            }
        }
        return webViewFragment;
    }
}
