/*
 * Drives the shake screen, whose three tabs (nearby, open door, sign) each push a shake type into
 * the shared ShakeManager singleton. A tab click changes the selection and hides old results.
 * Events handled on the main thread then fill the screen: status text with a scanning spinner,
 * deduplicated device rows, a sign-in web page and a wobble of the shake image. On first lazy init
 * it reports one location fix, after a permission grant where one is needed. Becoming visible
 * restores the selected type; becoming hidden resets the manager to type 1.
 */
package com.evrovan.xiaop_android.shake.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;
import com.evrovan.xiaop_android.business.magicbox.event.AnimationEvent;
import com.evrovan.xiaop_android.business.magicbox.event.NearByShakeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.location.ILocationCallback;
import com.evrovan.xiaop_android.location.LocatorManager;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.shake.activity.ShakeActivity;
import com.evrovan.xiaop_android.shake.activity.ShakeSettingActivity;
import com.evrovan.xiaop_android.shake.event.FoundDeviceEvent;
import com.evrovan.xiaop_android.shake.event.ShakeStartEvent;
import com.evrovan.xiaop_android.shake.event.SignEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(
        id = R.layout.fragment_shake,
        titleResId = R.string.shake,
        menuResId = R.menu.menu_setting,
        showStyle = Init.ShowStyle.TRANSPARENT,
        eventBusType = Init.EventType.WHOLE
)
public class ShakeFragment extends ToolbarFragment {
    @BindView(R.id.nearByLayout)
    RelativeLayout nearByLayout;
    @BindView(R.id.nearByImg)
    ImageButton nearByImg;
    @BindView(R.id.nearByText)
    TextView nearByText;
    @BindView(R.id.openDoorLayout)
    RelativeLayout openDoorLayout;
    @BindView(R.id.openDoorImg)
    ImageButton openDoorImg;
    @BindView(R.id.openDoorText)
    TextView openDoorText;
    @BindView(R.id.signLayout)
    RelativeLayout signLayout;
    @BindView(R.id.signImg)
    ImageButton signImg;
    @BindView(R.id.signText)
    TextView signText;
    @BindView(R.id.bottomTabLayout)
    ViewGroup bottomTabLayout;
    @BindView(R.id.nearbyDeviceContainer)
    LinearLayout nearbyDeviceContainer;
    @BindView(R.id.hintLayout)
    LinearLayout mHintLayout;
    @BindView(R.id.progressBar2)
    ProgressBar progressBar2;
    @BindView(R.id.text_hint_msg)
    TextView mHintMsg;
    @BindView(R.id.img_shake_bg)
    ImageView mShakeImg;
    @BindView(R.id.text_error_hint)
    TextView mErrorHintText;

    // 3 = 附近, 1 = 开门, 2 = 签到
    private int currentType = 3;
    /**
     * Uuids of the device rows already added, so repeated FoundDeviceEvents add no duplicates;
     * only the key matters, the value is always true, and each non-scanning status event empties
     * the map.
     */
    private HashMap<String, Boolean> udidList = new HashMap<>();

    public static ShakeFragment newInstance() {
        return new ShakeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is allowed only when the host is not ShakeActivity. This matches
        // onBackPressedSupport, which finishes ShakeActivity but only pops the fragment in any
        // other host.
        isSupportSwipBack = !(_mActivity instanceof ShakeActivity);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(mToolbar)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bottomTabLayout.getLayoutParams();
        // The screen draws under the transparent navigation bar set in setImmersionBar, so the tab
        // bar is lifted by that bar's height plus 20 dp to stay clear of it.
        rl.bottomMargin = ViewUtils.dpToPxInt(20F) + ImmersionBar.getNavigationBarHeight(_mActivity);
        bottomTabLayout.setLayoutParams(rl);
        // 默认选中[附近]
        onNearByClicked();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Coming back to the page restores the last selected tab's type, which onSupportInvisible
        // had overwritten with 1.
        ShakeManager.getInstance().setInShakePage(true);
        ShakeManager.getInstance().setShakeType(currentType);

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        ShakeManager.getInstance().setInShakePage(false);
        // Also posts an empty status text; when shakeStatusChanged handles it, an empty text takes
        // the non-scanning branch, which clears the seen uuids and hides the spinner.
        ShakeManager.getInstance().setShakeType(1);
        EventBus.getDefault().post(new NearByShakeEvent(""));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // From Android M on, location needs a runtime grant, so the fix is requested only from the
        // success callback; on older versions it is requested at once.
        if(AndroidUtils.isAndroidM(false)){
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("位置权限没有授权").setPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setSuccessCallback(()->requestLocation())
                    .request();
        }else{
            requestLocation();
        }
    }

