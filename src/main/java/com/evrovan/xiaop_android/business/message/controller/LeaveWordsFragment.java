/*
 * Lists the replies to a referenced item and lets the user post a new reply from an input that the
 * list adapter hosts. onCreate copies the arguments into fields, and onViewCreated builds the
 * adapter with a TextWatcher and then loads the list. The watcher keeps the latest text and
 * Editable in replyContent and editable. The toolbar menu calls commit, which sends the text and,
 * on success, clears the input and reloads the list. Each request shows the loading indicator, and
 * the list reload's callbacks are what hide it again.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.adapter.LeaveWordsAdapter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_leaveword)
public class LeaveWordsFragment extends ToolbarFragment {

    @BindView(R.id.list)
    public ListView list;

    private LeaveWordsAdapter adapter;
    private MenuItem mCommitMenuItem;
    /**
     * All filled from the arguments in onCreate. refpid and refcode select the reply list, while
     * pid, uid and refcode go into the reply request.
     */
    private String uid, pid, refpid, uname, refcode, pubNoName;

    /**
     * Both written only by the watcher, so they stay null until the first text change.
     */
    private String replyContent;
    private Editable editable;

    public static LeaveWordsFragment newInstance(String uid, String pid, String refpid, String refcode, String userName, String pubNoName) {

        LeaveWordsFragment fragment = new LeaveWordsFragment();

        Bundle data = new Bundle();
        data.putString("uid", uid);
        data.putString("pid", pid);
        data.putString("refpid", refpid);
        data.putString("uname", userName);
        data.putString("refcode", refcode);
        data.putString("pubNoName", pubNoName);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys must match those written in newInstance, including "uname" for the userName
        // parameter.
        uid = getArguments().getString("uid");
        pid = getArguments().getString("pid");
        refpid = getArguments().getString("refpid");
        uname = getArguments().getString("uname");
        refcode = getArguments().getString("refcode");//留言标记
        pubNoName = getArguments().getString("pubNoName");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        getReplyList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, pubNoName, true);
        mToolbar.inflateMenu(R.menu.menu_ok);
        // The listener ignores which item was tapped, so any menu item calls commit.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                commit();
                return true;
            }
        });
    }

    private void initListView() {

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                replyContent = s.toString();
                editable = s;
            }
        };

        // The watcher is handed to the adapter; the text changes it reports are what feed
        // replyContent and editable.
        adapter = new LeaveWordsAdapter(getContext(), watcher);
        list.setAdapter(adapter);
    }

    private void getReplyList() {
        showLoading();
        XiaopServiceWrapper.getDefault().getReplyList(refpid, refcode)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            try {
                                hideLoading();
                                // Replaces the contents instead of appending, so the reload after
                                // each reply does not duplicate rows.
                                adapter.msgBeanList.clear();
                                adapter.msgBeanList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }, error -> {
                            SogouPlus.onException(error);
                            hideLoading();
                        });
    }

    private void commit() {
        // A null or empty reply only shows a prompt toast and sends nothing; whitespace-only text
        // still passes.
        if (replyContent != null && replyContent.length() > 0) {
            showLoading();
            // pid is passed both as the first and the third argument.
            XiaopServiceWrapper.getDefault().pubNoChat(pid, uid, pid, replyContent, refcode)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            s -> {
                                try {
                                    ToastUtils.toast("回复成功");
                                    // After a successful reply the input is cleared, then
                                    // getReplyList shows loading again and hides it when the list
                                    // arrives.
                                    editable.clear();
                                    getReplyList();
                                } catch (Exception e) {
                                    SogouPlus.onException(e);
                                }
                            }, error -> {
                                // On failure the indicator is hidden here, since no reload follows
                                // to hide it.
                                SogouPlus.onException(error);
                                hideLoading();
                                ToastUtils.toast("回复失败");
                            });
        } else {
            ToastUtils.toast("请输入内容");
        }
    }
}
