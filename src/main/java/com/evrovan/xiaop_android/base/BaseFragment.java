/*
 * Base fragment for screens in a swipe-back Fragmentation stack, doing the shared lifecycle work
 * for subclasses. The constructor and onCreate read the subclass's Init annotation for layout,
 * title, menu, status bar style and event-bus mode. onAttach reflectively creates a presenter from
 * a BindPresenter field, and onDetach releases it. Every lifecycle callback pushes a FragmentEvent
 * into a behavior subject so Rx streams can be bound to it, and event-bus registration is paired
 * with a matching teardown callback according to the mode. Navigation helpers start and pop
 * through the outermost SupportFragment ancestor, and result callbacks are kept by requestCode in
 * a static list that onFragmentResult consumes.
 */
package com.evrovan.xiaop_android.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.event.DelayRunEvent;
import com.evrovan.xiaop_android.ui_component.dialog.LoadingDialog;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * BaseFragment
 */
public class BaseFragment extends SwipeBackFragment implements LifecycleProvider<FragmentEvent>, IView {
    private static final String TAG = "BaseFragment";
    
    /**
     * {@link SupportFragment#onFragmentResult(int, int, Bundle)}
     *     的回调
     *     通过 {@link #startForResult(BaseFragment, IFragmentResultCallBack)} 标志
     *     以 requestCode 为 key 在本地维护回调列表
     */
    private static List<FragmentCallBackLabel> callBacks = new LinkedList<>();

    /**
     * 和IPresenter关联，由Presenter来解绑
     */
    protected IPresenter mPresenterHolder;

    /**
     * 布局资源 id
     */
    protected @LayoutRes
    int layoutId;

    /**
     * 标题栏的id
     */
    protected @StringRes
    int showTitleResID;

    /**
     * navigation_icon 图标来源
     */
    protected @DrawableRes
    int navigationResID;

    /**
     * navigations menu 资源 id
     */
    protected @MenuRes
    int menuResId;

    /**
     * 标题栏显示类型
     */
    protected Init.ShowStyle showStyle;

    /**
     *  EventBus类型
     */
    protected Init.EventType eventBusType;

    /**
     * Bundle
     */
    protected Bundle mArguments;

    /**
     * 加载框对象
     */
    private LoadingDialog loadingDialog;

    /**
     * 根布局
     */
    protected View fragmentView;

    /**
     * unbinder
     */
    protected Unbinder unbinder;

    /**
     * 是否支持左滑退出
     */
    protected boolean isSupportSwipBack = true;

    /**
     * 是否需要隐藏键盘
     */
    protected boolean isHideSoftInput = true;

    /**
     * 参数有误时 Toast 显示的消息
     */
    protected String illegalParams = null;

    /**
     * 不合理的参数要结束 Fragment
     */
    protected boolean isNeedExit = false;

    /**
     * 支持一个延迟的任务队列，需要延迟执行的任务调用 addDelayRun 进行添加
     * 在 handleDelayRunEvent 中取出并 post 到 handler delay执行
     */
    protected final Map<String, Runnable> delayRunMap = new HashMap<>();