    private void requestLocation(){
        // One-shot request: the callback first stops this same listener, so only the first result
        // is used. A null or unsuccessful result is dropped without notice.
        LocatorManager.getInstance().requestLocation(0, new ILocationCallback() {
            @Override
            public void callback(LocationOutterBean locationOutterBean) {
                LocatorManager.getInstance().stopLocation(this);
                if(null != locationOutterBean && locationOutterBean.isSuccess()){
                    // Sends longitude, latitude and the place description with the "xpshake" tag;
                    // the response is ignored, and errors are only forwarded to onException, never
                    // shown.
                    XiaopServiceWrapper
                            .getDefault().reportLocation(String.valueOf(locationOutterBean.data.loc.longitude),String.valueOf(locationOutterBean.data.loc.latitude),locationOutterBean.data.rgc.locationDescribe,"xpshake")
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .subscribe($ -> {
                            }, err -> {
                                SogouPlus.onException(err);
                            });
                }
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true in both cases so the back press goes no further: in ShakeActivity the whole
        // activity closes, elsewhere only this fragment is popped.
        if (_mActivity instanceof ShakeActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        _mActivity.startActivity(new Intent(getContext(), ShakeSettingActivity.class));
        return true;
    }

    @OnClick({R.id.nearByLayout, R.id.nearByImg, R.id.nearByText})
    public void onNearByClicked() {
        // Selection is cleared first, so the block below runs on every click, even when nearby was
        // already selected, and resets the error text, hint and device list each time.
        clearSelectState();
        if (!nearByImg.isSelected()) {
            mErrorHintText.setText("");
            mHintLayout.setVisibility(View.GONE);
            nearbyDeviceContainer.setVisibility(View.GONE);
            nearByImg.setSelected(true);
            nearByText.setSelected(true);
            currentType = 3;
            ShakeManager.getInstance().setShakeType(3);
        }
    }

    /**
     * Deselects both the image and the text of all three tabs; each click handler calls this
     * before selecting its own pair, so exactly one tab ends up selected.
     */
    private void clearSelectState() {
        nearByImg.setSelected(false);
        nearByText.setSelected(false);
        openDoorImg.setSelected(false);
        openDoorText.setSelected(false);
        signImg.setSelected(false);
        signText.setSelected(false);
    }

    @OnClick({R.id.openDoorLayout, R.id.openDoorImg, R.id.openDoorText})
    public void onOpenDoorClick() {
        // Read before clearSelectState, because clearing would otherwise erase whether open door
        // was already the selected tab.
        boolean isOpenDoorSelected = openDoorImg.isSelected();
        clearSelectState();
        if (!openDoorImg.isSelected()) {
            mErrorHintText.setText("");
            mHintLayout.setVisibility(View.GONE);
            nearbyDeviceContainer.setVisibility(View.GONE);
            openDoorImg.setSelected(true);
            openDoorText.setSelected(true);
            currentType = 1;
            ShakeManager.getInstance().setShakeType(1);

            // 如果之前没有被选中, 此刻才发送
            if (!isOpenDoorSelected) {
                // A start event with speed -1 is posted only when switching to open door from
                // another tab; tapping open door again re-runs the reset but posts nothing.
                EventBus.getDefault().post(new ShakeStartEvent(-1D));
            }
        }
    }

    @OnClick({R.id.signLayout, R.id.signImg, R.id.signText})
    public void onSignClick() {

        clearSelectState();
        if (!signImg.isSelected()) {
            mErrorHintText.setText("");
            mHintLayout.setVisibility(View.GONE);
            nearbyDeviceContainer.setVisibility(View.GONE);
            signImg.setSelected(true);
            signText.setSelected(true);
            currentType = 2;
            ShakeManager.getInstance().setShakeType(2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void foundSignInfo(SignEvent event){
        // Appends the sign result to the configured base URL as the scode query value, as is,
        // without URL encoding.
        startWebView(Configs.getBaseUrl() + "/pub/share/events/?act=sign&scode=" + event.getResult());
    }

    private void startWebView(String url){
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void foundDevice(FoundDeviceEvent event) {
        // Skips the event when unbind has already nulled the container or when the event has no
        // devices; a null list counts as none through getDeviceSize.
        if(null != nearbyDeviceContainer && event.getDeviceSize() != 0){
            for (NearByDeviceInfoBean b : event.deviceInfoList) {
                // A uuid already in udidList is skipped, so rows build up across events without
                // repeats until a non-scanning status clears the map; a scanning status removes
                // the rows themselves.
                if (!udidList.containsKey(b.uuid)) {
                    udidList.put(b.uuid, true);
                    View v = View.inflate(getActivity(), R.layout.item_shake_device, null);
                    SimpleDraweeView icon = (SimpleDraweeView) v.findViewById(R.id.icon);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView desc = (TextView) v.findViewById(R.id.desc);
                    icon.setImageURI(XiaopUtils.getImgPath(b.icon, 160, 160));
                    title.setText(b.shwname);
                    desc.setText(b.descs);
                    nearbyDeviceContainer.addView(v);
                    // Each lambda captures its own loop device b, so clicking a row opens that
                    // device's action; a row whose action content is empty does nothing.
                    v.setOnClickListener(view -> {
                        if (!TextUtils.isEmpty(b.actioncontent)) {
                            StringBuilder url = new StringBuilder(b.actioncontent);
                            // The device data goes into a xiaopdata parameter, joined with & when
                            // the URL already has a query: page?id=1 becomes
                            // page?id=1&xiaopdata=..., while page becomes page?xiaopdata=....
                            url.append(b.actioncontent.indexOf("?") != -1 ? "&xiaopdata=" : "?xiaopdata=");
                            try {
                                // The whole bean is serialised with Gson and percent-encoded as
                                // UTF-8, so it travels as a single query value.
                                url.append(URLEncoder.encode(new String(new Gson().toJson(b).getBytes(), "UTF-8"), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            startWebView(url.toString());
                        }
                    });
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shakeStatusChanged(NearByShakeEvent event) {
        // Views are null after unbind, and this event can still arrive then, so the handler does
        // nothing without them.
        if(nearByImg != null && nearbyDeviceContainer != null && mHintMsg != null) {
            // Text that starts with the scanning prefix begins a new scan: old rows are removed
            // and the spinner is shown. Any other text ends the scan and clears the seen uuids, so
            // the next scan can show the same devices again.
            if (event.getTxt().startsWith("正在扫描周围设备")) {
                nearbyDeviceContainer.removeAllViews();
                progressBar2.setVisibility(View.VISIBLE);
            } else {
                udidList.clear();
                progressBar2.setVisibility(View.GONE);
            }
            mHintMsg.setText(event.getTxt());
            // Status and device list are shown only while the nearby tab is selected; on the other
            // tabs the text is still updated but stays hidden.
            mHintLayout.setVisibility(nearByImg.isSelected() ? View.VISIBLE : View.GONE);
            nearbyDeviceContainer.setVisibility(!nearByImg.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playAnimation(AnimationEvent e){
        if(null != mShakeImg){
            // Damped wobble over 800 ms: rotation runs 0, 45, -33.75, 22.5, -11.25, 4.5 and back
            // to 0 degrees, each swing a smaller fraction of 45.
            ObjectAnimator.ofFloat(mShakeImg,"rotation",0,45,-45 * 0.75f,45 * 0.5f,-45 * 0.25f,45 * 0.1f,0).setDuration(800).start();
        }
    }
}
