/*
 * Shows one favorite item in full. The item travels as JSON in the arguments, is parsed in
 * onCreate, and MyFavorHelper renders it into the container view. The toolbar menu offers forward
 * and delete. A successful delete posts MyFavorDeleteEvent so that lists drop the item, then
 * leaves the screen. Every exit path runs through exit(), which finishes FavorDetailActivity or
 * pops this fragment, then releases the shared player if it is playing.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.myfavor.MyFavorHelper;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.ChangeTitleEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorDeleteEvent;
import com.evrovan.xiaop_android.myfavor.model.BaseFavorItem;
import com.evrovan.xiaop_android.utilities.speex.PlayerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(eventBusType = Init.EventType.WHOLE, id = R.layout.fragment_favor_detail)
public class FavorDetailFragment extends ToolbarFragment {
    /**
     * The argument key under which both factory methods store the item's JSON, and which onCreate
     * reads.
     */
    public static final String ITEM_BEAN = "itemBean";

    @BindView(R.id.container)
    public ViewGroup contentParent;
    MyFavorItemBean itemBean = null;
    private BaseFavorItem baseFavorItem = null;

    /**
     * Serializes the bean with Gson. The overload below accepts JSON that is already built.
     */
    public static FavorDetailFragment newInstance(MyFavorItemBean bean) {
        Bundle data = new Bundle();
        data.putString(ITEM_BEAN, new Gson().toJson(bean));
        FavorDetailFragment favorDetailFragment = new FavorDetailFragment();
        favorDetailFragment.setArguments(data);
        return favorDetailFragment;
    }

    public static FavorDetailFragment newInstance(String jsonBean) {
        Bundle data = new Bundle();
        data.putString(ITEM_BEAN,jsonBean);
        FavorDetailFragment favorDetailFragment = new FavorDetailFragment();
        favorDetailFragment.setArguments(data);
        return favorDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When parsing fails or the argument is missing, itemBean stays null, and onViewCreated
        // then shows a message and pops.
        try {
            itemBean = new Gson().fromJson(mArguments.getString(ITEM_BEAN),MyFavorItemBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (itemBean == null) {
            showMessage("数据异常");
            pop();
        } else {
            baseFavorItem = MyFavorHelper.getBaseFavorItem(itemBean, contentParent, this);
            // Failures while rendering are caught so that the toolbar title below is still set.
            try {
                baseFavorItem.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first title can wrap to two lines because a ChangeTitleEvent may later replace
            // it with longer text.
            toolbarTitles[0].setTextSize(16);
            toolbarTitles[0].setMaxLines(2);
            toolbarTitles[0].setSingleLine(false);
            toolbarTitles[0].setVisibility(View.VISIBLE);
            setTitle(0, "详情");
        }
    }

    /**
     * Any ChangeTitleEvent posted while this fragment is registered replaces the text of the first
     * toolbar title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleChange(ChangeTitleEvent changeTitleEvent) {
        toolbarTitles[0].setText(changeTitleEvent.title);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The navigation button goes through the same exit path as the back key.
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressedSupport();
        });
        mToolbar.inflateMenu(R.menu.menu_more);
        // Any menu item opens the same selection dialog and consumes the click.
        mToolbar.setOnMenuItemClickListener(item -> {
            new SelectDialog.Builder(getActivity())
                    .addSelector("转发", v -> {
                        MyFavorHelper.fwdFavorItemBean(this, itemBean);
                    })
                    .addSelector("删除", v -> {
                        new MaterialDialog.Builder(getActivity())
                                .content("确定删除？\n")
                                .positiveText("确定")
                                .positiveColor(Color.parseColor("#2B90EC"))
                                .negativeText("取消")
                                .negativeColor(Color.parseColor("#A5A5B2"))
                                .canceledOnTouchOutside(false)
                                .onPositive((MaterialDialog dialog, DialogAction which) ->
                                        XiaopServiceWrapper.getDefault().favorDelete(itemBean.id)
                                                .compose(XiaopServiceWrapper.transform())
                                                .subscribe(o -> {
                                                }
                                                        , e -> {
                                                            showMessage("删除失败");
                                                        }, () -> {
                                                            showMessage("删除成功");
                                                            EventBus.getDefault().post(new MyFavorDeleteEvent(itemBean));
                                                            onBackPressedSupport();
                                                        }))
                                .onNegative((dialog, which) -> {
                                })
                                .show();
                    })
                    .showCancel(ResUtils.getColor(R.color.style_black)).create().show();
            return true;
        });
    }

    /**
     * 隐藏Fragment时，会调用该方法
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (baseFavorItem != null) {
            baseFavorItem.hide();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        exit();
        return true;
    }

    private void exit() {
        // Inside FavorDetailActivity, the item is hidden and the whole activity finishes.
        // Otherwise, the inclusive popTo removes this fragment as well.
        if (_mActivity instanceof FavorDetailActivity) {
            if (baseFavorItem != null) {
                baseFavorItem.hide();
            }
            _mActivity.finish();
        } else {
            popTo(FavorDetailFragment.class, true);
        }

        // Runs on both paths, after the screen is closed.
        if (PlayerUtils.getInstance().isPlaying()) {
            PlayerUtils.getInstance().release();
        }
    }
}
