/*
 * Drives a conversation whose topic is a service account, recognised by a session id that starts
 * with "p-" in any case. When the topic has no title, it fetches the account details, stores them
 * and updates the topic. On the conversation screen it hides the text input and builds a bottom
 * menu bar, first from the local database and then from the server. Tapping an item either pops up
 * that item's sub menu or opens its action in a web page. Sub menu taps can also send a click
 * request to the server. The open sub menu, the cached menu views and a click gate are shared by
 * every tap and touch handler, and preDeal must run first because the menu code casts the fragment
 * to ConversationFragment.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.event.ChangeLoadingEvent;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.message.view.SubMenuView;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoMenu;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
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
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the toolbar menu listener returned by getConversationMenu and as the click listener set
 * on every sub menu view, so both kinds of tap come back to this object.
 */
public class ServiceNoTopic extends BaseTopic implements Toolbar.OnMenuItemClickListener, SubMenuView.SubMenuClickListener {
    /**
     * Bar item views keyed by the string form of each top level menu id. The open sub menu's pid
     * is looked up here to find the item it is anchored to.
     */
    private HashMap<String, View> parentMenuHash = new HashMap<>();
    /**
     * Sub menu views keyed by the string form of their parent id. It is cleared whenever showMenu
     * rebuilds the bar, so stale views are not reused.
     */
    private HashMap<String, SubMenuView> subMenuHash = new HashMap<>();
    /**
     * The sub menu now on screen, or null. It is set only after a show completes and cleared when
     * a hide completes.
     */
    private SubMenuView currentShowSubMenu;
    /**
     * Gate against overlapping animations. It is false from the start of a show or hide until its
     * callback runs, and popupSubMenu ignores calls while it is false.
     */
    private boolean menuCanClick = true;

    public ServiceNoTopic(Topic topic) {
        mTopic = topic;
    }

    /**
     * Matching ignores case, so "P-7" and "p-7" both pass, while null or "g-7" fail.
     */
    public static boolean checkCondition(String sid) {
        if (sid != null && sid.toLowerCase().startsWith("p-")) return true;
        return false;
    }

    @Override
    public int getTopicType() {
        return 9;
    }

    @DrawableRes
    @Override
    public int getPlaceHolderImage() {
        return R.drawable.head_group_default;
    }

    @Override
    public String getSParameter() {
        return "3";
    }

