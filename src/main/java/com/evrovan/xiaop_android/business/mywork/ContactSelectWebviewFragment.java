package com.evrovan.xiaop_android.business.mywork;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.mywork.event.WebpageCreateElementEvent;
import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;
import com.evrovan.xiaop_android.business.mywork.model.OpinionBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBackBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * 意见里@人的网页选人页: 页面通过 xiaopTodoAPI.selectUsersDone 返回所选人员 (结果 "result" 为
 * UserSelectBackBean), closeUserSelectorView 关闭页面
 */
@Init(id = R.layout.fragment_webview, eventBusType = Init.EventType.WHOLE)
public class ContactSelectWebviewFragment extends MyWorkWebViewFragment {

    public static ContactSelectWebviewFragment newInstance(String url, OpinionBean opinionBean, String selected) {
        ContactSelectWebviewFragment fragment = new ContactSelectWebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", Uri.parse(url).buildUpon().appendQueryParameter("selected", selected).build().toString());
        args.putSerializable("opinion", opinionBean);
        fragment.setArguments(args);
        fragment.xiaopTodoAPI = new XiaopTodoAPI(new WeakReference<BaseFragment>(fragment));
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebpageCreateElement(WebpageCreateElementEvent event) {
        if (event.getType() == 8) {
            Bundle data = new Bundle();
            data.putSerializable("result", (UserSelectBackBean) event.getBean());
            setFragmentResult(Activity.RESULT_OK, data);
            pop();
        } else if (event.getType() == 7) {
            pop();
        }
    }
}
