/*
 * Lets a debug user pick the base address for version requests from a fixed list shown in a
 * RecyclerView. The list is filled in onCreate and handed to the adapter in onViewCreated. A tap
 * either reports that nothing changed or stores the new address through XiaopVersions. What
 * happens after the store depends on isFromLogin: from the login flow the fragment returns
 * RESULT_OK and pops itself, otherwise it posts a LogoutEvent tagged with the source
 * debugUrlChange.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.my.model.UrlListAdapter;
import com.evrovan.xiaop_android.config.XiaopVersions;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Init(id = R.layout.fragment_debug_url, titleResId = R.string.debugurltitle)
public class DebugUrlFragment extends ToolbarFragment {
    /**
     * Argument key under which newInstance stores the flag that onCreate reads back.
     */
    private static final String KEY_IS_FROM_LOGIN = "isFromLogin";
    private boolean isFromLogin;

    @BindView(R.id.urlRecyclerView)
    RecyclerView urlRecyclerView;

    private UrlListAdapter urlAdapter;
    private List<String> urls = new LinkedList<>();

    public DebugUrlFragment() {
        // Required empty public constructor
    }

    /**
     * Create instances through this factory: onCreate calls getArguments() without a null check,
     * so an instance made with the bare constructor has no arguments bundle to read.
     */
    public static DebugUrlFragment newInstance(boolean isFromLogin) {
        DebugUrlFragment fragment = new DebugUrlFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_LOGIN, isFromLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromLogin = getArguments().getBoolean(KEY_IS_FROM_LOGIN, false);
        // Fixed candidate list, filled once per instance; its order is the order the rows appear
        // in.
        urls.add("https://stage-oa.corp.example");
        urls.add("http://dev.app.example");
        urls.add("http://testoa.app.example");
        urls.add("http://test.app.example");
        urls.add("http://test.oa.corp.example");
        urls.add("http://10.129.205.176");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlAdapter = new UrlListAdapter(getActivity());
        // The adapter gets this same list object, so the position passed to the click listener
        // indexes straight into urls.
        urlAdapter.datas = urls;
        urlAdapter.setClickListener(position -> {
            String url = urls.get(position);
            // TextUtils.equals also treats two nulls as equal; choosing the address already stored
            // only shows a message and saves nothing.
            if (TextUtils.equals(XiaopVersions.getVersionUrl(), url)) {
                showMessage("版本接口地址没有发生变化");
            } else {
                XiaopVersions.saveVersionUrl(url);
                // From login, the result goes back to the fragment that opened this one; otherwise
                // a logout event is posted with the arguments true and -1.
                if (isFromLogin) {
                    setFragmentResult(RESULT_OK, null);
                    pop();
                } else {
                    EventBus.getDefault().post(new LogoutEvent(true, -1).setSource("debugUrlChange"));
                }
            }
        });
        urlRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        urlRecyclerView.setAdapter(urlAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The toolbar is hidden when coming from login; it is set on every visibility change so
        // the state holds after returning from another fragment.
        mToolbar.setVisibility(isFromLogin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }
}
