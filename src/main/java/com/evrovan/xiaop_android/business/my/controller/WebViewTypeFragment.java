/*
 * Lets the user pick the web view engine from a list of three entries and stores the choice. The
 * stored type code and the list position map both ways: code 1 is position 0, code 2 is position
 * 1, code 3 is position 2. Choosing a new entry saves its code. The third entry then kills the
 * process so the app starts again with it, and the others just close the screen.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.my.adapter.WebViewTypeListAdapter;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

@Init(id = R.layout.fragment_debug_web_view_type, titleResId = R.string.choose_web_view_type)
public class WebViewTypeFragment extends ToolbarFragment {

    @BindView(R.id.webViewTypeList)
    RecyclerView webViewTypeList;

    private int currentType;
    private WebViewTypeListAdapter typeAdapter;

    public static WebViewTypeFragment newInstance() {
        return new WebViewTypeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeAdapter = new WebViewTypeListAdapter(this);
        typeAdapter.datas.add("原生");
        typeAdapter.datas.add("tbs浏览器");
        typeAdapter.datas.add("搜狗浏览器(需要重启App)");
        // Default 2 applies when nothing is saved, so a fresh install shows position 1 selected.
        // Any code other than 2 or 3 maps to position 0.
        currentType = XiaopSharedPreferencesHelper.getWebViewType(2);
        typeAdapter.selectPosition = currentType == 2 ? 1 :
                currentType == 3 ? 2 : 0;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        typeAdapter.setClickListener(pos -> {
            // Re-tapping the selected entry only shows a toast; nothing is saved and the screen
            // stays open.
            if (pos == typeAdapter.selectPosition) {
                ToastUtils.toast("浏览器类型没有发生变化");
                return;
            }
            typeAdapter.selectPosition = pos;
            // Inverse of the mapping in onCreate; for example, tapping position 2 saves code 3.
            XiaopSharedPreferencesHelper.saveWebViewType(pos == 0 ? 1 : pos == 2 ?
                    3 : 2);
            // The save above must finish before this line, since killing the process ends the app
            // immediately.
            if (pos == 2) {
                // 重启App
                Process.killProcess(Process.myPid());
            } else {
                pop();
            }
        });
        webViewTypeList.setLayoutManager(new LinearLayoutManager(getContext()));
        webViewTypeList.setAdapter(typeAdapter);
    }
}