    @Override
    public String getConversationTitle() {
        String title = "";
        if (mTopic == null) {
            title = "";
        } else {
            // The stored detail name takes priority over the topic's own title.
            TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
            if (topicDetail != null) {
                StringBuffer sb = new StringBuffer();
                if (topicDetail.getName() != null) sb.append(topicDetail.getName());
                title = sb.toString();
                // The buffer never yields null, so this catches a null or empty detail name. For
                // example, a detail with no name falls back to mTopic's title.
                if (title == null || title.length() == 0) {
                    title = mTopic.getTitle();
                }
            } else {
                title = mTopic.getTitle();
            }
        }
        return title;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        // Only labelling, pinning to top and deleting are offered for these topics; every other
        // operation type returns false.
        boolean isAble = operateType == OPERATE_TYPE_LABEL || operateType == OPERATE_TYPE_FIX_TOP || operateType == OPERATE_TYPE_DELETE;
        return isAble;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, Message message) {
        Observable<Boolean> observable;
        String title = topic.getTitle();
        // A non-empty title counts as already filled in, so no request is made and the current
        // mute flag is emitted at once.
        if (!TextUtils.isEmpty(title)) {
            observable = Observable.just(topic.isMute());
        } else {
            String tmpSid = mTopic.getSid();
            // The request needs the bare account id, so "p-42" becomes "42". The lowercase copy is
            // used only for the test, and the substring is taken from the original.
            if (tmpSid.toLowerCase().startsWith("p-")) {
                tmpSid = tmpSid.substring(2);
            }
            String pubNoSid = tmpSid;
            observable = XiaopServiceWrapper.getDefault().getPubNoDetail(tmpSid).compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transformWithoutError()).flatMap(new Func1<PubnoDetailBean.Data, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(PubnoDetailBean.Data pubnoDetailBean) {
                    try {
                        TopicDetail topicDetail = new TopicDetail();
                        // The detail row is keyed by the topic's full sid, prefix included, which
                        // is the key getConversationTitle later reads with.
                        topicDetail.setSid(topic.getSid());
                        topicDetail.copyFullPubnoDetail(pubnoDetailBean);
                        TopicDetail.addOrUpdateTopicDetail(topicDetail);
                        topic.setTitle(pubnoDetailBean.name);
                        // Both the icon head and the target uid get the bare account id, not the
                        // prefixed sid.
                        topic.setIconHead(pubNoSid);
                        topic.setToUid(pubNoSid);
                        // An apns value of exactly 1 marks the topic muted; any other value
                        // unmutes it.
                        topic.setIsMute(topicDetail.getApns() == 1);
                        topic.setTopicFixed(TopicUtils.isFixedTopic(topic));
                        // The topic's latest time is taken from the account's ctime before the
                        // topic is written, so the cached ordering and the stored row agree.
                        TopicCache.getInstance().updateLatestTime(topic, pubnoDetailBean.ctime);
                        Topic.addOrUpdateTopic(topic);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }

                    return Observable.just(topic.isMute());
                }
            });
        }

        return observable;
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        TopicMenuBean topicMenuBean = new TopicMenuBean();
        // The toolbar shows the single topic menu, and its taps are routed to onMenuItemClick
        // below.
        topicMenuBean.setMenuResId(R.menu.menu_single_topic);
        topicMenuBean.setListener(this);
        return topicMenuBean;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        // Service accounts offer no per user operations, so the list is always empty and the click
        // handler below does nothing.
        List<ContactData> list = new LinkedList<>();
        return list;
    }

    @Override
    public void onConversationUserOperationClick(ContactData data) {

    }


    /**
     * The watcher reacts to nothing; preDeal hides the text field for these topics.
     */
    @Override
    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }


    /**
     * Incoming messages get no extra handling for this topic type.
     */
    @Override
    public void dealMessage(BaseMessage baseMessage) {

    }

    @Override
    public void preDeal() {
        // The base setup runs first, and the service menu layout is then applied over it.
        super.preDeal();
        // Everything below, and every later menu method, assumes the fragment is a
        // ConversationFragment. The later methods cast without this check.
        if (mFragment instanceof ConversationFragment) {
            final ConversationFragment conversationFragment = (ConversationFragment) this.mFragment;
            // The menu container is shown, and the chat field, send button and voice button are
            // hidden. The keyboard bar stays empty until the user switches to it.
            conversationFragment.bottomMenuContainer.setVisibility(View.VISIBLE);
            conversationFragment.ekBar.getEtChat().setVisibility(View.GONE);
            conversationFragment.ekBar.getBtnSend().setVisibility(View.GONE);
            conversationFragment.ekBar.getBtnVoice().setVisibility(View.GONE);

            // Switches from the menu bar to the keyboard bar. The menu bar slides down first, and
            // when that ends the keyboard bar slides up, so the two never overlap.
            conversationFragment.menuHideLayout.setOnClickListener(view -> {
                conversationFragment.bottomKeyboardLayout.setVisibility(View.GONE);
                conversationFragment.ekBar.setKeyBoardEnable(true);
                conversationFragment.ekBar.getEtChat().setVisibility(View.VISIBLE);
                // The bottom margin targets minus the bar's own height; a 144 px bar ends at -144,
                // pushed down by exactly its height.
                final int finalBottomMargin = conversationFragment.bottomMenuLayout.getHeight() * -1;
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(finalBottomMargin);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(animation -> {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) conversationFragment.bottomMenuLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, (Integer) animation.getAnimatedValue());
                    conversationFragment.bottomMenuLayout.setLayoutParams(lp);
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The keyboard bar is placed at minus its height before it becomes
                        // visible. The animation to 0 then slides it up from hidden instead of
                        // popping in.
                        RelativeLayout.LayoutParams bottomKeyBoard_lp = (RelativeLayout.LayoutParams) conversationFragment.bottomKeyboardLayout.getLayoutParams();
                        bottomKeyBoard_lp.bottomMargin = conversationFragment.bottomKeyboardLayout.getHeight() * -1;
                        conversationFragment.bottomKeyboardLayout.setLayoutParams(bottomKeyBoard_lp);
                        conversationFragment.bottomKeyboardLayout.setVisibility(View.VISIBLE);
                        final ValueAnimator valueAnimator = ValueAnimator.ofInt(conversationFragment.bottomKeyboardLayout.getHeight() * -1, 0);
                        valueAnimator.setDuration(100);
                        valueAnimator.addUpdateListener(animation -> {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) conversationFragment.bottomKeyboardLayout.getLayoutParams();
                            int value = (Integer) animation.getAnimatedValue();
                            lp.setMargins(0, 0, 0, value);
                            conversationFragment.bottomKeyboardLayout.setLayoutParams(lp);
                        });
                        valueAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.start();
                // Any open sub menu is closed, because its anchor bar is leaving. Passing a null
                // list makes popupSubMenu only hide.
                if (currentShowSubMenu != null) {
                    View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                    if (parentMenuView != null) {
                        popupSubMenu(parentMenuView, null);
                    }
                }
            });

            // The reverse switch, from the keyboard bar back to the menu bar. The input state is
            // reset and the soft keyboard hidden before the keyboard bar slides down.
            conversationFragment.bottomKeyboardHideLayout.setOnClickListener(view -> {
                conversationFragment.ekBar.reset();
                conversationFragment.bottomMenuLayout.setVisibility(View.GONE);
                conversationFragment.ekBar.setKeyBoardEnable(false);
                conversationFragment.ekBar.getEtChat().setVisibility(View.GONE);
                mFragment.hideSoftInput();
                final int finalBottomMargin = conversationFragment.bottomKeyboardLayout.getHeight() * -1;
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(finalBottomMargin);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(animation -> {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) conversationFragment.bottomKeyboardLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, (Integer) animation.getAnimatedValue());
                    conversationFragment.bottomKeyboardLayout.setLayoutParams(lp);
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The menu bar is set to minus its height and then shown, so it slides up
                        // from below once the keyboard bar is out of view.
                        RelativeLayout.LayoutParams bottomKeyBoard_lp = (RelativeLayout.LayoutParams) conversationFragment.bottomMenuLayout.getLayoutParams();
                        bottomKeyBoard_lp.bottomMargin = conversationFragment.bottomMenuLayout.getHeight() * -1;
                        conversationFragment.bottomMenuLayout.setLayoutParams(bottomKeyBoard_lp);
                        conversationFragment.bottomMenuLayout.setVisibility(View.VISIBLE);
                        final ValueAnimator valueAnimator = ValueAnimator.ofInt(conversationFragment.bottomMenuLayout.getHeight() * -1, 0);
                        valueAnimator.setDuration(100);
                        valueAnimator.addUpdateListener(animation -> {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) conversationFragment.bottomMenuLayout.getLayoutParams();
                            int value = (Integer) animation.getAnimatedValue();
                            lp.setMargins(0, 0, 0, value);
                            conversationFragment.bottomMenuLayout.setLayoutParams(lp);
                        });
                        valueAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.start();
                // As in the other switch, an open sub menu is closed so it is not left floating
                // over the bar that replaced its anchor.
                if (currentShowSubMenu != null) {
                    View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                    if (parentMenuView != null) {
                        popupSubMenu(parentMenuView, null);
                    }
                }
            });
        }

        // Both loads are asynchronous and both call showMenu. Because showMenu clears the bar,
        // whichever result arrives last is the one shown.
        loadMenuFromDatabase();
        loadMenuFromServer();
    }

    /**
     * Toggles sub menus for a bar item. A non-empty list opens that item's menu, replacing or
     * closing any open one, and a null or empty list only closes the open one.
     */
    private void popupSubMenu(final View parentMenuView, List<ServiceNoMenuBean> subMenuList) {
        // Calls made while an animation is running are dropped, not queued.
        if (menuCanClick) {
            if (subMenuList != null && subMenuList.size() > 0) {
                // The first child's pid is the group key. It matches the parent id used as the key
                // in parentMenuHash, which is how close paths find the anchor view later.
                final int pid = subMenuList.get(0).getPid();
                String key = String.valueOf(pid);
                SubMenuView tempSubMenuView = subMenuHash.get(key);
                // Sub menu views are built once per parent id for each menu bar and reused on later taps. The click
                // listener is set again on every call, which covers cached views too.
                if (tempSubMenuView == null) {
                    tempSubMenuView = new SubMenuView(mFragment, ((ConversationFragment) mFragment).subMenuContainer, subMenuList);
                    subMenuHash.put(key, tempSubMenuView);
                }
                tempSubMenuView.setClickListener(this);
                final SubMenuView subMenuView = tempSubMenuView;

                // A sub menu is already open, so it is hidden first and the next step is decided
                // once the hide animation has finished.
                if (currentShowSubMenu != null) {
                    menuCanClick = false;
                    currentShowSubMenu.hide(parentMenuView).subscribe(result -> {
                        try {
                            currentShowSubMenu = null;
                            removeListTouchEvent();
                            // If the hide emits a value other than this group's pid, a different
                            // item was tapped and its menu is shown. If the values are equal, the
                            // same item was tapped again, so the menu stays closed.
                            if (result.intValue() != pid) {
                                subMenuView.show(parentMenuView).subscribe(showResult -> {
                                    menuCanClick = true;
                                    currentShowSubMenu = subMenuView;
                                    addListTouchEvent();
                                }, e -> SogouPlus.onException(e));
                            } else {
                                menuCanClick = true;
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, e -> SogouPlus.onException(e));
                } else {
                    // Nothing is open, so the menu is shown directly and the list touch listener
                    // is attached once it is on screen.
                    menuCanClick = false;
                    subMenuView.show(parentMenuView).subscribe(showResult -> {
                        menuCanClick = true;
                        currentShowSubMenu = subMenuView;
                        addListTouchEvent();
                    }, e -> SogouPlus.onException(e));
                }
            } else {
                // With nothing open and no list, the call does nothing.
                if (currentShowSubMenu != null) {
                    menuCanClick = false;
                    currentShowSubMenu.hide(parentMenuView).subscribe(result -> {
                        currentShowSubMenu = null;
                        removeListTouchEvent();
                        menuCanClick = true;
                    }, e -> SogouPlus.onException(e));
                }
            }
        }
    }

    /**
     * While a sub menu is open, any touch on the message list closes it.
     */
    private void addListTouchEvent() {
        ((ConversationFragment) mFragment).messageList.setOnTouchListener((view, event) -> {
            if (currentShowSubMenu != null) {
                View parentMenuView = parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()));
                if (parentMenuView != null) {
                    popupSubMenu(parentMenuView, null);
                }
            }

            // Returning false leaves the event unconsumed, so the list still scrolls and clicks as
            // usual.
            return false;
        });
    }

    /**
     * Detached on every close so list touches stop triggering closes while no sub menu is open.
     */
    private void removeListTouchEvent() {
        ((ConversationFragment) mFragment).messageList.setOnTouchListener(null);
    }

    /**
     * Rebuilds the menu tree from stored rows and hands it to showMenu on the main thread. There
     * is no subscribeOn, so the queries run on the thread that calls this method.
     */
    private void loadMenuFromDatabase() {
        Observable.fromEmitter(new Action1<Emitter<List<ServiceNoMenuBean>>>() {
            @Override
            public void call(Emitter<List<ServiceNoMenuBean>> emitter) {
                List<ServiceNoMenuBean> serviceNoMenuBeanList = new LinkedList<>();
                // Top level rows are selected by the bare account id from getPubId.
                List<ServiceNoMenu> serviceNoMenuList = ServiceNoMenu.getServiceNoMenuByPubid(getPubId());
                for (ServiceNoMenu menuEntity : serviceNoMenuList) {
                    ServiceNoMenuBean serviceNoMenuBean = new ServiceNoMenuBean();
                    serviceNoMenuBean.setId(menuEntity.getId());
                    serviceNoMenuBean.setAction(menuEntity.getAction());
                    serviceNoMenuBean.setCtime(menuEntity.getCtime());
                    serviceNoMenuBean.setName(menuEntity.getName());
                    serviceNoMenuBean.setOwner(menuEntity.getOwner());
                    serviceNoMenuBean.setPid(menuEntity.getPid());
                    serviceNoMenuBean.setPubid(menuEntity.getPubid());
                    serviceNoMenuBean.setType(menuEntity.getType());
                    serviceNoMenuBean.setChildren(new ArrayList<ServiceNoMenuBean>());
                    // Only one level of children is read, selected by the parent's id. Deeper rows
                    // that saveMenu stores are not loaded here.
                    List<ServiceNoMenu> subMenuList = loadSubMenu(menuEntity.getId());
                    for (ServiceNoMenu subMenuEntity : subMenuList) {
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
                // Emits the whole list once and completes. An empty list still reaches showMenu,
                // which then leaves the bar unchanged.
                emitter.onNext(serviceNoMenuBeanList);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST).observeOn(AndroidSchedulers.mainThread()).subscribe(serviceNoMenuBeanList -> {
            // Build errors in showMenu are reported through onException and do not reach the error
            // callback.
            try {
                showMenu(serviceNoMenuBeanList);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }, e -> SogouPlus.onException(e));
    }

    /**
     * Returns the stored rows whose pid is the given parent id.
     */
    private List<ServiceNoMenu> loadSubMenu(long pid) {
        List<ServiceNoMenu> serviceNoMenuList = ServiceNoMenu.getServiceNoMenuByPid(pid);
        return serviceNoMenuList;
    }

    private String getPubId() {
        String sid = mTopic.getSid();
        // Strips a "p-" prefix of any case, keeping the rest as written: "P-Abc" gives "Abc", and
        // a sid without the prefix comes back whole.
        return sid.toLowerCase().startsWith("p-") ? sid.substring(2) : sid;
    }

    /**
     * Replaces the bar with one item per top level menu, equally wide. Each item gets a tap
     * handler that either toggles its sub menu or opens its action.
     */
    private void showMenu(List<ServiceNoMenuBean> serviceNoMenuBeanList) {
        int size = serviceNoMenuBeanList == null ? 0 : serviceNoMenuBeanList.size();
        // An empty or null list leaves the current bar in place, so an empty server reply does not
        // wipe menus already shown from the database.
        if (size != 0) {
            ((ConversationFragment) (this.mFragment)).menuItemLayout.removeAllViews();
            // Cached sub menus were built from the previous lists, so they are dropped with the
            // old bar. parentMenuHash is not cleared, and an item with the same id simply
            // overwrites its entry.
            subMenuHash.clear();
            ((ConversationFragment) (this.mFragment)).bottomKeyboardLayout.setVisibility(View.GONE);
            ((ConversationFragment) (this.mFragment)).bottomMenuLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = mFragment.getLayoutInflater();
            for (int i = 0; i < size; i++) {
                final ServiceNoMenuBean bean = serviceNoMenuBeanList.get(i);
                final boolean hasChild = bean.hasChildren();
                final View menuItemView = layoutInflater.inflate(R.layout.item_serviceno_menu, null);
                // -1 is MATCH_PARENT, and a weight of 1 for each item splits the row evenly; four
                // items each take a quarter.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -1);
                ll.weight = 1f;
                ((ConversationFragment) (this.mFragment)).menuItemLayout.addView(menuItemView, ll);
                parentMenuHash.put(String.valueOf(bean.getId()), menuItemView);
                TextView menuText = (TextView) menuItemView.findViewById(R.id.menuText);
                menuText.setText(bean.getName());
                // The list arrow appears only on items that have children.
                menuItemView.findViewById(R.id.menuListImg).setVisibility(hasChild ? View.VISIBLE : View.GONE);
                // The divider appears after every item but the last. With 3 items, items 0 and 1
                // show it and item 2 hides it.
                menuItemView.findViewById(R.id.menuSplitLine).setVisibility(i < size - 1 ? View.VISIBLE : View.GONE);
                // Only the first tap in any 500 ms window is passed on, so a double tap cannot
                // start two toggles.
                RxView.clicks(menuItemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Items with children only toggle their sub menu and never open an action
                        // themselves.
                        if (hasChild) {
                            popupSubMenu(menuItemView, bean.getChildren());
                        } else {
                            // A leaf item first closes any open sub menu. The web page opens only
                            // when the hide finishes, and the gate is reopened before it opens.
                            if (currentShowSubMenu != null) {
                                menuCanClick = false;
                                currentShowSubMenu.hide(parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()))).subscribe(result -> {
                                    try {
                                        currentShowSubMenu = null;
                                        removeListTouchEvent();
                                        menuCanClick = true;
                                        checkVpn();
                                        mFragment.startFragment(WebViewFragment.newInstance(bean.action));
                                    } catch (Exception e) {
                                        SogouPlus.onException(e);
                                    }
                                }, e -> SogouPlus.onException(e));
                            } else {
                                // Nothing is open, so checkVpn runs and the item's action opens at
                                // once.
                                checkVpn();
                                mFragment.startFragment(WebViewFragment.newInstance(bean.action));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the account's menu by bare id, stores it and then shows it on the main thread.
     */
    private void loadMenuFromServer() {
        XiaopServiceWrapper.getDefault().getMenuOfPubNo(getPubId()).compose(XiaopServiceWrapper.<List<ServiceNoMenuBean>>transformWithoutError()).map(serviceNoMenuBeanList -> {
            // Saving happens before showing, so the database matches what is on screen. A failed
            // save is dropped inside saveMenu and does not stop the display.
            saveMenu(serviceNoMenuBeanList);
            return serviceNoMenuBeanList;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(serviceNoMenuBeanList -> {
            try {
                showMenu(serviceNoMenuBeanList);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }, e -> SogouPlus.onException(e));
    }

    private Observable<SubMenuView> hideSubMenu() {
        return Observable
                .fromEmitter(new Action1<Emitter<SubMenuView>>() {
                    @Override
                    public void call(Emitter<SubMenuView> emitter) {
                        if (currentShowSubMenu != null) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) currentShowSubMenu.getLayoutParams();
                            int startTopPos = lp.topMargin;
                            int topMargin = lp.topMargin;
                            int bottomEdge = topMargin + currentShowSubMenu.getHeight();
                            int finalTopPos = bottomEdge + ((ConversationFragment) (mFragment)).bottomMenuLayout.getHeight() + ViewUtils.dpToPxInt(5);
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(startTopPos, finalTopPos);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(animation -> {
                                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) currentShowSubMenu.getLayoutParams();
                                int value = (Integer) animation.getAnimatedValue();
                                lp1.setMargins(lp1.leftMargin, value, 0, 0);
                                currentShowSubMenu.setLayoutParams(lp);
                            });

                            valueAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ((ConversationFragment) mFragment).subMenuContainer.removeView(currentShowSubMenu);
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
                            valueAnimator.start();
                        } else {
                            emitter.onNext(null);
                            emitter.onCompleted();
                        }
                    }
                }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Clears the stored menu of this account, then writes the given level as one batch. Child
     * levels are added to the same batch. Any exception is dropped, so a failed write
     * leaves showMenu unaffected.
     */
    private void saveMenu(List<ServiceNoMenuBean> serviceNoMenuBeanList) {
        try {
            // Old rows are removed first so menus that the server no longer returns do not come
            // back on the next database load.
            ServiceNoMenu.removeServiceNoMenuByPubId(getPubId());
            List<ServiceNoMenu> serviceNoMenus = new LinkedList<>();
            for (ServiceNoMenuBean bean : serviceNoMenuBeanList) {
                serviceNoMenus.add(bean.toServiceMenu());
                // Deeper levels are flattened into the same list through collectMenu.
                if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                    collectMenu(bean.getChildren(), serviceNoMenus);
                }
            }
            ServiceNoMenu.addOrUpdateServiceNoMenu(serviceNoMenus);
        } catch (Exception e) {

        }
    }

    /**
     * Adds a parent and then its descendants, depth first. A with child A1, which has child A1a,
     * followed by B, yields A, A1, A1a, B.
     */
    private void collectMenu(List<ServiceNoMenuBean> beanList, List<ServiceNoMenu> out) {
        for (ServiceNoMenuBean bean : beanList) {
            out.add(bean.toServiceMenu());
            if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                collectMenu(bean.getChildren(), out);
            }
        }
    }

    @Override
    protected void bindViewLabel(MessageAdapter.MessageHolder viewHolder, Topic topic, String keyword, int messageFlag) {
        // The base binding runs first, and its unread views are then overridden below.
        super.bindViewLabel(viewHolder, topic, keyword, messageFlag);

        // Service accounts show only an unread dot, never a count
        viewHolder.unreadFlag.setVisibility(topic.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.unreadCount.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the detail item is handled. The method returns false for every item, including the
        // detail item.
        switch (item.getItemId()) {
            case R.id.converDetail: {
                // Opens the account info screen for this conversation's topic.
                mFragment.startFragment(ServiceNoInfoFragment.newInstance(mTopic, true));
            }
            break;
        }
        return false;
    }

    @Override
    public void subMenuClicked(final ServiceNoMenuBean serviceNoMenuBean) {
        // Handles a sub menu item tap. Any open sub menu is closed first, and the item's action
        // runs only after that hide completes.
        if (currentShowSubMenu != null) {
            menuCanClick = false;
            currentShowSubMenu.hide(parentMenuHash.get(String.valueOf(currentShowSubMenu.getPid()))).subscribe(result -> {
                try {
                    currentShowSubMenu = null;
                    removeListTouchEvent();
                    menuCanClick = true;
                    // Type 3 items run a server request instead of opening a page. A loading event
                    // with show set to true is posted before the request, and one with show set to
                    // false after it.
                    if (serviceNoMenuBean.getType() == 3) {
                        ChangeLoadingEvent event = new ChangeLoadingEvent();
                        event.setShow(true);
                        EventBus.getDefault().post(event);
                        // The request runs on the io scheduler and the result is delivered on the
                        // main thread, so the event is posted from the UI thread.
                        XiaopServiceWrapper.getDefault().clickServiceMenu(serviceNoMenuBean.getPubid(), serviceNoMenuBean.action).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<BaseBean<Object>>() {
                            @Override
                            public void call(BaseBean<Object> stringBaseBean) {
                                ChangeLoadingEvent event = new ChangeLoadingEvent();
                                event.setShow(false);
                                EventBus.getDefault().post(event);
                            }
                        }, e -> {
                            // Errors post the hide event too, so the loading indicator is cleared
                            // on failure as well as on success.
                            SogouPlus.onException(e);
                            ChangeLoadingEvent event1 = new ChangeLoadingEvent();
                            event1.setShow(false);
                            EventBus.getDefault().post(event1);
                        });
                    } else {
                        // Every other type runs checkVpn and then opens the item's action in a web
                        // page.
                        checkVpn();
                        mFragment.startFragment(WebViewFragment.newInstance(serviceNoMenuBean.action));
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }, e -> SogouPlus.onException(e));
        } else {
            // With no sub menu open, the same type 3 or page branch runs at once, with no hide
            // first.
            if (serviceNoMenuBean.getType() == 3) {
                ChangeLoadingEvent event = new ChangeLoadingEvent();
                event.setShow(true);
                EventBus.getDefault().post(event);
                XiaopServiceWrapper.getDefault().clickServiceMenu(serviceNoMenuBean.getPubid(), serviceNoMenuBean.action).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(baseBean -> {
                    ChangeLoadingEvent event2 = new ChangeLoadingEvent();
                    event2.setShow(false);
                    EventBus.getDefault().post(event2);
                }, e -> {
                    SogouPlus.onException(e);
                    ChangeLoadingEvent event1 = new ChangeLoadingEvent();
                    event1.setShow(false);
                    EventBus.getDefault().post(event1);
                });
            } else {
                checkVpn();
                mFragment.startFragment(WebViewFragment.newInstance(serviceNoMenuBean.action));
            }
        }
    }
}
