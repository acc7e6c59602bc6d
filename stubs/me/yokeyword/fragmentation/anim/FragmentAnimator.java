// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. The four animations of a fragment transaction.
package me.yokeyword.fragmentation.anim;

import android.content.Context;
import android.support.annotation.AnimRes;

/**
 * enter: the started fragment comes in; exit: the started fragment leaves when it is popped;
 * popEnter: the fragment below comes back on pop; popExit: the fragment below leaves when a new
 * one is started over it. 0 means no animation.
 */
public class FragmentAnimator {
    @AnimRes
    protected int enter;
    @AnimRes
    protected int exit;
    @AnimRes
    protected int popEnter;
    @AnimRes
    protected int popExit;

    /** Names of anim resources still to be looked up (defaults of the subclasses), by slot. */
    String[] names = new String[4];

    public FragmentAnimator() {
    }

    public FragmentAnimator(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter, @AnimRes int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public FragmentAnimator setEnter(int enter) {
        this.enter = enter;
        names[0] = null;
        return this;
    }

    public int getExit() {
        return exit;
    }

    public FragmentAnimator setExit(int exit) {
        this.exit = exit;
        names[1] = null;
        return this;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public FragmentAnimator setPopEnter(int popEnter) {
        this.popEnter = popEnter;
        names[2] = null;
        return this;
    }

    public int getPopExit() {
        return popExit;
    }

    public FragmentAnimator setPopExit(int popExit) {
        this.popExit = popExit;
        names[3] = null;
        return this;
    }

    /**
     * Stand-in internal: the defaults name their anim resources (they live in the app's res/anim,
     * as the library's would after merging); this looks them up once a context is at hand.
     * A name that is not found gives no animation.
     */
    public FragmentAnimator resolve(Context context) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            int id = context.getResources().getIdentifier(names[i], "anim", context.getPackageName());
            switch (i) {
                case 0: enter = id; break;
                case 1: exit = id; break;
                case 2: popEnter = id; break;
                default: popExit = id; break;
            }
            names[i] = null;
        }
        return this;
    }

    /** A copy, so a caller that changes the animator it got does not change the shared one. */
    public FragmentAnimator copy() {
        FragmentAnimator copy = new FragmentAnimator(enter, exit, popEnter, popExit);
        copy.names = names.clone();
        return copy;
    }
}
