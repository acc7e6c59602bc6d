/*
 * Full-screen page that shows one red packet from a chat message and lets the user open it.
 * newInstance puts the packet and session id into the arguments, onCreate reads them back, and
 * onViewCreated then fills the sender row and picks a state view from the packet's status. Tapping
 * open disables the button, spins it and requests a grab. dealOpenResult maps the reply to a
 * status, writes that status into the stored message, and then opens the detail web page or
 * switches to the finished or unpaid view. The page posts DisableRefreshEvent with false when it
 * becomes visible and with true when it is hidden.
 */
package com.evrovan.xiaop_android.redpackage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.event.DisableRefreshEvent;
import com.evrovan.xiaop_android.business.message.event.MessageStatusChangeEvent;
import com.evrovan.xiaop_android.business.message.model.RedPackageMBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.redpackage.bean.RedPackageInfoBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpackageGrabBean;
import com.evrovan.xiaop_android.redpackage.event.CloseRedpackageDialogEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(eventBusType = Init.EventType.VISIBLE,id = R.layout.fragment_view_redpackage)
public class OpenRedpackageFragment extends BaseFragment {
    @BindView(R.id.userHeadIcon)
    SimpleDraweeView userHeadIcon;
    @BindView(R.id.userNameTxt)
    TextView         userNameTxt;
    @BindView(R.id.descTxt)
    TextView         descTxt;
    @BindView(R.id.stateTxt)
    TextView         stateTxt;
    @BindView(R.id.rootLayout)
    RelativeLayout   rootLayout;
    @BindView(R.id.openBtn)
    ImageView        openBtn;
    @BindView(R.id.viewDetailBtn)
    TextView         viewDetailBtn;

    /**
     * Spin animator for the open button while a grab is pending; it is null until the first spin
     * and again after each stopOpenBtnAnim.
     */
    private ValueAnimator    openBtnAnimator = null;

    /**
     * Session id; updateRedpackageStatus uses it with bean.messageId to load the stored message.
     */
    private String                 sid;
    private RedPackageInfoBean bean;

    /**
     * Puts the packet and session id in the arguments bundle so they survive fragment re-creation;
     * onCreate reads them back under the same two keys.
     */
    public static OpenRedpackageFragment newInstance(RedPackageInfoBean bean,String sid) {
        OpenRedpackageFragment fragment = new OpenRedpackageFragment();
        Bundle arg = new Bundle();
        arg.putString("sid",sid);
        arg.putSerializable("RedPackageInfoBean", bean);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; if there are no arguments,
        // getArguments returns null and this line throws.
        sid = getArguments().getString("sid");
        bean = (RedPackageInfoBean) getArguments().getSerializable("RedPackageInfoBean");
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).fullScreen(true).transparentNavigationBar().navigationBarDarkIcon(false, 1f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUserView();
        initStateView();
    }

    private void initUserView() {
        userHeadIcon.setImageURI(XiaopUtils.getAvatarUrl(bean.uid, 160, 160));
        userNameTxt.setText(bean.uname + "的红包");
        descTxt.setText(bean.descs);
    }

    /**
     * A status outside 0 to 3 matches no branch, so the views keep the visibility set by the
     * layout.
     */
    private void initStateView() {
        if (bean.isNotPay()) {
            showNotPay();
        } else if (bean.isNotFinished()) {
            showNotFinished();
        } else if (bean.isFinished()) {
            showFinished();
        } else if (bean.isOverDue()) {
            showOverDue();
        }
    }

    private void showNotPay() {
        stateTxt.setVisibility(View.VISIBLE);
        stateTxt.setText("红包未支付或数据出错");
        openBtn.setVisibility(View.GONE);
        viewDetailBtn.setVisibility(View.GONE);
    }

    private void showNotFinished() {
        stateTxt.setVisibility(View.GONE);
        openBtn.setEnabled(true);
        openBtn.setVisibility(View.VISIBLE);
        viewDetailBtn.setVisibility(View.GONE);
    }

    private void showFinished() {
        stateTxt.setVisibility(View.VISIBLE);
        stateTxt.setText("手慢了，红包派完了");
        openBtn.setVisibility(View.GONE);
        viewDetailBtn.setVisibility(View.VISIBLE);
    }

