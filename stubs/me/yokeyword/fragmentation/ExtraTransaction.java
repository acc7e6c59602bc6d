// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. A start/pop with animations of its own.
package me.yokeyword.fragmentation;

import android.support.annotation.AnimRes;

public class ExtraTransaction {
    private final SupportFragment mFragment;
    /** enter, exit, popEnter, popExit; null: the started fragment's own animator. */
    private int[] mAnims;

    ExtraTransaction(SupportFragment fragment) {
        mFragment = fragment;
    }

    /**
     * @param targetFragmentEnter     the started fragment comes in
     * @param currentFragmentPopExit  the current fragment leaves as the new one comes
     * @param currentFragmentPopEnter the current fragment comes back when the new one is popped
     * @param targetFragmentExit      the started fragment leaves when it is popped
     */
    public ExtraTransaction setCustomAnimations(@AnimRes int targetFragmentEnter, @AnimRes int currentFragmentPopExit,
                                                @AnimRes int currentFragmentPopEnter, @AnimRes int targetFragmentExit) {
        mAnims = new int[]{targetFragmentEnter, targetFragmentExit, currentFragmentPopEnter, currentFragmentPopExit};
        return this;
    }

    /** Starts toFragment over the current one and leaves the current one shown beneath it. */
    public void startDontHideSelf(SupportFragment toFragment) {
        FragmentStack.start(mFragment.getFragmentManager(), mFragment.getId(), toFragment, SupportFragment.STANDARD,
                mAnims, false, null, 0, mFragment.hostActivity());
    }

    /** Starts toFragment in place of the current one. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentStack.startWithPop(mFragment.getFragmentManager(), mFragment, toFragment, mAnims, mFragment.hostActivity());
    }

    /**
     * Pops to the top fragment whose tag (its class name) is targetFragmentTag.
     *
     * @param popAnim exit animation of the top fragment; 0 for none, Integer.MAX_VALUE for its own
     */
    public void popTo(String targetFragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        FragmentStack.popTo(mFragment, targetFragmentTag, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }
}
