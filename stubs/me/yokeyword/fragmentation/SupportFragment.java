// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers, on the support library's FragmentManager. A fragment of a
// stack kept in a container: start() adds a fragment over the top one and hides that one, pop()
// removes the top and shows the one below, a fragment started for a result hands it to the fragment
// that started it when it leaves, and the fragment hears when it becomes visible to the user.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    /** Launch modes of {@link #start(SupportFragment, int)}. */
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    /** Result codes of {@link #setFragmentResult(int, Bundle)}. */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    private static final String STATE_ANIMS = "fragmentation_state_anims";

    protected FragmentActivity _mActivity;

    /** enter, exit, popEnter, popExit used when this fragment was put on its stack. */
    int[] mAnims;

    /** Who started this fragment for a result, and what it gets back when this one leaves. */
    SupportFragment mResultRequester;
    int mRequestCode;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;
    private boolean mResultDelivered;

    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private boolean mEnterAnimEndScheduled;
    private boolean mEnterAnimEnded;
    private Bundle mSavedInstanceState;
    private SupportFragmentDelegate mDelegate;
    /** Set while the animator is asked for before this fragment is attached. */
    private FragmentActivity mAnimatorHost;

    private final Runnable mEnterAnimEnd = new Runnable() {
        @Override
        public void run() {
            if (!mEnterAnimEnded && isAdded()) {
                mEnterAnimEnded = true;
                onEnterAnimationEnd(mSavedInstanceState);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null && mAnims == null) {
            mAnims = savedInstanceState.getIntArray(STATE_ANIMS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAnims != null) {
            outState.putIntArray(STATE_ANIMS, mAnims);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !mEnterAnimEndScheduled) {
            mEnterAnimEndScheduled = true;
            long delay = 0;
            if (nextAnim != 0 && getActivity() != null) {
                try {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                    delay = animation.getStartOffset() + animation.getDuration();
                } catch (RuntimeException e) {
                    delay = 0;
                }
            }
            FragmentStack.MAIN.postDelayed(mEnterAnimEnd, delay);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mEnterAnimEndScheduled) {
            // The FragmentManager asks for the enter animation right after onResume; if it did not,
            // the fragment came in without one.
            FragmentStack.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!mEnterAnimEndScheduled) {
                        mEnterAnimEndScheduled = true;
                        mEnterAnimEnd.run();
                    }
                }
            });
        }
        if (!mIsSupportVisible && isVisibleCandidate()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsSupportVisible) {
            dispatchSupportVisible(false);
        }
        deliverResultIfLeaving();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            if (mIsSupportVisible) {
                dispatchSupportVisible(false);
            }
        } else if (!mIsSupportVisible && isVisibleCandidate()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (!isVisibleToUser) {
            if (mIsSupportVisible) {
                dispatchSupportVisible(false);
            }
        } else if (!mIsSupportVisible && isVisibleCandidate()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        FragmentStack.MAIN.removeCallbacks(mEnterAnimEnd);
        deliverResultIfLeaving();
        super.onDestroy();
    }

    private boolean isVisibleCandidate() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mIsSupportVisible == visible) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment && child.isResumed()
                            && ((SupportFragment) child).isVisibleCandidate()) {
                        ((SupportFragment) child).dispatchSupportVisible(true);
                    }
                }
            }
        } else {
            if (isAdded()) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment) {
                        ((SupportFragment) child).dispatchSupportVisible(false);
                    }
                }
            }
            onSupportInvisible();
        }
    }

    /** Hands the result to the fragment that started this one for it, once this one is leaving. */
    private void deliverResultIfLeaving() {
        if (mResultRequester == null || mResultDelivered || !isRemoving()) {
            return;
        }
        mResultDelivered = true;
        final SupportFragment requester = mResultRequester;
        final int requestCode = mRequestCode;
        final int resultCode = mResultCode;
        final Bundle data = mResultData;
        mResultRequester = null;
        // After the pop has run, so the requester is shown again when it hears the result.
        FragmentStack.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (requester.isAdded() && !requester.isRemoving()) {
                    requester.onFragmentResult(requestCode, resultCode, data);
                }
            }
        });
    }

    /** The four animations this fragment is started with (its animator, looked up in host). */
    int[] animsFor(FragmentActivity host) {
        mAnimatorHost = host;
        FragmentAnimator animator;
        try {
            animator = onCreateFragmentAnimator();
        } finally {
            mAnimatorHost = null;
        }
        if (animator == null) {
            return new int[4];
        }
        if (host != null) {
            animator.resolve(host);
        }
        return new int[]{animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit()};
    }

    FragmentActivity hostActivity() {
        return _mActivity != null ? _mActivity : getActivity();
    }

    // ---------------------------------------------------------------------------------------
    // callbacks for subclasses

    /** Called once, the first time the fragment becomes visible to the user. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** The fragment became visible to the user. */
    public void onSupportVisible() {
    }

    /** The fragment is no longer visible to the user. */
    public void onSupportInvisible() {
        getSupportDelegate().onSupportInvisible();
    }

    public final boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    /** The enter animation has finished (right away when there was none). */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Back pressed while this fragment is the active one: true if it handled it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The fragment started with {@link #startForResult(SupportFragment, int)} has left. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The result this fragment hands back when it leaves (if it was started for one). */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /** The animations used when this fragment is started; by default the activity's. */
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentActivity activity = _mActivity != null ? _mActivity : mAnimatorHost;
        if (activity instanceof SupportActivity) {
            return ((SupportActivity) activity).getFragmentAnimator().copy();
        }
        return new DefaultHorizontalAnimator();
    }

    public SupportFragmentDelegate getSupportDelegate() {
        if (mDelegate == null) {
            mDelegate = new SupportFragmentDelegate();
        }
        return mDelegate;
    }

    // ---------------------------------------------------------------------------------------
    // soft input

    public void hideSoftInput() {
        View view = getView();
        if (view == null && _mActivity != null) {
            view = _mActivity.getWindow().getDecorView();
        }
        SupportHelper.hideSoftInput(view);
    }

    public void showSoftInput(View view) {
        SupportHelper.showSoftInput(view);
    }

    // ---------------------------------------------------------------------------------------
    // the stack

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentStack.start(getFragmentManager(), getId(), toFragment, launchMode, null, true, null, 0, hostActivity());
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        FragmentStack.start(getFragmentManager(), getId(), toFragment, STANDARD, null, true, this, requestCode, hostActivity());
    }

    /** Starts toFragment in place of this one. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentStack.startWithPop(getFragmentManager(), this, toFragment, null, hostActivity());
    }

    /** Removes the top fragment of this fragment's stack and shows the one below. */
    public void pop() {
        FragmentStack.pop(getFragmentManager(), getId(), false);
    }

    /** Pops every fragment above the top one of the given class (and that one too if asked). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentStack.popTo(this, targetFragmentClass.getName(), includeTargetFragment, null, FragmentStack.DEFAULT_POP_ANIM);
    }

    /** The top fragment of the stacks of this fragment's FragmentManager. */
    public SupportFragment getTopFragment() {
        return FragmentStack.getTopFragment(getFragmentManager());
    }

    /** A child fragment loaded by {@link #loadMultipleRootFragment}, found by its class. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(fragment) ? (T) fragment : null;
    }

    /** Loads several child fragments into containerId; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentStack.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows a child fragment and hides all the others. */
    public void showHideFragment(SupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /** Shows one child fragment and hides another. */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentStack.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    /** A transaction with its own animations (see {@link ExtraTransaction}). */
    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    /** Pop without animation (the swipe-back view has already moved the fragment away). */
    void popQuiet() {
        FragmentStack.pop(getFragmentManager(), getId(), true);
    }
}
