/*
 * Drives a chat conversation with a service-number topic: it works out its title and allowed
 * operations, refreshes its details from the server, and builds the bottom menu bar with pop-up
 * submenus. preDeal wires the keyboard and menu toggles on the ConversationFragment, then shows
 * the menu cached in the database before redrawing it from the server. Menu taps go through
 * popupSubMenu and subMenuClicked, which share currentShowSubMenu, the two view maps and the
 * menuCanClick flag. Any open submenu is hidden before another opens or before a page is launched.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.event.ChangeLoadingEvent;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.message.view.SubMenuView;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoMenu;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewServiceNoTopic extends BaseTopic implements Toolbar.OnMenuItemClickListener, SubMenuView.SubMenuClickListener{

    /**
     * The submenu currently on screen, or null. It is set only when a show animation completes and
     * cleared when a hide completes.
     */
    private SubMenuView currentShowSubMenu;
    /**
     * Maps each top-level menu id, as a string, to its view in the menu bar. Hides look up the
     * parent view here from the open submenu's pid.
     */
    private HashMap<String, View> parentMenuHash = new HashMap<>();
    /**
     * Cache of built submenu views keyed by parent id as a string; showMenu clears it whenever the
     * bar is rebuilt, so views are never reused across rebuilds.
     */
    private HashMap<String, SubMenuView> subMenuHash = new HashMap<>();
    /**
     * Guards against taps while a show or hide animation is running. It is cleared before each
     * animation and set again in its completion callback.
     */
    private boolean menuCanClick = true;

    /**
     * True when the sid starts with "k-" (any case) and its third dash-separated segment is the
     * current user; e.g. "k-abc-123" splits to ["k","abc","123"] and checks "123". Sids with fewer
     * than three segments give false.
     */
    public static boolean checkCondition(String sid){
        if(sid != null && sid.toLowerCase().startsWith("k-")) {
            String [] tmpArray = sid.split("-");
            if(tmpArray != null && tmpArray.length > 2) {
                if(GlobalVars.isMySelf(tmpArray[2]))
                    return true;
            }
        }

        return false;
    }

    /**
     * Same test as checkCondition, but the second segment must also equal "xiaopnotice" ignoring
     * case; e.g. "K-XiaopNotice-123" matches when "123" is the current user.
     */
    public static boolean isXiaopNotice(String sid){
        if(sid != null && sid.toLowerCase().startsWith("k-")) {
            String [] tmpArray = sid.split("-");
            if(tmpArray != null && tmpArray.length > 2) {
                if(GlobalVars.isMySelf(tmpArray[2]) && "xiaopnotice".equalsIgnoreCase(tmpArray[1]))
                    return true;
            }
        }

        return false;
    }

    /**
     * Only the topic is stored; the sid-based loaders below expect its sid to contain at least one
     * "-", since they read segment 1.
     */
    public NewServiceNoTopic(Topic topic) {
        mTopic = topic;
    }

    @Override
    public int getTopicType(){
        return 10;
    }

    @Override
    public
    @DrawableRes int getPlaceHolderImage() {
        return R.drawable.head_group_default;
    }

    @Override
    public String getSParameter() {
        return "3";
    }

    /**
     * Prefers the stored detail's name and falls back to the topic title when there is no detail
     * or the name is null or empty. A null topic gives "".
     */
    @Override
    public String getConversationTitle() {
        if(this.mTopic==null) {
            return "";
        }
        String title;
        TopicDetail detail = TopicDetail.getSingleTopicDetailBySid(this.mTopic.getSid());
        if (detail != null) {
            StringBuffer builder = new StringBuffer();
            if (detail.getName() != null) {
                builder.append(detail.getName());
            }
            title = builder.toString();
            if(TextUtils.isEmpty(title)) {
                title = this.mTopic.getTitle();
            }
        }
        else {
            title = this.mTopic.getTitle();
        }
        return title;
    }

    /**
     * Only label, fix-top and delete can be enabled; every other type returns false.
     */
    @Override
    public boolean isOperateAble(int type) {
        switch (type) {
            case OPERATE_TYPE_LABEL: {
                return true;
            }
            case OPERATE_TYPE_FIX_TOP: {
                //小助手不允许免打扰
                String sid = this.mTopic==null ? null : this.mTopic.getSid();
                // Unlike isXiaopNotice, this match is case-sensitive and looks anywhere in the
                // sid, so a topic is blocked from fix-top when "xiaopnotice" appears in lowercase
                // anywhere in it.
                return TextUtils.isEmpty(sid)
                        ||!sid.contains("xiaopnotice");
            }
            case OPERATE_TYPE_DELETE: {
                return true;
            }
        }
        return false;
    }

    /**
     * A topic that already has a title is treated as loaded, and its mute flag is emitted without
     * a network call. Otherwise the details are fetched and stored, and the emitted value is the
     * updated mute flag.
     */
    @Override
    public Observable<Boolean> checkAndUpdateTopic(Topic t, Message message) {
        String title = t.getTitle();
        if(!TextUtils.isEmpty(title)) {
            return Observable.just(t.isMute());
        }

        String sid = t.getSid();
        // For "k-" sids, the service-number id is the second segment, e.g. "k-abc-123" queries
        // "abc". Any other sid is sent whole.
        if(sid.toLowerCase().startsWith("k-")) {
            String [] sidArray = sid.split("-");
            sid = sidArray[1];
        }
        final String finalSid = sid;

        return XiaopServiceWrapper.getDefault().getPubNoDetail(sid)
                .subscribeOn(Schedulers.io())
                .flatMap(pubDetailBean -> {
                    try {
                        // This status deletes the local topic and emits false instead of saving
                        // details.
                        if(pubDetailBean.status == 1013) {
                            Topic.removeTopicBySid(t.getSid());
                            return Observable.just(false);
                        }

                        TopicDetail detail = new TopicDetail();
                        detail.setSid(t.getSid());
                        detail.copyFullPubnoDetail(pubDetailBean.data);
                        TopicDetail.addOrUpdateTopicDetail(detail);

                        t.setTitle(pubDetailBean.data.name);
                        // The icon is keyed by the service-number id, not by the full topic sid.
                        t.setIconHead(finalSid);
                        // Mute is on only when the detail's apns value is exactly 1.
                        t.setIsMute(detail.getApns()==1);
                        t.setTopicFixed(TopicUtils.isFixedTopic(t.getSid()));
                        TopicCache.getInstance().updateLatestTime(t, pubDetailBean.data.ctime);

                        Topic.addOrUpdateTopic(t);
                    } catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }

                    return Observable.just(t.isMute());
                });
    }

    /**
     * This object is the listener, so toolbar taps reach onMenuItemClick.
     */
    @Override
    public TopicMenuBean getConversationMenu() {
        TopicMenuBean bean = new TopicMenuBean();
        bean.setMenuResId(R.menu.menu_single_topic);
        bean.setListener(this);
        return bean;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        // A fresh empty list on each call, so these conversations offer no user operations.
        List<ContactData> list = new LinkedList<>();
        return list;
    }

    @Override
    public void onConversationUserOperationClick(ContactData contactData) {

    }

    @Override
    public TextWatcher getTextWatcher() {
        return null;
    }

    @Override
    public void dealMessage(BaseMessage message) {

    }

    @Override
    public void preDeal() {
        // The base setup runs first, so mFragment is available for the cast and the menu loaders
        // below.
        super.preDeal();

        if(mFragment instanceof ConversationFragment) {
            ConversationFragment fragment = (ConversationFragment) mFragment;

            boolean isXiaopNotice = NewServiceNoTopic.isXiaopNotice(mTopic==null ? null : mTopic.getSid());
            // The notice topic gets no input area: the menu bar, keyboard menu and text field are
            // hidden and the keyboard is disabled. Other topics get all of these shown and
            // enabled.
            if(isXiaopNotice) {
                fragment.bottomMenuContainer.setVisibility(View.GONE);
                fragment.ekBar.getKeyboardMenuLayout().setVisibility(View.GONE);
                fragment.ekBar.setKeyBoardEnable(false);
                fragment.ekBar.getEtChat().setVisibility(View.GONE);
            }
            else {
                fragment.bottomMenuContainer.setVisibility(View.VISIBLE);
                fragment.ekBar.getKeyboardMenuLayout().setVisibility(View.VISIBLE);

                fragment.ekBar.getKeyboardHideLayout() .setVisibility(View.VISIBLE);
                fragment.ekBar.setKeyBoardEnable(true);
                fragment.ekBar.getEtChat().setVisibility(View.VISIBLE);
            }

            // Switches from the menu bar to the keyboard. The captured isXiaopNotice flag makes
            // this a no-op for the notice topic.
            fragment.menuHideLayout.setOnClickListener(view -> {
                if(isXiaopNotice)
                    return;

                fragment.bottomKeyboardLayout.setVisibility(View.GONE);
                fragment.ekBar.setKeyBoardEnable(true);
                fragment.ekBar.getEtChat().setVisibility(View.VISIBLE);
                // The final margin is minus the bar's height, e.g. a 48px bar ends at a bottom
                // margin of -48, which slides it out below the screen.
                int finalBottomMargin = -1 * fragment.bottomMenuLayout.getHeight();

                ValueAnimator varl = ValueAnimator.ofInt(finalBottomMargin).setDuration(100);
                varl.addUpdateListener(animation -> {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fragment.bottomMenuLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, (int)animation.getAnimatedValue());
                    fragment.bottomMenuLayout.setLayoutParams(lp);
                });
                varl.start();

                // An open submenu would float above a hidden bar, so it is closed by passing null
                // children to popupSubMenu.
                if(currentShowSubMenu!=null) {
                    View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                    if(parentMenuView != null)
                        popupSubMenu(parentMenuView, null);
                }
            });

            // Switches back from the keyboard to the menu bar, resetting the input bar and hiding
            // the soft keyboard first.
            fragment.ekBar.getKeyboardHideLayout().setOnClickListener(view -> {
                if(isXiaopNotice)
                    return;

                fragment.ekBar.reset();

                fragment.bottomMenuLayout.setVisibility(View.GONE);
                fragment.ekBar.setKeyBoardEnable(false);
                fragment.ekBar.getEtChat().setVisibility(View.GONE);

                mFragment.hideSoftInput();

                // The bar is moved to its hidden margin before it becomes visible, so it does not
                // flash at its final position before the animation starts.
                RelativeLayout.LayoutParams bottomKeyBoard_lp = (RelativeLayout.LayoutParams) fragment.bottomMenuLayout.getLayoutParams();
                bottomKeyBoard_lp.bottomMargin = -1 * fragment.bottomMenuLayout.getHeight();
                fragment.bottomMenuLayout.setLayoutParams(bottomKeyBoard_lp);

                fragment.bottomMenuLayout.setVisibility(View.VISIBLE);

                // Slides the bar up over 100ms, e.g. from -48 to 0 for a 48px bar.
                ValueAnimator varl = ValueAnimator.ofInt(-1*fragment.bottomMenuLayout.getHeight(), 0);
                varl.setDuration(100);
                varl.addUpdateListener(animation -> {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fragment.bottomMenuLayout.getLayoutParams();
                    int value = (int)animation.getAnimatedValue();
                    lp.setMargins(0, 0, 0, value);
                    fragment.bottomMenuLayout.setLayoutParams(lp);
                });
                varl.start();

                if(currentShowSubMenu!=null) {
                    View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                    if(parentMenuView != null)
                        popupSubMenu(parentMenuView, null);
                }
            });
        }

        // Cached menus are shown first. The server result then redraws the bar, because showMenu
        // clears the previous items.
        loadMenuFromDatabase();
        loadMenuFromServer();
    }

    /**
     * Shows, switches or closes submenus. Null or empty children close the open one; otherwise the
     * submenu for the children's parent id opens. Tapping the parent of the open submenu toggles
     * it closed.
     */
    private void popupSubMenu(View parentMenuView, List<ServiceNoMenuBean> children){
        // Taps that arrive during an animation are dropped, not queued.
        if(!menuCanClick)
            return;

        if(children == null || children.size()==0) {
            if(currentShowSubMenu!=null) {
                menuCanClick = false;

                currentShowSubMenu.hide(parentMenuView).subscribe(p -> {
                    try {
                        currentShowSubMenu = null;

                        removeListTouchEvent();
                        menuCanClick = true;
                    }
                    catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, e -> SogouPlus.onException(e));
            }

            return;
        }

        // All children share one parent id, so the first child's pid identifies the submenu.
        int pid = children.get(0).getPid();
        String key = String.valueOf(pid);
        final SubMenuView subMenuView;
        SubMenuView tempSubMenuView = subMenuHash.get(key);
        // Each submenu view is built once per parent id for each menu bar and then reused.
        if(tempSubMenuView==null) {
            subMenuView = new SubMenuView(mFragment, ((ConversationFragment)mFragment).subMenuContainer, children);
            subMenuHash.put(key, subMenuView);
        }
        else
            subMenuView = tempSubMenuView;

        // The listener is set on every call, so reused views keep routing to subMenuClicked.
        subMenuView.setClickListener(this);

        if(currentShowSubMenu!=null) {
            menuCanClick = false;
            //hide current, show view
            currentShowSubMenu.hide(parentMenuView).subscribe(p -> {
                try {
                    currentShowSubMenu = null;
                    removeListTouchEvent();

                    //点击的不是当前的菜单，有不同的父菜单
                    //需要在激活一次
                    if(p != pid) {
                        subMenuView.show(parentMenuView)
                                .subscribe(p2 -> {
                                    try {
                                        menuCanClick = true;
                                        currentShowSubMenu = subMenuView;

                                        // From here on, touching the message list closes the
                                        // submenu.
                                        addListTouchEvent();
                                    }
                                    catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                }, e1 -> SogouPlus.onException(e1));
                    }
                    else {
                        menuCanClick = true;
                    }
                }
                catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> SogouPlus.onException(e));
        }
        else {
            menuCanClick = false;
            //show view
            subMenuView.show(parentMenuView).subscribe(p -> {
                try {
                    menuCanClick = true;
                    currentShowSubMenu = subMenuView;
                    addListTouchEvent();
                }
                catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> SogouPlus.onException(e));
        }
    }

    private void addListTouchEvent(){
        ConversationFragment fragment = (ConversationFragment) this.mFragment;
        // Any touch on the message list closes the open submenu. Returning false leaves the event
        // to the list, so scrolling still works.
        fragment.messageList.setOnTouchListener((view, event) -> {
            //todo 列表移动隐藏
            if(currentShowSubMenu != null) {
                View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                if(parentMenuView != null)
                    popupSubMenu(parentMenuView, null);
            }

            return false;
        });
    }

    private void removeListTouchEvent(){
        ConversationFragment fragment = (ConversationFragment) this.mFragment;
        // Removes the list's touch listener, so list touches no longer affect the menu.
        fragment.messageList.setOnTouchListener(null);
    }

    /**
     * Builds two levels of beans from the database: each row for the service-number id, plus its
     * direct children found by id. There is no subscribeOn, so the queries run on the calling
     * thread; only the result delivery moves to the main thread.
     */
    private void loadMenuFromDatabase() {
        // The service-number id is the second dash segment of the sid, e.g. "abc" in "k-abc-123".
        final String [] tmpArray = this.mTopic.getSid().split("-");

        Observable.fromEmitter(emitter -> {
            List<ServiceNoMenuBean> serviceNoMenuBeanList = new LinkedList<>();
            List<ServiceNoMenu> serviceNoMenuList = ServiceNoMenu.getServiceNoMenuByPubid(tmpArray[1]);
            for(ServiceNoMenu menuEntity:serviceNoMenuList) {
                ServiceNoMenuBean serviceNoMenuBean = new ServiceNoMenuBean();
                serviceNoMenuBean.setId(menuEntity.getId());
                serviceNoMenuBean.setAction(menuEntity.getAction());
                serviceNoMenuBean.setCtime(menuEntity.getCtime());
                serviceNoMenuBean.setName(menuEntity.getName());
                serviceNoMenuBean.setOwner(menuEntity.getOwner());
                serviceNoMenuBean.setPid(menuEntity.getPid());
                serviceNoMenuBean.setPubid(menuEntity.getPubid());
                serviceNoMenuBean.setType(menuEntity.getType());
                // Children start as an empty list, so a menu with no stored children still gets a
                // non-null list.
                serviceNoMenuBean.setChildren(new ArrayList<>());

                List<ServiceNoMenu> subMenuList = loadSubMenu(menuEntity.getId());
                for(ServiceNoMenu subMenuEntity:subMenuList){
                    ServiceNoMenuBean serviceNoSubMenuBean = new ServiceNoMenuBean();
                    serviceNoSubMenuBean.setId(subMenuEntity.getId());
                    serviceNoSubMenuBean.setAction(subMenuEntity.getAction());
                    serviceNoSubMenuBean.setCtime(subMenuEntity.getCtime());
                    serviceNoSubMenuBean.setName(subMenuEntity.getName());
                    serviceNoSubMenuBean.setOwner(subMenuEntity.getOwner());
                    serviceNoSubMenuBean.setPid(subMenuEntity.getPid());
                    serviceNoSubMenuBean.setPubid(subMenuEntity.getPubid());
                    serviceNoSubMenuBean.setType(subMenuEntity.getType());

                    serviceNoMenuBean.getChildren().add(serviceNoSubMenuBean);
                }

                serviceNoMenuBeanList.add(serviceNoMenuBean);
            }

            emitter.onNext(serviceNoMenuBeanList);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceNoMenuBeanList -> {
                    try{
                        showMenu((List<ServiceNoMenuBean>) serviceNoMenuBeanList);
                    }
                    catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    /**
     * Returns the stored menus whose pid is the given top-level menu id.
     */
    private List<ServiceNoMenu> loadSubMenu(long pid){
        List<ServiceNoMenu> serviceNoMenuList = ServiceNoMenu.getServiceNoMenuByPid(pid);

        return serviceNoMenuList;
    }

    /**
     * Rebuilds the menu bar from top-level beans. A null or empty list returns early and leaves
     * the current bar, so an empty server reply does not wipe cached menus.
     */
    private void showMenu(List<ServiceNoMenuBean> serviceNoMenuBeanList) {
        int length = serviceNoMenuBeanList==null ? 0 : serviceNoMenuBeanList.size();
        if(length==0)
            return;

        try {
            ConversationFragment fragment = (ConversationFragment) this.mFragment;
            // Old item views and the submenu cache are dropped before rebuilding. parentMenuHash
            // is not cleared, but its entries are overwritten by id.
            fragment.menuItemLayout.removeAllViews();
            subMenuHash.clear();
            fragment.bottomKeyboardLayout.setVisibility(View.GONE);
            fragment.bottomMenuLayout.setVisibility(View.VISIBLE);

            LayoutInflater layoutInflater = mFragment.getLayoutInflater();
            for(int index=0;index<length; index++) {
                ServiceNoMenuBean bean = serviceNoMenuBeanList.get(index);

                final View menuItemView = layoutInflater.inflate(R.layout.item_serviceno_menu, null);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Equal weights make all items share the bar's width evenly.
                ll.weight=1;

                fragment.menuItemLayout.addView(menuItemView, ll);
                parentMenuHash.put(String.valueOf(bean.getId()), menuItemView);

                TextView menuText = (TextView)menuItemView.findViewById(R.id.menuText);
                menuText.setText(bean.getName());

                final boolean hasChild = bean.hasChildren();
                menuItemView.findViewById(R.id.menuListImg).setVisibility(hasChild ? View.VISIBLE : View.GONE);
                // Split lines go after every item but the last; with three items, indexes 0 and 1
                // show one and index 2 does not.
                menuItemView.findViewById(R.id.menuSplitLine).setVisibility(index<length-1 ? View.VISIBLE : View.GONE);
                // Only the first click in each 500ms window is acted on, which stops rapid double
                // taps from queuing menu work.
                RxView.clicks(menuItemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        if(hasChild) {
                            popupSubMenu(menuItemView, bean.getChildren());
                        }
                        else {
                            // A leaf item first closes any open submenu and opens the page only
                            // after the hide finishes.
                            if(currentShowSubMenu != null) {
                                menuCanClick = false;
                                currentShowSubMenu.hide(parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid())))
                                        .subscribe(p -> {
                                            try {
                                                currentShowSubMenu = null;
                                                removeListTouchEvent();

                                                menuCanClick = true;

                                                //跳转
                                                checkVpn();
                                                mFragment.startFragment(WebViewFragment.newInstance(bean.action));
                                            }
                                            catch (Exception e) {
                                                SogouPlus.onException(e);
                                            }
                                        }, e -> SogouPlus.onException(e));
                            }
                            else {
                                checkVpn();
                                mFragment.startFragment(WebViewFragment.newInstance(bean.action));
                            }
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            SogouPlus.onException(ignored);
        }
    }

    /**
     * Fetches the menu for the service-number id. A non-null reply replaces the stored menu for
     * that id before being shown.
     */
    private void loadMenuFromServer() {
        final String [] tmpArray = this.mTopic.getSid().split("-");

        XiaopServiceWrapper.getDefault()
                .getMenuOfPubNo(tmpArray[1])
                .compose(XiaopServiceWrapper.transformWithoutError())
                .map(serviceNoMenuBeanList -> {
                    if(serviceNoMenuBeanList != null) {
                        //清除菜单，再插入菜单item
                        ServiceNoMenu.removeServiceNoMenuByPubId(tmpArray[1]);
                        saveMenu(serviceNoMenuBeanList);
                    }

                    // A null reply passes through to showMenu, which ignores it.
                    return (List<ServiceNoMenuBean>)serviceNoMenuBeanList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serviceNoMenuBeanList -> {
                    try{
                        showMenu(serviceNoMenuBeanList);
                    }
                    catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }, e -> SogouPlus.onException(e));
    }

    /**
     * Slides the open submenu down by its own height, the menu bar's height and 5dp over 200ms,
     * then removes it from the container and emits. With topMargin 300, height 200, bar 48 and 5dp
     * at 10px, it ends at 558. When nothing is open it emits null at once.
     */
    private Observable<SubMenuView> hideSubMenu() {
        return Observable.fromEmitter(emitter -> {
            if(currentShowSubMenu != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)currentShowSubMenu.getLayoutParams();
                int startTopPos = lp.topMargin;
                int finalTopPos = lp.topMargin + currentShowSubMenu.getHeight()
                        + ((ConversationFragment)mFragment).bottomMenuLayout.getHeight() + ViewUtils.dpToPxInt(5);
                ValueAnimator varl = ValueAnimator.ofInt(startTopPos, finalTopPos);
                varl.setDuration(200);
                varl.addUpdateListener(animation -> {
                    FrameLayout.LayoutParams tmplp = (FrameLayout.LayoutParams) currentShowSubMenu.getLayoutParams();
                    int tmpValue = (int)animation.getAnimatedValue();
                    tmplp.setMargins(tmplp.leftMargin, tmpValue , 0, 0);
                    currentShowSubMenu.setLayoutParams(lp);
                });
                varl.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ((ConversationFragment)mFragment).subMenuContainer.removeView(currentShowSubMenu);
                        currentShowSubMenu = null;
                        emitter.onNext(currentShowSubMenu);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                varl.start();
            }
            else{
                emitter.onNext(null);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Flattens the menu tree. Each level's beans are converted and stored as one batch, and
     * children are saved first by a recursive call with their own batch.
     */
    private void saveMenu(List<ServiceNoMenuBean> serviceNoMenuBeanList) {
        final String [] tmpArray = this.mTopic.getSid().split("-");
        try {
            List<ServiceNoMenu> serviceNoMenus = new LinkedList<>();
            for(ServiceNoMenuBean bean:serviceNoMenuBeanList) {
                serviceNoMenus.add(bean.toServiceMenu());

                if(bean.getChildren() != null && bean.getChildren().size()>0) {
                    saveMenu(bean.getChildren());
                }
            }

            ServiceNoMenu.addOrUpdateServiceNoMenu(serviceNoMenus);
        }
        catch (Exception e) {
        }
    }

    /**
     * Only the detail item acts, opening the service-number info page for this topic. False is
     * returned for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.converDetail:
                this.mFragment.startFragment(ServiceNoInfoFragment.newInstance(this.mTopic, true));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles a submenu entry: any open submenu is hidden first and the action runs after the hide
     * completes. Type 3 sends the action to the server with a loading indicator; other types open
     * the action in a web page.
     */
    @Override
    public void subMenuClicked(ServiceNoMenuBean serviceNoMenuBean) {
        if(currentShowSubMenu != null) {
            // Taps are blocked until the hide completes.
            menuCanClick = false;
            View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
            currentShowSubMenu.hide(parentMenuView).subscribe(p -> {
                try {
                    currentShowSubMenu = null;
                    removeListTouchEvent();

                    menuCanClick = true;

                    if (serviceNoMenuBean.getType() == 3) {
                        ChangeLoadingEvent loadingEvent = new ChangeLoadingEvent();
                        loadingEvent.setShow(true);
                        // The loading indicator is shown before the request and hidden on both
                        // success and error, so it cannot stay on screen after a failure.
                        EventBus.getDefault().post(loadingEvent);

                        XiaopServiceWrapper.getDefault()
                                .clickServiceMenu(serviceNoMenuBean.getPubid(), serviceNoMenuBean.action)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(baseBean -> {
                                    ChangeLoadingEvent event = new ChangeLoadingEvent();
                                    event.setShow(false);
                                    EventBus.getDefault().post(event);
                                }, e1 -> {
                                    SogouPlus.onException(e1);

                                    ChangeLoadingEvent event = new ChangeLoadingEvent();
                                    event.setShow(false);
                                    EventBus.getDefault().post(event);
                                });
                    }
                    else {
                        checkVpn();
                        mFragment.startFragment(WebViewFragment.newInstance(serviceNoMenuBean.action));
                    }
                }
                catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e ->SogouPlus.onException(e));
        }
        else {
            if(serviceNoMenuBean.getType() == 3) {
                ChangeLoadingEvent loadingEvent = new ChangeLoadingEvent();
                loadingEvent.setShow(true);
                EventBus.getDefault().post(loadingEvent);

                XiaopServiceWrapper.getDefault()
                        .clickServiceMenu(serviceNoMenuBean.getPubid(), serviceNoMenuBean.action)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(baseBean -> {
                            ChangeLoadingEvent event = new ChangeLoadingEvent();
                            event.setShow(false);
                            EventBus.getDefault().post(event);
                        }, e -> {
                            SogouPlus.onException(e);
                            ChangeLoadingEvent event = new ChangeLoadingEvent();
                            event.setShow(false);
                            EventBus.getDefault().post(event);
                        });
            }
            else {
                checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(serviceNoMenuBean.action));
            }
        }
    }
}
