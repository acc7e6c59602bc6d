/*
 * Screen for composing and paying for a chat red packet: it checks the amount and count inputs
 * against limits from the server, creates the packet on the server, then hands off to a web
 * cashier page and waits for the payment outcome. onCreate reads the arguments that newInstance
 * packed. onViewCreated picks the single-chat or group layout, and onLazyInitView fetches the
 * limits that calucateRedpMoney needs before the send button can be enabled. Every edit re-runs
 * calucateRedpMoney, which keeps mAmount in fen for sendBtnClicked. The cashier result arrives in
 * onFragmentResult and starts status polling, and the screen closes when a
 * RedpackagePaySuccessEvent arrives.
 */
package com.evrovan.xiaop_android.redpackage.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Doubles;
import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.business.webview.redpackage.PollStatus;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.bean.RedpLimitsBean;
import com.evrovan.xiaop_android.redpackage.event.RedpackagePaySuccessEvent;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发送的红包的页面
 */

@Init(
        id = R.layout.fragment_sendredpackage,
        titleResId = R.string.sendredpackage,
        eventBusType = Init.EventType.VISIBLE
)
public class SendRedPackageFragment extends ToolbarFragment {

    /**
     * Used by the money watcher to trim input: with 2, "1.234" loses its third decimal and becomes
     * "1.23".
     */
    private static final int ACCURACYNUM = 2;   // 金额精度为2位小数

    @BindView(R.id.tipTxt)
    TextView tipTxt;        // 提示文字

    @BindView(R.id.moneyLayout)
    RelativeLayout moneyLayout;

    @BindView(R.id.pinIcon)
    ImageView pinIcon;      // 拼手气红包Icon

    @BindView(R.id.moneyNoteTxt)
    TextView moneyNoteTxt; // 金额说明

    @BindView(R.id.moneyUnitTxt)
    TextView moneyUnitTxt; // 金额单位

    @BindView(R.id.moneyEdit)
    EditText moneyEdit;       // 金额

    @BindView(R.id.typeLayout)
    LinearLayout typeLayout;

    @BindView(R.id.typeNoteTxt)
    TextView typeNoteTxt; // 类型说明

    @BindView(R.id.typeValueBtn)
    TextView typeValueBtn;       // 类型值

    @BindView(R.id.countLayout)
    RelativeLayout countLayout;

    @BindView(R.id.countNoteTxt)
    TextView countNoteTxt; // 个数说明

    @BindView(R.id.countUnitTxt)
    TextView countUnitTxt; // 个数单位

    @BindView(R.id.countEdit)
    EditText countEdit;       // 个数

    @BindView(R.id.groupNumNoteTxt)
    TextView groupNumNoteTxt; // 群成员个数说明

    @BindView(R.id.descLayout)
    RelativeLayout descLayout;

    @BindView(R.id.descEdit)
    EditText descEdit;       // 描述

    @BindView(R.id.moneyText)
    TextView moneyText;       // 需要的总金额

    @BindView(R.id.sendBtn)
    TextView sendBtn;         // 发送按钮

    @BindView(R.id.limitText)
    TextView limitText;       // 限制文字

    /**
     * Chat session id read in onCreate; used for the group member lookup, sent with the create
     * request and set on redpCreateBean.
     */
    private String mSid = "";
    private int mType = 0;                  // 2表示单聊，其他为群聊
    private String mTo = "";

    private int mRedType = 0; // 类型：0普通，1拼手气，2单聊

    /**
     * Derived in calucateRedpMoney from the yuan entry; for normal group packets it is already
     * multiplied by the count, so in every mode it holds the total to pay.
     */
    private double mAmount = 0;               // 总金额，单位分
    /**
     * Only overwritten by a positive parsed count, so clearing the field keeps the previous value;
     * single chat never parses a count and keeps 1.
     */
    private int mRedpackageCount = 1;         // 红包个数

    /**
     * Replaced by the description field only when that field is non-empty at send time.
     */
    private String mDesc = "恭喜发财,大吉大利"; // 红包说明，或者描述语

