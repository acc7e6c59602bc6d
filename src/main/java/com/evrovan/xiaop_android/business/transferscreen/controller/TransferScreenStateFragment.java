/*
 * Screen shown while a transfer runs, with a close button and a disconnect button. When
 * TransferScreenHelper reports a running mirror, disconnect stops the local mirror through the
 * screen-share SDK. Otherwise it asks the server to stop each cached transfer record. Per-row
 * disconnect events from the adapter send one stop request, and TransferScreenRefreshEndEvent
 * returns the view to its in-progress layout. Both network paths run on the io scheduler and
 * report on the main thread with a short message.
 */
package com.evrovan.xiaop_android.business.transferscreen.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.adapter.TransferScreenStateAdapter;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenDeviceDisconnectEvent;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenRefreshEndEvent;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_transfer_screen_state)
public class TransferScreenStateFragment extends BaseFragment {
    @BindView(R.id.closeBtn)
    public TextView closeBtn;
    @BindView(R.id.noteIcon)
    public ImageView noteIcon;
    @BindView(R.id.noteTxt)
    public TextView noteTxt;
    @BindView(R.id.fileList)
    public RecyclerView fileListView;
    @BindView(R.id.disconnectBtn)
    public TextView disconnectBtn;
    @BindView(R.id.singleNoteTxt)
    public TextView singleNoteTxt;

    public TransferScreenStateAdapter screenStateAdapter;
    public CustomLinearLayoutManager linearLayoutManager;


    public static TransferScreenStateFragment newInstance() {
        TransferScreenStateFragment fragment = new TransferScreenStateFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so the same adapter outlives view recreation and is
        // attached again in initFileListView.
        screenStateAdapter = new TransferScreenStateAdapter(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFileListView();
        // Runs after initFileListView, so the list already has its adapter even though this call
        // hides it.
        modifyScreenFileView();
    }

    private void initFileListView() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        fileListView.setHasFixedSize(true);
        fileListView.setLayoutManager(linearLayoutManager);
        fileListView.setAdapter(screenStateAdapter);
    }

    /**
     * Sets a fixed in-progress layout: the list is hidden, and the disconnect button and an empty
     * single note are shown. It does not read the helper's records.
     */
    private void modifyScreenFileView() {
        noteTxt.setText("正在传屏");
        fileListView.setVisibility(View.GONE);
        disconnectBtn.setVisibility(View.VISIBLE);
        disconnectBtn.setText("断开");
        singleNoteTxt.setVisibility(View.VISIBLE);
        singleNoteTxt.setText("");
    }

    @OnClick(R.id.closeBtn)
    public void closeBtnClicked() {
        // Leaves closing to the activity's back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.disconnectBtn)
    public void onDisconnectBtnClick() {
        // The mirror state comes from the SDK callbacks handled in TransferScreenHelper.
        if (TransferScreenHelper.getInstance().isMirrorScreen()) {
            ScreenShare.getInstance().getMirrorManager().stopMirror();
            // Pops right after requesting stopMirror without waiting for it. The helper's onExit
            // later stops the keep-alive service and posts the refresh event.
            pop();
        } else {
            // Sends one stop request per cached record. Success and closing come only after all of
            // them complete. Any single failure ends the stream with the failure message, and the
            // screen stays open. An empty list completes at once, showing success and closing.
            // The copy is taken under the helper's lock, so a refresh cannot clear the list midway.
            List<TransferScreenStateInfo> screenInfos;
            synchronized (TransferScreenHelper.getInstance()) {
                screenInfos = new ArrayList<>(TransferScreenHelper.getInstance().screenInfos);
            }
            Observable.from(screenInfos)
                    .flatMap(transferScreenStateInfo ->
                            XiaopServiceWrapper.getDefault().stopTransferScreen(transferScreenStateInfo.getCode())
                                    .compose(XiaopServiceWrapper.transform()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            v -> {

                            },
                            e -> {
                                e.printStackTrace();
                                showMessage("断开传屏失败");
                            },
                            () -> {
                                showMessage("断开传屏成功");
                                pop();
                            }
                    );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferScreenRefreshEnd(TransferScreenRefreshEndEvent event) {
        modifyScreenFileView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferScreenDeviceDisconnect(TransferScreenDeviceDisconnectEvent event) {
        // A null record sends nothing. Unlike the button path, a successful stop shows a message
        // but keeps this screen open.
        if (event.screenInfo != null) {
            Observable.just(event.screenInfo)
                    .flatMap(transferScreenStateInfo ->
                            XiaopServiceWrapper.getDefault().stopTransferScreen(transferScreenStateInfo.getCode())
                                    .compose(XiaopServiceWrapper.transform()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            v -> {

                            },
                            e -> {
                                e.printStackTrace();
                                showMessage("断开传屏失败");
                            },
                            () -> showMessage("断开传屏成功")
                    );
        }
    }
}
