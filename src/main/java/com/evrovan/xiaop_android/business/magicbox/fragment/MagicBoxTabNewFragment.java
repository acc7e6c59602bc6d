package com.evrovan.xiaop_android.business.magicbox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.global.bean.ModuleRedInfoBean;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.global.event.ModuleItemClickEvent;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑科技功能列表
 */
@Init(id = R.layout.fragment_magicbox_new, eventBusType = Init.EventType.VISIBLE, titleResId = R.string.magic_box)
public class MagicBoxTabNewFragment extends ToolbarFragment {
    public static MagicBoxTabNewFragment newInstance() {
        return new MagicBoxTabNewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off for this fragment.
        this.isSupportSwipBack = false;
    }

    @BindView(R.id.moduleItemLayout)
    LinearLayout moduleItemLayout;

    /**
     * These four badge views are set only while building the "happy" and "xpsig" rows. They stay
     * null when those modules are absent, so every use checks them first.
     */
    public TextView happyUnreadNumTxt;
    public ImageView happyNewFlag;

    public TextView interestNumTxt;
    public ImageView interestNewFlag;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first build is forced. After the view is recreated, magicModules can still equal the
        // current list while the layout is empty.
        updateAllModuleItem(true);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Removes the back arrow and its click handler.
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Asks for fresh unread counts each time the fragment becomes visible.
        XiaopKeepLiveService.checkAllUnReadCount();
    }

    List<ModuleInfoBean> magicModules;

    private void updateAllModuleItem(boolean forceUpdate) {
        // An event can arrive before binding or after unbind, when the layout is null.
        if (moduleItemLayout == null) {
            return;
        }
        List<ModuleInfoBean> openMagicModules = ModuleConfigUtils.getOpenMagicModules();
        // Rows are rebuilt only when the open module list differs by equals from the one last
        // shown.
        if (!forceUpdate && Objects.equals(openMagicModules, magicModules)) {
            return;
        }
        // Badge references are cleared before the rebuild, so views from removed rows are never
        // updated again.
        happyUnreadNumTxt = null;
        happyNewFlag = null;
        interestNumTxt = null;
        interestNewFlag = null;
        moduleItemLayout.removeAllViews();
        this.magicModules = openMagicModules;
        // A null list builds no rows, but the separator is still added.
        int size = magicModules == null ? 0 : magicModules.size();
        ModuleInfoBean preModuleInfo = null;
        for (int i = 0; i < size; i++) {
            ModuleInfoBean moduleInfo = magicModules.get(i);
            if (moduleInfo == null) continue;
            addModuleItemView(moduleInfo, preModuleInfo);
            // Null entries are skipped and never become preModuleInfo, so group spacing compares
            // against the last real row.
            preModuleInfo = moduleInfo;
        }
        // An invisible 1px separator with a 15dp top margin adds spacing below the last row.
        View seperatorView = new View(getContext());
        LinearLayout.LayoutParams llpSep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        llpSep.topMargin = ViewUtils.dpToPxInt(15);
        moduleItemLayout.addView(seperatorView, llpSep);
        seperatorView.setBackgroundResource(R.color.interest_detail_group_line);
        seperatorView.setVisibility(View.INVISIBLE);

        // Badges are filled only after all rows exist, because addModuleItemView sets the
        // references they use.
        initHappyFlagView();
        initSigFlagView();
    }

    /**
     * Builds one row. The module is stored as the view tag, and the icon, name, group spacing, red
     * flag and click handler are set up here.
     */
    private void addModuleItemView(final ModuleInfoBean nowModuleInfo, ModuleInfoBean preModuleInfo) {
        View moduleItemView = getLayoutInflater().inflate(R.layout.item_module_config_normal, null);
        moduleItemView.setBackgroundResource(R.drawable.common_white_gray_selector);
        moduleItemView.setTag(nowModuleInfo);
        SimpleDraweeView moduleIcon = (SimpleDraweeView) moduleItemView.findViewById(R.id.moduleIcon);
        int resId = ModuleConfigUtils.getModuleDefaultIcon(nowModuleInfo.appId);
        // A default icon of 0 means none, and the placeholder is left unset.
        if (resId != 0) {
            moduleIcon.getHierarchy().setPlaceholderImage(resId);
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri
                (nowModuleInfo
                        .path)
                .setAutoPlayAnimations(true).build();
        moduleIcon.setController(controller);

        TextView moduleTxt = (TextView) moduleItemView.findViewById(R.id.moduleTxt);
        // An empty name falls back to the module's default name.
        moduleTxt.setText(TextUtils.isEmpty(nowModuleInfo.name) ? ModuleConfigUtils
                .getModuleDefaultName(nowModuleInfo.appId) : nowModuleInfo.name);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt
                (46));
        // Margin example: rows with groupIds 1, 1, 2 get top margins 0, 0 and 15dp.
        llp.topMargin = preModuleInfo == null || preModuleInfo.groupId == nowModuleInfo.groupId ? 0 : ViewUtils
                .dpToPxInt(15);
        moduleItemLayout.addView(moduleItemView, llp);
        final ModuleRedInfoBean redInfoBean = ModuleConfigUtils.getRedInfoByAppID(nowModuleInfo.appId);
        final boolean isRedLabelAble = redInfoBean != null && redInfoBean.isRedLabelAble();
        final ImageView newFlagView = (ImageView) moduleItemView.findViewById(R.id.moduleUpdateFlag);
        // The "happy" and "xpsig" rows take their badges from unread counts, not from the red info
        // flag.
        if (Strings.equals("happy", nowModuleInfo.appId)) {
            happyUnreadNumTxt = (TextView) moduleItemView.findViewById(R.id.moduleNewNumTxt);
            happyNewFlag = newFlagView;
        } else if (Strings.equals("xpsig", nowModuleInfo.appId)) {
            interestNumTxt = (TextView) moduleItemView.findViewById(R.id.moduleNewNumTxt);
            interestNewFlag = newFlagView;
        } else {
            newFlagView.setVisibility(isRedLabelAble ? View.VISIBLE : View.GONE);
        }
        // isRedLabelAble is fixed when the row is built, so each click before a rebuild increments
        // clickTimes again. The click event is posted in every case.
        moduleItemView.setOnClickListener(v -> {
            onModuleItemClick(nowModuleInfo);
            if (isRedLabelAble) {
                redInfoBean.clickTimes++;
                ModuleConfigUtils.saveModuleRedInfoList();
                newFlagView.setVisibility(View.GONE);
            }

            EventBus.getDefault().post(new ModuleItemClickEvent(nowModuleInfo));
        });
    }

    /**
     * Native modules go through onModuleClick. For H5, onWebModuleClick is tried first, then the
     * action opens in a plain WebViewFragment. Any other atp only toasts.
     */
    private void onModuleItemClick(ModuleInfoBean moduleInfo) {
        if (moduleInfo.isNative()) {
            boolean success = ModuleConfigUtils.onModuleClick(this,
                    moduleInfo.appId);
            if (!success) {
                ToastUtils.toast("此功能暂未开通");
            }
        } else if (moduleInfo.isH5()) {
            boolean success = ModuleConfigUtils.onWebModuleClick
                    (this, moduleInfo.appId, moduleInfo.action);
            if (!success) {
                if (TextUtils.isEmpty(moduleInfo.action)) {
                    ToastUtils.toast("目的web地址为空");
                } else {
                    // The behavior key is "xiaop_etc_" plus appId, so appId "happy" gives
                    // "xiaop_etc_happy".
                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior
                            ("xiaop_etc_".concat(moduleInfo
                                    .appId), moduleInfo.appId));
                    startFragment(WebViewFragment.newInstance(moduleInfo.action));
                }
            }
        } else {
            ToastUtils.toast("非法的模块启动类型=" + moduleInfo.atp);
        }
    }


    private void initHappyFlagView() {
        if (happyNewFlag == null || happyUnreadNumTxt == null) {
            return;
        }

        int happyNewCount = GlobalVars.unReadInfo.getHappyMsgNewCount();
        if (happyNewCount > 0) {
            happyNewFlag.setVisibility(View.GONE);
            happyUnreadNumTxt.setVisibility(View.VISIBLE);
            // Examples: count 5 gives a 15dp oval showing "5". Count 42 gives a 24dp rounded rect
            // showing "42". Count 150 shows "99+".
            happyUnreadNumTxt.setMinWidth(ViewUtils.dpToPxInt(happyNewCount > 9 ? 24 : 15));
            happyUnreadNumTxt.setBackgroundResource(happyNewCount > 9 ? R.drawable.bg_red_circle_rect :
                    R.drawable.bg_red_oval);
            happyUnreadNumTxt.setText(happyNewCount > 99 ? "99+" : String.valueOf(happyNewCount));
        } else {
            // With no message count, the plain flag shows only if there are other happy updates.
            happyNewFlag.setVisibility(GlobalVars.unReadInfo.getHappyNewCount() > 0 ? View.VISIBLE : View.GONE);
            happyUnreadNumTxt.setVisibility(View.GONE);
        }
    }


    private void initSigFlagView() {
        if (interestNewFlag == null || interestNumTxt == null) {
            return;
        }

        int sigMsgNewCount = GlobalVars.unReadInfo.getSigMsgNewCount();
        if (sigMsgNewCount > 0) {
            interestNewFlag.setVisibility(View.GONE);
            interestNumTxt.setVisibility(View.VISIBLE);
            interestNumTxt.setMinWidth(ViewUtils.dpToPxInt(sigMsgNewCount > 9 ? 24 : 15));
            interestNumTxt.setBackgroundResource(sigMsgNewCount > 9 ? R.drawable.bg_red_circle_rect : R.drawable
                    .bg_red_oval);
            interestNumTxt.setText(sigMsgNewCount > 99 ? "99+" : String.valueOf(sigMsgNewCount));
        } else {
            // With no message count, the plain flag shows only if hasSigNew reports something new.
            interestNewFlag.setVisibility(GlobalVars.unReadInfo.hasSigNew() ? View.VISIBLE : View.GONE);
            interestNumTxt.setVisibility(View.GONE);
        }
    }

    public void hideHappyNew() {
        // Nothing is hidden unless both happy views exist.
        if (happyNewFlag != null && happyUnreadNumTxt != null) {
            happyNewFlag.setVisibility(View.GONE);
            happyUnreadNumTxt.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        updateAllModuleItem(false);
    }

    /**
     * The subscription is sticky, so the latest unread event is also delivered on registration and
     * the badges catch up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        initHappyFlagView();
        initSigFlagView();
    }

}
