/*
 * Screen where the user picks a real-name or anonymous identity and, when anonymous, a mark shown
 * beside the dummy identity. The saved anonymity flag is read at construction; onViewCreated
 * builds the mark adapter, fills the user header, asks the service for ban status and applies the
 * initial mode. The two option clicks switch mode through setAnonymous, which animates the mark
 * panel. Selections in the adapter come back as event-bus events that update presenceSuffStr.
 * Confirm saves the flag and the adapter's selected mark, returns them in a result bundle and pops
 * the fragment.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.adapter.HappyMarkAdapter;
import com.evrovan.xiaop_android.business.happy.event.PresenceSuffChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.PresenceSuff;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.ui_component.CustomScrollView;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_happy_mark_select_layout, titleResId = R.string.happy_mark_select,
        eventBusType = Init.EventType.VISIBLE)
public class HappyMarkSelectFragment extends ToolbarFragment {

    @BindView(R.id.userInfoLayout)
    View userInfoLayout;
    @BindView(R.id.user_avatar)
    SimpleDraweeView user_avatar;
    @BindView(R.id.userAnonyImg)
    ImageView userAnonyImg;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_dept)
    TextView user_dept;
    @BindView(R.id.markSelectScroll)
    CustomScrollView markSelectScroll;

    @BindView(R.id.realNameSelectLayout)
    View realNameSelectLayout;
    @BindView(R.id.realNameSelectIcon)
    ImageView realNameSelectIcon;
    @BindView(R.id.realNameSelectTitle)
    TextView realNameSelectTitle;
    @BindView(R.id.anonySelectLayout)
    View anonySelectLayout;
    @BindView(R.id.anonySelectIcon)
    ImageView anonySelectIcon;
    @BindView(R.id.anonySelectTitle)
    TextView anonySelectTitle;
    @BindView(R.id.markSelectList)
    RecyclerView markList;
    @BindView(R.id.markContentLayout)
    View markContentLayout;
    @BindView(R.id.markTipTxt)
    TextView markTipTxt;

    @BindView(R.id.assureBtn)
    TextView assureBtn;

    HappyMarkAdapter markAdapter;//标签 adapter
    private String presenceSuffStr;//用户选择的标签
    private boolean mIsAnonymous;//是否已经匿名
    /**
     * Tip text shown when at least one hidden label is currently active.
     */
    String note0 = "1.隐藏标签需要达到某些特定条件才可获得\n2.个别隐藏标签具有时效性，标签过期将自动消失\n3.每个标签当属来之不易，请各位同学用心对待";
    /**
     * Tip text shown when no hidden label is active.
     */
    String note1 = "1. 匿名状态下可选择一种标签来代表身份\n2. 匿名时请同学尽量保持【守心】【克己】";
    /**
     * Shared by both option clicks, so a tap on either option blocks the other for 800 ms.
     */
    private long lastClickTime;

    public HappyMarkSelectFragment() {
        // Only the field is set here because the views do not exist yet; onViewCreated applies the
        // state to them.
        mIsAnonymous = XiaopSharedPreferencesHelper.isHappyAnonymous();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before updateUsrInfo and setAnonymous, which read it for the subtitle text and
        // the selected flags in the list.
        presenceSuffStr = HappyUtils.getUserSelectMark();//取得用户选择的标签
        markAdapter = new HappyMarkAdapter();
        markList.setLayoutManager(new LinearLayoutManager(getContext()));
        markList.setAdapter(markAdapter);
        updateUsrInfo();
        checkHappyBindStatus();

        // force is needed because mIsAnonymous already equals the target value, and an unforced
        // call would return before setting the icons and the panel.
        setAnonymous(mIsAnonymous, true);//初始化 匿名/实名

        realNameSelectLayout.setOnClickListener((l) -> {
            // Debounce: a tap within 800 ms of the previous accepted tap is ignored.
            if (SystemClock.uptimeMillis() - lastClickTime < 800) {
                return;
            }
            lastClickTime = SystemClock.uptimeMillis();
            setAnonymous(false, false, true);
        });
        anonySelectLayout.setOnClickListener((l) -> {
            // The ban check disables this layout, and the explicit check keeps a banned user from
            // switching to anonymous.
            if (!anonySelectLayout.isEnabled() || SystemClock.uptimeMillis() - lastClickTime < 800) {
                return;
            }
            lastClickTime = SystemClock.uptimeMillis();
            setAnonymous(true, false, true);
        });
    }

    /**
     * 用户选择了某个标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChange(HappyMarkAdapter.SelectChangeEvent event) {
        // The selection is read from the adapter, not from the event.
        presenceSuffStr = markAdapter.getSelectMark();
        updateUsrInfo();
    }


    /**
     * 设置是否是匿名状态
     *
     * @param isAnon        是否是匿名
     * @param force         是否强制刷新
     */
    private void setAnonymous(boolean isAnon, boolean force) {
        // Programmatic path, so the panel is shown or hidden at once without animation.
        setAnonymous(isAnon, force, false);
    }

    private void setAnonymous(boolean isAnon, boolean force, boolean isUserOperate) {

        // Without force, choosing the current mode is a no-op, e.g. tapping real-name while
        // already real-name.
        if (!force && isAnon == mIsAnonymous) {
            return;
        }
        mIsAnonymous = isAnon;
        realNameSelectIcon.setVisibility(isAnon ? View.GONE : View.VISIBLE);
        anonySelectIcon.setVisibility(isAnon ? View.VISIBLE : View.GONE);

        // Visibility is set directly first; for a user tap it is then forced to VISIBLE so that
        // collapsing can animate, and it is hidden in onAnimationEnd.
        if (isAnon) {
            markContentLayout.setVisibility(View.VISIBLE);
            updateList();
        } else {
            markContentLayout.setVisibility(View.GONE);
        }
        updateUsrInfo();
        if (isUserOperate) {
            markContentLayout.setVisibility(View.VISIBLE);
            // Pivot at the top edge, so the panel unfolds and folds from its top rather than its
            // centre.
            markContentLayout.setPivotY(0);
            // Expanding starts at scaleY 0 and alpha 0.2 and ends at 1 and 1; collapsing runs the
            // reverse.
            if (mIsAnonymous) {
                markContentLayout.setAlpha(0.2f);
                markContentLayout.setScaleY(0f);
            } else {
                markContentLayout.setAlpha(1);
                markContentLayout.setScaleY(1f);
            }
            markContentLayout
                    .animate()
                    .scaleY(mIsAnonymous ? 1.0f : 0.0f)
                    .alpha(mIsAnonymous ? 1f : 0.2f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // resetPivot exists only from API 28; older versions put the pivot
                            // back at the vertical centre by hand.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                markContentLayout.resetPivot();
                            } else {
                                markContentLayout.setPivotY(markContentLayout.getHeight() / 2);
                            }
                            // Reads the mode at the time the animation ends, so the panel is
                            // hidden only if real-name is still selected.
                            if (!mIsAnonymous) {
                                markContentLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }
                    })
                    .start();
        }
    }


    /**
     * 刷新标签列表
     */
    private void updateList() {
        // Builds the rows from the cached mark data. Department, job alias and location come
        // first, each only when non-empty. Active hidden labels follow. Only the first row of each
        // group carries the group header; later rows get null. A row is marked selected when its
        // text equals presenceSuffStr. With no cached data the adapter gets null and the tip text
        // is left as it was.
        PresenceSuff presenceSuff = HappyUtils.getPresenceSuff();
        if (presenceSuff == null) {
            markAdapter.setData(null);
        } else {
            boolean select;
            List<HappyMarkAdapter.MarkMode> addToList = new ArrayList<>();
            //固定标签
            String head = "匿名标签";
            if (!TextUtils.isEmpty(presenceSuff.deptName)) {
                select = TextUtils.equals(presenceSuffStr, presenceSuff.deptName);
                HappyMarkAdapter.MarkMode markMode = new HappyMarkAdapter.MarkMode(head, presenceSuff.deptName, select);
                addToList.add(markMode);
                head = null;
            }
            if (!TextUtils.isEmpty(presenceSuff.jobAlias)) {
                select = TextUtils.equals(presenceSuffStr, presenceSuff.jobAlias);
                HappyMarkAdapter.MarkMode markMode = new HappyMarkAdapter.MarkMode(head, presenceSuff.jobAlias, select);
                addToList.add(markMode);
                head = null;
            }
            if (!TextUtils.isEmpty(presenceSuff.location)) {
                select = TextUtils.equals(presenceSuffStr, presenceSuff.location);
                HappyMarkAdapter.MarkMode markMode = new HappyMarkAdapter.MarkMode(head, presenceSuff.location, select);
                addToList.add(markMode);
            }
            //隐藏标签
            boolean hasHide = false;
            head = "隐藏标签";
            if (presenceSuff.presenceLabel != null) {
                for (PresenceSuff.PresenceLabel item : presenceSuff.presenceLabel) {
                    // Inclusive window check, e.g. with sts 100 and ets 200 a calibrated time of
                    // 150 or 200 shows the label, and 201 hides it.
                    if (GlobalVars.getCalibrationTime() <= item.ets && GlobalVars.getCalibrationTime() >= item.sts) {
                        select = TextUtils.equals(presenceSuffStr, item.labelName);
                        HappyMarkAdapter.MarkMode markMode = new HappyMarkAdapter.MarkMode(head, item.labelName, select);
                        addToList.add(markMode);
                        head = null;
                        hasHide = true;
                    }
                }
            }
            // The tip depends on whether any hidden label survived the time filter.
            markAdapter.setData(addToList);
            if (hasHide) {
                markTipTxt.setText(note0);
            } else {
                markTipTxt.setText(note1);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        return super.onBackPressedSupport();
    }

    @OnClick(R.id.assureBtn)
    public void onConfirmClick() {
        // Persists the flag and the adapter's current selection even in real-name mode, so a
        // selection made earlier is kept for the next time anonymous is chosen.
        XiaopSharedPreferencesHelper.saveHappyAnonymous(mIsAnonymous);
        HappyUtils.saveUserSelectMark(markAdapter.getSelectMark());

        Bundle bundle = new Bundle();
        // Callers read the result under the key "mIsAnonymous"; the key must stay the same on both
        // sides.
        bundle.putBoolean("mIsAnonymous", mIsAnonymous);
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    /**
     * 检查绑定状态（是否被禁止匿名）
     */
    public void checkHappyBindStatus() {
        // Service errors are dropped by transformWithoutError and the empty error handler, and
        // exceptions in the success handler are swallowed, so on failure the screen keeps its
        // current state. When banned, the anonymous option is disabled and dimmed, its title shows
        // when anonymity returns, and the mode is forced to real-name. This sets mIsAnonymous
        // directly, without setAnonymous or the saved preference. When not banned, the option is
        // re-enabled and its icon follows the current mode.
        XiaopServiceWrapper.getDefault().checkHappyBindStatus()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    try {
                        if (bean.isbanstate()) {
                            anonySelectLayout.setEnabled(false);
                            anonySelectLayout.setAlpha(0.4f);
                            String timeStr = XiaopUtils.formartHHmm2(bean.getBantime());
                            anonySelectTitle.setText(timeStr + "后可以匿名回帖");
                            anonySelectIcon.setVisibility(View.GONE);
                            realNameSelectIcon.setVisibility(View.VISIBLE);

                            mIsAnonymous = false;
                            updateUsrInfo();
                            markContentLayout.setVisibility(View.GONE);
                        } else {
                            anonySelectLayout.setAlpha(1);
                            anonySelectLayout.setEnabled(true);
                            anonySelectTitle.setText("匿名");
                            anonySelectIcon.setVisibility(mIsAnonymous ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }, e -> {
                });
    }

    /**
     * 替身详情变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplayInfoUpdateEvent(PresenceSuffChangeEvent event) {
        // Re-read from storage rather than the adapter, since the change came from outside this
        // screen.
        presenceSuffStr = HappyUtils.getUserSelectMark();
        //刷新显示信息
        updateUsrInfo();
        //刷新标签列表
        if (markContentLayout.getVisibility() == View.VISIBLE) {
            updateList();
        }
    }

    /**
     * 刷新 用户信息显示，匿名|实名
     */
    private void updateUsrInfo() {
        // When no mark data is cached, HappyUtils.updatePresenceSuff is called and the header is
        // filled with what is available now. Anonymous mode shows the dummy avatar and name with
        // the selected mark as subtitle, or blank texts without data. Real-name mode shows the
        // global uid's avatar and name, and the department from the mark data, else from the local
        // user record's department path, else empty.
        PresenceSuff presenceSuff = HappyUtils.getPresenceSuff();
        if (presenceSuff == null) {
            HappyUtils.updatePresenceSuff();
        }

        if (mIsAnonymous) {
            if (presenceSuff == null) {
                user_name.setText("");
                user_dept.setText("");
            } else {
                user_avatar.setImageURI(HappyUtils.getHeadImg(true, "", presenceSuff.dummyPath));
                user_name.setText(presenceSuff.dummyName);
                user_dept.setText(presenceSuffStr);
            }
            userAnonyImg.setVisibility(View.VISIBLE);
        } else {
            user_avatar.setImageURI(HappyUtils.getHeadImg(false, GlobalVars.uid(), ""));
            user_name.setText(GlobalVars.name());
            if (presenceSuff != null) {
                user_dept.setText(presenceSuff.deptName);
            } else {
                User me = User.getSingleUserByUid(GlobalVars.uid());
                user_dept.setText(me == null ? "" : XiaopUtils.getDepartmentOne(me.getDeptPath()));
            }
            userAnonyImg.setVisibility(View.GONE);
        }

        // The name colour follows the mode in both branches.
        user_name.setTextColor(HappyUtils.getTextColor(mIsAnonymous));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in onViewCreated, so its unRegister call is paired with the
        // view's lifetime here.
        markAdapter.unRegister();
    }
}
