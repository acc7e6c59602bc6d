// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. Horizontal slide: in from the right, out to the right.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        names = new String[]{"h_fragment_enter", "h_fragment_exit", "h_fragment_pop_enter", "h_fragment_pop_exit"};
    }
}
