// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. The fragment stacks, kept in the support library's
// FragmentManager: a stack is the list of added SupportFragments of one container, in the order
// they were added; the last one is the top.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class FragmentStack {
    private static final String TAG = "Fragmentation";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** popAnim value meaning "the top fragment's own exit animation". */
    static final int DEFAULT_POP_ANIM = Integer.MAX_VALUE;

    private FragmentStack() {
    }

    /**
     * Runs op at once when the FragmentManager can execute a transaction now (each op commits
     * synchronously, so the stacks are up to date for the next one); while it is busy executing
     * (a call from a lifecycle callback) or off the main thread, op runs once it is free.
     */
    static void run(final FragmentManager fm, final Runnable op) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boolean ready;
            try {
                fm.executePendingTransactions();
                ready = true;
            } catch (IllegalStateException busy) {
                ready = false;
            }
            if (ready) {
                op.run();
                return;
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                FragmentStack.run(fm, op);
            }
        });
    }

    private static void commit(FragmentTransaction ft) {
        ft.commitNowAllowingStateLoss();
    }

    static List<SupportFragment> stack(FragmentManager fm, int containerId) {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.getId() == containerId && f.isAdded() && !f.isRemoving()) {
                stack.add((SupportFragment) f);
            }
        }
        return stack;
    }

    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static SupportFragment getTopFragment(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isRemoving()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** The fragment under this one in its stack, or null. */
    static SupportFragment getPreFragment(SupportFragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<SupportFragment> stack = stack(fm, fragment.getId());
        int index = stack.indexOf(fragment);
        return index > 0 ? stack.get(index - 1) : null;
    }

    /** The fragment the user is dealing with: the top shown one, and in it its top shown child. */
    static SupportFragment getActiveFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isRemoving() && !f.isHidden() && f.getUserVisibleHint()) {
                SupportFragment child = getActiveFragment(f.getChildFragmentManager());
                return child != null ? child : (SupportFragment) f;
            }
        }
        return null;
    }

    static void loadRoot(final FragmentManager fm, final int containerId, final SupportFragment to,
                         final boolean allowAnim, final FragmentActivity host) {
        run(fm, new Runnable() {
            @Override
            public void run() {
                int[] anims = to.animsFor(host);
                to.mAnims = anims;
                FragmentTransaction ft = fm.beginTransaction();
                if (allowAnim) {
                    ft.setCustomAnimations(anims[0], anims[3]);
                }
                ft.add(containerId, to, to.getClass().getName());
                commit(ft);
            }
        });
    }

    static void loadMultipleRoot(final FragmentManager fm, final int containerId, final int showPosition,
                                 final SupportFragment[] fragments) {
        run(fm, new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    SupportFragment f = fragments[i];
                    f.mAnims = new int[4];
                    ft.add(containerId, f, f.getClass().getName());
                    if (i != showPosition) {
                        ft.hide(f);
                    }
                }
                commit(ft);
            }
        });
    }

    static void showHide(final FragmentManager fm, final SupportFragment show, final SupportFragment hide) {
        run(fm, new Runnable() {
            @Override
            public void run() {
                if (show == null || show.getFragmentManager() != fm || show == hide) {
                    return;
                }
                FragmentTransaction ft = fm.beginTransaction();
                if (hide == null) {
                    for (Fragment f : fm.getFragments()) {
                        if (f != null && f != show && !f.isHidden()) {
                            ft.hide(f);
                        }
                    }
                } else if (hide.getFragmentManager() == fm) {
                    ft.hide(hide);
                }
                ft.show(show);
                commit(ft);
            }
        });
    }

    /**
     * Puts to on top of the stack of containerId (-1: the stack of the top fragment) and, if
     * hideTop, hides the fragment that was on top.
     */
    static void start(final FragmentManager fm, final int containerId, final SupportFragment to, final int launchMode,
                      final int[] customAnims, final boolean hideTop, final SupportFragment requester,
                      final int requestCode, final FragmentActivity host) {
        if (to == null) {
            return;
        }
        run(fm, new Runnable() {
            @Override
            public void run() {
                int container = containerId;
                if (container == -1) {
                    SupportFragment top = getTopFragment(fm);
                    if (top == null) {
                        Log.w(TAG, "start " + to.getClass().getName() + ": no fragment loaded yet");
                        return;
                    }
                    container = top.getId();
                }
                List<SupportFragment> stack = stack(fm, container);
                SupportFragment top = last(stack);
                if (launchMode == SupportFragment.SINGLETOP && top != null && top.getClass() == to.getClass()) {
                    return;
                }
                if (launchMode == SupportFragment.SINGLETASK) {
                    for (int i = stack.size() - 1; i >= 0; i--) {
                        if (stack.get(i).getClass() == to.getClass()) {
                            popFrom(fm, stack, i + 1, DEFAULT_POP_ANIM);
                            return;
                        }
                    }
                }
                if (requester != null) {
                    // as the library does: the request code goes into the arguments, made when missing
                    if (to.getArguments() == null) {
                        to.setArguments(new Bundle());
                    }
                    to.mResultRequester = requester;
                    to.mRequestCode = requestCode;
                }
                int[] anims = customAnims != null ? customAnims : to.animsFor(host);
                to.mAnims = anims;
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(anims[0], anims[3]);
                ft.add(container, to, to.getClass().getName());
                if (hideTop && top != null && !top.isHidden()) {
                    ft.hide(top);
                }
                commit(ft);
            }
        });
    }

    /** Removes self from its stack and puts to on top of it, in one transaction. */
    static void startWithPop(final FragmentManager fm, final SupportFragment self, final SupportFragment to,
                             final int[] customAnims, final FragmentActivity host) {
        if (to == null) {
            return;
        }
        run(fm, new Runnable() {
            @Override
            public void run() {
                SupportFragment current = self != null && self.isAdded() && !self.isRemoving() ? self : getTopFragment(fm);
                if (current == null) {
                    Log.w(TAG, "startWithPop " + to.getClass().getName() + ": no fragment loaded yet");
                    return;
                }
                int container = current.getId();
                SupportFragment top = last(stack(fm, container));
                int[] anims = customAnims != null ? customAnims : to.animsFor(host);
                to.mAnims = anims;
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(anims[0], anims[3]);
                ft.remove(current);
                if (top != null && top != current && !top.isHidden()) {
                    ft.hide(top);
                }
                ft.add(container, to, to.getClass().getName());
                commit(ft);
            }
        });
    }

    /** Pops the top of the stack of containerId (-1: the stack of the top fragment). */
    static void pop(final FragmentManager fm, final int containerId, final boolean quiet) {
        run(fm, new Runnable() {
            @Override
            public void run() {
                int container = containerId;
                if (container == -1) {
                    SupportFragment top = getTopFragment(fm);
                    if (top == null) {
                        return;
                    }
                    container = top.getId();
                }
                List<SupportFragment> stack = stack(fm, container);
                if (!stack.isEmpty()) {
                    popFrom(fm, stack, stack.size() - 1, quiet ? 0 : DEFAULT_POP_ANIM);
                }
            }
        });
    }

    /**
     * Pops to the top fragment tagged tag: in from's FragmentManager, or else in those of its
     * parent fragments.
     */
    static void popTo(final SupportFragment from, final String tag, final boolean include, final Runnable after,
                      final int popAnim) {
        FragmentManager own = from.getFragmentManager();
        run(own, new Runnable() {
            @Override
            public void run() {
                Fragment holder = from;
                while (holder != null) {
                    FragmentManager fm = holder.getFragmentManager();
                    Fragment target = fm == null ? null : fm.findFragmentByTag(tag);
                    if (target instanceof SupportFragment && target.isAdded() && !target.isRemoving()) {
                        List<SupportFragment> stack = stack(fm, target.getId());
                        int index = stack.lastIndexOf(target);
                        popFrom(fm, stack, include ? index : index + 1, popAnim);
                        if (after != null) {
                            after.run();
                        }
                        return;
                    }
                    holder = holder.getParentFragment();
                }
                Log.w(TAG, "popTo " + tag + ": no such fragment in the stack");
            }
        });
    }

    /** Removes stack[from..] and shows the new top; the old top leaves with popAnim. */
    private static void popFrom(FragmentManager fm, List<SupportFragment> stack, int from, int popAnim) {
        if (from < 0 || from >= stack.size()) {
            return;
        }
        SupportFragment top = last(stack);
        SupportFragment newTop = from > 0 ? stack.get(from - 1) : null;
        int[] anims = top.mAnims != null ? top.mAnims : new int[4];
        FragmentTransaction ft = fm.beginTransaction();
        if (popAnim == DEFAULT_POP_ANIM) {
            ft.setCustomAnimations(anims[2], anims[1]);
        } else {
            ft.setCustomAnimations(0, popAnim);
        }
        for (int i = stack.size() - 1; i >= from; i--) {
            ft.remove(stack.get(i));
        }
        if (newTop != null && newTop.isHidden()) {
            ft.show(newTop);
        }
        commit(ft);
    }
}
