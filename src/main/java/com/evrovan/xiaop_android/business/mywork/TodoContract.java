package com.evrovan.xiaop_android.business.mywork;

import android.os.Bundle;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebView;

public interface TodoContract {
    interface TodoView extends IView {
        void loadWebViews(String detailUrl, String flowUrl);

        void showButtons(TodoDetailBean.Data tb);

        /**
         * A delay of zero or less leaves at once; otherwise the view leaves after delay
         * milliseconds.
         */
        void exit(int delay);

        /**
         * Names are split on commas and trimmed; they decide which submit buttons get the reject
         * style.
         */
        void setRejectButtons(String namesSeparatedByComma);
    }

    /**
     * Also a XiaopTodoAPI.Callback, so the presenter itself is handed to the detail web view's
     * JavaScript interface.
     */
    interface TodoPresenter extends IPresenter<TodoView>, XiaopTodoAPI.Callback {
        void requestTodoInfo(String url, String code);

        void setDetailWebView(XiaopWebView.IViewWrapper viewWrapper);

        String getCode();

        void onButtonClick(TodoDetailBean.Button button);

        void onFragmentResult(int requestCode, int resultCode, Bundle data);

        void onUsersSelected(Bundle data);

        void onOpinionReceived(Bundle data);

        void startOpinionFragment(String code, boolean isForce);

        void handleWPPX(String url);

        void handlerShowUser(String url);
    }
}