    private void showOverDue() {
        stateTxt.setVisibility(View.VISIBLE);
        stateTxt.setText("该红包已经超过24小时,不可领取");
        openBtn.setVisibility(View.GONE);
        // An expired packet offers the detail page only to its sender, found by comparing the
        // sender uid with the current user.
        viewDetailBtn.setVisibility(GlobalVars.isMySelf(bean.uid)?View.VISIBLE:View.GONE);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBus.getDefault().post(new DisableRefreshEvent(true));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventBus.getDefault().post(new DisableRefreshEvent(false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any spin while the views are going away; its listeners check openBtn for null.
        stopOpenBtnAnim();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Handles back presses by popping this page, so the host never sees them.
        pop();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(R.anim.bounce);
        fragmentAnimator.setExit(R.anim.zoom_out2);
        return fragmentAnimator;
    }

    /**
     * These empty handlers make the layouts clickable, so taps on them do nothing and do not reach
     * the views behind.
     */
    @OnClick(R.id.rootLayout)
    public void onRootLayoutClick() {

    }

    @OnClick(R.id.bodyLayout)
    public void onBodyLayoutClick() {

    }

    @OnClick(R.id.closeBtn)
    public void onCloseBtnClick() {
        pop();
    }

    @OnClick(R.id.openBtn)
    public void onOpenBtnClick() {
        // The button is disabled before the request so a second tap cannot start a second grab; no
        // result path below turns it back on.
        openBtn.setEnabled(false);
        startOpenBtnAnim();
        XiaopServiceWrapper.getDefault()
                .grabRedPackage(bean.code)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redpkgBean -> {
                    dealOpenResult(redpkgBean);
                }, e -> {
                    // A failed request takes the same path as a null reply and ends in the
                    // unpaid-or-error view; the error is reported after that.
                    dealOpenResult(null);
                    SogouPlus.onException(e);
                });
    }

    /**
     * Turns the button about its vertical axis from 0 to 360 degrees every 1200 ms; a repeat count
     * of -1 repeats without end until stopOpenBtnAnim ends it.
     */
    private void startOpenBtnAnim() {
        // Any earlier spin is stopped first, so only one animator drives the button.
        stopOpenBtnAnim();
        openBtnAnimator = ValueAnimator.ofFloat(0f, 360f)
                .setDuration(1200);
        openBtnAnimator.setRepeatCount(-1);
        openBtnAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        openBtnAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // openBtn becomes null once the views are unbound, so frames that arrive after that
            // leave it alone.
            if (openBtn != null) {
                openBtn.setRotationY(value);
            }
        });
        openBtnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (openBtn != null) {
                    // Runs when end() is called and turns the button back to face front.
                    openBtn.setRotationY(0f);
                }
            }
        });
        openBtnAnimator.start();
    }

    private void stopOpenBtnAnim() {
        if (openBtnAnimator != null) {
            // end() runs onAnimationEnd, which resets the rotation before the field is dropped.
            openBtnAnimator.end();
        }
        openBtnAnimator = null;
    }

    private void dealOpenResult(RedpackageGrabBean bean) {
        // The status codes are 1 for a grabbed share, 2 for nothing left, and 3 for no reply or a
        // failure. For example, amount 5 gives 1, amount 0 gives 2, and a null reply stays at 3.
        int status = 3;
        if (bean != null) {
            try {
                if (bean.amount > 0) {
                    status = 1;
                } else {
                    status = 2;
                }
                // If updating the stored message throws, the error is reported and the result
                // becomes status 3, even when an amount was read.
                updateRedpackageStatus(status);
            } catch (Exception e) {
                SogouPlus.onException(e);
                status = 3;
            }
        }
        // The page can be closed before the reply: the message above is still updated, but the
        // unbound views are left alone and no page is started from the closed one.
        if (openBtn == null) {
            return;
        }

        stopOpenBtnAnim();
        if (status == 1) {
            // this.bean is the packet field, because the parameter named bean hides it inside this
            // method.
            startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(this.bean.code), 1));
        } else if(status == 2) {
            showFinished();
        } else if(status == 3){
            showNotPay();
        }
    }

    private void updateRedpackageStatus(int status) {
        // Loads the chat message by session id and message id; a null message throws on getM, and
        // the caller's catch turns that into status 3.
        Message messageDB = MessageDBOperator.getMsgWithID(sid, this.bean.messageId);
        RedPackageMBean mBean = RedPackageMBean.decode(messageDB.getM(), new RedPackageMBean());
        // Inverts the codes: grab status 1 is stored as 0, and status 2 is stored as 1.
        mBean.setStatus(status == 1 ?0 :1);
        messageDB.setM(mBean.encode());
        MessageDBOperator.addOrUpdateMsg(messageDB);

        // Posted sticky, so a subscriber that registers later still receives the changed message.
        EventBus.getDefault().postSticky(new MessageStatusChangeEvent(messageDB,true));
    }

    @OnClick(R.id.viewDetailBtn)
    public void onViewDetailBtnClicke() {
        // Opens the same detail path that a successful grab opens.
        startFragment(WebViewFragment.newInstance(XiaopUtils.getRedpackageDetailsPath(bean.code), 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopEvent(CloseRedpackageDialogEvent event) {
        // Status 3 closes this page; any other status only hides the root layout and leaves the
        // fragment on the stack.
        if (event.getStatus() == 3) {
            pop();
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }
}
