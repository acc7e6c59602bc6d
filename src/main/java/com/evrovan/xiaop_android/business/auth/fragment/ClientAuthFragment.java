/*
 * Shows one of two screens, chosen by actionType: a login confirmation for one app and code, or
 * the list of authorized client IPs. The factories store the mode and its data in the arguments,
 * onCreate reads them back, and onViewCreated sets up the matching views. Confirm and cancel send
 * their requests on an io thread and handle the replies on the main thread. In list mode, each
 * AuthClientListChangeEvent rebuilds the list from ClientAuthUtils and closes the page once no
 * client remains.
 */
package com.evrovan.xiaop_android.business.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.adapter.ClientAuthAdapter;
import com.evrovan.xiaop_android.business.auth.event.AuthClientListChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/***
 * 登录二维码授权页面
 */
@Init(id = R.layout.fragment_client_auth,
        eventBusType = Init.EventType.WHOLE)
public class ClientAuthFragment extends BaseFragment {

    /**
     * Every branch in this class tests it against 0 only, so any nonzero value acts as list mode.
     */
    private int actionType = 0;//0:登录确认类型；1:客户端列表类型

    /**
     * These three are read from the arguments only in confirmation mode; in list mode code stays
     * empty.
     */
    private int appid = 0;
    private String appName = null;
    private String code = "";

    public static ClientAuthFragment newInstance() {
        ClientAuthFragment fragment = new ClientAuthFragment();
        Bundle args = new Bundle();
        args.putInt("actionType", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation-mode factory; code must be non-empty, or both buttons back out without sending
     * a request.
     */
    public static ClientAuthFragment newInstance(int appID, String appName, String code) {
        ClientAuthFragment fragment = new ClientAuthFragment();
        Bundle args = new Bundle();
        args.putInt("actionType", 0);
        args.putInt("appid", appID);
        args.putString("appName", appName);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.closeBtn)
    public TextView closeBtn;
    @BindView(R.id.noteIcon)
    public ImageView noteIcon;
    @BindView(R.id.noteTxt)
    public TextView noteTxt;

    @BindView(R.id.authLayout)
    public LinearLayout authLayout;
    @BindView(R.id.authBtn)
    public TextView authBtn;
    @BindView(R.id.cancelBtn)
    public TextView cancelBtn;

    @BindView(R.id.clientList)
    public RecyclerView clientListView;
    @BindView(R.id.disconnectBtn)
    public TextView disconnectBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mArguments is inherited; a missing actionType falls back to 0, which is confirmation
        // mode.
        actionType = mArguments.getInt("actionType", 0);
        if(actionType==0) {
            // A missing appid becomes -1 here, not the field's initial 0.
            appid = mArguments.getInt("appid",-1);
            appName = mArguments.getString("appName");
            code = mArguments.getString("code");
        } else {
            // The adapter exists only in list mode, and initState and updateClientInfoList depend
            // on it.
            clientAuthAdapter = new ClientAuthAdapter(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(actionType==0) {
            initLogin();
        } else {
            initState();
        }
    }

    private void initLogin() {
        authLayout.setVisibility(View.VISIBLE);
        clientListView.setVisibility(View.GONE);
        disconnectBtn.setVisibility(View.GONE);

        noteIcon.setImageResource(R.drawable.desktop_login_win_normal);
        // A null or empty appName falls back to the fixed label, which is followed by the
        // login-confirmation suffix.
        noteTxt.setText((TextUtils.isEmpty(appName)?"堡垒机":appName) + " 小P登录确认");
    }

    public ClientAuthAdapter clientAuthAdapter;
    private void initState() {
        authLayout.setVisibility(View.GONE);
        clientListView.setVisibility(View.VISIBLE);
        disconnectBtn.setVisibility(View.GONE);

        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        clientListView.setHasFixedSize(true);
        clientListView.setLayoutManager(linearLayoutManager);
        clientListView.setAdapter(clientAuthAdapter);

        noteIcon.setImageResource(R.drawable.desktop_login_win_normal);
        updateClientInfoList();
    }

    /**
     * Reads the list and the count from ClientAuthUtils on every call, so each refresh shows what
     * is stored there at that moment.
     */
    private void updateClientInfoList() {
        // noteTxt is null before binding and after unbind clears it, so an event that arrives then
        // is ignored.
        if(null!=noteTxt) {
            clientAuthAdapter.updateClientAuthInfoList(ClientAuthUtils.authClientList.iplist);
            int num = ClientAuthUtils.getAuthClientNum();
            // For example, num 3 gives the "3 devices online" text; num 0 gives the no-devices
            // text, and the page then closes.
            noteTxt.setText(num==0?"当前没有设备在线":("当前有"+ ClientAuthUtils.getAuthClientNum()+"个设备在线"));
            if(num==0) {
                _mActivity.onBackPressed();
            }
        }
    }

    public CustomLinearLayoutManager linearLayoutManager;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @OnClick(R.id.closeBtn)
    public void closeBtnClicked() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        // Without a code there is nothing to cancel on the server, so the page shows a message and
        // closes without a request.
        if(TextUtils.isEmpty(code) ) {
            showMessage("取消授权失败-code值为空");
            getActivity().onBackPressed();
            return;
        }
        // The page closes whether the cancel request succeeds or fails; a failure is also
        // reported.
        XiaopServiceWrapper.getDefault().cancelClientAuth(appid, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                // The reply can arrive after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                SogouPlus.onException(throwable);
            }
        });
    }

    @OnClick(R.id.authBtn)
    public void onAuthBtnClick() {
        if(TextUtils.isEmpty(code) ) {
            showMessage("授权失败-code值为空");
            getActivity().onBackPressed();
            return;
        }
        XiaopServiceWrapper.getDefault().confirmClientAuth(appid, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                // A null body and a request error both show the timeout message and keep the page
                // open.
                if (null == baseBean) {
                    showMessage("堡垒机授权已超时，请扫描二维码登录");
                    return;
                }
                // A nonzero status shows the server's statusText and stays; only status 0 with an
                // attached activity closes the page.
                if (baseBean.status != 0) {
                    showMessage(baseBean.statusText);
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showMessage("堡垒机授权已超时，请扫描二维码登录");
                SogouPlus.onException(throwable);
            }
        });
    }

    /**
     * Runs on the main thread because updateClientInfoList touches views and may call
     * onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthClientListChange(AuthClientListChangeEvent event) {
        // only the client list mode has an adapter to refresh
        if (actionType == 0) {
            return;
        }
        updateClientInfoList();
    }
}