    /**
     * main handler
     */
    public final Handler handler = new Handler(Looper.getMainLooper()){
        // Every message sent to this main-looper handler is routed to the overridable
        // handleMessage below.
        @Override
        public void handleMessage(Message msg) {
            // An exception thrown by a subclass's handleMessage is printed here instead of
            // escaping the main looper, where an uncaught exception would end the app's main
            // thread.
            try {
                BaseFragment.this.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 重写message方法
     * @param message
     */
    protected void handleMessage(Message message){

    }

    /**
     * LifeCycle
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();


    /**
     * 通过反射创建实例，失败时返回 null
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T build(Class<T> clazz) {
        // newInstance needs an accessible no-argument constructor. If it is missing or the
        // constructor throws, the exception is swallowed and t stays null; for example, a class
        // with only a one-argument constructor yields null.
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * 初始化
     */
    private void initialize() {
        // initialize runs from both the constructor and onCreate. Once layoutId is non-zero,
        // whether from the annotation on the first run or assigned by the subclass before
        // onCreate, later runs leave every field alone.
        if (this.layoutId == 0) {
            Class<?> clazz = getClass();
            // Without an Init annotation all fields keep their defaults: showStyle and
            // eventBusType stay null. The status bar then takes the style_blue fallback, and no
            // event-bus registration happens because every equals check below is false.
            Init info = clazz.getAnnotation(Init.class);
            if (info != null) {
                layoutId = info.id();
                showTitleResID = info.titleResId();
                navigationResID = info.navigationResId();
                menuResId = info.menuResId();
                showStyle = info.showStyle();
                eventBusType = info.eventBusType();
                if (showStyle == null) {
                    showStyle = Init.ShowStyle.DEFAULT;
                }

                if (eventBusType == null) {
                    eventBusType = Init.EventType.NONE;
                }
            }
        }
    }

    /**
     * Running initialize here fills the layout and style fields before any lifecycle callback. A
     * no-argument constructor is also what the framework uses to recreate the fragment.
     */
    public BaseFragment() {
        initialize();
    }


    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ATTACH is emitted after super, so subscribers see the fragment already attached.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
        //实现mvp的绑定
        mPresenterHolder = bindPresenter();
        if(mPresenterHolder!=null){
            mPresenterHolder.attachView(this);
        }
    }

    /**
     * 绑定IPresenter的对象
     * @return
     */
    private IPresenter bindPresenter() {
        // The search starts at the runtime class, so fields declared in the subclass are examined
        // before those of its ancestors.
        return bindPresenter(getClass());
    }

    /**
     * @param clazz
     * @return
     */
    private IPresenter bindPresenter(Class<?> clazz) {
        // getDeclaredFields includes private fields but not inherited ones, which is why
        // setAccessible is needed and why superclasses are searched separately.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            // At most one presenter is bound. The first matching field returns immediately, and
            // getDeclaredFields gives no guaranteed order among several annotated fields in one
            // class.
            if (field.isAnnotationPresent(BindPresenter.class)) {
                BindPresenter bindPresenter = field.getAnnotation(BindPresenter.class);
                Class<? extends IPresenter> targetPresenterClass = bindPresenter.impl();
                Class<?> interfaceType = field.getType();
                // The declared field type must be a supertype of impl. For example, a field typed
                // as a presenter interface with impl set to a class implementing it passes; a
                // non-matching field is skipped and the scan continues.
                if (interfaceType.isAssignableFrom(targetPresenterClass)) {
                    try {
                        // impl needs an accessible no-argument constructor; otherwise one of the
                        // two exceptions below is raised.
                        IPresenter presenter = targetPresenterClass.newInstance();
                        field.setAccessible(true);
                        field.set(this, presenter);
                        return presenter;
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                        // A failure stops scanning this class, but the search still continues into
                        // the superclass below.
                        break;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        Class<?> superclass = clazz.getSuperclass();

        // Recursion climbs until the superclass of Object, which is null, so a hierarchy with no
        // annotated field ends with null.
        return null == superclass ? null : bindPresenter(superclass);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // This is the second initialize call, a no-op once layoutId is set; mArguments is never
        // null afterwards, so subclasses can read it without checks.
        initialize();
        mArguments = getArguments();
        if (mArguments == null) {
            mArguments = new Bundle();
        }
        // WHOLE mode registers for the fragment's whole life and is paired with the unregister in
        // onDestroy. Any registered mode needs subscriber methods in the subclass, or EventBus
        // rejects the register call.
        if (Init.EventType.WHOLE.equals(eventBusType)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // layoutId must name a real layout by now; a zero id cannot be inflated.
        fragmentView = inflater.inflate(layoutId, container, false);
        // These bindings are released through unbinder in onDestroyView.
        unbinder = ButterKnife.bind(this, fragmentView);
        setImmersionBar();
        // With swipe-back on, the returned view is the swipe wrapper, while fragmentView still
        // holds the inflated layout that the drawable walk in onSupportInvisible uses.
        return isSupportSwipBack ? attachToSwipeBack(fragmentView) : fragmentView;
    }


    //=============================================================================

    //状态栏显示
    //=============================================================================
    protected void setImmersionBar() {
        // The builder is filled from overridable getters, passed through the setImmersionBar hook,
        // then applied with init(). This runs in onCreateView and again on every onSupportVisible,
        // so each fragment reapplies its own bar style when it comes to the front.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColorInt(getStatusBarColor())
                .flymeOSStatusBarFontColorInt(getFlymeOSStatusBarFontColor())
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColorInt(getNavigationBarColor())
                .navigationBarDarkIcon(isNavigationBarDarkIcon(), 1.0f)
                .fitsSystemWindows(true)
                .keyboardEnable(true);
        setImmersionBar(mImmersionBar).init();
    }

    @ColorInt
    protected int getStatusBarColor() {
        if (showStyle == Init.ShowStyle.BLUE) {
            return getResources().getColor(R.color.style_blue);
        } else if (showStyle == Init.ShowStyle.WHITE || showStyle == Init.ShowStyle.DEFAULT) {
            // API levels 21 and 22 get style_common_gray instead of white; that is the range where
            // the status bar can be coloured but dark status bar icons, added in API 23, are
            // unavailable. Any other level gets white.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 23) ? getResources().getColor(R.color.style_common_gray) : Color.WHITE;
        } else if (showStyle == Init.ShowStyle.GRAY) {
            return getResources().getColor(R.color.style_gray);
        } else if (showStyle == Init.ShowStyle.TRANSPARENT) {
            return Color.TRANSPARENT;
        } else {
            // A null showStyle, when no annotation was found, and any other style fall back to
            // style_blue.
            return getResources().getColor(R.color.style_blue);
        }
    }

    /**
     * 状态栏字体颜色
     * @return
     */
    @ColorInt
    protected int getFlymeOSStatusBarFontColor() {
        // This sets the Flyme status bar font colour per style, with the same style_blue fallback
        // for null or other styles.
        if (showStyle == Init.ShowStyle.BLUE) {
            return Color.WHITE;
        } else if (showStyle == Init.ShowStyle.WHITE || showStyle == Init.ShowStyle.DEFAULT) {
            return Color.BLACK;
        } else if (showStyle == Init.ShowStyle.GRAY) {
            return getResources().getColor(R.color.style_gray);
        } else if (showStyle == Init.ShowStyle.TRANSPARENT) {
            return Color.WHITE;
        } else {
            return getResources().getColor(R.color.style_blue);
        }
    }

    /**
     * 导航栏颜色
     * @return
     */
    @ColorInt
    protected int getNavigationBarColor() {
        return Color.WHITE;
    }

    protected boolean isNavigationBarDarkIcon() {
        return true;
    }

    protected boolean isStatusBarDarkFont() {
        // Dark font goes with the light backgrounds; BLUE, TRANSPARENT and a null style get light
        // font.
        return showStyle == Init.ShowStyle.WHITE
                || showStyle == Init.ShowStyle.DEFAULT
                || showStyle == Init.ShowStyle.GRAY;
    }

    /**
     * 重写该方法设置子Fragment状态栏属性
     *
     * @param immersionBar 初始化好的 ImmersionBar 对象
     */
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // init() is called on whatever this returns, so overrides must return a configured
        // builder, usually the one passed in.
        return immersionBar;
    }
    
    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted after super, so Rx work bound to it starts once the view exists.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
        // VISIBLE mode registers from start to stop, paired with onStop. Registering the same
        // subscriber twice makes EventBus throw, so each mode registers in exactly one callback.
        if (Init.EventType.VISIBLE.equals(eventBusType)) {
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // FOCUS mode follows Fragmentation's support visibility and is paired with
        // onSupportInvisible.
        if (Init.EventType.FOCUS.equals(eventBusType)) {
            EventBus.getDefault().register(this);
        }

        setImmersionBar();

        // Subclasses set illegalParams and isNeedExit after validating arguments. The message is
        // toasted each time the fragment becomes visible, and isNeedExit then leaves via the
        // activity's back handling.
        if (!TextUtils.isEmpty(illegalParams)) {
            ToastUtils.toast(illegalParams);
        }
        if (isNeedExit) {
            _mActivity.onBackPressed();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (Init.EventType.FOCUS.equals(eventBusType)) {
            EventBus.getDefault().unregister(this);
        }
        // The keyboard is hidden on leaving unless a subclass clears isHideSoftInput.
        if (isHideSoftInput) {
            hideSoftInput();
        }
        // This syncs image drawable visibility for the whole layout tree as the fragment goes to
        // the background.
        checkViewDrawableVisible(fragmentView);
    }

    /**
     * 按 View 的可见性同步 SimpleDraweeView 中 Drawable 的可见状态
     * @param view
     */
    private void checkViewDrawableVisible(View view) {
        // This is a depth-first walk in which only SimpleDraweeView leaves are touched. The second
        // setVisible argument false asks the drawable not to restart its state; a view that is not
        // VISIBLE gets an invisible drawable.
        if (view instanceof SimpleDraweeView) {
            view.getTag();
            Drawable drawable = ((SimpleDraweeView) view).getDrawable();
            if (drawable != null) {
               drawable.setVisible(view.getVisibility() == View.VISIBLE,false);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkViewDrawableVisible(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        // Teardown events are emitted before super, so streams bound to PAUSE, STOP, DESTROY_VIEW,
        // DESTROY or DETACH stop before the framework tears down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
        // The dialog is hidden but kept, so the next showLoading reuses it; hideLoading instead
        // discards it.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
        // Unregisters the VISIBLE mode registered in onStart.
        if (Init.EventType.VISIBLE.equals(eventBusType)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        // unbinder is null when onCreateView never ran, for example if the fragment was destroyed
        // before its view was created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        // This releases the ImmersionBar state kept for this fragment.
        ImmersionBar.with(this).destroy();
        if (Init.EventType.WHOLE.equals(eventBusType)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
        // The next onAttach binds a fresh presenter, because bindPresenter creates a new instance
        // each time.
        if (mPresenterHolder != null) {
            mPresenterHolder.detachView(this);
            /* 重要设为null */
            mPresenterHolder = null;
        }
    }

    //====================================================================================

    //软键盘隐藏显示
    //====================================================================================
    @Override
    public void showSoftInput(View view) {
        super.showSoftInput(view);
    }

    @Override
    public void hideSoftInput() {
        super.hideSoftInput();
    }

    //====================================================================================

    //Fragment启动相关
    //====================================================================================

    /**
     * 存放需要 CallBack 的列表项，按 requestCode 判断相等
     */
    static class FragmentCallBackLabel {
        /**
         * 请求码
         */
        public int requestCode;

        /**
         * 回调对象
         */
        public IFragmentResultCallBack callBack;

        /**
         *
         * @param requestCode
         * @param callBack
         */
        public FragmentCallBackLabel(int requestCode, IFragmentResultCallBack callBack) {
            this.requestCode = requestCode;
            this.callBack = callBack;
        }

        @Override
        public int hashCode() {
            // The hash depends only on requestCode, consistent with equals, so the callback never
            // affects lookups.
            return requestCode + 31;
        }

        @Override
        public boolean equals(Object object) {
            // Equality is by requestCode alone, which lets a label with a null callback act as a
            // lookup key in indexOf and remove.
            return (object instanceof FragmentCallBackLabel) && (this.requestCode == ((FragmentCallBackLabel) object).requestCode);
        }
    }

    /**
     * fragment callback
     */
    public interface IFragmentResultCallBack {
        /**
         * Receives the requestCode used to start the target, plus the result code and bundle the
         * target set.
         */
        void onResultCallBack(int requestCode, int resultCode, Bundle data);
    }

    /*
     * {@link Fragment#onFragmentResult(int, int, Bundle)} 的封装
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        结果返回的数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The static list is shared by all instances, so the callback is found whichever fragment
        // receives the result.
        int label = callBacks.indexOf(new FragmentCallBackLabel(requestCode, null));
        IFragmentResultCallBack callBack = null;
        if (label != -1) {
            // Removing on delivery makes each callback fire at most once. For example, a label
            // registered with code 42 is found and removed on the first result for 42; a second
            // result for 42 finds index -1 and nothing runs.
            callBack = callBacks.remove(label).callBack;
        }
        if (callBack != null) {
            callBack.onResultCallBack(requestCode, resultCode, data);
        }
    }
    
    //====================================================================================

    //activity Life Cycle
    //====================================================================================
    @Nonnull
    @Override
    public Observable<FragmentEvent> lifecycle() {
        // The BehaviorSubject replays the latest event to each new subscriber, so late subscribers
        // learn the current state.
        return lifecycleSubject.asObservable();
    }

    @Nonnull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@Nonnull FragmentEvent event) {
        // Streams composed with this end when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Nonnull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle picks the ending event from the latest one; for example, a stream subscribed
        // after START ends on STOP, and one subscribed after CREATE ends on DESTROY.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    //====================================================================================
    @Override
    public void showMessage(final @NonNull String message) {
        ToastUtils.toast(message);
    }

    @Override
    public void showLoading() {
        // By default the back key may close the dialog.
        showLoading(true);
    }

    /**
     * 显示加载框
     * @param backEnable
     */
    public void showLoading(boolean backEnable) {
        // The dialog is shown first, then the focused view loses focus and the keyboard is hidden,
        // so no input stays active behind the dialog.
        checkAndShowDialog(backEnable);
        View focusView=_mActivity.getCurrentFocus();
        if(focusView!=null){
            // runOnUiThread runs the action at once on the UI thread and posts it from any other
            // thread.
            _mActivity.runOnUiThread(focusView::clearFocus);
        }
        hideSoftInput();
    }

    private void checkAndShowDialog(boolean backEnable) {
        // The dialog is created lazily with getContext(), so the fragment must be attached. It is
        // reused until hideLoading clears the field.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The back-key setting and dismiss listener are applied on every show, so each dismissal
        // reaches the onLoadingDismiss hook.
        loadingDialog.setAllowBackKeyClose(backEnable).setDismissListener(dialog -> {
            onLoadingDismiss();
        }).show();
    }

    @Override
    public void hideLoading() {
        // Clearing the field makes the next showLoading build a new dialog.
        if (null != loadingDialog) {
            loadingDialog.hideLoading();
            loadingDialog = null;
        }
    }

    /**
     * Hook for subclasses, called whenever the loading dialog is dismissed.
     */
    protected void onLoadingDismiss(){

    }


    @Override
    public void finish(int delay) {
        // The empty stream only completes; delay pushes that completion back by delay milliseconds
        // onto the main thread, where the completion action pops this fragment. For example,
        // finish(300) pops about 300 ms later. Errors go to the exception reporter, and the stream
        // is bound to this fragment's lifecycle.
        Observable.empty()
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                SogouPlus.onException(throwable);
            }
        }, new Action0() {
            @Override
            public void call() {
                BaseFragment.this.pop();
            }
        });
    }


    /******************************************************Fragment function************************************************************************************/

    /**
     * FragmentStart
     * @param toFragment
     */
    @Override
    public final void startFragment(BaseFragment toFragment) {
        // Launch mode 0 is Fragmentation's standard mode.
        startFragment(toFragment, 0);
    }

    /**
     * 对StartFragment 进行封装
     * @param toFragment
     * @param launchMode
     */
    public final void startFragment(BaseFragment toFragment, int launchMode) {
        // Starting through the outermost ancestor puts the new fragment on the top-level stack
        // rather than a nested child stack.
        SupportFragment fragment = checkAndGetParentFragment();
        if (fragment == null) {
            ToastUtils.toast("startFragment fail");
        } else {
            fragment.start(toFragment, launchMode);
        }
    }


    /**
     * 获取当前的主 fragment，继续递归判断是否有 parent
     * @return the parent fragment if exist
     */
    public SupportFragment checkAndGetParentFragment() {
        SupportFragment fragment = this;
        Fragment parentFragment = getParentFragment();
        // Only the outermost ancestor decides the result; each step overwrites fragment. For
        // example, this inside SupportFragment A inside a plain Fragment B gives null, while this
        // inside a plain Fragment C inside SupportFragment D gives D. With no parent, this is
        // returned.
        while (parentFragment != null) {

            if (parentFragment instanceof SupportFragment) {
                fragment = (SupportFragment) parentFragment;
            } else {
                fragment = null;
            }
            parentFragment = parentFragment.getParentFragment();
        }
        return fragment;
    }

    /**
     * 对当前Fragment进行封装
     * @param toFragment 目标 fragment
     * @param requestCode 请求码
     */
    @Override
    public final void startFragmentForResult(BaseFragment toFragment, int requestCode) {
        SupportFragment fragment = checkAndGetParentFragment();
        if (fragment == null) {
            ToastUtils.toast("startFragmentForResult fail");
        } else {
            // The target's result is delivered through the ancestor's onFragmentResult for this
            // requestCode.
            fragment.startForResult(toFragment, requestCode);
        }
    }


    /**
     * 启动一个 fragment，以当前秒数生成 requestCode，并对结果回调进行封装会在
     * {@link #onFragmentResult(int, int, Bundle)} 中统一回调
     * @param toFragment   目标 fragment
     * @param iFragmentResultCallBack 当目标 fragment 返回时的 callback
     */
    public final void startForResult(BaseFragment toFragment, IFragmentResultCallBack iFragmentResultCallBack) {
        // The code is whole seconds since the epoch; for example, 5,000 ms gives 5. Two calls in
        // the same second share a code, so the later callback replaces the earlier one.
        int requestCode = (int) (System.currentTimeMillis() / 1000);

        startForResult(toFragment, requestCode, iFragmentResultCallBack);
    }


    /**
     * 启动一个 fragment，使用传入的 requestCode，并对结果回调进行封装会在
     * {@link #onFragmentResult(int, int, Bundle)} 中统一回调
     *
     * @param toFragment   目标 fragment
     * @param requestCode  请求码
     * @param iFragmentResultCallBack 当目标 fragment 返回时的回调
     */
    public final void startForResult(BaseFragment toFragment, int requestCode, IFragmentResultCallBack iFragmentResultCallBack) {
        if (iFragmentResultCallBack != null) {
            FragmentCallBackLabel fragmentCallBackLabel = new FragmentCallBackLabel(requestCode, iFragmentResultCallBack);
            // Remove-then-add keeps at most one label per requestCode, the newest. With a null
            // callback nothing is stored, but the target is still started.
            callBacks.remove(fragmentCallBackLabel);
            callBacks.add(fragmentCallBackLabel);
        }

        startFragmentForResult(toFragment, requestCode);
    }

    /**
     * 启动并且关闭fragment
     * @param toFragment
     */
    public final void startFragmentWithPop(BaseFragment toFragment) {
        startFragmentWithPop(toFragment, true);
    }

    /**
     * 启动并且关闭fragment，可选择是否带动画
     * @param toFragment
     * @param anim
     */
    public final void startFragmentWithPop(BaseFragment toFragment, boolean anim) {
        SupportFragment fragment = checkAndGetParentFragment();
        if  (fragment == null) {
            ToastUtils.toast("startWithPop fail");
        } else {
            if(anim){
                // The animated path goes through the ancestor. The no-animation path uses this
                // fragment's extra transaction, with zero animations except R.anim.h_fragment_exit
                // in the last slot.
                fragment.startWithPop(toFragment);
            }else{
                extraTransaction()
                        .setCustomAnimations(0, 0, 0, R.anim.h_fragment_exit)
                        .startWithPop(toFragment);
            }
        }
    }

    /**
     * 回退到栈底的主Fragment，再由其启动目标fragment
     * @param targetFragment
     */
    public void startFragmentWithPopToMain(BaseFragment targetFragment) {
        SupportFragment parentFragment = checkAndGetParentFragment();
        if (parentFragment == null) {
            ToastUtils.toast("startFragmentWithPopToMain fail");
        } else {
            FragmentManager fragmentManager = parentFragment.getFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            // getFragments may return null, which counts as an empty stack.
            int count = fragments == null ? 0 : fragments.size();
            if (count <= 1) {
                parentFragment.start(targetFragment);
            } else {
                Fragment mainFragment = fragments.get(0);
                // Pops back to the first fragment's class, keeping that fragment, with animation
                // argument 0. The target is then started from the root when it is a BaseFragment,
                // and otherwise from the ancestor.
                extraTransaction().popTo(mainFragment.getClass().getName(), false, null, 0);
                if (mainFragment instanceof BaseFragment) {
                    ((BaseFragment) mainFragment).start(targetFragment);
                } else {
                    parentFragment.start(targetFragment);
                }
            }
        }
    }

    public void popToRoot() {
        popToRoot(Integer.MAX_VALUE);
    }

    /**
     * remove Fragment
     */
    public void popToRoot(int popAnim) {
        SupportFragment parentFragment = checkAndGetParentFragment();
        if (parentFragment == null) {
            ToastUtils.toast("popToRoot fail");
        } else {
            FragmentManager fragmentManager = parentFragment.getFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            int size = fragments == null ? 0 : fragments.size();
            // With one or no fragment there is nothing above the root, so nothing is popped.
            // Otherwise everything above the first fragment's class is popped and the root is
            // kept.
            if (size > 1) {
                Fragment mainFragment = fragments.get(0);
                extraTransaction().popTo(mainFragment.getClass().getName(), false, null, popAnim);
            }
        }
    }

    @Override
    public void pop() {
        // Any exception from pop is swallowed without logging; popTo below at least logs its
        // message.
        try {
            super.pop();
        }catch (Exception e){
        }
    }

    @Override
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        try {
            super.popTo(targetFragmentClass, includeTargetFragment);
        }catch (Exception e){
            // String.valueOf turns a null message into "null", so the log call always gets a
            // string.
            Log.e("error",String.valueOf(e.getMessage()));
        }
    }

    public Fragment getBackRootFragment() {
        Fragment rootFragment = null;
        SupportFragment parentFragment = checkAndGetParentFragment();
        if (parentFragment == null) {
            ToastUtils.toast("isBackRootFragment fail");
        } else {
            FragmentManager fragmentManager = parentFragment.getFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();

            int count = fragments == null ? 0 : fragments.size();

            // Returns the first fragment of the ancestor's manager, or null on an empty or null
            // list. It also returns null, after the toast, when there is no usable ancestor.
            rootFragment = count > 0 ? fragments.get(0) : null;

        }
        return rootFragment;
    }

    public boolean isContainFragment(Class<?> fragmentCls) {
        boolean result = false;
        // A null class returns false without a toast.
        if (fragmentCls != null) {
            SupportFragment parentFragment = checkAndGetParentFragment();
            if (parentFragment == null) {
                ToastUtils.toast("isContainFragment fail");
            } else {
                FragmentManager fragmentManager = parentFragment.getFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                int count = fragments == null ? 0 : fragments.size();
                if (count != 0) {
                    Iterator<Fragment> iterator = fragments.iterator();

                    while(iterator.hasNext()) {
                        Fragment value = iterator.next();
                        // Names must match exactly, so an instance of a subclass does not count as
                        // fragmentCls. For example, isContainFragment(BaseFragment.class) is true
                        // only for a plain BaseFragment instance.
                        if (fragmentCls.getName().equals(value.getClass().getName())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public void finishActivity(){
        try {
            if(_mActivity!=null){
                // Failures while finishing are passed to the exception reporter instead of thrown.
                _mActivity.finish();
            }
        }catch (Throwable e){
            SogouPlus.onException(e);
        }
    }

    /**
     * 向容器里添加延迟执行的 Runnable
     * @param uid Runnable 的 uid
     * @param runnable 需要执行的 Runnable
     */
    public synchronized void addDelayRun(String uid, Runnable runnable){
        // An empty or null uid or a null runnable is ignored. Adding the same uid again keeps only
        // the newer runnable.
        if(!TextUtils.isEmpty(uid) && runnable != null){
            delayRunMap.remove(uid);
            delayRunMap.put(uid ,runnable);
        }
    }

    /**
     * 取出事件对应的延迟任务，立即执行或延迟 post 到 handler
     * @param event
     */
    public void handleDelayRunEvent(DelayRunEvent event, int delayTime){
        // Removing on lookup runs each runnable at most once, and an unknown uuid does nothing. A
        // delayTime of 0 or less runs it at once on the caller's thread; for example, 500 posts it
        // to the main handler 500 ms later.
        Runnable remove = delayRunMap.remove(event.uuid);
        if (remove != null) {
            if (delayTime <= 0) {
                remove.run();
            } else {
                handler.postDelayed(remove, delayTime);
            }
        }
    }
}
