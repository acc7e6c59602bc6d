package com.evrovan.xiaop_android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.ui_component.webview.old.WebViewWrapper;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebView;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebViewPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import standin.server.StandInServer;

/**
 * A page of the server opens in the web container signed with the user's headers; the
 * page asks through the xiaopAPI bridge for the user's consent to a service account, the user
 * grants it in the dialog, the server keeps it and the page's callback gets the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static View findWebView(View root) {
        if (root instanceof WebView) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aServerPageGetsTheUsersConsentThroughTheBridge() {
        StandInServer server = StandIn.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        String url = server.baseUrl() + "/pub/plink/index.html";
        AppTesting.mainFragment(main).startFragment(WebViewFragment.newInstance(url));
        WebViewFragment page = AppTesting.top(main, WebViewFragment.class);
        ShadowWebView web = shadowOf((WebView) findWebView(page.getView()));
        AppTesting.await("page loaded", () -> url.equals(web.getLastLoadedUrl()));
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(GlobalVars.uid(), headers.get("uid"));
        assertNotNull(headers.get("token"));

        page.xiaopAPI.checkPubnoAuth("{\"pubid\":\"hr\",\"cols\":2,\"callBack\":\"onAuth\"}");
        AppTesting.await("consent dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(AppTesting.findText(dialog.getWindow().getDecorView(), "人力资源"));
        AppTesting.tap(dialog.findViewById(R.id.accept));
        AppTesting.await("consent kept", () -> server.store.find("pubnoAuths", "key", "zhangwei/hr/2") != null);
        AppTesting.await("page told", () -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:onAuth("));
        assertTrue(web.getLastLoadedUrl().contains("\"authed\":true"));
    }

    @Test
    public void onlyTheCompanysPagesGetTheTokenInTheUserAgent() {
        MainActivity main = AppTesting.startMain("zhangwei");
        for (String url : new String[]{StandIn.server().baseUrl() + "/pub/plink/index.html", "https://www.example.org/"}) {
            AppTesting.mainFragment(main).startFragment(WebViewFragment.newInstance(url));
            WebView web = (WebView) findWebView(AppTesting.top(main, WebViewFragment.class).getView());
            AppTesting.await("page loaded", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
            assertEquals(url.startsWith("http://"), web.getSettings().getUserAgentString().matches(".* xiaoq/\\S+"));
        }
    }

    @Test
    public void theOldWebViewGivesTheTokenToTheCompanysPagesOnly() {
        MainActivity main = AppTesting.startMain("zhangwei");
        WebViewWrapper page = XiaopWebView.createWebView(main, null, new XiaopWebViewPresenter(main), "tok");
        page.load("https://www.example.org/");
        assertFalse(page.getView().getSettings().getUserAgentString().contains("xiaoq/tok"));
        assertNull(shadowOf(page.getView()).getJavascriptInterface("XiaopTokenBridge"));
        page.load(StandIn.server().baseUrl() + "/pub/plink/index.html");
        assertTrue(page.getView().getSettings().getUserAgentString().endsWith(" xiaoq/tok"));
        assertNotNull(shadowOf(page.getView()).getJavascriptInterface("XiaopTokenBridge"));
    }
}
