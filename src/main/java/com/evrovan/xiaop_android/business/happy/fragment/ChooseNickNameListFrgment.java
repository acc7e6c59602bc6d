/*
 * Lets the user pick a nickname from a server list for a given sex and then claim it, either as a
 * first choice or as a replacement. onCreate reads the sex and the change flag from mArguments.
 * onViewCreated builds the adapter, whose selection callback stores the pick in nickNameBean and
 * reveals the start button, and then it loads the list. Clicking start sends the pick's id to
 * changeNickName or useNickName, depending on the flag. dealChooseNickNameResult then opens the
 * main screen or swaps the taken entry for the server's replacement. The flag also sets the back
 * target and the refresh menu.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.NickNameBean;
import com.evrovan.xiaop_android.business.happy.model.bean.UseNickNameResultBean;
import com.evrovan.xiaop_android.business.message.adapter.NickNameAdapter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.my.controller.MyInfoFragment;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_choose_nickname_list)
public class ChooseNickNameListFrgment extends ToolbarFragment {

    /**
     * Sex sent to getNickNameList; read from the "sex" argument in onCreate, defaulting to 1 when
     * the argument is absent.
     */
    private int mSex;

    private NickNameAdapter nickNameAdapter;

    @BindView(R.id.nicknameList)
    RecyclerView gridView;

    @BindView(R.id.startBtn)
    public Button startBtn;

    /**
     * Entry last picked in the adapter; the selection callback sets it, startBtnClicked sends its
     * id, and it is reset to null when the server reports it already taken.
     */
    private NickNameBean nickNameBean;

    /**
     * True when replacing an existing nickname: it switches the request to changeNickName, the
     * back target to MyInfoFragment, and adds the refresh menu.
     */
    private boolean isChangeAnonymous = false;

    /**
     * Builds the fragment for a first-time choice; with no "changeAnonymous" argument, onCreate
     * leaves isChangeAnonymous false.
     */
    public static ChooseNickNameListFrgment newInstance(int sex) {
        ChooseNickNameListFrgment chooseNickNameListFrgment = new ChooseNickNameListFrgment();
        Bundle bundle = new Bundle();
        bundle.putInt("sex", sex);
        chooseNickNameListFrgment.setArguments(bundle);
        return chooseNickNameListFrgment;
    }

    public static ChooseNickNameListFrgment newInstance(int sex, boolean isChangeAnonymous) {
        ChooseNickNameListFrgment chooseNickNameListFrgment = new ChooseNickNameListFrgment();
        Bundle bundle = new Bundle();
        bundle.putInt("sex", sex);
        bundle.putBoolean("changeAnonymous", isChangeAnonymous);
        chooseNickNameListFrgment.setArguments(bundle);
        return chooseNickNameListFrgment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSex = mArguments.getInt("sex", 1);
        isChangeAnonymous = mArguments.getBoolean("changeAnonymous", false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback enables and shows the start button, so the button only becomes usable after
        // a pick; its text embeds the chosen name.
        nickNameAdapter = new NickNameAdapter(this, nickNameBean -> {
            this.nickNameBean = nickNameBean;
            startBtn.setEnabled(true);
            startBtn.setVisibility(View.VISIBLE);
            startBtn.setText("我是 " + nickNameBean.getName() + " 开启万嗨");
        });
        gridView.setLayoutManager(new LinearLayoutManager(getContext()));
        gridView.setAdapter(nickNameAdapter);
        // Loading is shown before the request, and both subscribe callbacks hide it again.
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getNickNameList(mSex)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nickNameBeans -> {
                    try {
                        hideLoading();
                        // A null or empty list leaves the adapter's current entries in place and
                        // only shows an error message asking the user to go back and re-enter.
                        if (nickNameBeans != null && nickNameBeans.size() != 0) {
                            nickNameAdapter.nickNameBeanList = nickNameBeans;
                            nickNameAdapter.notifyDataSetChanged();
                        } else {
                            showMessage("获取花名失败，请您返回重新进入");
                        }
                    } catch (Exception e) {
                    }

                }, e -> {
                    hideLoading();
                    // Errors from this first load go to onException instead of being shown, unlike
                    // the refresh path, which shows e.getMessage().
                    SogouPlus.onException(e);
                });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Reads isChangeAnonymous, which onCreate sets, so choosing the right back target and
        // title relies on onCreate having run first.
        if (isChangeAnonymous) {
            mToolbar.setNavigationOnClickListener(v -> popTo(MyInfoFragment.class, true));
            initToolbarMenu();
            setTitle(0, "选择新花名", true);
        } else {
            mToolbar.setNavigationOnClickListener(v -> popTo(FragmentHappyFirstEnter.class, true));
            setTitle(0, "选择花名", true);
        }
    }


    /**
     * Adds the refresh item and reloads the list with the same request and empty-list handling as
     * onViewCreated.
     */
    private void initToolbarMenu() {
        mToolbar.inflateMenu(R.menu.menu_refresh);
        mToolbar.getMenu().findItem(R.id.menu_refresh).setVisible(true);

        // The listener does not check which item was clicked, so any menu item triggers a reload;
        // returning true marks the click as handled.
        mToolbar.setOnMenuItemClickListener(item -> {
            // The button stays disabled and hidden until a new pick is made in the reloaded list;
            // nickNameBean itself is left as it was.
            startBtn.setEnabled(false);
            startBtn.setVisibility(View.GONE);
            showLoading();
            XiaopServiceWrapper.getDefault()
                    .getNickNameList(mSex)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(nickNameBeans -> {
                        try {
                            hideLoading();
                            if (nickNameBeans != null && nickNameBeans.size() != 0) {
                                nickNameAdapter.nickNameBeanList = nickNameBeans;
                                nickNameAdapter.notifyDataSetChanged();
                            } else {
                                showMessage("获取花名失败，请您返回重新进入");
                            }
                        } catch (Exception e) {
                        }

                    }, e -> {
                        hideLoading();
                        showMessage(e.getMessage());
                    });
            return true;
        });
    }

    /**
     * Reads nickNameBean.getId(), so it relies on a prior pick; only the selection callback
     * enables this button.
     */
    @OnClick(R.id.startBtn)
    public void startBtnClicked() {
        showLoading();
        if (isChangeAnonymous) {
            XiaopServiceWrapper.getDefault()
                    .changeNickName(nickNameBean.getId())
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(useNickNameResultBean -> {
                        try {
                            hideLoading();
                            dealChooseNickNameResult(useNickNameResultBean);
                        } catch (Exception e) {
                        }

                    }, e -> {
                        showMessage(e.getMessage());
                        hideLoading();
                    });
        } else {
            XiaopServiceWrapper.getDefault()
                    .useNickName(nickNameBean.getId())
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(useNickNameResultBean -> {
                        try {
                            hideLoading();
                            dealChooseNickNameResult(useNickNameResultBean);
                        } catch (Exception e) {
                        }
                    }, e -> {
                        hideLoading();
                        showMessage(e.getMessage());
                    });
        }
    }

    private void dealChooseNickNameResult(UseNickNameResultBean useNickNameResultBean) {
        // Result 1 means the nickname was claimed: the first-use flag is saved and the main screen
        // opens; any other result falls through to the replacement handling.
        if (useNickNameResultBean.getResult() == 1) {//换花名成功
            XiaopSharedPreferencesHelper.saveFirstUseHappy();
            startFragmentWithPopToMain(HappyMainFragment.newInstance());
        } else {//已被使用，需要重新选择
            // With no replacement returned, nothing changes apart from the loading indicator,
            // which the caller has already hidden.
            if (useNickNameResultBean.getNewNickname() != null) {
                // Each list entry whose id equals the rejected one gets the replacement's id, dnc,
                // path, uid, ts and sex copied in; the name is not copied. For example, picking id
                // 7 and getting back id 9 turns the entry with id 7 into id 9 in place.
                for (NickNameBean dataBean : nickNameAdapter.nickNameBeanList) {
                    if (dataBean.getId() == nickNameBean.getId()) {
                        dataBean.setId(useNickNameResultBean.getNewNickname().getId());
                        dataBean.setDnc(useNickNameResultBean.getNewNickname().getDnc());
                        dataBean.setPath(useNickNameResultBean.getNewNickname().getPath());
                        dataBean.setUid(useNickNameResultBean.getNewNickname().getUid());
                        dataBean.setTs(useNickNameResultBean.getNewNickname().getTs());
                        dataBean.setSex(useNickNameResultBean.getNewNickname().getSex());
                    }
                }
                // The selection is then fully reset: the button is hidden and blank, nickNameBean
                // is cleared and currentSelectIndex is set to -1 before the redraw, so the user
                // must make a new pick.
                startBtn.setEnabled(false);
                startBtn.setVisibility(View.GONE);
                startBtn.setText("");
                nickNameBean = null;
                nickNameAdapter.currentSelectIndex = -1;
                nickNameAdapter.notifyDataSetChanged();
                showMessage("当前花名已被使用，请重新选择一个");
            }
        }
    }
}
