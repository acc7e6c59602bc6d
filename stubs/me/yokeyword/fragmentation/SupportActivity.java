// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. An activity that holds a stack of SupportFragments in a
// container: it loads the root one, starts and pops, and sends the back key to the fragment the
// user is on before popping or finishing.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator mFragmentAnimator;

    /** The animations fragments are started with, unless they have their own. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /** The activity's animator (made once by {@link #onCreateFragmentAnimator()}). */
    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            FragmentAnimator animator = onCreateFragmentAnimator();
            mFragmentAnimator = animator == null ? new FragmentAnimator() : animator.resolve(this);
        }
        return mFragmentAnimator;
    }

    /** Puts the first fragment into containerId, without animation. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    /**
     * Puts the first fragment into containerId. The root is always part of the stack here (popping
     * it empties the container), so addToBackStack changes nothing.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment, allowAnim, this);
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, SupportFragment.STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentStack.start(getSupportFragmentManager(), -1, toFragment, launchMode, null, true, null, 0, this);
    }

    /** Starts toFragment in place of the top fragment. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentStack.startWithPop(getSupportFragmentManager(), null, toFragment, null, this);
    }

    /** Pops the top fragment. */
    public void pop() {
        FragmentStack.pop(getSupportFragmentManager(), -1, false);
    }

    public SupportFragment getTopFragment() {
        return FragmentStack.getTopFragment(getSupportFragmentManager());
    }

    /** Number of fragments in the stack of the top fragment. */
    int getStackCount() {
        SupportFragment top = getTopFragment();
        if (top == null) {
            return 0;
        }
        List<SupportFragment> stack = FragmentStack.stack(getSupportFragmentManager(), top.getId());
        return stack.size();
    }

    /**
     * The back key goes first to the fragment the user is on, then to its parents; if none of them
     * takes it, {@link #onBackPressedSupport()} runs.
     */
    @Override
    public void onBackPressed() {
        SupportFragment fragment = FragmentStack.getActiveFragment(getSupportFragmentManager());
        while (fragment != null) {
            if (fragment.onBackPressedSupport()) {
                return;
            }
            Fragment parent = fragment.getParentFragment();
            fragment = parent instanceof SupportFragment ? (SupportFragment) parent : null;
        }
        onBackPressedSupport();
    }

    /** Back key no fragment took: pop while more than one fragment is stacked, else finish. */
    public void onBackPressedSupport() {
        if (getStackCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
