// Stand-in for the fragmentation library (me.yokeyword.fragmentation), which Maven Central does not
// serve: written from the app's callers. The framework's own part of a fragment's callbacks.
package me.yokeyword.fragmentation;

public class SupportFragmentDelegate {
    SupportFragmentDelegate() {
    }

    /**
     * The framework's part of onSupportInvisible: the visibility bookkeeping is done by
     * SupportFragment before the callback, so nothing is left to do here.
     */
    public void onSupportInvisible() {
    }
}