    /**
     * uptimeMillis when the cashier page was opened, 0 when no payment is in flight;
     * onBackPressedSupport blocks back for 10 seconds after it.
     */
    private long lastSendStartTime = 0;

    /**
     * Limits in fen; null until getRedPLimits succeeds, and while it is null calucateRedpMoney
     * keeps the send button disabled.
     */
    private RedpLimitsBean redpLimitsBean; // 请求回来的
    /**
     * Result of the last successful create call, passed to the polling step in onFragmentResult.
     */
    private RedpCreateBean redpCreateBean;

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation; onCreate reads them
     * back under the same keys.
     */
    public static SendRedPackageFragment newInstance(String sid, int type, String to) {
        SendRedPackageFragment frg = new SendRedPackageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putInt("type", type);
        bundle.putString("to", to);

        frg.setArguments(bundle);

        return frg;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is not null-checked; newInstance always sets it.
        mSid = getArguments().getString("sid");
        mType = getArguments().getInt("type");
        mTo = getArguments().getString("to");

    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .keyboardMode(50);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBodyView();

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        setTitle(0, "发红包", true);

    }

    private void initBodyView() {
        // mType 2 selects the single-chat layout; any other value, including the default 0, is
        // treated as a group, which restores the last packet type saved in preferences.
        if (mType == 2) { // 单聊
            initSingleChatView();
        } else {             // 群聊
            initGroupChatView(XiaopSharedPreferencesHelper.getGroupRedpType());
        }

        // Both watchers recompute the total and the button state on every edit; they are added
        // after the layout call, so the group view's first calculation runs before they exist.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                calucateRedpMoney();

            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                String dot = ".";

                // A leading dot is cleared; setText re-enters this watcher with empty text, and
                // the outer pass then finds the dot at index 0 and only recalculates.
                if (s.toString().startsWith(".")) {
                    moneyEdit.setText("");
                }
                int posDot = temp.indexOf(dot);
                // -1 means no decimal part and 0 a leading dot already handled above; neither
                // needs trimming.
                if (posDot <= 0) {
                    calucateRedpMoney();
                    return;
                }
                // 小数位超出精度时删除多余的一位
                if (temp.length() - posDot - 1 > ACCURACYNUM) {
                    // Removes the first excess digit; the edit re-triggers this watcher, so a
                    // longer overrun is trimmed one character per pass. Example: "1.234" has
                    // posDot 1 and 3 decimals, so index 4 goes, leaving "1.23".
                    s.delete(posDot + ACCURACYNUM + 1, posDot + ACCURACYNUM + 2);
                }

                calucateRedpMoney();
            }
        });

    }

    /**
     * mRedType 2 is the type sent to the server for single chat. No recalculation runs here, so
     * the first edit sets the button state.
     */
    private void initSingleChatView() {
        mRedType = 2;
        limitText.setVisibility(View.VISIBLE); // 显示限制文字提示

        pinIcon.setVisibility(View.GONE); // 是否显示拼手气
        moneyNoteTxt.setText("金额");

        typeLayout.setVisibility(View.GONE); // 类型显示

        countLayout.setVisibility(View.GONE); // 个数显示

        groupNumNoteTxt.setVisibility(View.GONE); // 群成员人数显示
    }

    /**
     * Type 1 is the lucky kind, where the amount field is the total; any other value becomes the
     * normal kind, where it is the per-packet amount. Runs again on each type toggle, which also
     * repeats the member lookup.
     */
    private void initGroupChatView(int redType) {

        limitText.setVisibility(View.VISIBLE); // 显示限制文字提示
        limitText.setText("未领取的红包，将于24小时后发起退款");

        typeLayout.setVisibility(View.VISIBLE); // 类型显示

        countLayout.setVisibility(View.VISIBLE); // 个数显示

        groupNumNoteTxt.setVisibility(View.VISIBLE); // 群成员人数显示

        getGroupMembers(); // 获取成员信息

        if (redType == 1) {     // 拼手气红包
            mRedType = 1;

            pinIcon.setVisibility(View.VISIBLE); // 是否显示拼手气
            moneyNoteTxt.setText("总金额");

            typeNoteTxt.setText("当前为拼手气红包,");
            typeValueBtn.setText("改为普通红包");

        } else {
            mRedType = 0;

            pinIcon.setVisibility(View.GONE); // 是否显示拼手气
            moneyNoteTxt.setText("单个金额");

            typeNoteTxt.setText("当前为普通红包,");
            typeValueBtn.setText("改为拼手气红包");

        }

        calucateRedpMoney();
    }

    /**
     * Shows the member count from the cached topic detail when there is one; otherwise it requests
     * the detail, stores the merged detail and the topic flags, and then shows the count.
     */
    private void getGroupMembers() {
        TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mSid);
        if (topicDetail != null) {
            groupNumNoteTxt.setText("本群共" + topicDetail.getMbct() + "人");
        } else {
            Topic topic = Topic.getSingleTopicBySid(mSid);

            TopicDetail detail = TopicDetail.getSingleTopicDetailBySid(mSid);
            // This branch only runs when no cached detail exists, so detail is null here too and
            // the request passes timestamp 0.
            XiaopServiceWrapper.getDefault()
                    .getGroupDetail(mSid, detail == null ? 0 : detail.getLts())
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(groupDetailBean -> {
                        try {
                            // Merges into a fresh detail when none is cached and stamps it with
                            // the calibrated time before saving.
                            TopicDetail topicDetail1 = detail == null ? new TopicDetail() : detail;
                            topicDetail1 = topicDetail1.copyFullGroupDetail(groupDetailBean);
                            topicDetail1.setLts(GlobalVars.getCalibrationTime());
                            TopicDetail.addOrUpdateTopicDetail(topicDetail1);

                            // Topic flags follow the response: a positive change count clears
                            // noChange, apns 1 sets mute, and not being a member sets kick-out.
                            if (groupDetailBean.getChangeCount() > 0) {
                                topic.setNoChange(false);
                            }
                            topic.setIsMute(topicDetail1.getApns() == 1);
                            topic.setKickOut(!groupDetailBean.ismb());
                            Topic.addOrUpdateTopic(topic);

                            groupNumNoteTxt.setText("本群共" + groupDetailBean.getMbct() + "人");
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, throwable -> {
                        // Request errors are reported and also shown raw as a message.
                        SogouPlus.onException(throwable);
                        showMessage(String.valueOf(throwable));
                    });

        }

    }

    /**
     * 计算总金额
     */
    private void calucateRedpMoney() {

        // Both fields are read on every call. The button is enabled only when the limits have
        // loaded and the branch for the current mode finds no violation. Limits are in fen, so
        // yuan input is compared as money * 100 and caps are shown as limit / 100 yuan.
        String moneyEditVal = moneyEdit.getText().toString();
        String redpCountEditVal = countEdit.getText().toString();
        boolean isButtonEnable = true;

        int tmpType = mRedType; // 红包类型
        double money = Doubles.parseDouble(moneyEditVal); // 金额

        if (mType == 2) { // 单聊

            // In single chat the entry is the whole payment: it must be positive and within
            // amount2.
            moneyText.setText("¥ " + money);
            if (redpLimitsBean != null) {
                if (money <= 0 || (money * 100) > redpLimitsBean.getAmount2()) {
                    isButtonEnable = false;
                }

                tipTxt.setVisibility(View.GONE);
                // Example: with amount2 20000, an entry of 250 gives 25000 > 20000, so the tip
                // shows a 200-yuan cap.
                if ((money * 100) > redpLimitsBean.getAmount2()) {
                    int yuan = (redpLimitsBean.getAmount2() / 100);
                    tipTxt.setVisibility(View.VISIBLE);
                    tipTxt.setText("单个红包金额不可超过" + yuan + "元");
                }
            } else {
                isButtonEnable = false;
            }

        } else {
            int count = Ints.parseInt(redpCountEditVal); // 个数
            if (count > 0) {
                mRedpackageCount = count;
            }
            if (tmpType == 1) { // 拼手气
                moneyText.setText("¥ " + money);

                // Lucky: the entry is the total and must be within amount1, the count must be 1 to
                // 100, and the average per packet in fen must lie between 1 and amount2. Example:
                // 0.50 yuan over 80 packets averages 0.625 fen and is rejected.
                double avarage = 0;
                if (count > 0) {
                    avarage = money * 100 / count;
                }
                if (redpLimitsBean != null) {
                    if (money <= 0 || (money * 100) > redpLimitsBean.getAmount1() // 总金额判断
                            || count == 0 // 个数为0
                            || count > 100 // 个数最多100
                            || avarage < 1 || avarage > redpLimitsBean.getAmount2() // 单个金额不少于1分
                            ) {
                        isButtonEnable = false;
                    }
                    // Tips are hidden first and then set in order, so when several rules fail the
                    // last match is shown, and the total-amount message wins. The zero-count tip
                    // needs non-empty text, so an empty count only disables the button.
                    tipTxt.setVisibility(View.GONE);
                    if (count == 0 && !TextUtils.isEmpty(redpCountEditVal)) {
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("请输入红包个数");
                    }
                    if (count > 100) {
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("一次最多发100个红包");
                    }
                    if (avarage > redpLimitsBean.getAmount2()) {
                        tipTxt.setVisibility(View.VISIBLE);
                        int yuan = (redpLimitsBean.getAmount2() / 100);
                        tipTxt.setText("单个红包金额不可超过" + yuan + "元");
                    }
                    if (count > 0 && avarage < 1) {
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("单个红包金额不可小于0.01元");
                    }
                    if ((money * 100) > redpLimitsBean.getAmount1()) {
                        int yuan = (redpLimitsBean.getAmount1() / 100);
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("单次支付总额不可超过" + yuan + "元");
                    }
                } else {
                    isButtonEnable = false;
                }
            } else {    // 普通红包
                // Normal: the entry is per packet, so the total is amount times count and is
                // checked against amount0. Example: 2.50 yuan with count 4 totals 10.0 yuan,
                // stored as 1000 fen.
                money *= count;
                moneyText.setText("¥ " + money);
                if (redpLimitsBean != null) {
                    if (money <= 0 || count == 0 || count > 100
                            || (money * 100) > redpLimitsBean.getAmount0() // 单个金额不能超过控制值
                            ) {
                        isButtonEnable = false;
                    }
                    tipTxt.setVisibility(View.GONE);
                    if (count == 0 && !TextUtils.isEmpty(redpCountEditVal)) {
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("请输入红包个数");
                    }
                    if (count > 100) {
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("一次最多发100个红包");
                    }
                    if ((money * 100) > redpLimitsBean.getAmount0()) {
                        int yuan = (redpLimitsBean.getAmount0() / 100);
                        tipTxt.setVisibility(View.VISIBLE);
                        tipTxt.setText("单次支付总额不可超过" + yuan + "元");
                    }
                } else {
                    isButtonEnable = false;
                }

            }
        }

        // Stored in every mode, even when the button ends up disabled.
        mAmount = money * 100; // 分
        sendBtn.setEnabled(isButtonEnable);
        sendBtn.setBackgroundResource(isButtonEnable ?
                R.drawable.redpackage_red_btn : R.drawable.redpackage_red_btn_disable);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The limits only affect the button at the next recalculation, which an edit or a type
        // switch triggers.
        getRedPLimits();
    }

    private void getRedPLimits() {
        showLoading();
        XiaopServiceWrapper.getDefault().getRedpLimits()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redpLimitsBean1 -> {

                    hideLoading();
                    redpLimitsBean = redpLimitsBean1;

                    // amount2 is in fen; integer division drops partial yuan, so 20050 shows a cap
                    // of 200.
                    int money = (redpLimitsBean.getAmount2() / 100);

                    StringBuilder builder = new StringBuilder("对方可领取的红包金额为0.01~");
                    builder.append(money)
                            .append("元");
                    if (mType == 2) { // 单聊
                        // The view may already be unbound when the response arrives.
                        if (limitText != null) {
                            limitText.setText(builder.toString());
                        }
                    }

                }, throwable -> {
                    hideLoading();
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // 9998 matches the request code sendBtnClicked uses to open the cashier page.
        if (requestCode == 9998) { // 收银台回来

            if (resultCode == RESULT_OK) {

                //显示支付中
                showLoading(true);

                // Both the returned code and the created packet are handed to the polling step.
                String code = data.getString("code");
                // 轮询服务器获取支付状态
                new PollStatus(code, redpCreateBean).start();

            } else {
                // Cancelled or failed cashier: back navigation and swipe-back are allowed again.
                lastSendStartTime = 0;
                setSwipeBackEnable(true);
            }

        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Swallows back presses for 10 seconds after the cashier page opened. uptimeMillis does
        // not follow wall-clock changes. Afterwards, or with no payment in flight, the base
        // behaviour applies.
        if (lastSendStartTime != 0
                && (SystemClock.uptimeMillis() - lastSendStartTime <= 10 * 1000)) {
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    @ColorInt
    public int getInitBgColor() {
        return getResources().getColor(R.color.light_white);
    }

    @OnClick(R.id.sendBtn)
    public void sendBtnClicked() {

        // Disabled at once against double taps and re-enabled by a one-second timer whatever the
        // request does; the null check covers a view unbound in the meantime.
        sendBtn.setEnabled(false); // 控制按钮只能按一次
        // Clearing here lets back work again until the cashier page actually opens.
        lastSendStartTime = 0;
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            try {
                if (sendBtn != null) {
                    sendBtn.setEnabled(true); // 1秒后，恢复
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }, throwable -> {

        });

        String desc = descEdit.getText().toString();
        if (!TextUtils.isEmpty(desc)) {
            mDesc = desc;
        }

        showLoading();
        // mAmount is rounded to the nearest whole fen.
        XiaopServiceWrapper.getDefault().createRedpackage(mRedType, (int) Math.round(mAmount), mRedpackageCount, mSid, mDesc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redpCreateBeanBaseBean -> {
                    try {
                        hideLoading();
                        // A non-zero status means the server refused; its text is shown and the
                        // flow stops.
                        if (redpCreateBeanBaseBean.status != 0) {
                            showMessage(redpCreateBeanBaseBean.statusText);
                        } else {
                            redpCreateBean = redpCreateBeanBaseBean.data;
                            // Only a result with a redirect URL moves on. It is tagged with
                            // recipient, description and session, the time is recorded for back
                            // blocking, swipe-back is disabled, and the cashier page opens with
                            // code 9998.
                            if (redpCreateBean != null && !TextUtils.isEmpty(redpCreateBean.getRedirectUrl())) {
                                redpCreateBean.setTo(mTo);
                                redpCreateBean.setTitle(mDesc);
                                redpCreateBean.setSid(mSid);

                                lastSendStartTime = SystemClock.uptimeMillis();
                                setSwipeBackEnable(false); // 禁止侧滑关闭

                                startFragmentForResult(WebViewFragment.newInstance(redpCreateBean),
                                        9998);
                            }
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, throwable -> {
                    // On an error the loading state is dropped; the button comes back through the
                    // timer.
                    hideLoading();
                    SogouPlus.onException(throwable);
                });

    }

    @OnClick(R.id.typeValueBtn)
    public void onTypeValueBtnClick() {
        // Any stored value other than 0 becomes 0, so the toggle alternates between normal and
        // lucky; the choice is saved so the next group screen starts with it.
        int newRedpType = 0;
        if (XiaopSharedPreferencesHelper.getGroupRedpType() == 0) { // 普通红包时
            newRedpType = 1;
        }

        XiaopSharedPreferencesHelper.saveGroupRedpType(newRedpType);
        initGroupChatView(newRedpType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(RedpackagePaySuccessEvent event) {
        lastSendStartTime = 0;

        hideLoading();

        pop();

        if (!event.isResult()) {
            showMessage("发送失败");
        }
    }

}
